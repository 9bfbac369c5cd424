/*
 * Runs once when the main thread goes idle to find the activity at the top of the current task. If
 * LifecycleManager is not already tracking that activity, it adds it and records a start. The top
 * class name comes from ActivityManager. The matching Activity instance is found by reading
 * private fields through reflection, from Application to its loaded APK record to ActivityThread's
 * activity records. The task's activity count is stored in the manager and, when above one, seeds
 * activeCount.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.MessageQueue;
import android.text.TextUtils;

import appui.AppLogger;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

// 主线程消息队列处于空闲状态时，尝试还原Activity栈
public final class ActivityRecoveryIdleHandler implements MessageQueue.IdleHandler {

    public final LifecycleManager manager;
    public final Application application;

    public ActivityRecoveryIdleHandler(LifecycleManager manager, Application application) {
        this.manager = manager;
        this.application = application;
    }

    @Override
    public final boolean queueIdle() {
        Context context = application;
        LifecycleManager manager = this.manager;
        Activity activity;
        // 通过反射在ActivityThread中查找当前栈顶的Activity
        found: {
            try {
                Field loadedApkField = Application.class.getDeclaredField("mLoadedApk");
                loadedApkField.setAccessible(true);
                Object loadedApk = loadedApkField.get(context);
                Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
                activityThreadField.setAccessible(true);
                Object activityThread = activityThreadField.get(loadedApk);
                Field activitiesField = activityThread.getClass().getDeclaredField("mActivities");
                activitiesField.setAccessible(true);
                Object activityRecords = activitiesField.get(activityThread);
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                String topClassName = activityManager.getRunningTasks(1).get(0).topActivity
                        .getClassName();
                // A second getRunningTasks call supplies the task size used further below.
                manager.taskActivityCount = activityManager.getRunningTasks(1).get(0).numActivities;
                if (activityRecords instanceof Map) {
                    // Only a Map of records is searched, and the first record whose activity class
                    // name equals the top class name wins.
                    for (Map.Entry entry : (Set<Map.Entry>) ((Map) activityRecords).entrySet()) {
                        Object record = entry.getValue();
                        Field activityField = record.getClass().getDeclaredField("activity");
                        activityField.setAccessible(true);
                        activity = (Activity) activityField.get(record);
                        if (activity != null) {
                            String name = activity.getClass().getName();
                            if (!TextUtils.isEmpty(name) && name.equals(topClassName)) {
                                break found;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            activity = null;
        }
        if (activity != null) {
            if (LifecycleManager.isExemptActivity(manager, activity)) {
                return false;
            }
            AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " had create");
            if (!manager.activities.contains(activity)) {
                AppLogger.log("LifecycleManager", activity.getClass().getSimpleName() + " force enter");
                manager.activities.add(activity);
                // A start is recorded only when the app is in the background, so an existing
                // foreground state is not counted twice.
                if (!manager.inForeground) {
                    LifecycleManager.recordStart(manager, activity);
                }
                int activityCount = manager.taskActivityCount;
                // A task of 3 activities raises activeCount from the 1 set by recordStart to 3, so
                // three stops are needed before the app goes to background. A size of 1 leaves the
                // count unchanged.
                if (activityCount > 1) {
                    manager.activeCount = activityCount;
                }
            }
        }
        // Returning false removes this handler from the queue, so recovery runs only once.
        return false;
    }
}
