package state;

/**
 * State of the rate-us prompt (PraiseDialog). The times and the count mirror the prefs keys
 * "xb_cancel_time_ms", "xb_done_time_ms" and "xb_cur_finish_count".
 */
public final class AppState {
    // Whether the prompt may be closed by back or by a touch outside.
    public boolean cancelable;
    public long cancelTime;
    public long doneTime;
    public int finishCount;
}
