/*
 * Abstract fragment base that fixes the lifecycle order for subclasses and merges three signals
 * into one pair of callbacks, onVisible and onInVisible: ViewPager user-visible hints, show/hide
 * through onHiddenChanged, and pause/resume while the fragment is marked as the selected tab.
 * Subclasses supply a layout id. After the view is created, initView runs before initData, so
 * views are looked up from rootView before data code uses them. Each instance stays registered
 * with the default EventBus from onCreate until onDestroy.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import appui.AppLogger;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 基类 BaseFragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Assigned in onAttach from the host context and null before attach.
     */
    public Activity activity;
    public View rootView;

    //Activity是否成功创建
    public boolean isCreated = false;
    //是否选中tab
    public boolean isTabSelect = false;

    /**
     * 设置layout
     */
    public abstract int getLayoutId();

    /**
     * 初始化布局预备
     */
    public abstract void initView();

    /**
     * 数据初始化，请求数据
     */
    public abstract void initData();

    /**
     * 当fragment可见时回调{@link #onVisible()}
     * 当fragment不可见时回调{@link #onInVisible()}
     * <p>
     * 适用于ViewPager中的fragment，重写展示隐藏方法来管理数据请求
     */
    public void onInVisible(){
        AppLogger.log("BaseFragment", "onInVisible() on call;");
    }
    public void onVisible(){
        AppLogger.log("BaseFragment", "onVisible() on call;");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObjectEvent(Object event) {
        AppLogger.log("BaseFragment", "onObjectEvent() 兜底方法注册，防止子类继承后没有注册Subscribe，导致报错");
    }

    /**
     * 设置tab选中状态。
     * 在调用show()和hide()方法时，不会执行onPause()及onResume()的生命周期，
     * 为了兼容，特设置tabSelect
     *
     * @param isTabSelect 是否选中tab
     */
    public final void setTabSelect(boolean isTabSelect) {
        AppLogger.log("BaseFragment", "setTabSelect() on call; isTabSelect = " + isTabSelect);
        this.isTabSelect = isTabSelect;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This flag lets setUserVisibleHint skip callbacks that arrive before this point. A hint
        // that was already set to visible is replayed below, so its onVisible is not lost.
        isCreated = true;
        //可能fragment已经是可见的
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is hosted by an Activity; any other Context type throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    /**
     * 基类的onCreate方法。
     * 子类复写时，必须先调用 super.onCreate()。
     * @param savedInstanceState Bundle
     */
    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(getLayoutId(), null);
    }

    @CallSuper
    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 调用show()和hide()方法时，不会执行onPause()及onResume()的生命周期
     *
     * @param hidden hide?
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onInVisible();
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        // Only a fragment marked selected through setTabSelect turns pause and resume into
        // visibility callbacks; other fragments ignore them.
        if (isTabSelect) {
            onInVisible();
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        if (isTabSelect) {
            onVisible();
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs last, so getUserVisibleHint still returns the old value here and onInVisible
        // fires only on a visible-to-hidden change. For example, false then false gives no call,
        // while true then false gives one.
        if (isCreated) {
            if (isVisibleToUser) {
                onVisible();
            } else if (getUserVisibleHint()) {
                onInVisible();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
