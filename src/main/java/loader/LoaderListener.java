package loader;

import appui.AppUtils;

/**
 * One callback object shared by several screens, in the style of MultiClickListener: the kind
 * decides both the branch and the type clickListener is cast to.
 */
public final class LoaderListener implements app.dialog.TextInputCallback, callback.ConfirmCallback, callback.PrivacyCallback,
    app.dialog.DatePickerCallback, com.dream.era.datepicker.view.GregorianLunarCalendarView.OnDateChangedListener {
  public final int kind;
  public final Object clickListener;

  public LoaderListener(int kind, Object clickListener) {
    this.kind = kind;
    this.clickListener = clickListener;
  }

  /** TextInputCallback: the text typed in an EditDialog. */
  @Override
  public void onTextEntered(String text) {
    switch (kind) {
      case 11:
        // A new matter from the add button; an empty text adds nothing.
        if (text.length() > 0) {
          db.DaoHolder.dao.addMatter(new com.dream.era.countdown.model.MatterInfo(false, text));
          org.greenrobot.eventbus.EventBus.getDefault().post(new com.dream.era.countdown.event.UpdateMatterEvent());
        }
        break;
      default:
        break;
    }
  }

  /** TextInputCallback and the confirm callbacks. */
  @Override
  public void onConfirm() {
    switch (kind) {
      case 9:
        // SelectWidgetTypeDialog's "已尝试添加到桌面" notice: OK closes the widget picker.
        ((app.dialog.SelectWidgetTypeDialog) clickListener).dismiss();
        break;
      default:
        break;
    }
  }

  /** DatePickerCallback: the date picked in a DatePickerDialog. */
  @Override
  public void onDateSelected(java.util.Date date, boolean lunar) {
    switch (kind) {
      case 5: {
        com.dream.era.countdown.ui.AddActivity activity = (com.dream.era.countdown.ui.AddActivity) clickListener;
        activity.targetDate = date;
        activity.lunar = lunar;
        activity.targetDateText.setText((lunar ? "农历 " : "公历 ") + AppUtils.formatDate(date, lunar));
        break;
      }
      default:
        break;
    }
  }

  /** OnDateChangedListener: the date on a DatePickerDialog's wheels, kept as year, month 1..12, day. */
  @Override
  public void onDateChanged(java.util.Calendar calendar) {
    switch (kind) {
      case 8: {
        app.dialog.DatePickerDialog dialog = (app.dialog.DatePickerDialog) clickListener;
        dialog.year = calendar.get(java.util.Calendar.YEAR);
        dialog.month = calendar.get(java.util.Calendar.MONTH) + 1;
        dialog.day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        break;
      }
      default:
        break;
    }
  }

  /** The number of wheels of a PickerController. */
  public int getCount() {
    switch (kind) {
      case 24:
        return ((app.picker.PickerController) clickListener).pickerViews.size();
      default:
        return 0;
    }
  }

  /** The wheels of a PickerController. */
  public java.util.List getItems() {
    switch (kind) {
      case 24:
        return ((app.picker.PickerController) clickListener).pickerViews;
      default:
        return null;
    }
  }

  /** ConfirmCallback: the cancel button. */
  @Override
  public void onCancel() {
    switch (kind) {
      case 9:
        // "手动添加": the add-widget tutorial.
        new app.dialog.GuideDialog(((app.dialog.SelectWidgetTypeDialog) clickListener).context, 0).show();
        break;
      default:
        break;
    }
  }

  /** From LayoutCallback case 4 when the soft keyboard shows or hides. */
  public void onKeyboardChanged(boolean shown) {
    switch (kind) {
      case 10:
        // The inline edit panel closes with the keyboard.
        if (!shown) {
          ((app.fragment.NoteFragment) clickListener).hideEditLayout();
        }
        break;
      default:
        break;
    }
  }

  /** PrivacyCallback: agree. */
  @Override
  public void onAgree() {
    switch (kind) {
      case 6:
        // The splash goes on from its PrivacyEvent subscriber; going on here too would start
        // MainActivity twice.
        break;
      default:
        break;
    }
  }

  /** PrivacyCallback: disagree. */
  @Override
  public void onDisagree() {
    switch (kind) {
      case 6:
        // Declining closes the app.
        ((android.app.Activity) clickListener).finish();
        break;
      default:
        break;
    }
  }
}
