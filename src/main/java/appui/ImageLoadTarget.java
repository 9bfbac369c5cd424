/*
 * Receives the result of a Glide bitmap load and passes it to a WidgetSaveCallback: a loaded
 * bitmap goes to saveBlurBitmap, and a cleared load triggers saveWidget.
 */
package appui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.listeners.WidgetSaveCallback;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ImageLoadTarget extends CustomTarget<Bitmap> {
    /**
     * Stored but never changes behaviour, since each switch has only a default branch.
     */
    public final int type;
    public final WidgetSaveCallback callback;

    public ImageLoadTarget(WidgetSaveCallback callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    /**
     * Glide calls this when the load is cleared, so the widget is saved without a new bitmap.
     */
    @Override
    public final void onLoadCleared(Drawable drawable) {
        // Every type is handled the same way
        switch (type) {
            default:
                AppLogger.log("ImageUtils", "onLoadCleared() called;");
                // With a null callback the event is simply dropped.
                if (callback != null) {
                    callback.saveWidget();
                }
                break;
        }
    }

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        switch (type) {
            default:
                if (callback != null) {
                    // The bitmap is handed over as Glide delivered it.
                    callback.saveBlurBitmap(resource);
                }
                break;
        }
    }
}
