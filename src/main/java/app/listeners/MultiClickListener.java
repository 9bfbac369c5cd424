/*
 * One click listener class serves many pages and dialogs: the action number picks which type
 * target is cast to and what the click does. The actions close pages, pass dialog input to that
 * dialog's callback, switch the date picker between lunar and solar modes, or open a guide dialog.
 * Action 1 adds a moment to the static MomentsActivity.currentInfo, reports an analytics event,
 * then refreshes the list adapter and the shared notifier. Action and target are stored
 * separately, so a mismatched pair fails with ClassCastException only at click time.
 */
package app.listeners;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import appui.AppLogger;
import appui.AppUtils;
import base.ClickListenerBase;
import callback.ConfirmCallback;
import com.dream.era.countdown.model.MomentBean;
import com.dream.era.countdown.ui.MomentsActivity;
import com.dream.era.countdown.ui.SelectCountDownPage;
import com.dream.era.countdown.ui.dialog.EditMatterDialog;
import com.dream.era.countdown.ui.dialog.PreviewBGDialog;
import app.dialog.AddMomentDialog;
import app.dialog.ConfirmDialog;
import app.dialog.DatePickerDialog;
import app.dialog.EditDialog;
import app.dialog.GuideDialog;
import app.dialog.SelectWidgetTypeDialog;
import app.dialog.TextInputCallback;
import kotlin.jvm.internal.Intrinsics;

import refresh.NotifierHolder;

import java.util.HashMap;

public final class MultiClickListener extends ClickListenerBase {
  public final Object target;
  public final int action;

  public MultiClickListener(int action, Object target) {
    this.action = action;
    this.target = target;
  }

  @Override
  public void onSingleClick(View view) {
    switch (action){
      case 0:
        ((SelectCountDownPage) target).finish();
        break;
      case 1:
        AddMomentDialog dialog = (AddMomentDialog) target;

        String title = dialog.titleEdit.getText().toString().trim();
        String content = dialog.contentEdit.getText().toString().trim();

        // Input is rejected only when both fields are empty; a moment with just a title or just
        // content is accepted. On rejection the dialog stays open so the text can be edited.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            AppUtils.makeToast(dialog.context, Toast.LENGTH_SHORT,  "文本内容不能为空！").show();
        } else {
            MomentsRefreshListener refresh = dialog.callback;
            // With no callback the moment is neither added nor reported, but the dialog is still
            // dismissed below.
            if (refresh != null) {
                MomentBean moment = new MomentBean(title, content);
                // 保存数据 & 统计
                MomentsActivity.currentInfo.addMoment(moment);
                String ddTitle = MomentsActivity.currentInfo.getTitle();
                String targetDate = AppUtils.formatDate(MomentsActivity.currentInfo.getTargetDate(), false);
                String mTitle = moment.getTitle();
                String mContent = moment.getContent();
                // One map goes to both reporting calls under the same event name, with the target
                // date formatted by AppUtils.formatDate.
                HashMap<String, String> map = new HashMap<>();
                map.put("cdd_name", ddTitle);
                map.put("target_date", targetDate);
                map.put("moment_title", mTitle);
                map.put("moment_content", mContent);
                AppUtils.onEventObject("xb_add_moment", map);
                AppUtils.reportEvent("xb_add_moment", map);

                // 刷新
                refresh.activity.adapter.notifyDataSetChanged();
                // The notifier is refreshed and saved only after the moment has been added to
                // currentInfo and the adapter notified.
                NotifierHolder.instance.refresh();
                NotifierHolder.instance.save();
            }

            dialog.dismiss();
        }
        break;
      case 2:
        EditDialog editDialog = (EditDialog) target;
        String inputContent = editDialog.inputEdit.getText().toString().trim();
        TextInputCallback callback = editDialog.callback;
        // The trimmed text is passed on even when it is empty, and the dialog closes whether or
        // not a callback is set.
        if (callback != null) {
          callback.onTextEntered(inputContent);
        }
        editDialog.dismiss();
        break;
      case 3:
        ConfirmDialog confirmDialog = (ConfirmDialog) target;
        ConfirmCallback pickCallback = confirmDialog.callback;
        // The dialog is dismissed after the callback runs, and also when there is no callback.
        if (pickCallback != null) {
          pickCallback.onConfirm();
        }
        confirmDialog.dismiss();
        break;
      case 4:
        EditMatterDialog matterDialog = (EditMatterDialog) target;
        matterDialog.titleEdit.getText().toString();
        matterDialog.finish();
        break;
      case 5:
        // Before the click, the view's selected state reflects the current mode. For example, if
        // isSelected() is false, lunar becomes true: the lunar theme color is set, solar mode is
        // turned off and the dialog's lunar flag becomes true.
        boolean lunar = !view.isSelected();
        if (lunar) {
          DatePickerDialog yerDialog = (DatePickerDialog) target;
          yerDialog.calendarView.setThemeColor(yerDialog.calendarView.lunarThemeColor);
          yerDialog.calendarView.setSolarMode(false);
          yerDialog.lunar = true;
        } else {
          DatePickerDialog monthDialog = (DatePickerDialog) target;
          monthDialog.calendarView.setThemeColor(monthDialog.calendarView.gregorianThemeColor);
          monthDialog.calendarView.setSolarMode(true);
          monthDialog.lunar = false;
        }
        // Storing the new mode in the selected state lets the next click flip it back.
        view.setSelected(lunar);
        break;
      case 6:
        ((PreviewBGDialog) target).finish();
        break;
      default:
        // Every action not matched above, including negative ones, is treated as
        // SelectWidgetTypeDialog. GuideDialog gets 1 when Intrinsics.areEqual(channel, "update_vivo") is true,
        // otherwise 0.
        Context context = ((SelectWidgetTypeDialog)target).context;
        GuideDialog guideDialog = Intrinsics.areEqual(AppLogger.getChannel(), "update_vivo") ?
                new GuideDialog(context, 1) : new GuideDialog(context, 0);
        guideDialog.show();
    }
  }
}
