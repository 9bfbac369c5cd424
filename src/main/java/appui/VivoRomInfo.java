/*
 * Storage directory provider for vivo devices that picks the camera folder by ROM. It probes the
 * ROM version and an overseas flag through reflection once and keeps the verdict in AppLogger
 * flags. After that it returns either the base class directory or a 相机 folder under external
 * storage.
 */
package appui;

import android.content.Context;
import android.os.Environment;

import storage.StorageDirProvider;

public final class VivoRomInfo extends StorageDirProvider {
    public VivoRomInfo(int sdkInt) {
        super(sdkInt);
    }

    // Overseas or newer vivo ROMs use the default directory, older ones the "相机" folder
    @Override
    public final String getCameraDirectory(Context context) {
        // Probes once per process. The result stays in AppLogger for later calls.
        if (!AppLogger.romChecked) {
            // This fallback is below the 3.6 cutoff, so a failed probe counts as an older ROM
            // unless the overseas flag says yes.
            float FtBuildValue = 2.5F;
            try {
                FtBuildValue = (float) AppLogger.invokeStatic("android.os.FtBuild", "getRomVersion");
            } catch (ClassNotFoundException e) {
                AppLogger.error("Util", "getRomVersion class not found!");
            } catch (Exception e) {
                AppLogger.error("Util", "getRomVersion Exception e = " + e);
            }
            // With this default, a failed lookup does not mark the ROM as overseas.
            String overseas = "no";
            try {
                overseas = (String) AppLogger.invokeStatic("android.os.SystemProperties", "get", "ro.vivo.product.overseas", "no");
            } catch (ClassNotFoundException e) {
                AppLogger.error("Util", "isExported class not found!");
            } catch (Exception e) {
                AppLogger.error("Util", "isExported Exception e = " + e);
            }
            // Example: version 3.6 with overseas no gives the default directory; 3.5 with no gives
            // the 相机 folder.
            if ("yes".equals(overseas) || FtBuildValue >= 3.6F) {
                AppLogger.isNewRom = true;
            }
            // Set even when both probes fail, so failed probes are not retried.
            AppLogger.romChecked = true;
        }
        return AppLogger.isNewRom ? super.getCameraDirectory(context) : Environment.getExternalStorageDirectory() + "/相机/";
    }
}
