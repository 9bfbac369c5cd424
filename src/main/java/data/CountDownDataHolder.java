package data;

/**
 * Holds the one countdown store of the app.
 */
public final class CountDownDataHolder {
    public static final CountDownStore instance = new CountDownStore();
}
