/*
 * Applies a background blur chosen on a seek bar to the cover preview of AddActivity (kind 0) or
 * EditActivity (any other kind). Work happens only when the user releases the thumb.
 * onStartTrackingTouch and onProgressChanged do nothing, so the label and preview don't follow the
 * drag. In each branch the label shows the percentage, the blur is stored on whichever image will
 * be used, and that image is redrawn into the preview.
 */
package app.listeners;

import android.widget.SeekBar;

import appui.AppUtils;

import com.dream.era.countdown.model.ImageBean;
import com.dream.era.countdown.ui.AddActivity;
import com.dream.era.countdown.ui.EditActivity;
import com.rilizhushou.ril.R;

public final class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final int kind;
    /**
     * Cast to AddActivity or EditActivity according to kind. The kind must match the real class,
     * or the cast throws ClassCastException.
     */
    public final BaseCountdownActivity host;

    public BlurSeekBarListener(BaseCountdownActivity baseCountdownActivity, int i) {
        this.kind = i;
        this.host = baseCountdownActivity;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        int i = this.kind;
        BaseCountdownActivity baseCountdownActivity = this.host;
        switch (i) {
            case 0:
                AddActivity addActivity = (AddActivity) baseCountdownActivity;
                addActivity.blurText.setText(String.format(addActivity.getResources().getString(R.string.widget_settings_blur), Integer.valueOf(seekBar.getProgress())));
                ImageBean imageBean = addActivity.selectedImageBean;
                if (imageBean != null) {
                    // Progress is mapped to a fraction: 35 becomes 0.35f. With SeekBar's default
                    // max of 100, the range is 0 to 1.
                    imageBean.setBGBlur(seekBar.getProgress() / 100.0f);
                    imageBean = addActivity.selectedImageBean;
                } else {
                    // With no user-picked image, the preset image takes the blur, so the setting
                    // is kept on the image that will be shown.
                    addActivity.presetImageBean.setBGBlur(seekBar.getProgress() / 100.0f);
                    imageBean = addActivity.presetImageBean;
                }
                // The preview is redrawn at 60 by 90 dp, converted to pixels for the screen
                // density.
                imageBean.applyImage(addActivity.coverImage, (int) AppUtils.dp2px(addActivity, 60.0f), (int) AppUtils.dp2px(addActivity, 90.0f));
                return;
            default:
                EditActivity editActivity = (EditActivity) baseCountdownActivity;
                editActivity.blurLabel.setText(String.format(editActivity.getResources().getString(R.string.widget_settings_blur), Integer.valueOf(seekBar.getProgress())));
                ImageBean imageBean2 = editActivity.newImageBean;
                // Same rule as for AddActivity: a newly chosen image takes the blur, otherwise the
                // countdown's current image does.
                if (imageBean2 != null) {
                    imageBean2.setBGBlur(seekBar.getProgress() / 100.0f);
                    imageBean2 = editActivity.newImageBean;
                } else {
                    editActivity.imageBean.setBGBlur(seekBar.getProgress() / 100.0f);
                    imageBean2 = editActivity.imageBean;
                }
                imageBean2.applyImage(editActivity.coverView, (int) AppUtils.dp2px(editActivity, 60.0f), (int) AppUtils.dp2px(editActivity, 90.0f));
                return;
        }
    }
}
