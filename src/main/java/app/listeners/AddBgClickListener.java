/*
 * Handles two kinds of click on AddActivity, picked by the action code given at construction.
 * Action 0 opens SelectBGActivity for a result and passes the current background image. Any other
 * action toggles the top switch.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import click.BaseClickListener;

import com.dream.era.countdown.model.ImageBean;
import com.dream.era.countdown.ui.AddActivity;
import com.dream.era.countdown.ui.SelectBGActivity;

public final class AddBgClickListener extends BaseClickListener {

    public final int action;
    public final AddActivity activity;

    public AddBgClickListener(AddActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public void onViewClick(View view) {
        int i = this.action;
        AddActivity addActivity = this.activity;
        switch (i) {
            case 0:
                Intent intent = new Intent(addActivity, SelectBGActivity.class);
                ImageBean imageBean = addActivity.selectedImageBean;
                // An image the user already picked wins. The preset image is only the fallback
                // starting choice.
                if (imageBean == null) {
                    imageBean = addActivity.presetImageBean;
                }
                intent.putExtra("key_cur_select_img_bean", imageBean);
                // Request code 100 lets AddActivity recognise this result when it comes back.
                addActivity.startActivityForResult(intent, 100);
                return;
            default:
                // The new state is the inverse of the clicked view's state, not of
                // topSwitchImage's own state.
                addActivity.topSwitchImage.setSelected(!view.isSelected());
                return;
        }
    }
}
