/*
 * Delivers one deferred foreground event to LifecycleManager.handleForeground when the main thread
 * goes idle.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.MessageQueue;

// 当Window或者DecorView为空时，在主线程空闲时触发前后台变化
public final class ForegroundIdleHandler implements MessageQueue.IdleHandler {

    public final LifecycleManager manager;
    public final Activity activity;
    public final boolean foreground;

    public ForegroundIdleHandler(LifecycleManager manager, Activity activity, boolean foreground) {
        this.manager = manager;
        this.activity = activity;
        this.foreground = foreground;
    }

    @Override
    public final boolean queueIdle() {
        manager.handleForeground(activity, foreground);
        // Returning false removes the handler after this single delivery.
        return false;
    }
}
