/*
 * Click handler for settings rows, where the mode fixed at construction picks the action: 0 shows
 * a guide dialog, 1 copies the feedback text, 2 opens the feedback web page, and any other value
 * copies the contact text. Both copy actions show a toast built from a string resource.
 */
package app.fragment;

import android.app.Activity;
import android.view.View;

import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.webview.WebViewActivity;
import com.rilizhushou.ril.R;

import click.BaseClickListener;
import app.dialog.GuideDialog;

import appui.AppLogger;
import appui.AppUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsActionListener extends BaseClickListener {

    public final int mode;
    public final SettingsFragment settings;

    public SettingsActionListener(SettingsFragment SettingsFragment, int mode) {
        super();
        this.mode = mode;
        this.settings = SettingsFragment;
    }

    @Override
    public final void onViewClick(View view) {
        switch (this.mode) {
            case 0:
                Activity activity = settings.activity;
                // One build channel gets guide dialog variant 1, and every other channel gets
                // variant 0.
                if (Intrinsics.areEqual(AppLogger.getChannel(), "update_vivo")) {
                    new GuideDialog(activity, 1).show();
                    return;
                }
                new GuideDialog(activity, 0).show();
                return;
            case 1:
                // The text is trimmed before copying, so spaces at either end of the view's text
                // are not copied.
                AppUtils.copyToClipboard(this.settings.feedbackText.getText().toString().trim());
                AppUtils.makeToast(this.settings.activity, 0, XBApplication.instance.getResources().getString(R.string.about_us_copy_to_qq)).show();
                return;
            case 2:
                settings.startActivity(WebViewActivity.buildIntent(this.settings.activity, "https://support.qq.com/product/YOUR_PRODUCT_ID", XBApplication.instance.getResources().getString(R.string.settings_feedback)));
                return;
            default:
                // The default branch catches mode 3, as SettingsFragment uses it for the contact
                // row, and any other value.
                AppUtils.copyToClipboard(this.settings.contactText.getText().toString().trim());
                AppUtils.makeToast(this.settings.activity, 0, XBApplication.instance.getResources().getString(R.string.about_us_copy_to_qq)).show();
                return;
        }
    }
}
