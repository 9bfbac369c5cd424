package concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors: background runs work off the main thread, one task at a time.
 */
public final class AppExecutors {
    public static final ExecutorService background = Executors.newSingleThreadExecutor();
}
