/*
 * Checks CountDownInfo and ImageBean against a LitePal database under Robolectric. Repeating
 * countdowns are saved with a start in the past, and their target date must step forward by the
 * interval to the first day not in the past. It must then be written back and keep the day of
 * month, or the lunar month and day. Other tests cover save-order ties in CountDownStore and how
 * getImageBean finds its bean by id or from a legacy key. They also cover ImageBean drawing onto a
 * view, surviving a Parcel, and deleting its file with its row.
 */
package com.dream.era.countdown.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.widget.ImageView;

import appui.AppUtils;

import com.rilizhushou.ril.R;
import data.CountDownStore;

import lunar.LunarCalendar;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The model rules the home list rests on. */
@RunWith(RobolectricTestRunner.class)
public class CountDownInfoTest {

    /**
     * Start and target both get the past start date; the unit string is passed as the model reads
     * it, and saving first gives the row an id that the computed target is written back to.
     */
    private static CountDownInfo repeating(Date start, String unit, int interval, boolean lunar) {
        CountDownInfo info = new CountDownInfo("r", start, start, null);
        info.setRepeat(true);
        info.setRepeatUnit(unit);
        info.setRepeatInterval(interval);
        info.setLunar(lunar);
        info.save();
        return info;
    }

    /**
     * Moves now by amount in field, then forces the day of month when dayOfMonth is positive; the
     * time of day stays that of now. Day 15 exists in every month, so forcing it never rolls into
     * the next month.
     */
    private static Date shift(int field, int amount, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth > 0 ? dayOfMonth : c.get(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /** A past day whose lunar day exists in every lunar month (not the 30th, not a leap month). */
    private static Date lunarSafe(int daysBack) {
        Date d = shift(Calendar.DAY_OF_YEAR, -daysBack, 0);
        // Steps back one day at a time until the lunar day is at most 29 and the lunar month field
        // is not negative.
        while (day(d, LunarCalendar.LUNAR_DAY) > 29 || day(d, LunarCalendar.LUNAR_MONTH) < 0) {
            // 86400000 ms is one day.
            d = new Date(d.getTime() - 86400000L);
        }
        return d;
    }

    private static int day(Date d, int field) {
        return new LunarCalendar(d).get(field);
    }

    @Test
    public void repeatingTargetStepsForwardUntilNotPastAndIsSaved() {
        CountDownInfo daily = repeating(shift(Calendar.DAY_OF_YEAR, -10, 0), "天", 3, false);
        Date next = daily.getTargetDate();
        // Ten days back, stepping by 3 gives -7, -4, -1 and then 2, the first day not in the past;
        // the weekly case below goes from -10 to -3 and then 4.
        assertEquals(2, AppUtils.daysFromToday(next));
        // A fresh read from the database must already hold the computed target.
        assertEquals(next, LitePal.find(CountDownInfo.class, daily.getId()).getRepeatTargetDate());
        assertEquals(4, AppUtils.daysFromToday(repeating(shift(Calendar.DAY_OF_YEAR, -10, 0), "周", 1, false).getTargetDate()));

        Date monthly = repeating(shift(Calendar.MONTH, -3, 15), "月", 1, false).getTargetDate();
        assertEquals(15, day(monthly, Calendar.DAY_OF_MONTH));
        assertTrue(AppUtils.daysFromToday(monthly) >= 0 && AppUtils.daysFromToday(monthly) <= 31);
        Date yearStart = shift(Calendar.YEAR, -3, 15);
        Date yearly = repeating(yearStart, "年", 1, false).getTargetDate();
        assertEquals(day(yearStart, Calendar.MONTH), day(yearly, Calendar.MONTH));
        assertEquals(15, day(yearly, Calendar.DAY_OF_MONTH));
        // The 366-day bound leaves room for a leap year.
        assertTrue(AppUtils.daysFromToday(yearly) >= 0 && AppUtils.daysFromToday(yearly) <= 366);

        // Lunar repeats keep the lunar month and day.
        Date start = lunarSafe(100);
        Date lunarMonthly = repeating(start, "月", 1, true).getTargetDate();
        assertEquals(day(start, LunarCalendar.LUNAR_DAY), day(lunarMonthly, LunarCalendar.LUNAR_DAY));
        assertTrue(AppUtils.daysFromToday(lunarMonthly) >= 0 && AppUtils.daysFromToday(lunarMonthly) <= 30);
        start = lunarSafe(800);
        Date lunarYearly = repeating(start, "年", 1, true).getTargetDate();
        assertEquals(day(start, LunarCalendar.LUNAR_DAY), day(lunarYearly, LunarCalendar.LUNAR_DAY));
        assertEquals(day(start, LunarCalendar.LUNAR_MONTH), day(lunarYearly, LunarCalendar.LUNAR_MONTH));
        // A lunar year with a leap month runs to about 384 days, hence the wider 390-day bound.
        assertTrue(AppUtils.daysFromToday(lunarYearly) >= 0 && AppUtils.daysFromToday(lunarYearly) <= 390);

        // Not repeating: a past date stays as it is.
        Date old = shift(Calendar.DAY_OF_YEAR, -10, 0);
        // Without repeat the target is the stored date, even when that date has passed.
        assertEquals(old, new CountDownInfo("o", old, old, null).getTargetDate());
    }

    /** The store sorts by date; countdowns on the same day keep the order they were saved in. */
    @Test
    public void sameDayCountdownsKeepTheirSavedOrder() {
        Date day = new Date();
        new CountDownInfo("a", day, day, null).save();
        new CountDownInfo("b", day, day, null).save();
        // A new store reads the saved rows itself, so this checks the sort on data taken from the
        // database.
        List<CountDownInfo> sorted = new CountDownStore().countDownInfos;
        assertEquals("ab", sorted.get(0).getTitle() + sorted.get(1).getTitle());
    }

    /**
     * Tests pass 0 when the row should have no legacy image.
     */
    private static CountDownInfo saved(int legacyKey) {
        CountDownInfo info = new CountDownInfo("a", new Date(), new Date(), null);
        info.setImgKey(legacyKey);
        info.save();
        return info;
    }

    @Test
    public void imageBeanLoadsByIdElseFromThePresetKey() {
        ImageBean bean = new ImageBean(BgImageScene.BG_FULL, 1, "#FF112233");
        bean.save();
        CountDownInfo info = saved(0);
        info.setImageBeanId(bean.getId());
        info.save();
        // Rereading the row shows that the link goes through the saved imageBeanId, not through
        // the object in memory.
        assertEquals("#FF112233", LitePal.find(CountDownInfo.class, info.getId()).getImageBean().getColorStr());

        // An old row with only the legacy key gets the preset, saved and linked.
        CountDownInfo legacy = saved(10102);
        assertEquals(R.drawable.bg_preset_2, LitePal.find(CountDownInfo.class, legacy.getId()).getImageBean().getBgResId());
        // The bean built from the legacy key must have been saved and its id stored on the
        // countdown, since this second fresh read finds it through imageBeanId.
        long linked = LitePal.find(CountDownInfo.class, legacy.getId()).getImageBeanId();
        assertEquals(R.drawable.bg_preset_2, LitePal.find(ImageBean.class, linked).getBgResId());

        // With neither an id nor a legacy key there is no bean.
        assertNull(LitePal.find(CountDownInfo.class, saved(0).getId()).getImageBean());
    }

    @Test
    public void imageBeanDrawsParcelsAndDeletesItsFile() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setImageResource(R.drawable.bg_preset_1);
        // A color bean paints the view's background and clears the image that was set before.
        new ImageBean(BgImageScene.BG_FULL, 1, "#FF112233").applyImage(view);
        assertEquals(0xFF112233, ((ColorDrawable) view.getBackground()).getColor());
        assertNull(view.getDrawable());
        new ImageBean(BgImageScene.BG_FULL, R.drawable.bg_preset_1).applyImage(view, 100, 100);
        assertNotNull(view.getDrawable()); // Glide's placeholder, at once

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.jpg");
        // createNewFile returning true shows the file did not exist before, so the check after
        // delete proves that delete removed it.
        assertTrue(file.createNewFile());
        ImageBean picked = new ImageBean(BgImageScene.BG_FULL, file.getPath());
        picked.setBGBlur(0.5f);
        picked.save();
        // The picker hands the saved bean back through a Parcel: it must stay the same row.
        Parcel parcel = Parcel.obtain();
        picked.writeToParcel(parcel, 0);
        // Rewinds the parcel so the copy reads from the start of what was written.
        parcel.setDataPosition(0);
        ImageBean copy = ImageBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(picked.getId(), copy.getId());
        assertEquals(0.5f, copy.getBGBlur(), 0f);

        // Deleting through the copy works because it carries the same id.
        copy.delete();
        assertFalse(file.exists());
        assertNull(LitePal.find(ImageBean.class, picked.getId()));
    }
}
