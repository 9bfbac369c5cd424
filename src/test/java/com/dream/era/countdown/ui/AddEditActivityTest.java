/*
 * Drives AddActivity, EditActivity and the screens they open under Robolectric, checking what ends
 * up in LitePal and in the shared CountDownDataHolder. Screens are built with setup, so each one
 * is resumed; results of started activities are handed back by hand with receiveResult, and
 * dialogs are reached through ShadowDialog. Before each test consent is stored, the holder's list
 * is emptied and its pin is cleared to -1, because the holder is shared by the whole process.
 * Saved countdowns are found by title in the holder and reread from the database, so the checks
 * see stored values, not the objects the screens hold.
 */
package com.dream.era.countdown.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.dream.era.countdown.MainActivity;
import com.dream.era.countdown.model.*;
import com.dream.era.countdown.ui.dialog.PreviewBGDialog;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.rilizhushou.ril.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import app.dialog.ConfirmDialog;
import appui.AppUtils;
import appui.SharePrefHelper;
import data.CountDownDataHolder;
import wheel.WheelView;

/** Adding and editing a countdown. */
@RunWith(RobolectricTestRunner.class)
public class AddEditActivityTest {

    @Before
    public void setUp() {
        SharePrefHelper.getInstance().putBoolean("key_privacy_agree", true);
        CountDownDataHolder.instance.countDownInfos.clear();
        // -1 is the holder's value for no pinned countdown, as the unpin checks below expect.
        CountDownDataHolder.instance.setTopId(-1L);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.et_title)).setText(title);
    }

    /**
     * setProgress does not end a touch, so the stop-tracking callback is called by hand; the label
     * must then show the progress through the same format string.
     */
    private static void blur(Activity activity, int progress) {
        SeekBar bar = activity.findViewById(R.id.sb_bg_blur);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(activity.getString(R.string.widget_settings_blur, progress), text(activity, R.id.tv_bg_blur));
    }

    /**
     * Saving or deleting from the edit screen must start MainActivity and finish the edit screen.
     */
    private static void wentHome(Activity activity) {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static CountDownInfo saved(String title) {
        for (CountDownInfo info : CountDownDataHolder.instance.countDownInfos) {
            if (title.equals(info.getTitle())) {
                return LitePal.find(CountDownInfo.class, info.getId());
            }
        }
        return null;
    }

    /**
     * True when this view or any view under it is a TextView containing the text; all children are
     * visited, even after a match.
     */
    private static boolean shows(View view, String text) {
        boolean found = view instanceof TextView && ((TextView) view).getText().toString().contains(text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /**
     * Writes a real 40 by 60 JPEG into the files dir and saves a bean pointing at it, so tests can
     * check that the file and the row go away.
     */
    private static ImageBean localImage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageBean bean = new ImageBean(BgImageScene.BG_FULL, file.getPath());
        bean.save();
        return bean;
    }

    /**
     * Saves the background first so its id is known, stores 0 when there is none, and adds the
     * countdown to the holder. With the holder emptied in setUp, the countdown sits at position 0,
     * which edit opens.
     */
    private static CountDownInfo stored(ImageBean bg) {
        if (bg != null) {
            bg.save();
        }
        CountDownInfo info = new CountDownInfo("旧", new Date(), new Date(), bg);
        info.setImageBeanId(bg == null ? 0 : bg.getId());
        info.save();
        CountDownDataHolder.instance.add(info);
        return info;
    }

    private static EditActivity edit() {
        // EditActivity finds its countdown by the holder position given in this extra.
        return start(EditActivity.class, new Intent().putExtra("key_position", 0));
    }

    /** Job 1: from the home FAB; Save stores, pins and lists the countdown. */
    @Test
    public void addFromHomeFab() {
        // The controller is kept so the home screen can be paused and resumed after the add screen
        // finishes.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.floating);
        // The add screen is built from the intent that the FAB actually started.
        AddActivity add = start(AddActivity.class, shadowOf(main.get()).getNextStartedActivity());
        type(add, "生日");
        click(add, R.id.iv_sw_cdd_top);
        click(add, R.id.tv_ok);
        assertTrue(add.isFinishing());
        CountDownInfo info = saved("生日");
        // With no background chosen, the saved bean uses the detail default.
        assertEquals(R.drawable.bg_cdd_detail, info.getImageBean().getBgResId());
        // The pin switch was turned on before saving, so the new countdown is the pinned one.
        assertEquals(info.getId(), CountDownDataHolder.instance.topId);
        // The home screen is paused and resumed, as when the add screen closes over it, before its
        // list is read.
        main.pause().resume();
        RecyclerView list = main.get().findViewById(R.id.main_recycler);
        // Scrolling to the last position makes the list bind that item before it is searched.
        list.scrollToPosition(CountDownDataHolder.instance.countDownInfos.size() - 1);
        ShadowLooper.idleMainLooper();
        assertTrue(text(main.get(), R.id.tv_title).startsWith("生日"));
        assertTrue(shows(list, "生日"));
    }

    /** Back drops a picked local image. */
    @Test
    public void backDropsPickedImage() throws Exception {
        AddActivity add = start(AddActivity.class, null);
        click(add, R.id.rl_select_bg);
        ImageBean local = localImage();
        // -1 is Activity.RESULT_OK; the bean comes back under the same extra key that the select
        // screen uses.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, -1,
                new Intent().putExtra("key_cur_select_img_bean", local));
        click(add, R.id.iv_back);
        assertTrue(add.isFinishing());
        // Back must delete both the picked file and its row.
        assertFalse(new File(local.getLocalPath()).exists());
        assertNull(LitePal.find(ImageBean.class, local.getId()));
    }

    /** Job 2: the date and the calendar kind come back. */
    @Test
    public void datePicker() {
        AddActivity add = start(AddActivity.class, null);
        // The first pass picks a lunar date and the second switches back to solar; the year chosen
        // in the first pass stays 2030.
        for (boolean lunar : new boolean[]{true, false}) {
            click(add, R.id.rl_target_date);
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // The switch is selected when the dialog opens in lunar mode, which is the opposite of
            // what this pass switches to.
            assertEquals(!lunar, dialog.findViewById(R.id.iv_switch).isSelected());
            // The year wheel starts at 1901, so index 2030 - 1901 = 129 is 2030.
            if (lunar) {
                ((WheelView) ((ViewGroup) dialog.findViewById(R.id.calendar_view)).getChildAt(0)).setSelectedIndex(2030 - 1901);
            }
            dialog.findViewById(R.id.iv_switch).performClick();
            dialog.findViewById(R.id.tv_ok).performClick();
            Calendar picked = Calendar.getInstance();
            picked.setTime(add.targetDate);
            assertEquals(2030, picked.get(Calendar.YEAR));
            assertEquals(lunar, add.lunar);
            // The label text differs by calendar kind, and only the solar one shows the year as
            // 2030.
            assertTrue(text(add, R.id.tv_target_date).matches(lunar ? "农历 ..年.*月.*" : "公历 2030-.*"));
        }
    }

    /**
     * The first wheel holds the interval index and the second the unit; confirming must close the
     * dialog.
     */
    private static void pickRepeat(AddActivity add, int interval, int unit) {
        click(add, R.id.rl_repeat);
        ((WheelView) add.repeatPicker.pickerViews.get(0)).setSelectedIndex(interval);
        ((WheelView) add.repeatPicker.pickerViews.get(1)).setSelectedIndex(unit);
        add.repeatPicker.dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(add.repeatPicker.dialog.isShowing());
    }

    /** Job 3 and the repeat label. */
    @Test
    public void repeatPicker() {
        AddActivity add = start(AddActivity.class, null);
        pickRepeat(add, 0, 0);
        assertEquals("不重复", text(add, R.id.tv_repeat));
        // Interval index 3 saves an interval of 3, and unit index 1 saves the unit that the label
        // shows.
        pickRepeat(add, 3, 1);
        assertEquals("每3周重复", text(add, R.id.tv_repeat));
        // The title was never typed, so the save uses the default title, which is how the
        // countdown is found next.
        click(add, R.id.tv_ok);
        CountDownInfo info = saved(add.getString(R.string.default_title));
        assertTrue(info.isRepeat());
        assertEquals(3, info.getRepeatInterval());
        assertEquals("周", info.getRepeatUnit());
        // An empty title saves the default one; the switch off pins nothing.
        assertEquals(-1L, CountDownDataHolder.instance.topId);
    }

    /** Job 4: select a preset, preview it, confirm; Add saves it. */
    @Test
    public void selectBackground() {
        AddActivity add = start(AddActivity.class, null);
        click(add, R.id.rl_select_bg);
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        // The add screen asks with request code 100; the edit screen below uses 101.
        assertEquals(100, request.requestCode);
        SelectBGActivity select = start(SelectBGActivity.class, request.intent);
        RecyclerView grid = select.findViewById(R.id.main_recycler);
        // The grid holds six presets, and item 1 is the one whose bg_preset_2 the saved bean must
        // end up with.
        assertEquals(6, grid.getAdapter().getItemCount());
        // The radio selects the item and shows the bottom bar; the cover then opens the preview
        // and hands it the image through the static pendingImage, not the intent.
        grid.getChildAt(1).findViewById(R.id.iv_rb).performClick();
        assertEquals(View.VISIBLE, select.findViewById(R.id.ll_bottom).getVisibility());
        grid.getChildAt(1).findViewById(R.id.iv_cover).performClick();
        assertSame(select.images.get(1), PreviewBGDialog.pendingImage);
        PreviewBGDialog preview = start(PreviewBGDialog.class, shadowOf(select).getNextStartedActivity());
        // Tapping the cover in the preview closes it and returns to the grid.
        click(preview, R.id.iv_cover);
        assertTrue(preview.isFinishing());
        click(select, R.id.tv_save);
        // Robolectric does not route results between activities built on their own, so the select
        // screen's result is passed to the add screen by hand.
        shadowOf(add).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        click(add, R.id.tv_ok);
        assertEquals(R.drawable.bg_preset_2, saved(add.getString(R.string.default_title)).getImageBean().getBgResId());
    }

    /** Album after a confirm and the permission; the picked photo becomes a LOCAL_PATH bean. */
    @Test
    public void albumAfterPermission() throws Exception {
        SelectBGActivity select = start(SelectBGActivity.class, null);
        String[] permissions = {android.Manifest.permission.READ_MEDIA_IMAGES};
        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED. Each pass must confirm the dialog
        // and request code 100, and only the granted pass opens the picker.
        for (int grant : new int[]{-1, 0}) {
            // Advances the main looper one second before each click, so pending posted work runs
            // first.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            click(select, R.id.tv_album_name);
            assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            assertEquals(100, shadowOf(select).getLastRequestedPermission().requestCode);
            if (grant == 0) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            }
            select.onRequestPermissionsResult(100, permissions, new int[]{grant});
            boolean opened = false;
            // Drains every started intent, since the picker may not be the only one.
            for (Intent next; (next = shadowOf(select).getNextStartedActivity()) != null; ) {
                opened |= String.valueOf(next.getComponent()).contains("PictureSelectorSupporterActivity");
            }
            assertEquals(grant == 0, opened);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(localImage().getLocalPath());
        // Calls the result listener that the picker library holds, as if one photo had been
        // chosen.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(media)));
        assertTrue(select.isFinishing());
        ImageBean picked = shadowOf(select).getResultIntent().getParcelableExtra("key_cur_select_img_bean");
        assertEquals(BgImageType.LOCAL_PATH, picked.getType());
        // The photo is copied under files/bg and saved as a bean, which the finished screen
        // returns.
        assertTrue(picked.getLocalPath().startsWith(new File(select.getFilesDir(), "bg").getPath()));
        assertTrue(new File(picked.getLocalPath()).length() > 0);
        assertNotNull(LitePal.find(ImageBean.class, picked.getId()));
    }

    /** Job 5: blur label and the saved bean's blur. */
    @Test
    public void blurSeekBar() {
        AddActivity add = start(AddActivity.class, null);
        blur(add, 40);
        click(add, R.id.tv_ok);
        // Progress 40 is saved as a blur of 0.4.
        assertEquals(0.4f, saved(add.getString(R.string.default_title)).getImageBean().getBGBlur(), 1e-6);
    }

    /** Job 6 from the detail page: title, date, background (request 101) and blur saved. */
    @Test
    public void editFromDetailPage() {
        CountDownInfo info = stored(new ImageBean(BgImageScene.BG_FULL, R.drawable.bg_cdd_detail));
        // The detail screen reads its countdown from this static position.
        CountdownDetailActivity.currentPosition = 0;
        Activity detail = start(CountdownDetailActivity.class, null);
        click(detail, R.id.iv_edit);
        EditActivity edit = start(EditActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("旧", text(edit, R.id.et_title));
        type(edit, "新");
        click(edit, R.id.rl_target_date);
        // Switching the calendar kind and confirming makes the target date lunar.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_switch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(text(edit, R.id.tv_target_date).startsWith("农历 "));
        click(edit, R.id.rl_select_bg);
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        // A parcelled bean comes back without its id.
        shadowOf(edit).receiveResult(request.intent, -1, new Intent().putExtra("key_cur_select_img_bean", AppUtils.getPresetImages().get(2)));
        blur(edit, 30);
        click(edit, R.id.tv_ok);
        wentHome(edit);
        assertEquals("新", CountDownDataHolder.instance.get(0).getTitle());
        assertTrue(LitePal.find(CountDownInfo.class, info.getId()).isLunar());
        ImageBean bg = LitePal.find(CountDownInfo.class, info.getId()).getImageBean();
        // Index 2 of the presets is bg_preset_3, which is saved as a new row because the parcelled
        // bean had no id.
        assertEquals(R.drawable.bg_preset_3, bg.getBgResId());
        assertEquals(0.3f, bg.getBGBlur(), 1e-6);
    }

    /** A bad position closes; checks run title, date, image in that order. */
    @Test
    public void badPositionAndValidationOrder() {
        // The holder is still empty, so position 0 is invalid: a toast is shown and the screen
        // closes.
        EditActivity edit = edit();
        assertEquals(edit.getString(R.string.item_not_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        stored(null);
        edit = edit();
        type(edit, "");
        edit.targetDate = null;
        // Each click reports the first check that fails: title, then date, then image, since
        // stored(null) gave no background. The title is filled after the first tip, and the date
        // only after the second.
        for (String tip : new String[]{"标题不能为空", "日期不能为空", "请选择图片"}) {
            click(edit, R.id.tv_ok);
            assertEquals(tip, ShadowToast.getTextOfLatestToast());
            type(edit, "新");
            edit.targetDate = tip.startsWith("标题") ? null : new Date();
        }
        // Nothing was saved: the screen stays open and the stored title is unchanged.
        assertFalse(edit.isFinishing());
        assertEquals("旧", saved("旧").getTitle());
    }

    @Test
    public void pinAndUnpin() {
        CountDownInfo info = stored(new ImageBean(BgImageScene.BG_FULL, R.drawable.bg_cdd_detail));
        CountDownDataHolder.instance.setTopId(info.getId());
        // The countdown starts pinned, so the first pass finds the switch on, turns it off and
        // saves -1; the second pass turns it back on and saves the countdown's id.
        for (long pinned : new long[]{-1L, info.getId()}) {
            EditActivity edit = edit();
            assertEquals(pinned < 0, edit.findViewById(R.id.iv_sw_cdd_top).isSelected());
            click(edit, R.id.iv_sw_cdd_top);
            click(edit, R.id.tv_ok);
            assertEquals(pinned, CountDownDataHolder.instance.topId);
        }
    }

    @Test
    public void deleteAfterConfirm() throws Exception {
        ImageBean local = localImage();
        CountDownInfo info = stored(local);
        info.addMoment(new MomentBean("记", "事"));
        CountDownDataHolder.instance.setTopId(info.getId());
        EditActivity edit = edit();
        click(edit, R.id.tv_delete);
        // Delete only asks first; the countdown is still listed until the dialog is confirmed.
        assertTrue(CountDownDataHolder.instance.countDownInfos.contains(info));
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(edit.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        wentHome(edit);
        // Confirming removes the countdown from the holder and clears the pin. It also deletes the
        // countdown's row, its moments, its image row and the image file.
        assertTrue(CountDownDataHolder.instance.countDownInfos.isEmpty());
        assertEquals(-1L, CountDownDataHolder.instance.topId);
        assertTrue(LitePal.findAll(CountDownInfo.class).isEmpty());
        assertTrue(LitePal.findAll(MomentBean.class).isEmpty());
        assertTrue(LitePal.findAll(ImageBean.class).isEmpty());
        assertFalse(new File(local.getLocalPath()).exists());
    }
}
