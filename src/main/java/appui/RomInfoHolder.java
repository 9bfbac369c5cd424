package appui;

import android.os.Build;

import storage.StorageDirProvider;

public abstract class RomInfoHolder {
    public static final StorageDirProvider romInfo;

    static {
        // Built once per process; the vivo check ignores the brand's letter case.
        romInfo = "VIVO".equals(Build.BRAND.toUpperCase()) ? new VivoRomInfo(21) : new StorageDirProvider(21);
    }

}
