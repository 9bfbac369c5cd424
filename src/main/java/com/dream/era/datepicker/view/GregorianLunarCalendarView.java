/*
 * Three wheels (year, month, day) edit one LunarCalendar, which answers both Gregorian and lunar
 * fields. A pick in onSelected moves that calendar, refreshWheels rebuilds all three wheels' item
 * lists from it for the current mode, and the listener is told the new date. setCalendar and
 * setSolarMode rebuild the wheels without telling the listener. refreshWheels raises the
 * refreshing flag while it reselects items, so any selection callback fired during the rebuild is
 * ignored. In lunar mode lunarMonths lists the year's month numbers in wheel order, which maps
 * month-wheel positions to lunar months.
 */
package com.dream.era.datepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import adapters.ListWheelAdapter;
import lunar.LunarCalendar;
import wheel.OnSelectedListener;
import wheel.WheelView;

/**
 * Year, month and day wheels showing one date either in the Gregorian calendar or in the Chinese
 * lunar calendar (months 正月..腊月, leap months as 闰, days 初一..三十).
 */
public class GregorianLunarCalendarView extends LinearLayout implements OnSelectedListener {

    /** Told the new date (its Gregorian fields) after each change on the wheels. */
    public interface OnDateChangedListener {
        void onDateChanged(Calendar calendar);
    }

    /**
     * The year wheel covers 1901 through 2099 in both modes, so position p is year 1901 + p.
     */
    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2099;
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public int gregorianThemeColor = 0xFF2F80ED;
    public int lunarThemeColor = 0xFFF2994A;
    public int normalColor = 0xFF9E9E9E;

    private boolean isGregorian = true;
    /**
     * Starts at the current time; this is the one date that all wheels show and edit.
     */
    private LunarCalendar calendar = new LunarCalendar(new Date());
    /**
     * Rebuilt on each lunar-mode refresh; onSelected reads it to turn a month-wheel position into
     * a month shift.
     */
    private List<Integer> lunarMonths = new ArrayList<>();
    private OnDateChangedListener listener;
    private final WheelView[] wheels = new WheelView[3];
    private boolean refreshing;

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = new WheelView(context);
            wheel.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
            wheel.selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
            wheel.selectedTextColor = gregorianThemeColor;
            wheel.textColor = normalColor;
            wheel.refresh();
            // The tag 0, 1 or 2 tells onSelected which wheel fired.
            wheel.setTag(i);
            wheel.setOnSelectedListener(this);
            // Zero width with weight 1 splits the row into three equal columns.
            addView(wheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        refreshWheels();
    }

