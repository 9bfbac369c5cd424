/*
 * Horizontal strip of round color swatches built from a list of color strings; one swatch is
 * marked selected by index, and its color is pushed into a widget settings screen's preview.
 * setColorResList rebuilds the child views, and selectColor matches a color string against the
 * children's tags to set selectedIndex. refreshSelection mirrors that index onto the children's
 * selected state, and applySelectedColor writes the chosen color once a listener exists. Swatches
 * must be built before selectColor can find a match, and no color is written until a listener is
 * set.
 */
package com.dream.era.countdown.ui.view;

import colorpicker.ColorItemView;
import colorpicker.ColorTag;
import colorpicker.SelectorListener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.HorizontalScrollView;

import appui.AppLogger;
import appui.AppUtils;

import com.dream.era.countdown.ui.WidgetSettingActivity;
import com.rilizhushou.ril.R;

import actions.IndexedClickListener;

import java.util.ArrayList;
import java.util.List;

import app.listeners.WidgetSaveCallback;

/**
 * 颜色选择器
 *
 */
public class ColorSelectorView extends HorizontalScrollView {

    private static final String TAG = "ColorSelectorView";

    // ==========================================================
    // Fields
    // ==========================================================

    public final ArrayList colorList = new ArrayList<>();

    public final Context context;

    public final LinearLayout container;

    /**
     * Index into colorList and into the container's children; it starts at 0 and is not reset when
     * the list is rebuilt.
     */
    public volatile int selectedIndex = 0;

    /**
     * Expected to be a WidgetSaveCallback, since applySelectedColor casts it; any other
     * implementation makes that cast throw ClassCastException.
     */
    public SelectorListener selectorListener;

    // ==========================================================
    // Constructors
    // ==========================================================

    public ColorSelectorView(Context context, AttributeSet attr) {
        super(context, attr, 0);
        this.context = context;

        // Attached to this HorizontalScrollView. The layout must contain ll_container.
        LayoutInflater.from(context).inflate(R.layout.layout_color_selector, this, true);
        // Swatches go into this inner row, not into the scroll view itself, because a
        // HorizontalScrollView hosts only one direct child.
        this.container = this.findViewById(R.id.ll_container);
    }

    /**
     * 应用已选中颜色
     */
    public final void applySelectedColor() {
        // 防止未设置监听的情况
        if (selectorListener != null) {
            // An out-of-range index, such as one left over after a shorter list replaced a longer
            // one, writes nothing.
            if (selectedIndex >= 0 && selectedIndex < colorList.size()) {
                String colorStr = (String) colorList.get(selectedIndex);
                WidgetSaveCallback callback = (WidgetSaveCallback) selectorListener;
                if (!TextUtils.isEmpty(colorStr)) {
                    WidgetSettingActivity activity = callback.activity;
                    // Sets the color on the hosting activity's widget model and then redraws its
                    // preview, so the preview shows the new color immediately.
                    activity.widgetBean.setTextColorStr(colorStr);
                    activity.refreshPreview();
                }
            }
        }
    }

    /**
     * 选中指定颜色
     *
     * @param selectedColorStr 指定的颜色值
     * @param needApply        是否需要立即生效
     */
    public final void selectColor(String selectedColorStr, boolean needApply) {
        AppLogger.debug(TAG, "setSelectedColorStr() called; colorStr = " + selectedColorStr);
        // Null or empty input leaves the current selection unchanged.
        if (TextUtils.isEmpty(selectedColorStr)) {
            return;
        }

        try {
            if (container != null && container.getChildCount() > 0) {
                // Matching is done on each child's ColorTag, not on colorList; the first child
                // with an equal string wins, and when none matches selectedIndex stays as it was.
                for (int i = 0; i < container.getChildCount(); i++) {
                    View childView = container.getChildAt(i);
                    if (childView != null) {
                        ColorTag tag = (ColorTag) childView.getTag();
                        if (tag != null && selectedColorStr.equals(tag.colorStr)) {
                            // Child position i equals the tag's index because setColorResList adds
                            // the children in list order.
                            selectedIndex = i;
                            refreshSelection();
                            if (needApply) {
                                applySelectedColor();
                            }
                            return;
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // Any failure, for example a child whose tag is not a ColorTag, is logged and
            // swallowed rather than passed to the caller.
            AppLogger.error(TAG, e.getLocalizedMessage(), e);

        }
    }

    /**
     * 刷新颜色选中状态
     */
    public final synchronized void refreshSelection() {
        try {
            if (container != null && container.getChildCount() > 0) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    View childView = container.getChildAt(i);
                    if (childView != null) {
                        // With selectedIndex in range exactly one child ends up selected,
                        // otherwise none; e.g. index 2 of 5 selects only the third swatch.
                        childView.setSelected(i == selectedIndex);
                    }
                }

            }

        } catch (Throwable e) {
            AppLogger.error(TAG, e.getLocalizedMessage(), e);

        }

    }

    /**
     * 更新颜色列表
     *
     * @param colorList 颜色值列表
     */
    public void setColorResList(final List<String> colorList) {
        // A null or empty list is ignored and the existing swatches stay; a non-empty list
        // replaces them all.
        if (colorList != null && colorList.size() > 0) {
            this.colorList.clear();
            this.colorList.addAll(colorList);

            // 更新View
            AppLogger.debug(TAG, "updateView() called;");

            if (this.colorList != null && this.colorList.size() > 0) {
                // Old swatches are dropped and no new one is marked selected, so selection must be
                // restored afterwards with selectColor or refreshSelection.
                container.removeAllViews();

                int i = 0;
                for (Object o : this.colorList) {
                    String color = (String) o;

                    ColorItemView view = new ColorItemView(this.context, null);
                    view.colorStr = color;
                    view.context = this.context;
                    LayoutInflater.from(this.context).inflate(R.layout.item_color_selector, view, true);
                    view.statusView = view.findViewById(R.id.iv_status);

                    // A white 34dp circle goes on the status view, while a 44dp circle in the
                    // swatch's own color becomes the item background.
                    Drawable backgroundStatus = AppUtils.createCircleDrawable((int) AppUtils.dp2px(view.context, 34),
                        "#FFFFFFFF");
                    view.statusView.setBackground(backgroundStatus);

                    Drawable backgroundColor = AppUtils.createCircleDrawable((int) AppUtils.dp2px(view.context, 44),
                        color);

                    view.setBackground(backgroundColor);


                    // All swatches share code 9 and this view; the per-swatch data lives in the
                    // tag set just below.
                    view.setOnClickListener(new IndexedClickListener(9, this));

                    ColorTag tag = new ColorTag();
                    tag.index = i;
                    tag.colorStr = color;
                    view.setTag(tag);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    // A swatch without layout params gets wrap-content width and a 24dp height; in
                    // both cases a 10dp right margin spaces it from the next one.
                    if (params == null) {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) AppUtils.dp2px(this.context, 24));
                    }

                    params.rightMargin = (int) AppUtils.dp2px(this.context, 10);
                    view.setLayoutParams(params);
                    container.addView(view);
                    i++;

                }

            }
        }
    }


    public void setSelectorListener(SelectorListener listener) {
        this.selectorListener = listener;

        // 立即应用默认设置的值
        applySelectedColor();
    }

    /**
     * 设置默认选中颜色
     *
     * @param selectedColorStr 指定的颜色值
     */
    public void setSelectedColorStr(String selectedColorStr) {
        // Selects and applies at once; if no listener is attached yet, the index is kept and
        // applied later by setSelectorListener.
        selectColor(selectedColorStr, true);
    }
}
