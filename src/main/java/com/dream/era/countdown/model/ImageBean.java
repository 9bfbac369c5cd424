/*
 * Background image record that is stored through LitePal and can be passed in a Parcel. It
 * describes a scene's background as a drawable resource, a local file path or a color string, with
 * alpha and blur settings. applyImage draws it into an ImageView: resource and path types are
 * loaded through Glide at the given or screen size, with optional blur, while the color type only
 * sets the view background. delete also removes the local file of a path-type image before
 * deleting the row. writeToParcel and the Parcel constructor share one field order that includes
 * the database id.
 */
package com.dream.era.countdown.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import appui.AppLogger;
import appui.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dream.era.countdown.app.XBApplication;
import com.rilizhushou.ril.R;

import java.io.File;

import org.litepal.crud.LitePalSupport;

import docker.DockerItem;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 *
 * 图片实体
 */
public class ImageBean extends LitePalSupport implements DockerItem, Parcelable {

    private static final String TAG = "ImageBean";

    private int mScene;//场景，如详情页全屏背景
    private int mKey;//倒数日key
    /**
     * The type decides which of mBgResId, mLocalPath or mColorStr applyImage reads; a new bean
     * defaults to the color type with mColorStr's default.
     */
    private int mType = BgImageType.COLOR_STR;//BgImageType
    private int mBgResId;//背景资源文件id
    private String mColorStr = "#FFF6D4E6";//背景色
    private int mBGAlpha = 100;//背景遮罩透明度
    private float mBGBlur = 0.0f;//背景模糊程度
    private String mLocalPath;//背景本地路径


    /**
     * Defaults to the full-background scene; the type stays the color default.
     */
    public ImageBean(){
        mScene = BgImageScene.BG_FULL;
    }

    /**
     * A preset-style image: the key is what CountDownInfo matches against mImgKey when it falls
     * back to preset images.
     */
    public ImageBean(int scene, int key,int resId) {
        mScene = scene;
        mKey = key;
        mBgResId = resId;
        mType = BgImageType.RES_ID;
    }

    public ImageBean(int scene,int key, String color) {
        mScene = scene;
        mKey = key;
        mColorStr = color;
        mType = BgImageType.COLOR_STR;
    }

    /**
     * Resource image without a key, so mKey stays 0.
     */
    public ImageBean(int scene, int resId) {
        mScene = scene;
        mBgResId = resId;
        mType = BgImageType.RES_ID;
    }

    /**
     * Image taken from a file path; delete removes that file.
     */
    public ImageBean(int scene, String path) {
        mScene = scene;
        mLocalPath = path;
        mType = BgImageType.LOCAL_PATH;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }


