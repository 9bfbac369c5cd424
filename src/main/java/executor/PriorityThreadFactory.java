package executor;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the numbered PriorityThreads of one pool; with preventNetworkOperations, network access on
 * them kills the process.
 */
public final class PriorityThreadFactory implements ThreadFactory {
    public final String name;
    public final boolean preventNetworkOperations;
    public int threadNum;

    public PriorityThreadFactory(String name, boolean preventNetworkOperations) {
        this.name = name;
        this.preventNetworkOperations = preventNetworkOperations;
    }

    @Override
    public synchronized Thread newThread(Runnable runnable) {
        return new PriorityThread(this, runnable, "glide-" + name + "-thread-" + threadNum++);
    }
}
