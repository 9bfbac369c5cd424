package appui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.listeners.WidgetSaveCallback;

public final class ImageLoadTarget extends z1.c_2 {
    public final int type;
    public final WidgetSaveCallback callback;

    public ImageLoadTarget(WidgetSaveCallback callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void f(Drawable drawable) {
        // Every type is handled the same way
        switch (type) {
            default:
                DeviceUtils.log("ImageUtils", "onLoadCleared() called;");
                if (callback != null) {
                    callback.saveWidget();
                }
                break;
        }
    }

    @Override
    public final void g(Object resource) {
        switch (type) {
            default:
                // Throws ClassCastException if the loaded resource is not a Bitmap.
                Bitmap bitmap = (Bitmap) resource;
                if (callback != null) {
                    callback.saveBlurBitmap(bitmap);
                }
                break;
        }
    }
}
