package com.dream.era.countdown.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import appui.AppLogger;
import com.google.android.material.datepicker.e_2;

/**
 * Receiver tied to an owner's lifecycle. It registers on ON_CREATE and unregisters on ON_DESTROY,
 * and reports onInstallSuccess at most once, however many broadcasts arrive.
 */
final class WidgetUtils$TaskPageWidgetInstallReceiver extends BroadcastReceiver implements LifecycleObserver {

    public final WidgetInstallCallback callback;
    // 只回调一次添加成功
    public boolean installed = false;

    public WidgetUtils$TaskPageWidgetInstallReceiver(@NonNull WidgetInstallCallback callback) {
        this.callback = callback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void onCreate(@NonNull LifecycleOwner lifecycleOwner) {
        e_2.x(lifecycleOwner, "lifecycleOwner");
        if (lifecycleOwner instanceof Context) {
            AppLogger.debug("WidgetUtils", "onCreate() called; addAction");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_create_task_page_appwidget");
            ((Context) lifecycleOwner).registerReceiver(this, intentFilter);
        }
    }

    @Override
    public final void onReceive(@NonNull Context context, Intent intent) {
        e_2.x(context, "context");
        if (!installed) {
            AppLogger.debug("WidgetUtils", "onReceive() called; 回调添加成功onInstallSuccess");
            callback.onInstallSuccess();
            installed = true;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
        e_2.x(lifecycleOwner, "lifecycleOwner");
        if (lifecycleOwner instanceof Context) {
            try {
                AppLogger.debug("WidgetUtils", "onDestroy() called; unregisterReceiver");
                ((Context) lifecycleOwner).unregisterReceiver(this);
            } catch (Throwable ignored) {
            }
        }
        // The static WidgetUtils.taskPageReceiver is reset only when this check against the
        // instance passes.
        if (e_2.e(WidgetUtils.taskPageReceiver, this)) {
            WidgetUtils.taskPageReceiver = null;
        }
    }
}
