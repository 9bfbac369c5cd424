/*
 * Runs the follow-up step once a storage permission request returns, chosen by kind. Kind 0 saves
 * or shares the image on SaveActivity, keeping that work off the main thread. Any other kind opens
 * the album picker for SelectBGActivity, sized to the screen, with a new SelectBGListener
 * receiving the chosen image.
 */
package app.listeners;

import android.os.Looper;

import album.AlbumHelper;

import appui.AppLogger;
import appui.AppUtils;

import storage.StoragePermissionListener;

import callback.ConfirmCallback;

import com.dream.era.countdown.ui.SaveActivity;
import com.dream.era.countdown.ui.SelectBGActivity;

import concurrent.AppExecutors;

import permission.PermissionCallback;

public final class PermissionResultCallback implements PermissionCallback {

    public final int kind;
    public final ConfirmCallback callback;

    public PermissionResultCallback(ConfirmCallback confirmCallback, int i) {
        this.kind = i;
        this.callback = confirmCallback;
    }

    @Override
    public final void onPermissionResult(int i) {
        int i2 = this.kind;
        ConfirmCallback confirmCallback = this.callback;
        // Only a result of 100 acts. Kind 0 expects a StoragePermissionListener hosted by SaveActivity, and
        // other kinds expect a SelectBGListener.
        switch (i2) {
            case 0:
                if (i == 100) {
                    AppLogger.info("SaveActivity", "trySave() 获取存储权限");
                    StoragePermissionListener saveRequest = (StoragePermissionListener) confirmCallback;
                    SaveActivity saveActivity = (SaveActivity) saveRequest.host;
                    boolean share = saveRequest.share;
                    final int m = SaveActivity.DEFAULT_FLAG;
                    saveActivity.getClass();
                    // On the main thread, the save is handed to the background executor so it
                    // doesn't run on the UI thread. On any other thread it runs in place.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        // SaveRunnable kind 0 only calls saveImage with the same share flag.
                        AppExecutors.background.submit(new SaveRunnable(saveActivity, share, 0));
                        return;
                    } else {
                        saveActivity.saveImage(share);
                        return;
                    }
                }
                return;
            default:
                if (i == 100) {
                    AppLogger.info("SelectBGActivity", "trySelectAlbum() 获取存储权限");
                    SelectBGActivity selectBGActivity = ((SelectBGListener) confirmCallback).activity;
                    final int m2 = SelectBGActivity.DEFAULT_POSITION;
                    selectBGActivity.getClass();
                    // The picker gets the full screen width and height. The height falls back to 0
                    // if display metrics are missing.
                    AlbumHelper.picker.open(selectBGActivity, AppUtils.getScreenWidth(selectBGActivity, true), selectBGActivity.getResources().getDisplayMetrics() != null ? selectBGActivity.getResources().getDisplayMetrics().heightPixels : 0, new SelectBGListener(selectBGActivity));
                    return;
                }
                return;
        }
    }
}
