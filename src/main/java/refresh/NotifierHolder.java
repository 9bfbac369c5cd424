package refresh;

import appui.SharePrefHelper;

import state.AppStateHolder;

/**
 * Counts finished actions toward the rate-us prompt (AppState.finishCount, which the prompt resets):
 * refresh counts one, save stores the count under "xb_cur_finish_count".
 */
public final class NotifierHolder {
    public static final NotifierHolder instance = new NotifierHolder();

    public void refresh() {
        AppStateHolder.state.finishCount++;
    }

    public void save() {
        SharePrefHelper.getInstance().putInt(AppStateHolder.state.finishCount, "xb_cur_finish_count");
    }
}
