/*
 * Serves EditActivity as both the delete prompt's confirm callback and the date picker's callback.
 * On confirm it removes the countdown from the shared CountDownStore and the database, along with
 * its moments and any local background image. It then starts MainActivity, deletes a pending new
 * local image, clears the top id if this countdown was on top, and finishes the screen. On a date
 * pick it stores the date and calendar kind on the activity and shows them.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;

import app.dialog.DatePickerCallback;

import appui.AppLogger;
import appui.AppUtils;

import callback.ConfirmCallback;

import com.dream.era.countdown.MainActivity;
import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.model.BgImageType;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.ImageBean;
import com.dream.era.countdown.model.MomentBean;
import com.dream.era.countdown.ui.EditActivity;
import com.rilizhushou.ril.R;

import data.CountDownDataHolder;
import data.CountDownStore;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.litepal.crud.LitePalSupport;

public final class EditActionsListener implements DatePickerCallback, ConfirmCallback {

    public final EditActivity activity;

    /**
     * state is ignored; one instance covers both callback roles.
     */
    public EditActionsListener(EditActivity editActivity, int state) {
        this.activity = editActivity;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        EditActivity editActivity = this.activity;
        final int m = EditActivity.DEFAULT_FLAG;
        editActivity.getClass();
        CountDownStore repository = CountDownDataHolder.instance;
        CountDownInfo countDownInfo = editActivity.countDownInfo;
        // Checked before the delete, which resets the id.
        boolean isTop = repository.isTop(countDownInfo);
        // Removes the countdown with its moments and its local background image
        synchronized (repository) {
            // Locking the store keeps other code that locks it from seeing the countdown gone from
            // the list while its rows still exist.
            if (countDownInfo != null) {
                repository.countDownInfos.remove(countDownInfo);
                List<MomentBean> momentBeans = countDownInfo.getMomentBeans();
                if (momentBeans != null) {
                    Iterator<MomentBean> iterator = momentBeans.iterator();
                    while (iterator.hasNext()) {
                        LitePalSupport support = iterator.next();
                        // Null entries in the moment list are skipped.
                        if (support != null) {
                            support.delete();
                        }
                    }
                }
                // Only LOCAL_PATH images are deleted. Other image types are left alone.
                if (countDownInfo.getImageBean() != null && countDownInfo.getImageBean().getType() == BgImageType.LOCAL_PATH) {
                    countDownInfo.getImageBean().delete();
                }
                countDownInfo.delete();
            }
        }
        Context context = XBApplication.instance;
        AppUtils.makeToast(context, 0, context.getResources().getString(R.string.delete_success)).show();
        // MainActivity is started before finish(), so the app has a screen to land on.
        editActivity.startActivity(new Intent(editActivity, MainActivity.class));
        final ImageBean newImageBean = editActivity.newImageBean;
        // An image picked during this edit but never saved is deleted too, if it is a local file.
        if (newImageBean != null && newImageBean.getType() == BgImageType.LOCAL_PATH) {
            AppLogger.info("EditActivity", "tryDeleteNewImageBean() 删除 mNewImageBean");
            editActivity.newImageBean.delete();
        }
        final CountDownStore dataHolder = CountDownDataHolder.instance;
        if (isTop) {
            // The top id is reset to -1 only when the deleted countdown held it.
            dataHolder.setTopId(-1L);
        }
        editActivity.finish();
    }

    @Override
    public final void onDateSelected(Date date, boolean lunar) {
        EditActivity editActivity = this.activity;
        editActivity.targetDate = date;
        editActivity.lunar = lunar;
        // The label is prefixed with the calendar kind, lunar or solar, and the date is formatted
        // for that calendar.
        String str = (editActivity.lunar ? "农历 " : "公历 ") + AppUtils.formatDate(editActivity.targetDate, editActivity.lunar);
        editActivity.targetDateView.setText(str);
    }
}