    /** Shows the calendar's day, in the Gregorian or the lunar calendar. */
    public void setCalendar(Calendar date, boolean isGregorian, boolean anim) {
        // Only the year, month and day of date are kept.
        calendar = new LunarCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 12);
        this.isGregorian = isGregorian;
        refreshWheels();
    }

    /** Keeps the date and switches the wheels between the Gregorian and the lunar calendar. */
    public void setSolarMode(boolean solar) {
        // The date stays the same; only the labels and item lists change.
        isGregorian = solar;
        refreshWheels();
    }

    public boolean getIsGregorian() {
        return isGregorian;
    }

    public void setThemeColor(int color) {
        for (WheelView wheel : wheels) {
            wheel.selectedTextColor = color;
            wheel.invalidate();
        }
    }

    public void setNormalColor(int color) {
        for (WheelView wheel : wheels) {
            wheel.textColor = color;
            wheel.invalidate();
        }
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelected(WheelView view, int position) {
        if (refreshing) {
            return;
        }
        int wheel = (Integer) view.getTag();
        if (isGregorian) {
            // Only the turned wheel's field comes from position; the other two keep their current
            // values.
            int year = wheel == 0 ? MIN_YEAR + position : calendar.get(Calendar.YEAR);
            int month = wheel == 1 ? position : calendar.get(Calendar.MONTH);
            int day = wheel == 2 ? position + 1 : calendar.get(Calendar.DAY_OF_MONTH);
            // Setting day 1 first and clamping afterwards keeps a long day from rolling into the
            // next month: from day 31 of month 0, moving the month wheel to position 1 in a
            // non-leap year sets day 1 of month 1, and the day then becomes min(31, 28) = 28.
            calendar.set(year, month, 1);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else if (wheel == 0) {
            // Lunar edits shift the calendar by a difference instead of setting a field; position
            // 100 is year 2001, so from lunar year 2000 the shift is +1 year.
            calendar.add(LunarCalendar.LUNAR_YEAR, MIN_YEAR + position - calendar.get(LunarCalendar.LUNAR_YEAR));
        } else if (wheel == 1) {
            // The shift is a difference of wheel indexes, so a leap month, which has its own
            // position, counts as one step.
            calendar.add(LunarCalendar.LUNAR_MONTH, position - lunarMonths.indexOf(calendar.get(LunarCalendar.LUNAR_MONTH)));
        } else {
            // A plain day shift from the current lunar day to the picked one; position 9 (初十) seen
            // from 初五 is +5 days.
            calendar.add(Calendar.DAY_OF_MONTH, position + 1 - calendar.get(LunarCalendar.LUNAR_DAY));
        }
        refreshWheels();
        if (listener != null) {
            listener.onDateChanged(calendar);
        }
    }

    private void refreshWheels() {
        refreshing = true;
        List<String> years = new ArrayList<>();
        List<String> months = new ArrayList<>();
        List<String> days = new ArrayList<>();
        for (int year = MIN_YEAR; year <= MAX_YEAR; year++) {
            years.add(year + "年");
        }
        int year;
        int monthIndex;
        int day;
        if (isGregorian) {
            year = calendar.get(Calendar.YEAR);
            monthIndex = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            for (int i = 1; i <= 12; i++) {
                months.add(i + "月");
            }
            for (int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                days.add(i + "日");
            }
        } else {
            year = calendar.get(LunarCalendar.LUNAR_YEAR);
            lunarMonths = lunarMonthsOfYear();
            // A month's position in lunarMonths is its position on the month wheel.
            monthIndex = lunarMonths.indexOf(calendar.get(LunarCalendar.LUNAR_MONTH));
            day = calendar.get(LunarCalendar.LUNAR_DAY);
            for (int month : lunarMonths) {
                // A leap month is stored as a negative number, so -4 shows as 闰四月 and 4 as 四月.
                months.add((month < 0 ? "闰" : "") + MONTHS[Math.abs(month) - 1] + "月");
            }
            for (int i = 1; i <= lunarDaysOfMonth(); i++) {
                days.add(lunarDayName(i));
            }
        }
        // Wheel indexes are zero-based: year 2001 is index 100, and day d is index d - 1.
        show(wheels[0], years, year - MIN_YEAR);
        show(wheels[1], months, monthIndex);
        show(wheels[2], days, day - 1);
        refreshing = false;
    }

    private static void show(WheelView wheel, List<String> items, int index) {
        wheel.setAdapter(new ListWheelAdapter(items));
        wheel.setSelectedIndex(index);
    }

    /** The months of the current lunar year in order, a leap month as its negative number. */
    private List<Integer> lunarMonthsOfYear() {
        int year = calendar.get(LunarCalendar.LUNAR_YEAR);
        // Works on separate LunarCalendar objects, so the shown date does not move.
        LunarCalendar month = new LunarCalendar(calendar.getTime());
        // Steps back one lunar month at a time until the year changes, which leaves month on the
        // year's first month; the second loop then steps forward, collecting month numbers until
        // the year changes again.
        while (true) {
            LunarCalendar previous = new LunarCalendar(month.getTime());
            previous.add(LunarCalendar.LUNAR_MONTH, -1);
            if (previous.get(LunarCalendar.LUNAR_YEAR) != year) {
                break;
            }
            month = previous;
        }
        List<Integer> months = new ArrayList<>();
        while (month.get(LunarCalendar.LUNAR_YEAR) == year) {
            months.add(month.get(LunarCalendar.LUNAR_MONTH));
            month.add(LunarCalendar.LUNAR_MONTH, 1);
        }
        return months;
    }

    /** 29 or 30: a lunar month has a 30th day when 30 - day days later it is still the same month. */
    private int lunarDaysOfMonth() {
        LunarCalendar last = new LunarCalendar(calendar.getTime());
        // On day 12 this adds 18 days: landing on day 30 means a 30-day month, while any other day
        // means the step crossed into the next month, so this one has 29.
        last.add(Calendar.DAY_OF_MONTH, 30 - last.get(LunarCalendar.LUNAR_DAY));
        return last.get(LunarCalendar.LUNAR_DAY) == 30 ? 30 : 29;
    }

    private static String lunarDayName(int day) {
        // Days 10, 20 and 30 have fixed names; the others combine a tens prefix with a digit, so 3
        // gives 初三, 15 gives 十五 and 21 gives 廿一.
        if (day % 10 == 0) {
            return day == 10 ? "初十" : day == 20 ? "二十" : "三十";
        }
        return new String[]{"初", "十", "廿"}[(day - 1) / 10] + NUMBERS[(day - 1) % 10];
    }
}
