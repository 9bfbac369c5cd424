/*
 * Builds MainActivity, switches to its second page, NoteFragment, and checks the matter list
 * against both the screen and the LitePal table. Before each test the table is emptied and the
 * defaults flag is set, and DaoHolder.dao reloads. The process-wide repository therefore starts
 * each test as a fresh install with the four default matters. Helpers lay out the list so row
 * views exist, and they compare what is shown with what is stored in sorted order. They also type
 * into the latest EditDialog and confirm or cancel it. The tests cover toggling, editing,
 * inserting, deleting, appending, the keyboard resize and the empty-table placeholder.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.dialog.EditDialog;
import appui.SharePrefHelper;
import appui.ViewHolder;
import com.dream.era.countdown.MainActivity;
import com.dream.era.countdown.model.MatterInfo;
import com.rilizhushou.ril.R;
import db.DaoHolder;
import matter.store.MatterRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;

/** The notes tab, driven from MainActivity's second page. */
@RunWith(RobolectricTestRunner.class)
public class NoteFragmentTest {
    private ActivityController<MainActivity> controller;
    private NoteFragment page;

    @Before
    public void setUp() {
        // Consent is set first, because the list only loads once the privacy prompt has been
        // accepted.
        SharePrefHelper.getInstance().putBoolean("key_privacy_agree", true);
        // The repository and the prefs helper are process-wide: start each test as a fresh install.
        MatterRepository dao = DaoHolder.dao;
        LitePal.deleteAll(MatterInfo.class);
        SharePrefHelper.getInstance().putBoolean("key_use_matter_default", true);
        // Loads after the wipe with the defaults flag on, so the repository holds the four
        // defaults before any test opens the page.
        dao.loadMatters();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().viewPager.setCurrentItem(1);
        // Lets the page switch and delayed posts finish before the fragment is read.
        idle();
        page = (NoteFragment) controller.get().pagerAdapter.pageFragments.get(1);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private View row(int i, int id) {
        // The list is laid out at a fixed size so getChildAt finds the row views.
        page.matterList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.matterList.layout(0, 0, 1080, 4000);
        return page.matterList.getChildAt(i).findViewById(id);
    }

    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        // Reads every adapter item through its laid-out row view. This assumes all rows fit within
        // the 4000-pixel height.
        for (int i = 0; i < page.adapter.getItemCount(); i++) {
            texts.add(((TextView) row(i, R.id.tv_content)).getText().toString());
        }
        return texts;
    }

    private static List<String> stored() {
        List<MatterInfo> rows = LitePal.findAll(MatterInfo.class);
        // Sorted with MatterInfo's own ordering, so the stored list can be compared with the
        // on-screen order.
        Collections.sort(rows);
        List<String> texts = new ArrayList<>();
        for (MatterInfo m : rows) {
            texts.add(m.getContent());
        }
        return texts;
    }

