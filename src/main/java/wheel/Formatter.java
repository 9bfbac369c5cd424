package wheel;

/**
 * Turns a wheel item into the text the wheel draws.
 */
public interface Formatter {
    CharSequence format(Object item);
}
