/*
 * Robolectric tests for the moments screen of a single countdown, opened through the home card,
 * the detail page and its moments button using CountdownDetailActivityTest's static helpers. Each
 * test stores one countdown, "Trip", four days ahead. Moments are entered through AddMomentDialog
 * and checked both on screen and in the LitePal database by countdown id, so after each add or
 * delete the list, the empty tip and the stored rows must agree.
 */
package com.dream.era.countdown.ui;

import static com.dream.era.countdown.ui.CountdownDetailActivityTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.dialog.AddMomentDialog;
import appui.SharePrefHelper;
import com.dream.era.countdown.model.*;
import com.rilizhushou.ril.R;
import data.CountDownDataHolder;
import java.lang.reflect.Field;
import org.junit.*;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MomentsActivityTest {
    /**
     * The only stored countdown, so it is home card 0.
     */
    private CountDownInfo info;

    @Before
    public void setUp() {
        CountDownDataHolder.instance.countDownInfos.clear();
        SharePrefHelper.getInstance().putBoolean("key_privacy_agree", true);
        info = add("Trip", 4, "#336699");
    }

    /** Home card, detail page, then its moments button. */
    private MomentsActivity openMoments() {
        openFromHome(0).get().addMomentText.performClick();
        MomentsActivity activity = Robolectric.buildActivity(MomentsActivity.class, next()).setup().get();
        idle();
        // The detail screen hands its countdown over through this static field, and it must be the
        // same object.
        assertSame(info, MomentsActivity.currentInfo);
        return activity;
    }

    /**
     * Returns the dialog so callers can see whether it closed; an entry that is refused leaves it
     * open.
     */
    private static AddMomentDialog enter(View opener, String title, String content) {
        opener.performClick();
        AddMomentDialog dialog = (AddMomentDialog) ShadowDialog.getLatestDialog();
        dialog.titleEdit.setText(title);
        dialog.contentEdit.setText(content);
        dialog.confirmView.performClick();
        idle();
        return dialog;
    }

    private int stored() {
        // Counts the moment rows saved under this countdown's id; the empty-string concatenation
        // turns the id into the string argument where() takes.
        return LitePal.where("countdown_id=?", "" + info.getId()).find(MomentBean.class).size();
    }

    @Test
    public void momentsAreAddedListedDeletedAndRefreshed() throws Exception {
        MomentsActivity activity = openMoments();
        // Four days ahead reads as "4".
        assertEquals("4", activity.dayView.getText().toString());
        assertTrue(activity.titleView.getText().toString().startsWith("Trip"));
        assertEquals(View.VISIBLE, activity.emptyTipsView.getVisibility());
        AddMomentDialog dialog = enter(activity.floatingButton, "Packed", "Two bags");
        assertFalse(dialog.isShowing());
        assertEquals(1, stored());
        assertEquals(View.GONE, activity.emptyTipsView.getVisibility());
        View row = activity.recyclerView.getChildAt(0);
        assertEquals("Packed", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Two bags", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // The menu icon deletes the moment at once: after one idle both the row and the stored
        // record are gone.
        row.findViewById(R.id.iv_menu).performClick();
        idle();
        assertEquals(0, stored());
        assertEquals(0, activity.recyclerView.getChildCount());
        assertEquals(View.VISIBLE, activity.emptyTipsView.getVisibility());
        // a pull shows the spinner, and the refresh listener stops it
        activity.refreshLayout.setRefreshing(true);
        // SwipeRefreshLayout has no public getter for its listener, so its private field is read
        // to call onRefresh as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.refreshLayout)).onRefresh();
        assertFalse(activity.refreshLayout.isRefreshing());
        activity.backView.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMomentNeedsATitleOrAContent() {
        MomentsActivity activity = openMoments();
        // Blank and whitespace-only text counts as empty: a toast appears and the dialog stays
        // open.
        AddMomentDialog blank = enter(activity.addView, "  ", " \n ");
        assertEquals("文本内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(blank.isShowing());
        blank.cancelView.performClick();
        assertFalse(blank.isShowing());
        assertEquals(0, stored());
        idle();
        // A note with no title is accepted, and it is saved to the countdown's own moment list as
        // well as the database.
        assertFalse(enter(activity.addView, "", "Only a note").isShowing());
        assertEquals(1, stored());
        assertEquals("Only a note", info.getMomentBeans().get(0).getContent());
    }

    @Test
    public void aRowLeftAfterADeleteShowsItsOwnEmptyContent() {
        MomentsActivity activity = openMoments();
        enter(activity.addView, "订酒店", "提前三个月订好");
        // The second moment has no content at all.
        enter(activity.addView, "买戒指", "");
        View first = activity.recyclerView.getChildAt(0);
        assertEquals("订酒店", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        first.findViewById(R.id.iv_menu).performClick();
        idle();
        // After the first row is deleted, the remaining moment moves to position 0 and must show
        // its own empty content rather than text left from the deleted row.
        View row = activity.recyclerView.getChildAt(0);
        assertEquals("买戒指", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }
}
