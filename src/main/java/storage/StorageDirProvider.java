package storage;

import android.content.Context;
import android.os.Environment;

import com.dream.era.countdown.widget.WidgetInstallCallback;

import java.io.File;

/**
 * Kind 21 gives the folder saved pictures go to (DCIM/Camera, made if missing). Kind 20 is a widget
 * install callback that does nothing, for channels that report no result.
 */
public class StorageDirProvider implements WidgetInstallCallback {
    public final int kind;

    public StorageDirProvider(int kind) {
        this.kind = kind;
    }

    public String getCameraDirectory(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    @Override
    public void onInstallSuccess() {
    }

    @Override
    public void onInstallFailed(int err) {
    }

    @Override
    public void onNotAdded() {
    }
}
