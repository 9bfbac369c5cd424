/*
 * Connects the privacy dialog and pull-to-refresh to HomeFragment. Declining the privacy terms
 * finishes the host activity, and a refresh gesture only logs and clears the spinner at once.
 */
package app.fragment;

import appui.AppLogger;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import callback.PrivacyCallback;

public final class HomeCallbacks implements PrivacyCallback, OnRefreshListener {

    public final HomeFragment fragment;

    public HomeCallbacks(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDisagree() {
        fragment.activity.finish();
    }

    @Override
    public final void onRefresh() {
        AppLogger.log("HomeFragment", "initData() 下拉 onRefresh()");
        fragment.refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onAgree() {

    }
}
