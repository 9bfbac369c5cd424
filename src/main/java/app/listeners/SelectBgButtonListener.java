/*
 * Handles the background picker screen's buttons by action code. Code 0 closes without a result.
 * Code 1 returns the selected image to the caller. Any other code opens the album picker; if
 * storage permission is missing, it shows a ConfirmDialog first. SelectBGListener serves both as
 * that dialog's callback and as the picker's result listener.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import album.AlbumHelper;

import app.dialog.ConfirmDialog;

import appui.AppUtils;

import click.BaseClickListener;

import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.ui.SelectBGActivity;
import com.rilizhushou.ril.R;

import permission.PermissionManager;

public final class SelectBgButtonListener extends BaseClickListener {

    public final int action;
    public final SelectBGActivity activity;

    public SelectBgButtonListener(SelectBGActivity selectBGActivity, int i) {
        this.action = i;
        this.activity = selectBGActivity;
    }

    @Override
    public final void onViewClick(View view) {
        int i = this.action;
        SelectBGActivity selectBGActivity = this.activity;
        switch (i) {
            case 0:
                selectBGActivity.finish();
                return;
            case 1:
                // With nothing selected, a toast asks the user to choose and the screen stays
                // open.
                if (selectBGActivity.selectedImage == null) {
                    AppUtils.makeToast(selectBGActivity, 0, "请选择图片").show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("key_cur_select_img_bean", selectBGActivity.selectedImage);
                // The chosen image travels under the same key used to send it in.
                selectBGActivity.setResult(Activity.RESULT_OK, intent);
                selectBGActivity.finish();
                return;
            default:
                final int m = SelectBGActivity.DEFAULT_POSITION;
                selectBGActivity.getClass();
                PermissionManager.instance.getClass();
                if (!PermissionManager.hasStoragePermission(selectBGActivity)) {
                    // The dialog explains why storage access is needed. SelectBGListener receives
                    // the user's answer.
                    new ConfirmDialog(selectBGActivity, XBApplication.instance.getString(R.string.storage_permission_title), XBApplication.instance.getString(R.string.storage_permission_select_tips), new SelectBGListener(selectBGActivity)).show();
                } else {
                    // Same call as in PermissionResultCallback, so both routes open the picker at
                    // screen width by height, with height 0 when metrics are missing.
                    AlbumHelper.picker.open(selectBGActivity, AppUtils.getScreenWidth(selectBGActivity, true), selectBGActivity.getResources().getDisplayMetrics() != null ? selectBGActivity.getResources().getDisplayMetrics().heightPixels : 0, new SelectBGListener(selectBGActivity));
                }
                return;
        }
    }
}
