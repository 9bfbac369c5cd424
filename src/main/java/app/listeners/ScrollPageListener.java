/*
 * Keeps the detail screen's current page in step with a paging RecyclerView. When scrolling stops,
 * it asks the PagerSnapHelper which child is snapped. It stores that adapter position in the
 * static CountdownDetailActivity.currentPosition, which the detail click listeners read, and shows
 * it as an "n/total" label.
 */
package app.listeners;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import appui.AppLogger;

import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.ui.CountdownDetailActivity;

public final class ScrollPageListener extends RecyclerView.OnScrollListener {
    public final CountdownDetailActivity activity;
    public final PagerSnapHelper snapHelper;

    public ScrollPageListener(CountdownDetailActivity countdownDetailActivity, PagerSnapHelper k0_2) {
        this.activity = countdownDetailActivity;
        this.snapHelper = k0_2;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        int i2 = i;
        CountdownDetailActivity countdownDetailActivity = this.activity;
        // 0 is SCROLL_STATE_IDLE. The update waits until the scroll settles and skips an empty
        // list.
        if (i2 == 0 && recyclerView != null && recyclerView.getChildCount() > 0) {
            try {
                // If findSnapView returns null, getChildViewHolder throws. The catch below logs
                // the exception and leaves the label as it was.
                CountdownDetailActivity.currentPosition = recyclerView.getChildViewHolder(this.snapHelper.findSnapView(recyclerView.getLayoutManager())).getBindingAdapterPosition();
                if (CountdownDetailActivity.currentPosition < CountdownDetailActivity.countDownInfos.size()) {
                    CountDownInfo countDownInfo = (CountDownInfo) CountdownDetailActivity.countDownInfos.get(CountdownDetailActivity.currentPosition);
                    // Shown one-based: position 0 of 5 reads "1/5".
                    countdownDetailActivity.positionText.setText((CountdownDetailActivity.currentPosition + 1) + "/" + CountdownDetailActivity.countDownInfos.size());
                }
            } catch (Exception e) {
                AppLogger.error("CountdownDetailActivity", e.getLocalizedMessage(), e);
            }
        }
    }
}
