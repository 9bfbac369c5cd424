/*
 * Adapter observer that shows or hides MomentsActivity's empty-tips view when the moments list
 * changes. Kind 1 expects target to be a MomentsActivity. Kind 0 and any other kind do nothing.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.dream.era.countdown.ui.MomentsActivity;

public final class MomentsEmptyUpdater extends RecyclerView.AdapterDataObserver {

    public final int kind;
    public final Object target;

    public MomentsEmptyUpdater(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onChanged() {
        switch (this.kind) {
            case 0:
            default:
                return;
            case 1:
                MomentsActivity momentsActivity = (MomentsActivity) this.target;
                // Reads the static current countdown, which must be set before the adapter reports
                // a change. 8 is View.GONE and 0 is View.VISIBLE.
                if (MomentsActivity.currentInfo.getMomentBeans().size() > 0) {
                    momentsActivity.emptyTipsView.setVisibility(8);
                    return;
                } else {
                    momentsActivity.emptyTipsView.setVisibility(0);
                    return;
                }
        }
    }
}
