/*
 * A LitePal-saved record for one home-screen widget, tying a widget type, its system widget id, a
 * background image record, one countdown record, a blurred-image path, an added flag and a text
 * colour together. createWidget builds a bean, uses checkEnsureData to fill in a missing image and
 * countdown, and then saves it. delete clears the countdown link. It deletes the image only when
 * it is a local-path picture, saves, and then removes the widget row.
 */
package com.dream.era.countdown.model;

import com.rilizhushou.ril.R;

import docker.DockerItem;

import data.CountDownDataHolder;
import data.CountDownStore;

import org.litepal.crud.LitePalSupport;

/**
 * 首页 widget bean
 */
public class WidgetBean extends LitePalSupport implements DockerItem {

    private static final String TAG = "WidgetBean";

    // 类型
    private int mWidgetType = WidgetType.TYPE_3_3;

    /**
     * The system's id for the placed widget, distinct from this record's own database id returned
     * by getId.
     */
    private int mAppWidgetId; //对应widget的系统id

    // (1) 关联的图片
    private ImageBean mImageBean;
    /**
     * Kept beside mImageBean. checkEnsureData sets both from the same saved image, so they point
     * at one row.
     */
    private long mImageBeanId;

    // (2) 关联到的那个倒计时（一个widget只能显示一个倒计时）
    private CountDownInfo mCountDownInfo;
    private long mCountDownInfoId;

    // (3) 模糊处理后的图片
    private String mBlurImagePathName;

    // (4) 当前是否已经添加到系统桌面了
    private boolean mIsAdded = false;

    // （5）文字的颜色
    private String mTextColorStr = "#FFFFFFFF";

    /**
     * 校验widget数据的有效性
     */
    public static void checkEnsureData(WidgetBean bean) {
        // A null bean is ignored. Nothing is created or saved.
        if (bean == null) {
            return;
        }

        ImageBean imageBean = bean.getImageBean();
        // With no image linked, the default depends on type: TYPE_3_3 gets a drawable resource in
        // the 3x3 scene, and every other type gets the 3x1 scene built with a colour string.
        if (imageBean == null) {
            if (bean.getWidgetType() == WidgetType.TYPE_3_3) {
                imageBean = new ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget2);
            } else {
                imageBean = new ImageBean(BgImageScene.BG_3X1, 20101, "#5480DE");
            }
            // Saved before getId is read, so mImageBeanId receives the persisted row id.
            imageBean.save();

            bean.setImageBean(imageBean);
            bean.setImageBeanId(imageBean.getId());
        }

        CountDownInfo countDownInfo = bean.getCountDownInfo();
        if (countDownInfo == null) {
            CountDownStore countDownDataHolder = CountDownDataHolder.instance;
            // Falls back to the first countdown in the shared store. If the store is empty, a
            // default one is added and index 0 is read again.
            countDownInfo = countDownDataHolder.get(0);
            if (countDownInfo == null) {// 没有则添加一个
                countDownDataHolder.add(CountDownStore.createDefault());
                countDownInfo = countDownDataHolder.get(0);
            }

            // 把生成的timeline对应关联上来
            bean.setCountDownInfo(countDownInfo);
            // checkEnsureData never saves the widget itself. createWidget saves it right after
            // this call.
            bean.setCountDownInfoId(countDownInfo.getId());
        }
    }

    public WidgetBean() {
        mWidgetType = WidgetType.TYPE_3_3;
    }

    public WidgetBean(int widgetType) {
        mWidgetType = widgetType;
    }

    public static WidgetBean createWidget(int widgetType) {
        WidgetBean widgetBean = new WidgetBean();
        widgetBean.setWidgetType(widgetType);
        // 校验保证调用一次
        checkEnsureData(widgetBean);
        // Saved only after checkEnsureData, so the stored row already carries both linked ids.
        widgetBean.save();
        return widgetBean;
    }

    @Override
    public int delete() {
        // Only the link is cleared. The countdown record itself is left in place.
        setCountDownInfo(null);
        // 删除相关联的封面图片
        if (getImageBean() != null
                && getImageBean().getType() == BgImageType.LOCAL_PATH) {//外部图片才能删除，其他的不处理
            // Resource and colour images are kept, because they are not local-path pictures.
            getImageBean().delete();
        }
        save();// 取消关联数据
        return super.delete();
    }

    public long getId() {
        // The id is LitePal's base object id, which is assigned when the record is saved.
        return getBaseObjId();
    }

    @Override
    public int viewType() {
        return 20;
    }

    public boolean isAdded() {
        return mIsAdded;
    }

    public void setAdded(boolean added) {
        mIsAdded = added;
    }

    public int getAppWidgetId() {
        return mAppWidgetId;
    }

    public void setAppWidgetId(int appWidgetId) {
        mAppWidgetId = appWidgetId;
    }

    public long getImageBeanId() {
        return mImageBeanId;
    }

    public void setImageBeanId(long imageBeanId) {
        mImageBeanId = imageBeanId;
    }

    public int getWidgetType() {
        return mWidgetType;
    }

    public void setWidgetType(int widgetType) {
        mWidgetType = widgetType;
    }

    public ImageBean getImageBean() {
        return mImageBean;
    }

    public void setImageBean(ImageBean imageBean) {
        mImageBean = imageBean;
    }

    public long getCountDownInfoId() {
        return mCountDownInfoId;
    }

    public void setCountDownInfoId(long countDownInfoId) {
        mCountDownInfoId = countDownInfoId;
    }

    public CountDownInfo getCountDownInfo() {
        return mCountDownInfo;
    }

    public void setCountDownInfo(CountDownInfo countDownInfo) {
        mCountDownInfo = countDownInfo;
    }

    public String getBlurImagePathName() {
        return mBlurImagePathName;
    }

    public void setBlurImagePathName(String blurImagePathName) {
        mBlurImagePathName = blurImagePathName;
    }

    public String getTextColorStr() {
        return mTextColorStr;
    }

    public void setTextColorStr(String textColorStr) {
        mTextColorStr = textColorStr;
    }
}
