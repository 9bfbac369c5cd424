/*
 * EditActivity counterpart of AddBgClickListener. Action 0 opens SelectBGActivity for a result and
 * sends the image to start from. Any other action toggles the switch view.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import click.BaseClickListener;

import com.dream.era.countdown.model.ImageBean;
import com.dream.era.countdown.ui.EditActivity;
import com.dream.era.countdown.ui.SelectBGActivity;

public final class SelectBgClickListener extends BaseClickListener {
    public final int action;
    public final EditActivity activity;

    public SelectBgClickListener(EditActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public void onViewClick(View view) {
        final int i = this.action;
        final EditActivity editActivity = this.activity;
        switch (i) {
            case 0:
                Intent intent = new Intent(editActivity, SelectBGActivity.class);
                ImageBean imageBean = editActivity.newImageBean;
                // A newly picked image takes priority over the countdown's saved image.
                if (imageBean == null) {
                    imageBean = editActivity.imageBean;
                }
                intent.putExtra("key_cur_select_img_bean", imageBean);
                // Request code 101, distinct from the 100 that AddActivity uses, identifies this
                // result.
                editActivity.startActivityForResult(intent, 101);
                return;
            default:
                // The inverse of the clicked view's state is set on switchView.
                editActivity.switchView.setSelected(!view.isSelected());
                return;
        }
    }
}
