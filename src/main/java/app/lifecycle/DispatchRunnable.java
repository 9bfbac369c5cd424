/*
 * Wraps one call that LifecycleManager posts to an activity's decor view so a foreground event
 * runs later on the main thread.
 */
package app.lifecycle;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Shared runnable. Kind 0 delivers a deferred foreground event to LifecycleManager; no other kind
 * is built.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final KeyEvent.Callback host;
    public final boolean foreground;

    /**
     * host is typed as KeyEvent.Callback, which Activity implements, and is cast back to Activity
     * when the call runs.
     */
    public DispatchRunnable(Object owner, KeyEvent.Callback host, boolean foreground, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.host = host;
        this.foreground = foreground;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        KeyEvent.Callback host = this.host;
        Object owner = this.owner;
        // Kind 0 casts owner to LifecycleManager before dispatch, and any other kind does nothing.
        switch (kind) {
            case 0:
                ((LifecycleManager) owner).handleForeground((Activity) host, foreground);
                return;
            default:
        }
    }
}
