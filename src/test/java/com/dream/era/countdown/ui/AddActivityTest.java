package com.dream.era.countdown.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dream.era.countdown.MainActivity;
import com.dream.era.countdown.model.BgImageScene;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.ImageBean;
import com.dream.era.datepicker.view.GregorianLunarCalendarView;
import com.rilizhushou.ril.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import app.dialog.DatePickerDialog;
import appui.SharePrefHelper;
import data.CountDownDataHolder;
import wheel.WheelView;

@RunWith(RobolectricTestRunner.class)
public class AddActivityTest {

    @Before
    public void setUp() {
        SharePrefHelper.getInstance2().putBoolean("key_privacy_agree", true);
        CountDownDataHolder.instance.c.clear();
        CountDownDataHolder.instance.m(-1L);
    }

    private static AddActivity start() {
        return Robolectric.buildActivity(AddActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CountDownInfo saved(String title) {
        for (CountDownInfo info : CountDownDataHolder.instance.c) {
            if (title.equals(info.getTitle())) {
                return LitePal.find(CountDownInfo.class, info.getId());
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static ImageBean localImage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageBean bean = new ImageBean(BgImageScene.BG_FULL, file.getPath());
        bean.save();
        return bean;
    }

    /** Job 1: home FAB, title and pin, Save stores the countdown with its image and the list shows it. */
    @Test
    public void addFromHomeFab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.floating).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AddActivity.class.getName(), next.getComponent().getClassName());
        AddActivity add = Robolectric.buildActivity(AddActivity.class, next).setup().get();
        ((TextView) add.findViewById(R.id.et_title)).setText("生日");
        add.findViewById(R.id.iv_sw_cdd_top).performClick();
        add.findViewById(R.id.tv_ok).performClick();
        assertTrue(add.isFinishing());
        CountDownInfo info = saved("生日");
        assertEquals(R.drawable.bg_cdd_detail, info.getImageBean().getBgResId());
        assertEquals(info.getId(), CountDownDataHolder.instance.b);
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(text(main.get(), R.id.tv_title), text(main.get(), R.id.tv_title).startsWith("生日"));
        assertTrue(shows(main.get().findViewById(R.id.main_recycler), "生日"));
    }

    /** Job 2: the date dialog hands back the date and the calendar kind. */
    @Test
    public void datePicker() {
        AddActivity add = start();
        add.findViewById(R.id.rl_target_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        GregorianLunarCalendarView calendar = dialog.findViewById(R.id.calendar_view);
        ((WheelView) calendar.getChildAt(0)).setSelectedIndex(2030 - 1901);
        dialog.findViewById(R.id.iv_switch).performClick();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        Calendar picked = Calendar.getInstance();
        picked.setTime(add.targetDate);
        assertEquals(2030, picked.get(Calendar.YEAR));
        assertTrue(add.lunar);
        assertTrue(text(add, R.id.tv_target_date).matches("农历 ..年.*月.*"));
        // It opens in the lunar mode; switching back gives the solar date.
        add.findViewById(R.id.rl_target_date).performClick();
        dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.iv_switch).isSelected());
        dialog.findViewById(R.id.iv_switch).performClick();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(add.lunar);
        assertTrue(text(add, R.id.tv_target_date).startsWith("公历 2030-"));
    }

    /** Job 3 and the repeat label: two wheels, confirm sets the label; the rule is saved. */
    @Test
    public void repeatPicker() {
        AddActivity add = start();
        add.findViewById(R.id.rl_repeat).performClick();
        assertTrue(add.repeatPicker.dialog.isShowing());
        ((WheelView) add.repeatPicker.pickerViews.get(0)).setSelectedIndex(0);
        add.repeatPicker.dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("不重复", text(add, R.id.tv_repeat));
        add.findViewById(R.id.rl_repeat).performClick();
        ((WheelView) add.repeatPicker.pickerViews.get(0)).setSelectedIndex(3);
        ((WheelView) add.repeatPicker.pickerViews.get(1)).setSelectedIndex(1);
        add.repeatPicker.dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(add.repeatPicker.dialog.isShowing());
        assertEquals("每3周重复", text(add, R.id.tv_repeat));
        ((TextView) add.findViewById(R.id.et_title)).setText("周会");
        add.findViewById(R.id.tv_ok).performClick();
        CountDownInfo info = saved("周会");
        assertTrue(info.isRepeat());
        assertEquals(3, info.getRepeatInterval());
        assertEquals("周", info.getRepeatUnit());
    }

    /** Job 5: the blur bar sets the label and the cover bean's blur, which is saved. */
    @Test
    public void blurSeekBar() {
        AddActivity add = start();
        SeekBar bar = add.findViewById(R.id.sb_bg_blur);
        bar.setProgress(40);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(add.getString(R.string.widget_settings_blur, 40), text(add, R.id.tv_bg_blur));
        assertEquals(0.4f, add.presetImageBean.getBGBlur(), 1e-6);
        add.findViewById(R.id.tv_ok).performClick();
        assertEquals(0.4f, saved(add.getString(R.string.default_title)).getImageBean().getBGBlur(), 1e-6);
    }

    /** An empty title saves the default title, unpinned and not repeating; Back drops a picked local image. */
    @Test
    public void defaultTitleAndBackDropsPickedImage() throws Exception {
        AddActivity add = start();
        add.findViewById(R.id.tv_ok).performClick();
        CountDownInfo info = saved(add.getString(R.string.default_title));
        assertFalse(info.isRepeat());
        assertEquals(info.getTargetDate(), info.getRepeatTargetDate());
        assertEquals(-1L, CountDownDataHolder.instance.b);

        add = start();
        add.findViewById(R.id.rl_select_bg).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        ImageBean local = localImage();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_cur_select_img_bean", local));
        assertSame(local, add.selectedImageBean);
        add.findViewById(R.id.iv_back).performClick();
        assertTrue(add.isFinishing());
        assertFalse(new File(local.getLocalPath()).exists());
        assertNull(LitePal.find(ImageBean.class, local.getId()));
    }
}
