/*
 * Lazily creates one shared wrapper around the private preferences file named scr_config.prefs and
 * caches it in a static map. The wrapper offers null-tolerant reads and writes. Each put method
 * opens an editor and applies the change. If no application context was available, prefs stays
 * null: getBoolean then returns false and every write does nothing.
 */
package appui;

import android.content.Context;
import android.content.SharedPreferences;

import com.dream.era.countdown.app.XBApplication;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 程序内SharePref帮助类。
 */
public final class SharePrefHelper {
    public SharedPreferences prefs;

    /**
     * Double-checked lookup. The first map read takes no lock. Inside the class lock the map is
     * read again, so threads that race past the first check create only one instance.
     */
    public static SharePrefHelper getInstance() {
        final String name = "scr_config.prefs";
        SharePrefHelper shareHelper = (SharePrefHelper) cache.get(name);
        if (shareHelper == null) {
            synchronized (SharePrefHelper.class) {
                AppLogger.log("SharePrefHelper",
                        "getInstance() sp第一次初始化，下面会去写入map");
                shareHelper = (SharePrefHelper) cache.get(name);
                if (shareHelper == null) {
                    shareHelper = new SharePrefHelper();
                    Context applicationContext = XBApplication.instance.getApplicationContext();
                    if (applicationContext != null) {
                        shareHelper.prefs = applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE);
                    }
                    // The helper is cached even when prefs is null. Later calls return that same
                    // helper, so prefs stays null for the process.
                    cache.put(name, shareHelper);
                }
            }
        }
        return shareHelper;
    }

    public final boolean getBoolean(String key, Boolean defValue) {
        // Returns false when prefs is null, whatever defValue is.
        return prefs != null && prefs.getBoolean(key, defValue);
    }

    /**
     * The value comes before the key here and in putLong, unlike putString and putBoolean.
     */
    public final void putInt(int value, String key) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            // apply updates memory at once and writes to disk in the background.
            editor.apply();
        }
    }

    public final void putLong(long value, String key) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public final void putString(String key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public final void putBoolean(String key, boolean value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * Keyed by file name; this class only ever stores the one helper.
     */
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();
}
