/*
 * Threads made for PriorityThreadFactory set their own priority when they start, and optionally a
 * strict network policy. They then run the task and log any uncaught throwable under the
 * "GlideExecutor" tag instead of letting it end the thread with an error.
 */
package executor;

import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

/**
 * A {@link Thread} that runs slightly above background priority and, if its owner asks for it,
 * kills the process on network access from this thread.
 */
public final class PriorityThread extends Thread {

    public final PriorityThreadFactory owner;

    public PriorityThread(PriorityThreadFactory owner, Runnable target,
                          String name) {
        super(target, name);
        this.owner = owner;
    }

    @Override
    public void run() {
        // BACKGROUND (10) plus MORE_FAVORABLE (-1) gives 9, one step more favourable than plain
        // background.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND
                + Process.THREAD_PRIORITY_MORE_FAVORABLE);
        if (owner.preventNetworkOperations) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectNetwork()
                    .penaltyDeath()
                    .build());
        }
        try {
            super.run();
        } catch (Throwable t) {
            // The switch is on the constant 17, so only the logging branch runs. The throwable is
            // swallowed and run() returns normally.
            switch (17) {
                case 16:
                    return;
                case 17:
                    // Logged only when ERROR level is enabled for that tag.
                    if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", t);
                    }
                    break;
                default:
                    throw new RuntimeException("Request threw uncaught throwable", t);
            }
        }
    }

}
