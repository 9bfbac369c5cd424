/*
 * Dialog button handler that opens the system app-details settings screen for this app and starts
 * it for a result.
 */
package appui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 点击后跳转到本应用的系统详情设置页面
 */
public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public SettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds a package-scheme URI, which this settings action uses to select the
        // app.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // The activity receives the return in onActivityResult with request code 101; the button
        // pressed is ignored.
        activity.startActivityForResult(intent, 101);
    }
}
