package lunar;

import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A GregorianCalendar that also answers Chinese lunar fields, converted by the host's ICU
 * ChineseCalendar: 801 is the lunar year (numbered like the Gregorian year its new year falls in),
 * 802 the lunar month 1..12 (negative for a leap month) and 803 the lunar day 1..30. add() takes
 * 801 and 802 as whole lunar years and months.
 */
public class LunarCalendar extends GregorianCalendar {
    public static final int LUNAR_YEAR = 801;
    public static final int LUNAR_MONTH = 802;
    public static final int LUNAR_DAY = 803;

    // ICU's extended year 4661 is the lunar year that starts in Gregorian 2024.
    private static final int YEAR_OFFSET = 2637;

    public LunarCalendar(Date date) {
        setTime(date);
    }

    /** Gregorian year, zero-based month and day of month, at the given hour. */
    public LunarCalendar(int year, int month, int day, int hourOfDay) {
        super(year, month, day, hourOfDay, 0);
    }

    private ChineseCalendar toChinese() {
        ChineseCalendar chinese = new ChineseCalendar(TimeZone.getTimeZone(getTimeZone().getID()));
        chinese.setTimeInMillis(getTimeInMillis());
        return chinese;
    }

    @Override
    public int get(int field) {
        switch (field) {
            case LUNAR_YEAR:
                return toChinese().get(ChineseCalendar.EXTENDED_YEAR) - YEAR_OFFSET;
            case LUNAR_MONTH: {
                ChineseCalendar chinese = toChinese();
                int month = chinese.get(ChineseCalendar.MONTH) + 1;
                return chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? -month : month;
            }
            case LUNAR_DAY:
                return toChinese().get(ChineseCalendar.DAY_OF_MONTH);
            default:
                return super.get(field);
        }
    }

    @Override
    public void add(int field, int amount) {
        if (field == LUNAR_YEAR || field == LUNAR_MONTH) {
            ChineseCalendar chinese = toChinese();
            chinese.add(field == LUNAR_YEAR ? ChineseCalendar.EXTENDED_YEAR : ChineseCalendar.MONTH, amount);
            setTimeInMillis(chinese.getTimeInMillis());
        } else {
            super.add(field, amount);
        }
    }

    /** Brings every Gregorian field up to date with the current time. */
    public void recompute() {
        complete();
    }
}