    /**
     * Parcelable factory that rebuilds beans through the Parcel constructor.
     */
    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel source) {
            return new ImageBean(source);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };

    /**
     * Must read in exactly writeToParcel's order: type, scene, key, resId, color, alpha, blur,
     * path, id.
     */
    public ImageBean(Parcel in) {
        mScene = BgImageScene.BG_FULL;
        mType = in.readInt();
        mScene = in.readInt();
        mKey = in.readInt();
        mBgResId = in.readInt();
        mColorStr = in.readString();
        mBGAlpha = in.readInt();
        mBGBlur = in.readFloat();
        mLocalPath = in.readString();
        // Restores the LitePal base id so the copy still refers to the same database row.
        baseObjId = in.readLong();
    }


    /**
     * Only path-type beans touch the file system; other types just delete the row.
     */
    @Override
    public int delete() {
        if(mType==BgImageType.LOCAL_PATH){
            //删除本地文件
            AppLogger.debug(TAG, "delete() 删除本地路径文件");
            String localPath = mLocalPath;
            if(!TextUtils.isEmpty(localPath)){
                try {
                    File file = new File(localPath);
                    // The file is removed only if it exists and is a regular file, so directories
                    // and missing paths are skipped.
                    if(file.exists() && file.isFile()){
                        file.delete();
                    }
                }catch (Throwable e){
                    AppLogger.error("ContentValues", e.getLocalizedMessage(), e);
                }
            }
        }
        return super.delete();
    }

    public int getScene() {
        return mScene;
    }

    public void setScene(int scene) {
        mScene = scene;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getKey() {
        return mKey;
    }

    public void setKey(int key) {
        mKey = key;
    }

    public int getBgResId() {
        return mBgResId;
    }

    public void setBgResId(int bgResId) {
        mBgResId = bgResId;
    }

    public int getBGAlpha() {
        return mBGAlpha;
    }

    public void setBGAlpha(int bgAlpha) {
        mBGAlpha = bgAlpha;
    }

    public float getBGBlur() {
        return mBGBlur;
    }

    public void setBGBlur(float bgBlur) {
        mBGBlur = bgBlur;
    }

    public String getColorStr() {
        return mColorStr;
    }

    public void setColorStr(String colorStr) {
        mColorStr = colorStr;
    }

    public long getId() {
        return getBaseObjId();
    }

    /**
     * Sizes the request to the width from AppUtils.getScreenWidth and the display height. The height is 0 if
     * XBApplication.sContext is null.
     */
    public void applyImage(ImageView view) {
        int windowW= AppUtils.getScreenWidth(XBApplication.sContext,true);
        Context context = XBApplication.sContext;
        int windowH= 0;
        if(context!=null){
            DisplayMetrics dm= context.getResources().getDisplayMetrics();
            if(dm!=null){
                windowH=dm.heightPixels;
            }
        }

        applyImage(view,windowW,windowH);
    }

    /**
     * w and h are passed to Glide's override as the target size; a null view returns at once.
     */
    public void applyImage(ImageView view, int w, int h) {
        if(view==null){
            return;
        }
        // The resource and path types go through Glide; the color type is handled in the second
        // branch, and any other type value changes nothing.
        if(mType== BgImageType.RES_ID||mType==BgImageType.LOCAL_PATH){
            // The cast truncates, then a blur that is set is raised to at least 1: 0.04 gives 1,
            // 0.5 gives 10, 1.0 gives 20. Blur 0.0 loads the image unblurred.
            int blurValue= (int) (getBGBlur() * 20);
            if(getBGBlur()>0&&blurValue<=1){
                blurValue=1;
            }
            // DiskCacheStrategy.ALL caches both the source and the transformed result, so blurred
            // variants are cached too.
            DiskCacheStrategy cacheStrategy = DiskCacheStrategy.ALL;
            RequestBuilder<Drawable> rb;
            if (blurValue>0){
                // The background is cleared to transparent in both Glide branches, so a color from
                // an earlier color-type call does not show behind the image.
                view.setBackgroundColor(XBApplication.sContext.getResources().getColor(R.color.transparent));

                RequestBuilder<Drawable> request;
                if(this.mType==BgImageType.RES_ID){
                    request = Glide.with(XBApplication.sContext).load(mBgResId);
                }else{
                    request = Glide.with(XBApplication.sContext).load(mLocalPath);
                }
                rb = request
                        .diskCacheStrategy(cacheStrategy)
                        .placeholder(XBApplication.sContext.getDrawable(R.drawable.bg_cdd_detail))
                        .apply(new RequestOptions().override(w,h))
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(blurValue)));
            }else{
                view.setBackgroundColor(XBApplication.sContext.getResources().getColor(R.color.transparent));
                RequestBuilder<Drawable> request;
                if(this.mType==BgImageType.RES_ID){
                    request = Glide.with(XBApplication.sContext).load(mBgResId);
                }else{
                    request = Glide.with(XBApplication.sContext).load(mLocalPath);
                }
                rb = request
                        .diskCacheStrategy(cacheStrategy)
                        .placeholder(XBApplication.sContext.getDrawable(R.drawable.bg_cdd_detail))
                        .apply(new RequestOptions().override(w,h));
            }
            // Starts the async Glide load; the placeholder drawable shows until the image arrives.
            rb.into(view);
        }else if(mType==BgImageType.COLOR_STR){
            // Color.parseColor throws IllegalArgumentException when mColorStr is not a color
            // string such as "#FFF6D4E6".
            view.setBackgroundColor(Color.parseColor(mColorStr));
            // Clears any earlier image so only the background color is visible.
            view.setImageDrawable(null);
        }
    }

    /**
     * Fixed view type 1 for the DockerItem list.
     */
    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, including the trailing base id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mScene);
        dest.writeInt(mKey);
        dest.writeInt(mBgResId);
        dest.writeString(mColorStr);
        dest.writeInt(mBGAlpha);
        dest.writeFloat(mBGBlur);
        dest.writeString(mLocalPath);
        dest.writeLong(getBaseObjId());
    }
}
