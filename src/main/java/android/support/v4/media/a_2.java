package android.support.v4.media;

/**
 * Small static helpers shared by the animation, lifecycle, cache and web code.
 */
public final class a_2 {

    /**
     * Linear interpolation written as (a - b) * c + e: with b == e this is e + (a - e) * c.
     */
    public static float d(float a, float b, float c, float e) {
        return (a - b) * c + e;
    }

    /**
     * Stands where a call on a listener or cache with no live implementation was. It does
     * nothing, and a null argument is fine.
     */
    public static void q(Object o) {
    }

    public static String g(String s, long l) {
        return s + l;
    }
}
