/*
 * Supplies three fixed fragments to a pager and batches their adds and removals into one fragment
 * transaction. instantiateItem or destroy opens the transaction when needed, and finishUpdate
 * commits it. setPrimaryItem tracks the current fragment and moves menu visibility and the
 * user-visible hint onto it. startUpdate rejects a container without an id, because fragments are
 * added into the container by that id.
 */
package app.countdown.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import app.fragment.HomeFragment;
import app.fragment.NoteFragment;
import app.fragment.SettingsFragment;
import com.dream.era.countdown.app.XBApplication;
import com.rilizhushou.ril.R;
import pager.BasePagerAdapter;

public final class PagerFragmentAdapter extends BasePagerAdapter {

    public final FragmentManager fragmentManager;

    /** The tab labels, by page position. */
    public static final int[] PAGE_TITLES = {R.string.tab_home, R.string.tab_note, R.string.tab_settings};

    /**
     * Built once in the constructor. A page position indexes both this list and PAGE_TITLES, so
     * the two must stay the same length.
     */
    public final ArrayList pageFragments;

    /**
     * Shared by instantiateItem, destroy and finishUpdate; null means no transaction is open.
     */
    public FragmentTransaction currentTransaction = null;

    /**
     * True only while a commit runs. A re-entrant finishUpdate then skips the commit but still
     * drops the transaction.
     */
    public boolean isTransactionPending;
    public Fragment currentPrimary = null;

    public PagerFragmentAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        pageFragments = new ArrayList<>();
        pageFragments.add(new HomeFragment());
        pageFragments.add(new NoteFragment());
        pageFragments.add(new SettingsFragment());
    }

    @Override
    public final void destroy(Fragment fragment) {
        if (currentTransaction == null) {
            FragmentManager fragmentManager = this.fragmentManager;
            currentTransaction = fragmentManager.beginTransaction();
        }
        // The removal only takes effect when finishUpdate commits.
        currentTransaction.remove(fragment);
        // Forgets the primary so that a later setPrimaryItem with this fragment treats it as new
        // and marks it visible again.
        if (fragment.equals(currentPrimary)) {
            currentPrimary = null;
        }
    }

    @Override
    public final void finishUpdate() {
        if (currentTransaction != null) {
            if (!isTransactionPending) {
                try {
                    isTransactionPending = true;
                    // Commit right away without letting the transaction onto the back stack
                    currentTransaction.commitNowAllowingStateLoss();
                } finally {
                    isTransactionPending = false;
                }
            }
            // Cleared whether or not a commit ran, so the next update opens a fresh transaction.
            currentTransaction = null;
        }
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = (Fragment) pageFragments.get(position);
        // A fragment is added into the container only on its first visit; after that the attached
        // instance is reused.
        if (!fragment.isAdded()) {
            currentTransaction.add(container.getId(), fragment);
        }
        // Non-primary pages start hidden; setPrimaryItem then marks the current one visible.
        if (fragment != currentPrimary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public final void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimary = fragment;
        }
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Reads titles through the application instance; a position outside 0 to 2 throws.
        return XBApplication.instance.getString(PAGE_TITLES[position]);
    }

    @Override
    public final int getCount() {
        return pageFragments.size();
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        // A container without an id is rejected before any fragment work starts.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
