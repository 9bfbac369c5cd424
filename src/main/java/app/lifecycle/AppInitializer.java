package app.lifecycle;

/** Holds the one LifecycleManager that XBApplication installs. */
public final class AppInitializer {
    public static final LifecycleManager instance = new LifecycleManager();
}
