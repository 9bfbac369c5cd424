package wheel;

/**
 * Told when a wheel settles on an item.
 */
public interface OnSelectedListener {
    void onSelected(WheelView view, int position);
}
