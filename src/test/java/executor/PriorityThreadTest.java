/*
 * Checks that a thread from PriorityThreadFactory runs its task but the task's exception never
 * reaches the uncaught-exception handler set on that thread, and which name the factory gives a
 * later thread.
 */
package executor;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriorityThreadTest {
    private boolean ran, uncaught;

    @Test
    public void namedThreadsSwallowTheirFailures() throws Exception {
        PriorityThreadFactory factory = new PriorityThreadFactory("source", false);
        Thread thread = factory.newThread(() -> {
            ran = true;
            throw new IllegalStateException();
        });
        thread.setUncaughtExceptionHandler((t, e) -> uncaught = true);
        thread.start();
        thread.join();
        assertTrue(ran && !uncaught);
        // This thread is only named and never started, so its null task never runs.
        assertEquals("glide-source-thread-1", factory.newThread(null).getName());
    }
}
