/*
 * Keeps LifecycleManager's activity list and started-activity count in step with the framework's
 * activity callbacks. Each callback first asks LifecycleManager.isExemptActivity and returns early
 * for exempt activities, so they are never tracked or counted. Create, start, resume, pause and
 * stop all make sure the activity is in manager.activities. Start and resume feed recordStart,
 * stop feeds recordStop, and destroy removes the activity. The tracking work in each callback sits
 * in a catch-all, so a failure there is swallowed rather than thrown back into the framework.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import appui.AppLogger;
import appui.AppUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

// Activity生命周期监听器
public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    public final LifecycleManager manager;

    public ActivityLifecycleListener(LifecycleManager manager) {
        this.manager = manager;
        new ConcurrentHashMap<>();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        LifecycleManager manager = this.manager;
        try {
            if (LifecycleManager.isExemptActivity(manager, activity)) {
                return;
            }
            // Removing and re-adding moves a recreated activity to the tail, so the last element
            // is the most recently created tracked activity.
            if (manager.activities.contains(activity)) {
                manager.activities.remove(activity);
            }
            manager.activities.add(activity);
        } catch (Throwable e) {
        }
        // Runs outside the try, so it still logs after a swallowed exception, but not after the
        // early exempt return.
        AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " onActivityCreated");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        LifecycleManager manager = this.manager;
        try {
            if (LifecycleManager.isExemptActivity(manager, activity)) {
                return;
            }
            // The contains check is needed because activities is a plain list and would accept the
            // same activity twice.
            if (!manager.activities.contains(activity)) {
                manager.activities.add(activity);
            }
            // Each start raises activeCount by one, and the first start from zero also switches
            // the app to foreground.
            LifecycleManager.recordStart(manager, activity);
            AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " onActivityStarted");
        } catch (Throwable e) {
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        LifecycleManager manager = this.manager;
        try {
            if (LifecycleManager.isExemptActivity(manager, activity)) {
                return;
            }
            LinkedList activities = manager.activities;
            Activity lastActivity = null;
            if (activities != null && !activities.isEmpty()) {
                lastActivity = (Activity) activities.getLast();
            }
            if (lastActivity != null) {
                lastActivity.equals(activity);
            }
            if (!manager.activities.contains(activity)) {
                manager.activities.add(activity);
            }
            // Counts only while the app is in the background, so a resume after a recorded start
            // adds no second count. A resume with count 0 and inForeground false still brings the
            // app to foreground, leaving the count at 1.
            if (!manager.inForeground) {
                LifecycleManager.recordStart(manager, activity);
            }
            AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " onActivityResumed");
        } catch (Throwable e) {
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        LifecycleManager manager = this.manager;
        try {
            if (LifecycleManager.isExemptActivity(manager, activity)) {
                return;
            }
            // Pause only ensures membership and changes no counter.
            if (!manager.activities.contains(activity)) {
                manager.activities.add(activity);
            }
            AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " onActivityPaused");
        } catch (Throwable e) {
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        LifecycleManager manager = this.manager;
        try {
            if (LifecycleManager.isExemptActivity(manager, activity)) {
                return;
            }
            if (!manager.activities.contains(activity)) {
                manager.activities.add(activity);
            }
            // Lowers activeCount; when the last started activity stops, so the count goes from 1
            // to 0, the app-level background event comes before the activity-level one.
            LifecycleManager.recordStop(manager, activity);
            AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " onActivityStopped");
        } catch (Throwable e) {
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        try {
            if (LifecycleManager.isExemptActivity(manager, activity)) {
                return;
            }
            AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " onActivitySaveInstanceState");
        } catch (Throwable e) {
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        LifecycleManager manager = this.manager;
        try {
            if (LifecycleManager.isExemptActivity(manager, activity)) {
                return;
            }
            AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " handleActivityDestroyed");
            // Null entries are skipped, and a referent that has already been collected is passed
            // on as null.
            Iterator it = manager.listeners.iterator();
            while (it.hasNext()) {
                Reference weakRef = (WeakReference) it.next();
                if (weakRef != null) {
                    AppUtils.noOp(weakRef.get());
                }
            }
            // Removal happens after the listener pass, so the activity is still listed during that
            // pass.
            if (manager.activities.contains(activity)) {
                manager.activities.remove(activity);
            }
            AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " onActivityDestroyed");
        } catch (Throwable e) {
        }
    }
}
