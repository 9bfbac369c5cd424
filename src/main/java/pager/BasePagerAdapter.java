/*
 * Adapts ViewPager's page callbacks to fragment pages: destroyItem hands the page's fragment to
 * destroy(), finishUpdate(container) forwards to the no-argument finishUpdate(), and a view
 * belongs to a page when it is that fragment's view.
 */
package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

/** A PagerAdapter whose pages are fragments; subclasses add and remove them in one transaction. */
public abstract class BasePagerAdapter extends PagerAdapter {

    public abstract void destroy(Fragment fragment);

    public abstract void finishUpdate();

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires every page object to be a Fragment; any other object throws
        // ClassCastException.
        destroy((Fragment) object);
    }

    @Override
    public final void finishUpdate(@NonNull ViewGroup container) {
        finishUpdate();
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }
}
