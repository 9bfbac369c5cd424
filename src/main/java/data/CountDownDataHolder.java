package data;

import androidx.recyclerview.widget.c_2;

/**
 * Holds the one countdown store of the app.
 */
public final class CountDownDataHolder {
    public static final c_2 instance = new c_2();
}
