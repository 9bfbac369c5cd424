/*
 * Lets the user pick one photo from the gallery and store a cropped JPEG copy of it in the app's
 * files. Single selection is used, with no camera, and this object is both Glide's image loader
 * and the sandbox-copy engine. open stores the target width and height, and copyToApp later reads
 * them, either from the picker's URI callback or for result items that still have no sandbox path.
 * The copy's path, or null, becomes each item's sandbox path before the caller's listener runs.
 */
package album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import appui.AppLogger;
import appui.AppUtils;

/**
 * Picks one photo from the album (PictureSelector, pictures drawn by Glide). The photo comes back
 * with its sandbox path set to a copy in the app's files, cut to the width:height shape asked for
 * and at most that size.
 */
public final class AlbumHelper implements ImageEngine, UriToFileTransformEngine {
    /**
     * A single shared instance, so each open call sets the crop target for the copies that follow.
     */
    public static final AlbumHelper picker = new AlbumHelper();

    /**
     * Target size in px. When width or height is 0 or below, subsampling and cropping are skipped.
     */
    private int width;
    private int height;

    public void open(Activity activity, int width, int height, final OnResultCallbackListener<LocalMedia> listener) {
        this.width = width;
        this.height = height;
        final Context context = activity.getApplicationContext();
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(this)
                .setSandboxFileEngine(this)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDisplayCamera(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Before Android 10 the picker hands back file paths and copies nothing.
                        for (LocalMedia media : result) {
                            // Items already copied by the URI engine keep their path, and only
                            // unset ones are copied here.
                            if (media.getSandboxPath() == null) {
                                media.setSandboxPath(copyToApp(context, media.getPath()));
                            }
                        }
                        // The caller gets the same list, with each copied sandbox path pointing
                        // into files/bg, or null where copying failed.
                        listener.onResult(result);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                });
    }

    /** From Android 10 on, on the picker's worker thread. */
    @Override
    public void onUriToFileAsyncTransform(Context context, String srcPath, String mimeType, OnKeyValueResultCallbackListener call) {
        // Reports the copy under the source path as key; the value is null when copying failed.
        call.onCallback(srcPath, copyToApp(context, srcPath));
    }

    /** The middle of the photo in the width:height shape, as a JPEG in files/bg; null on failure. */
    private String copyToApp(Context context, String srcPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only pass: it keeps no pixels and only fills outWidth and outHeight.
            decode(context, srcPath, options);
            int sampleSize = 1;
            // Doubles the sample while halving once more still leaves at least width by height.
            // For a 4000x3000 photo and 500x500 this stops at 4, giving about 1000x750.
            while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            // Uses fresh options so the second decode returns pixels, not just bounds.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // If decoding returns null, source.getWidth throws, and the catch turns that into a
            // null result.
            Bitmap source = decode(context, srcPath, options);
            int w = source.getWidth();
            int h = source.getHeight();
            if (width > 0 && height > 0) {
                // Compares the ratios as long cross products so they cannot overflow int. For
                // 1000x750 into 500x500, 500000 > 375000, so the width is cut to 750.
                if ((long) w * height > (long) h * width) {
                    w = (int) ((long) h * width / height);
                } else {
                    h = (int) ((long) w * height / width);
                }
            }
            // Takes the centred region, here at x = (1000 - 750) / 2 = 125 and y = 0.
            Bitmap bitmap = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            // Only scales down: the 750x750 crop becomes 500x500, and a crop no wider than width
            // keeps its size.
            if (width > 0 && w > width) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            File dir = new File(context.getFilesDir(), "bg");
            dir.mkdirs();
            // The name is the current time in ms, so each copy goes to a new file.
            String path = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
            return AppUtils.saveBitmap(path, bitmap) ? path : null;
        } catch (Exception e) {
            AppLogger.error("AlbumHelper", "copyToApp() " + srcPath, e);
            return null;
        }
    }

    private static Bitmap decode(Context context, String path, BitmapFactory.Options options) throws IOException {
        // Content URIs are read through the ContentResolver and anything else as a file path; the
        // stream is closed after each decode.
        try (InputStream in = PictureMimeType.isContent(path)
                ? context.getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // Album covers and grid cells load as fixed 180 and 200 px squares, centre-cropped.
        Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
