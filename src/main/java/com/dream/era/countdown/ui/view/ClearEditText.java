/*
 * Text field that shows a clear icon on its right while it has focus and holds text, and empties
 * itself when a touch is released on that icon. Focus changes and text changes both decide
 * visibility through setClearIconVisible. The touch handler only acts when that method has left a
 * right drawable in place, so a hidden icon can never be tapped.
 */
package com.dream.era.countdown.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import appui.AppUtils;

import com.rilizhushou.ril.R;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 带删除按钮的输入框
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * 右边的删除图标
     */
    public Drawable mClearDrawable;

    /**
     * 控件是否有焦点
     */
    public boolean hasFoucs;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = this.getCompoundDrawables()[2];
        if (null == mClearDrawable) {
            mClearDrawable = this.getResources().getDrawable(R.drawable.ic_close);
        }
        //设置mClearDrawable的宽高
        mClearDrawable.setBounds(0, 0, (int) AppUtils.dp2px(this.getContext(), 22), (int) AppUtils.dp2px(this.getContext(), 22));

        //默认设置隐藏图标
        setClearIconVisible(false);

        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        //初始化时TextWatcher
        addTextChangedListener(this);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            // Regaining focus with text already present shows the icon again without waiting for
            // an edit.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int count, int after) {
        // Text set while unfocused leaves the icon untouched; it is already hidden by the
        // constructor or by the last focus loss.
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     * @param visible 是否要显示
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // The other three compound drawables are read back and passed through, so only the right
        // slot changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    /**
     * 当手指抬起的位置在清除图标的区域，我们将此视为进行清除操作
     * @param event 触摸事件
     * @return 父类的触摸处理结果
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null){
                int x = (int)event.getX();
                int y = (int)event.getY();
                // Example: a 60 px tall field with a 22 px icon gives top 19, so a touch counts
                // vertically only for y between 19 and 41.
                int iconBounds = getCompoundDrawables()[2].getBounds().height();
                int top = (getHeight() - iconBounds) / 2;
                //判断触摸点是否在水平范围内
                boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) &&
                        (x < (getWidth() - getPaddingRight()));
                //判断触摸点是否在竖直范围内(可能会有点误差)
                //触摸点的纵坐标在距控件上边界((getHeight() - iconBounds) / 2)像素范围内
                boolean isInnerHeight = (y > top) && (y < (top + iconBounds));
                if (isInnerWidth && isInnerHeight){
                    //清空操作
                    this.setText("");
                }
            }


        }
        // The event still goes to the base class, so cursor placement and focus handling run even
        // after a clear.
        return super.onTouchEvent(event);
    }
}
