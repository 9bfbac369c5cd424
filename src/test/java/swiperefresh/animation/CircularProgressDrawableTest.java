/*
 * Runs a copy of CircularProgressDrawable and the androidx one side by side on Robolectric's main
 * looper, and requires the arcs they draw to match at several points in the animation. arcs draws
 * onto a Canvas that records each drawArc call instead of painting.
 */
package swiperefresh.animation;

import static org.junit.Assert.*;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CircularProgressDrawableTest {
    /** The arcs a drawable draws: bounds, angles and color. */
    private static String arcs(Drawable drawable) {
        StringBuilder out = new StringBuilder();
        drawable.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                // Two decimals per angle and the color as hex ARGB, so red prints as ffff0000.
                out.append(String.format("%s %.2f %.2f %x;", oval, start, sweep, paint.getColor()));
            }
        });
        return out.toString();
    }

    @Test
    public void spinsLikeTheLibraryDrawable() {
        CircularProgressDrawable copy = new CircularProgressDrawable(RuntimeEnvironment.getApplication());
        androidx.swiperefreshlayout.widget.CircularProgressDrawable library =
                new androidx.swiperefreshlayout.widget.CircularProgressDrawable(RuntimeEnvironment.getApplication());
        copy.setSize(0);
        library.setStyle(0); // LARGE, as setSize(0)
        // Set directly on the copy's state; the library gets the same colors, red first, through
        // its setter.
        copy.state.colors = new int[] {Color.RED, Color.BLUE};
        library.setColorSchemeColors(Color.RED, Color.BLUE);
        copy.setBounds(0, 0, 100, 100);
        library.setBounds(0, 0, 100, 100);
        copy.start();
        library.start();
        assertTrue(copy.isRunning());
        // Growing head, catching tail, the blend into the next color, the second cycle.
        for (int ms : new int[] {300, 400, 600, 700}) {
            // Each idle adds to the previous ones, so the checks fall 300, 700, 1300 and 2000 ms
            // after start.
            ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
            assertEquals(arcs(library), arcs(copy));
        }
        // Red at index 0 has given way to blue at index 1.
        assertEquals(1, copy.state.colorIndex);
        copy.stop();
        assertFalse(copy.isRunning());
        assertTrue(arcs(copy).endsWith(" 0.00 0.00 ffff0000;"));
    }
}
