package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the storage permission for an activity and hands the result, which the activity
 * forwards from onRequestPermissionsResult, to the pending callback.
 */
public final class PermissionManager {

    public static final int requestCode = 100;

    public static final PermissionManager instance = new PermissionManager();

    private PermissionCallback pending;

    /** Reading images takes READ_MEDIA_IMAGES from Android 13 on, the storage pair before. */
    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean hasStoragePermission(Context context) {
        for (String permission : storagePermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Already granted: the callback gets requestCode at once; else it waits for onGranted. */
    public void request(Activity activity, PermissionCallback callback) {
        if (hasStoragePermission(activity)) {
            callback.onPermissionResult(requestCode);
            return;
        }
        pending = callback;
        ActivityCompat.requestPermissions(activity, storagePermissions(), requestCode);
    }

    public void onGranted(int code) {
        PermissionCallback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onPermissionResult(code);
        }
    }

    public void onDenied(String permission) {
        pending = null;
    }
}
