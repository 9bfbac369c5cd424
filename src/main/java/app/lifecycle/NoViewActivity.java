package app.lifecycle;

/** Marks an activity that LifecycleManager leaves out of its bookkeeping. */
public interface NoViewActivity {
}
