/*
 * Answers a pull-to-refresh on MomentsActivity by logging it and stopping the indicator at once.
 * No data is reloaded here.
 */
package app.listeners;

import appui.AppLogger;

import com.dream.era.countdown.ui.MomentsActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

public final class MomentsRefreshListener implements OnRefreshListener {

    public final MomentsActivity activity;

    public MomentsRefreshListener(MomentsActivity momentsActivity) {
        this.activity = momentsActivity;
    }

    @Override
    public final void onRefresh() {
        AppLogger.info("MomentsActivity", "initData() 下拉 onRefresh()");
        // Without this call, the refresh indicator would keep spinning.
        this.activity.refreshLayout.setRefreshing(false);
    }
}
