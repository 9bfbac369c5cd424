package app.countdown.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import app.fragment.HomeFragment;
import app.fragment.NoteFragment;
import app.fragment.SettingsFragment;
import pager.BasePagerAdapter;

/**
 * Pager adapter over a fixed list of three pages. Fragment removals collect in one transaction,
 * and finishUpdate commits it.
 */
public final class PagerFragmentAdapter extends BasePagerAdapter {

    public final FragmentManager fragmentManager;

    /**
     * Position follows list order: home at 0, notes at 1, settings at 2. getCount reports its
     * size.
     */
    public final ArrayList pageFragments;

    public BackStackRecord currentTransaction = null;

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
        // The record is opened lazily, so every destroy call in one update pass shares a single
        // commit.
        if (currentTransaction == null) {
            FragmentManager fragmentManager = this.fragmentManager;
            currentTransaction = new BackStackRecord(fragmentManager);
        }
        currentTransaction.g(fragment);
        // Clears the primary reference so a removed fragment is not kept as current.
        if (fragment.equals(currentPrimary)) {
            currentPrimary = null;
        }
    }

    @Override
    public final void finishUpdate() {
        if (currentTransaction != null) {
            // The flag blocks a re-entrant commit while execSingleAction runs. The finally block
            // resets it even if execution throws.
            if (!isTransactionPending) {
                try {
                    isTransactionPending = true;
                    // Commit right away without letting the transaction onto the back stack
                    BackStackRecord trasaction = currentTransaction;
                    // Direct execution skips the back stack, so a record already marked for it
                    // must not take this path.
                    if (trasaction.mAddToBackStack)
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    trasaction.mAllowAddToBackStack = false;
                    trasaction.mManager.execSingleAction(trasaction, true);
                } finally {
                    isTransactionPending = false;
                }
            }
            // Cleared even when the commit was skipped, so the next pass starts a fresh record.
            currentTransaction = null;
        }
    }

    @Override
    public final int getCount() {
        return pageFragments.size();
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        // -1 is View.NO_ID. A container without an id is rejected before any fragment work starts.
        if (container.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
