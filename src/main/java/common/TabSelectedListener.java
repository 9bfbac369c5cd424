package common;

import android.view.View;
import android.view.ViewGroup;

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
        swap(tab, ((MainActivity) target).selectedTabViews.get(tab.getPosition()));
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        swap(tab, ((MainActivity) target).normalTabViews.get(tab.getPosition()));
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    /** The tab keeps a replaced custom view as a child, so the old one is taken out first. */
    private static void swap(TabLayout.Tab tab, View view) {
        View old = tab.getCustomView();
        if (old != null && old != view && old.getParent() != null) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        tab.setCustomView(view);
    }
}
