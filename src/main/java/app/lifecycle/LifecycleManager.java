/*
 * Derives app-level foreground and background from a count of started activities. Both app-level
 * and activity-level events are passed on to weakly referenced listeners. recordStart and
 * recordStop, called by the activity callbacks and the recovery idle handler, update activeCount
 * and inForeground. recordStart then goes through executeForeground, which defers delivery on API
 * 29 and above, while recordStop calls handleBackground at once.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import appui.AppLogger;
import appui.AppUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArraySet;

// App生命周期管理
public final class LifecycleManager {
    public volatile boolean installed;
    /**
     * Number of started tracked activities. recordStop clamps it at zero, so an unmatched stop
     * cannot make it negative.
     */
    public int activeCount = 0;
    public int taskActivityCount = 0;
    public boolean inForeground = false;
    /**
     * Shared by all instances and filled once in the static block. Entries are fully qualified
     * class names compared with getName.
     */
    public static final HashSet exemptActivities = new HashSet<>();
    /**
     * The copy-on-write set lets the loops below iterate a snapshot while other code adds or
     * removes entries.
     */
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();
    /**
     * Kept in insertion order, with duplicates prevented by contains checks in the callers.
     */
    public final LinkedList activities = new LinkedList<>();

    static {
        exemptActivities.add("com.ss.android.article.base.feature.app.schema.AdsAppActivity");
        exemptActivities.add("com.bytedance.news.schema.AdsAppActivity");
        exemptActivities.add("com.dragon.read.push.AppSdkActivity");
        exemptActivities.add("com.dragon.read.push.AppSdkActivity");
        exemptActivities.add("com.ss.android.ugc.aweme.app.DeepLinkHandlerActivity");
        exemptActivities.add("com.ss.android.ugc.aweme.app.AppLinkHandler");
    }

    // Activity停止时
    public static void recordStop(LifecycleManager lifecycleManager, Activity activity) {
        AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " " + lifecycleManager.activeCount);
        // With activeCount 1, the count becomes 0 and an in-foreground app switches to background
        // with the app-level event. With activeCount 0, the count becomes -1 and is clamped to 0,
        // and no app-level event is sent because inForeground is already false.
        int count = lifecycleManager.activeCount - 1;
        lifecycleManager.activeCount = count;
        if (count <= 0) {
            lifecycleManager.activeCount = 0;
            if (lifecycleManager.inForeground) {
                lifecycleManager.inForeground = false;
                lifecycleManager.handleBackground(activity, true);
            }
        }
        lifecycleManager.handleBackground(activity, false);
    }

    // Activity启动时
    public static void recordStart(LifecycleManager lifecycleManager, Activity activity) {
        AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " " + lifecycleManager.activeCount);
        // With activeCount 0 and inForeground false, the flag is set at once and the app-level
        // event is requested before the count becomes 1. At activeCount 1 the count simply becomes
        // 2, and the activity-level event follows in both cases.
        if (lifecycleManager.activeCount <= 0) {
            lifecycleManager.activeCount = 0;
            if (!lifecycleManager.inForeground) {
                lifecycleManager.inForeground = true;
                lifecycleManager.executeForeground(activity, true);
            }
        }
        lifecycleManager.activeCount++;
        lifecycleManager.executeForeground(activity, false);
    }

    // 判断是否需要忽略的Activity
    public static boolean isExemptActivity(LifecycleManager lifecycleManager, Activity activity) {
        boolean exempt;
        // Null is not exempt. Other activities match only by exact class name, so a subclass of a
        // listed class is not exempt.
        if (activity instanceof NoViewActivity) {
            AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " NoViewActivity");
            exempt = true;
        } else if (activity != null) {
            exempt = exemptActivities.contains(activity.getClass().getName());
            AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " " + exempt);
        } else {
            exempt = false;
        }
        return exempt;
    }

    // 处理前台相关逻辑
    public final void executeForeground(Activity activity, boolean foreground) {
        AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " executeAppForeground");
        // The event goes to the next idle pass when the window or decor view is null, and is
        // otherwise posted to the decor view. An exception here is printed, and the event is then
        // not delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                if (activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
                    Looper.getMainLooper().getQueue().addIdleHandler(new ForegroundIdleHandler(this, activity, foreground));
                } else {
                    activity.getWindow().getDecorView().post(new DispatchRunnable(this, activity, foreground, 0));
                }
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        }
        // Below API 29, listeners are notified synchronously.
        handleForeground(activity, foreground);
    }

    public final void handleBackground(Activity activity, boolean isAppBackground) {
        CopyOnWriteArraySet listeners = this.listeners;
        // The app-level branch returns early, so each call makes exactly one listener pass, either
        // app-level or activity-level.
        if (isAppBackground) {
            AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " handleAppBackground");
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                Reference next = (WeakReference) it.next();
                if (next != null) {
                    AppUtils.noOp(next.get());
                }
            }
            return;
        }
        AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " handleActivityBackground");
        Iterator it2 = listeners.iterator();
        while (it2.hasNext()) {
            Reference next2 = (WeakReference) it2.next();
            if (next2 != null) {
                AppUtils.noOp(next2.get());
            }
        }
    }

    public final void handleForeground(Activity activity, boolean isAppForeground) {
        CopyOnWriteArraySet listeners = this.listeners;
        if (isAppForeground) {
            AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " handleAppForeground");
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                Reference next = (WeakReference) it.next();
                if (next != null) {
                    AppUtils.noOp(next.get());
                }
            }
            return;
        }
        AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " handleActivityForeground");
        Iterator it2 = listeners.iterator();
        while (it2.hasNext()) {
            Reference next2 = (WeakReference) it2.next();
            if (next2 != null) {
                AppUtils.noOp(next2.get());
            }
        }
    }
}
