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
        // Probes once per process. The result stays in DeviceUtils for later calls.
        if (!DeviceUtils.romChecked) {
            // Falls back to 2.5 when the lookup fails, which counts as an older ROM.
            float FtBuildValue = 2.5F;
            try {
                FtBuildValue = (float) DeviceUtils.invokeStatic("android.os.FtBuild", "getRomVersion");
            } catch (ClassNotFoundException e) {
                DeviceUtils.logError("Util", "getRomVersion class not found!");
            } catch (Exception e) {
                // Also catches a result that is not a Float.
                DeviceUtils.logError("Util", "getRomVersion Exception e = " + e);
            }
            String overseas = "no";
            try {
                overseas = (String) DeviceUtils.invokeStatic("android.os.SystemProperties", "get", "ro.vivo.product.overseas", "no");
            } catch (ClassNotFoundException e) {
                DeviceUtils.logError("Util", "isExported class not found!");
            } catch (Exception e) {
                DeviceUtils.logError("Util", "isExported Exception e = " + e);
            }
            // The ROM counts as new if it is overseas or its version is 3.6 or higher.
            if ("yes".equals(overseas) || FtBuildValue >= 3.6F) {
                DeviceUtils.isNewRom = true;
            }
            DeviceUtils.romChecked = true;
        }
        // Older ROMs use the external storage root plus "相机/".
        return DeviceUtils.isNewRom ? super.getCameraDirectory(context) : Environment.getExternalStorageDirectory() + "/相机/";
    }
}
