package app.lifecycle;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import j0.ViewHelper;
import p0.DragHelper;

import java.util.WeakHashMap;

/**
 * Shared runnable. Kind 0 delivers a deferred foreground event to LifecycleManager. Any other kind
 * drives settling for SwipeDismissBehavior.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final KeyEvent.Callback host;
    public final boolean foreground;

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
        switch (kind) {
            case 0:
                ((LifecycleManager) owner).handleForeground((Activity) host, foreground);
                return;
            default:
                DragHelper helper = ((SwipeDismissBehavior) owner).a;
                // Reposts itself every animation frame while the helper reports more settling. It
                // stops once that returns false or the helper is null.
                if (helper != null && helper.continueSettling()) {
                    View view = (View) host;
                    WeakHashMap weakMap = ViewHelper.weakMap;
                    view.postOnAnimation(this);
                }
        }
    }
}
