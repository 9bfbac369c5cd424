/*
 * Runnable with two jobs picked by kind. Kind 0 runs SaveActivity.saveImage, which
 * PermissionResultCallback uses to move the save off the main thread. Any other kind reports the
 * outcome: it reads savedPath, shows a toast or starts sharing, and sends an analytics event with
 * the title, target date and status.
 */
package app.listeners;

import android.text.TextUtils;

import appui.AppUtils;

import com.dream.era.countdown.ui.SaveActivity;

import java.util.HashMap;

public final class SaveRunnable implements Runnable {
    public final int kind;
    public final boolean share;
    public final SaveActivity activity;

    public SaveRunnable(SaveActivity saveActivity, boolean share, int kind) {
        this.kind = kind;
        this.activity = saveActivity;
        this.share = share;
    }

    @Override // java.lang.Runnable
    public void run() {
        switch (this.kind) {
            case 0:
                boolean z = this.share;
                SaveActivity saveActivity = this.activity;
                final int i = SaveActivity.DEFAULT_FLAG;
                saveActivity.saveImage(z);
                return;
            default:
                boolean z2 = this.share;
                SaveActivity saveActivity2 = this.activity;
                String str = null;
                // A null or empty savedPath counts as failure, whether save or share was asked
                // for.
                if (TextUtils.isEmpty(saveActivity2.savedPath)) {
                    AppUtils.makeToast(saveActivity2, 0, z2 ? "分享失败，请重试!" : "保存失败，请重试!").show();
                    // The status is one of "failed", "share" or "save" and goes into xb_status.
                    str = "failed";
                } else if (z2) {
                    saveActivity2.shareImage(saveActivity2.savedPath);
                    str = "share";
                } else {
                    AppUtils.makeToast(saveActivity2, 0, "保存成功，请前往相册查看!").show();
                    str = "save";
                }
                String title = saveActivity2.countDownInfo.getTitle();
                // The target date is always formatted as a solar date (false), whatever calendar
                // the countdown uses.
                String m0 = AppUtils.formatDate(saveActivity2.countDownInfo.getTargetDate(), false);
                HashMap hashMap = new HashMap();
                hashMap.put("cdd_name", title);
                hashMap.put("target_date", m0);
                hashMap.put("xb_status", str);
                AppUtils.onEventObject("xb_save_cdd", hashMap);
                // The same map is sent to both reporting calls.
                AppUtils.reportEvent("xb_save_cdd", hashMap);
                return;
        }
    }
}
