package common;

import com.dream.era.countdown.MainActivity;
import com.google.android.material.tabs.TabLayout;

/** Swaps a tab's custom view between its selected and normal icon. */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final Object target;
    public final int kind;

    public TabSelectedListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        tab.setCustomView(((MainActivity) target).selectedTabViews.get(tab.getPosition()));
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        tab.setCustomView(((MainActivity) target).normalTabViews.get(tab.getPosition()));
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
