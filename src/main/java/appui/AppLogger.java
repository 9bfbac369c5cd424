package appui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.res.ResourcesCompat;

import com.dream.era.countdown.app.XBApplication;

import java.lang.reflect.Method;

/**
 * The app's logger over android.util.Log, plus the device and app facts the screens show or report.
 */
public final class AppLogger {
    /** Lowest android.util.Log priority written; XBApplication sets 3 (DEBUG) in debug builds, else 6 (ERROR). */
    public static int logLevel = Log.DEBUG;
    /** Device id cached by the feedback page. */
    public static String deviceId;
    /** Store package chosen for the rating link. */
    public static String marketPackage;
    /** Whether the vivo ROM probe ran, and what it found. */
    public static boolean romChecked;
    public static boolean isNewRom;

    private static String channel;

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg, t);
    }

    private static void print(int priority, String tag, String msg, Throwable t) {
        if (priority < logLevel) {
            return;
        }
        String text = String.valueOf(msg);
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, text);
    }

    public static boolean isDebug() {
        return (XBApplication.instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The distribution channel from the manifest meta-data UMENG_CHANNEL (e.g. "update_vivo"),
     * or "official" when the build names none.
     */
    public static String getChannel() {
        if (channel == null) {
            String value = null;
            try {
                Context context = XBApplication.instance;
                Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                value = meta != null ? meta.getString("UMENG_CHANNEL") : null;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            channel = value != null && value.length() > 0 ? value : "official";
        }
        return channel;
    }

    private static PackageInfo packageInfo() {
        Context context = XBApplication.instance;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionName : "";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDebugInfo() {
        return "versionCode: " + getVersionCode() + "\nversionName: " + getVersionName() + "\nchannel: " + getChannel()
                + "\nbrand: " + Build.BRAND + "\nmodel: " + Build.MODEL + "\nandroid: " + Build.VERSION.RELEASE;
    }

    /** Width and height in px and the density dpi of the screen. */
    public static int[] getScreenInfo() {
        DisplayMetrics dm = XBApplication.instance.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels, dm.densityDpi};
    }

    /** Reports which store (or "system"/"feedback") the rating request was sent to. */
    public static void reportSource(String source) {
        AppUtils.onEvent("praise_source", source);
    }

    /**
     * Transparent status bar with dark icons: the window background shows under it, while the
     * content view keeps clear of it.
     */
    public static void setup(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }

    /** Calls a static method found by name with the arguments' own classes as parameter types. */
    public static Object invokeStatic(String className, String methodName, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        Method method = Class.forName(className).getMethod(methodName, types);
        return method.invoke(null, args);
    }

    /**
     * ResourcesCompat font loading: the cached font only when cachedOnly, else the font at once
     * (callback null) or later through the callback.
     */
    public static Typeface loadFont(Context context, int id, TypedValue value, int style, ResourcesCompat.FontCallback callback,
                                    boolean fromLayout, boolean cachedOnly) {
        if (cachedOnly) {
            return ResourcesCompat.getCachedFont(context, id);
        }
        return ResourcesCompat.getFont(context, id, value, style, callback);
    }
}
