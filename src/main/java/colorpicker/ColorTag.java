package colorpicker;

/**
 * Tag of one colour item: its position in the selector and its colour string.
 */
public final class ColorTag {
    public int index;
    public String colorStr;
}
