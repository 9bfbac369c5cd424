/*
 * Dialog that shows one image in its cover view and reacts to taps on it through a shared click
 * listener with code 6. The image comes from a static slot that the caller fills before the dialog
 * is opened.
 */
package com.dream.era.countdown.ui.dialog;

import android.widget.ImageView;

import app.dialog.BaseDialogActivity;

import com.dream.era.countdown.model.ImageBean;
import com.rilizhushou.ril.R;

import app.listeners.MultiClickListener;

public class PreviewBGDialog extends BaseDialogActivity {

    // ==========================================================
    // Fields
    // ==========================================================

    public static ImageBean pendingImage;

    public ImageView coverView;

    // ==========================================================
    // Methods for/from SuperClass/Interfaces
    // ==========================================================
    @Override
    public final int getLayoutId() {
        return R.layout.activity_preview_b_g_dialog;
    }

    @Override
    public final void initViews() {
        this.coverView = this.findViewById(R.id.iv_cover);
    }

    @Override
    public final void initListeners() {
        if (pendingImage != null) {
            // Hands the cover view to the pending image; coverView must already be bound by
            // initViews for this to reach a real view.
            pendingImage.applyImage(coverView);
        }

        this.coverView.setOnClickListener(new MultiClickListener(6, this));
    }

}
