package executor;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriorityThreadTest {
    @Test
    public void namedThreadsSwallowTheirFailures() throws Exception {
        PriorityThreadFactory factory = new PriorityThreadFactory("source", false);
        AtomicBoolean ran = new AtomicBoolean(), uncaught = new AtomicBoolean();
        Thread thread = factory.newThread(() -> {
            ran.set(true);
            throw new IllegalStateException("load failed");
        });
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.set(true));
        thread.start();
        thread.join(5000);
        assertTrue(ran.get());
        assertFalse(uncaught.get());
        assertEquals("glide-source-thread-0", thread.getName());
        assertEquals("glide-source-thread-1", factory.newThread(() -> {}).getName());
    }
}
