/*
 * Robolectric tests for the countdown detail screen, reached the way a user reaches it:
 * MainActivity is built, a home card is tapped, and the intent that tap starts is used to build
 * CountdownDetailActivity. setUp empties the shared CountDownDataHolder store, stores the
 * privacy-agreement flag and saves two countdowns, and the tests expect the past one at page 0 and
 * the future one at page 1. The static helpers add, idle, next and openFromHome are imported by
 * the moments and save tests, so changing them changes those tests too.
 * CountdownDetailActivity.currentPosition is a static field that the tests both read and set
 * directly.
 */
package com.dream.era.countdown.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.dialog.SelectWidgetTypeDialog;
import app.fragment.HomeFragment;
import appui.SharePrefHelper;
import com.dream.era.countdown.MainActivity;
import com.dream.era.countdown.model.*;
import com.dream.era.countdown.widget.WidgetRepositoryHolder;
import com.rilizhushou.ril.R;
import data.CountDownDataHolder;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CountdownDetailActivityTest {
    /**
     * Kept as the stored objects themselves, so tests can compare them by identity or edit them in
     * place.
     */
    private CountDownInfo past, future;

    @Before
    public void setUp() {
        CountDownDataHolder.instance.countDownInfos.clear();
        SharePrefHelper.getInstance().putBoolean("key_privacy_agree", true);
        // Two days back and three days ahead; the "1/2" and "2/2" labels and the orange and blue
        // card tops below rely on this order.
        past = add("Past", -2, "#FF8800");
        future = add("Future", 3, "#112233");
    }

    /** A saved countdown in the store, with a plain colour as its background. */
    static CountDownInfo add(String title, int days, String color) {
        // The long literal makes the multiplication long, so large day counts cannot overflow int;
        // for -2 the target is 172,800,000 ms before now.
        Date target = new Date(System.currentTimeMillis() + days * 86400000L);
        // The colour string goes into the ImageBean, and the page shows it as a ColorDrawable, so
        // "#112233" is read back as 0xFF112233.
        CountDownInfo info = new CountDownInfo(title, target, target, new ImageBean(1, 0, color));
        CountDownDataHolder.instance.update(info);
        CountDownDataHolder.instance.add(info);
        return info;
    }

    static void idle() {
        // Moves the paused main looper one second ahead and runs everything due by then, so
        // clicks, scrolls and dialogs posted as messages take effect.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static Intent next() {
        idle();
        // Idles first so a start posted from a click is recorded, then pops the oldest recorded
        // start; it returns null if nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the home card at index and opens the detail screen that the tap starts. */
    static ActivityController<CountdownDetailActivity> openFromHome(int index) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The home list is the first page of the main pager.
        RecyclerView list = ((HomeFragment) main.pagerAdapter.pageFragments.get(0)).recyclerView;
        // Scrolling and idling first make sure the holder at index is laid out, since
        // findViewHolderForAdapterPosition gives null for a position that is not.
        list.scrollToPosition(index);
        idle();
        list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.cv_container).performClick();
        Intent intent = next();
        assertEquals(CountdownDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the start, so the detail activity is built here from the
        // captured intent to receive its extras.
        ActivityController<CountdownDetailActivity> controller = Robolectric.buildActivity(CountdownDetailActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static View page(CountdownDetailActivity activity, int position, int id) {
        // Throws a NullPointerException if the page at position is not laid out.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void pagesFollowTheTappedCardAndRefreshOnReturn() {
        ActivityController<CountdownDetailActivity> controller = openFromHome(1);
        CountdownDetailActivity activity = controller.get();
        assertEquals(1, CountdownDetailActivity.currentPosition);
        assertEquals("2/2", text(activity.positionText));
        // Page 1 is the future countdown, whose "#112233" shows with full alpha.
        assertEquals(0xFF112233, ((ColorDrawable) page(activity, 1, R.id.iv_bg).getBackground()).getColor());
        assertEquals(R.drawable.bg_cdd_card_top_blue, shadowOf(page(activity, 1, R.id.rl_card_top).getBackground()).getCreatedFromResId());
        // a tap on the background swaps the compact view for the card, a second one swaps back
        page(activity, 1, R.id.iv_bg).performClick();
        assertEquals(View.VISIBLE, page(activity, 1, R.id.cv_card).getVisibility());
        assertEquals(View.GONE, page(activity, 1, R.id.rl_v1_container).getVisibility());
        idle();
        page(activity, 1, R.id.iv_bg).performClick();
        assertEquals(View.GONE, page(activity, 1, R.id.cv_card).getVisibility());
        // A smooth scroll runs over several frames, so five one-second idles give it time to
        // settle and update currentPosition.
        activity.recyclerView.smoothScrollToPosition(0);
        for (int i = 0; i < 5; i++) {
            idle();
        }
        assertEquals(0, CountdownDetailActivity.currentPosition);
        assertEquals("1/2", text(activity.positionText));
        assertEquals(R.drawable.bg_cdd_card_top_orange, shadowOf(page(activity, 0, R.id.rl_card_top).getBackground()).getCreatedFromResId());
        // an edit made elsewhere shows once the screen is back
        controller.pause().stop();
        // The edit is made while the screen is stopped, on the stored object itself.
        past.setTitle("Renamed");
        controller.restart();
        idle();
        // After restart alone the old title is still shown; only the resume below brings the new
        // one in.
        assertTrue(text(page(activity, 0, R.id.tv_title)).startsWith("Past"));
        controller.resume();
        idle();
        assertTrue(text(page(activity, 0, R.id.tv_title)).startsWith("Renamed"));
    }

    @Test
    public void toolbarOpensEachScreenForTheCurrentCountdown() {
        // save and moments: see SaveActivityTest and MomentsActivityTest, which open them from here
        CountdownDetailActivity activity = openFromHome(1).get();
        activity.editImage.performClick();
        Intent edit = next();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("key_position", -1));
        activity.addWidgetText.performClick();
        idle();
        SelectWidgetTypeDialog dialog = (SelectWidgetTypeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog receives the very object behind page 1, not a copy.
        assertSame(future, dialog.countDownInfo);
        // One row per widget provider known to the repository.
        assertEquals(WidgetRepositoryHolder.widgetRepository.providers.size(), dialog.recyclerView.getAdapter().getItemCount());
        assertEquals("大号 3×3", text(dialog.recyclerView.getChildAt(0).findViewById(R.id.tv_name)));
        dialog.dismiss();
        activity.backImage.performClick();
        assertTrue(activity.isFinishing());
    }

    /** A countdown without an image, bound to a holder that showed a colour, shows no background. */
    @Test
    public void aPageWithoutAnImageKeepsNoneFromARecycledHolder() {
        Date target = new Date(System.currentTimeMillis() + 10 * 86400000L);
        // A null image, stored third, so it sits at adapter position 2.
        CountDownInfo plain = new CountDownInfo("Plain", target, target, null);
        CountDownDataHolder.instance.update(plain);
        CountDownDataHolder.instance.add(plain);
        CountdownDetailActivity activity = openFromHome(1).get();
        RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(1);
        // Rebinds the holder that was showing page 1's colour with position 2, the way recycling
        // would.
        activity.recyclerView.getAdapter().bindViewHolder(holder, 2);
        assertTrue(text(holder.itemView.findViewById(R.id.tv_title)).startsWith("Plain"));
        assertNull(holder.itemView.findViewById(R.id.iv_bg).getBackground());
    }

    @Test
    public void positionOutOfRangeFallsBackToTheFirstPage() {
        // One value past the two pages and one negative; each is reset to 0 and the label reads
        // "1/2", with no intent given.
        for (int position : new int[]{7, -3}) {
            CountdownDetailActivity.currentPosition = position;
            CountdownDetailActivity activity = Robolectric.buildActivity(CountdownDetailActivity.class).setup().get();
            assertEquals(0, CountdownDetailActivity.currentPosition);
            assertEquals("1/2", text(activity.positionText));
        }
    }
}