    private boolean struck(int i) {
        return (((TextView) row(i, R.id.tv_content)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    /** Types into the open EditDialog and presses OK (or cancel). */
    private static EditDialog answer(String text, boolean ok) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if no editor is open or the latest dialog is not an EditDialog.
        assertTrue(dialog instanceof EditDialog && dialog.isShowing());
        EditDialog edit = (EditDialog) dialog;
        edit.inputEdit.setText(text);
        (ok ? edit.confirmView : edit.cancelView).performClick();
        // Runs the save and list refresh that the button posts.
        idle();
        return edit;
    }

    @Test
    public void firstRunShowsTheFourDefaultMatters() {
        open();
        List<String> defaults = Arrays.asList("去一趟西藏", "跑一次马拉松", "听一次演唱会", "点击输入待做事项...");
        assertEquals(defaults, shown());
        assertEquals(defaults, stored());
        // Of the defaults, only the third starts finished; it is struck through and its toggle is
        // selected.
        assertEquals(Arrays.asList(false, false, true, false), Arrays.asList(struck(0), struck(1), struck(2), struck(3)));
        assertTrue(row(2, R.id.iv_rb).isSelected());
    }

    @Test
    public void toggleStrikesThroughAndSurvivesARestart() {
        open();
        row(0, R.id.iv_rb).performClick();
        idle();
        assertTrue(struck(0));
        // Toggling writes the finish state straight to the table.
        assertTrue(LitePal.findAll(MatterInfo.class).get(0).isFinish());
        controller.pause().stop().destroy();
        // Reloads the repository from the database after the activity is destroyed, so the next
        // open shows what was persisted rather than what was cached.
        DaoHolder.dao.loadMatters();
        open();
        assertTrue(struck(0) && row(0, R.id.iv_rb).isSelected());
        row(0, R.id.iv_rb).performClick();
        idle();
        assertTrue(!struck(0) && !LitePal.findAll(MatterInfo.class).get(0).isFinish());
    }

    @Test
    public void tapOnTextEditsTheMatterAndCancelKeepsIt() {
        open();
        row(1, R.id.tv_content).performClick();
        idle();
        EditDialog edit = (EditDialog) ShadowDialog.getLatestDialog();
        assertEquals("跑一次马拉松", edit.inputEdit.getText().toString());
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is not shown yet just after the editor opens.
        assertTrue(!shadowOf(imm).isSoftInputVisible());
        idle(); // RunnableDispatcher case 14 shows the keyboard a second after the dialog shows
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Leading and trailing spaces are trimmed before the text is shown and saved.
        answer("  跑半程马拉松 ", true);
        assertEquals("跑半程马拉松", shown().get(1));
        assertEquals("跑半程马拉松", stored().get(1));
        row(1, R.id.tv_content).performClick();
        idle();
        // Cancel leaves both the row and the stored text unchanged.
        answer("不保存", false);
        assertEquals("跑半程马拉松", shown().get(1));
        assertEquals("跑半程马拉松", stored().get(1));
    }

    @Test
    public void insertAfterARowAndDeleteARow() {
        open();
        // The insert button on row 0 opens an editor whose text goes directly after that row, at
        // index 1.
        row(0, R.id.iv_insert).performClick();
        idle();
        answer("新事项", true);
        List<String> expected = Arrays.asList("去一趟西藏", "新事项", "跑一次马拉松", "听一次演唱会", "点击输入待做事项...");
        assertEquals(expected, shown());
        assertEquals(expected, stored());
        // Row 2 is now 跑一次马拉松 after the insert moved it down.
        row(2, R.id.iv_delete).performClick();
        idle();
        expected = Arrays.asList("去一趟西藏", "新事项", "听一次演唱会", "点击输入待做事项...");
        assertEquals(expected, shown());
        assertEquals(expected, stored());
    }

    @Test
    public void addButtonAddsAMatterFromItsEditor() {
        open();
        page.addButton.performClick();
        idle();
        assertEquals("", ((EditDialog) ShadowDialog.getLatestDialog()).inputEdit.getText().toString());
        answer("  买菜 ", true);
        // The button appends to the end, index 4 after the four defaults.
        assertEquals("买菜", shown().get(4));
        assertEquals("买菜", stored().get(4));
        // An empty text adds nothing.
        page.addButton.performClick();
        idle();
        // Text that trims to empty is dropped, so the count stays at 5.
        answer("   ", true);
        assertEquals(5, shown().size());
        assertEquals(5, stored().size());
    }

    /** After deletes, a matter added with the button or inserted after the last row is saved last. */
    @Test
    public void aMatterAddedAfterDeletesIsSavedLast() {
        open();
        // Deleting index 1 twice removes 跑一次马拉松 and then 听一次演唱会.
        row(1, R.id.iv_delete).performClick();
        idle();
        row(1, R.id.iv_delete).performClick();
        idle();
        page.addButton.performClick();
        idle();
        answer("写周报", true);
        // After the deletes, the new matter still sorts after the remaining rows.
        assertEquals(Arrays.asList("去一趟西藏", "点击输入待做事项...", "写周报"), stored());
        row(0, R.id.iv_delete).performClick();
        idle();
        // Row 1 is the last row here, so inserting after it must also save the new matter at the
        // end.
        row(1, R.id.iv_insert).performClick();
        idle();
        answer("买菜", true);
        assertEquals(Arrays.asList("点击输入待做事项...", "写周报", "买菜"), stored());
    }

    @Test
    public void contentShrinksAboveTheKeyboardAndTheEditPanelClosesWithIt() {
        open();
        View content = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // The root view's height is the full window height with no keyboard.
        int full = content.getRootView().getHeight();
        // The keyboard takes the lower half of the visible frame; the window keeps its height.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Halving the display height simulates a keyboard over the lower half while the window
        // itself stays tall.
        display.setHeight(full / 2);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // The content is resized to the visible half plus ViewHolder.offset.
        assertEquals(full / 2 + ViewHolder.offset, content.getLayoutParams().height);
        page.editLayout.setVisibility(View.VISIBLE);
        display.setHeight(full);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // Once the full height returns, the content goes back to MATCH_PARENT and the open edit
        // panel is hidden.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getLayoutParams().height);
        assertEquals(View.GONE, page.editLayout.getVisibility());
    }

    @Test
    public void anEmptyListGetsThePlaceholderMatter() {
        // After setUp's load, emptying the table and reloading yields a single placeholder matter,
        // both shown and stored, rather than the four defaults.
        LitePal.deleteAll(MatterInfo.class);
        DaoHolder.dao.loadMatters();
        open();
        assertEquals(Collections.singletonList("点击输入待办事项"), shown());
        assertEquals(Collections.singletonList("点击输入待办事项"), stored());
    }
}
