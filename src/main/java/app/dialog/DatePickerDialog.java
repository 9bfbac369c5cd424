/*
 * Bottom-sheet date picker that uses type 1, so its layout already exists when the constructor
 * body runs. The constructor looks up its views and seeds year, month and day from the given date,
 * or from now if none is given. It then shows the date in lunar or Gregorian form on the calendar
 * view and wires the switch, ok and cancel clicks. DatePickerClickListener later reads callback,
 * calendarView and the three date fields to build the result.
 */
package app.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.MultiClickListener;

import com.dream.era.datepicker.view.GregorianLunarCalendarView;
import com.rilizhushou.ril.R;

import lunar.LunarCalendar;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import loader.LoaderListener;

public final class DatePickerDialog extends BaseDialog {
   public final DatePickerCallback callback;
   public boolean lunar;
   public final TextView okView;
   public final TextView cancelView;
   public final ImageView switchView;
   public final GregorianLunarCalendarView calendarView;
   /**
    * Selected date, with a one-based month, read by DatePickerClickListener when ok is clicked.
    */
   public int year;
   public int month;
   public int day;

   public DatePickerDialog(Context context, Date dateVal, boolean isLunarStr, DatePickerCallback datePickerCallback) {
      super(context, 1);
      this.callback = datePickerCallback;
      this.lunar = isLunarStr;
      // findViewById works here because type 1 makes BaseDialog inflate dialog_picker_date in its
      // constructor, before this body runs.
      this.okView = (TextView)this.findViewById(R.id.tv_ok);
      this.cancelView = (TextView)this.findViewById(R.id.tv_no);
      this.switchView = (ImageView)this.findViewById(R.id.iv_switch);
      this.calendarView = (GregorianLunarCalendarView)this.findViewById(R.id.calendar_view);
      Calendar calendar = Calendar.getInstance();
      // Fields are read in the device zone, the zone DatePickerClickListener builds the result in,
      // so an unchanged date comes back as the same day.
      calendar.setTimeZone(TimeZone.getDefault());
      // With a null date, the calendar keeps the current moment from Calendar.getInstance.
      if (dateVal != null) {
         calendar.setTime(dateVal);
      }

      // Calendar.MONTH is zero-based; the month is stored one-based, which DatePickerClickListener expects when building the result.
      this.year = calendar.get(Calendar.YEAR);
      this.month = calendar.get(Calendar.MONTH) + 1;
      this.day = calendar.get(Calendar.DAY_OF_MONTH);
      // LunarCalendar is given the zero-based month, as Calendar uses, while the stored month
      // stays one-based.
      LunarCalendar lunarCalendar = new LunarCalendar(this.year, this.month - 1, this.day, 0);
      lunarCalendar.get(LunarCalendar.LUNAR_YEAR);
      lunarCalendar.get(LunarCalendar.LUNAR_MONTH);
      lunarCalendar.get(LunarCalendar.LUNAR_DAY);
      // In lunar mode the view gets the lunar theme color and the lunar calendar. Otherwise it
      // gets the Gregorian theme color and the plain Calendar. Both modes use the view's normal
      // color.
      if (this.lunar) {
         GregorianLunarCalendarView view = this.calendarView;
         int themeColor = view.lunarThemeColor;
         int normalColor = view.normalColor;
         view.setThemeColor(themeColor);
         view.setNormalColor(normalColor);
         view.setCalendar(lunarCalendar, false, false);
      } else {
         GregorianLunarCalendarView view = this.calendarView;
         view.setThemeColor(view.gregorianThemeColor);
         view.setNormalColor(view.normalColor);
         view.setCalendar(calendar, true, false);
      }

      // Date changes in the view go to LoaderListener with code 8 and this dialog.
      this.calendarView.setOnDateChangedListener(new LoaderListener(8, this));
      if (this.lunar) {
         // The switch icon's selected state shows that the dialog opened in lunar mode.
         this.switchView.setSelected(true);
      }

      // Switch clicks go to MultiClickListener code 5. Ok and cancel use DatePickerClickListener
      // with index 0 and 1.
      this.switchView.setOnClickListener(new MultiClickListener(5, this));
      this.okView.setOnClickListener(new DatePickerClickListener(this, 0));
      this.cancelView.setOnClickListener(new DatePickerClickListener(this, 1));
   }

   @Override
   public final int getLayoutId() {
      return R.layout.dialog_picker_date;
   }

   /** Type 1: the views are found in the constructor. */
   @Override
   public final void findViews() {
   }
}
