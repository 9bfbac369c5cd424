package com.dream.era.countdown.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dream.era.countdown.event.UpdateInfoEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Refreshes the day counts, on the home page and on the widgets, when the clock ticks or the time
 * or time zone changes.
 */
public final class TimeChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new UpdateInfoEvent());
        WidgetRepositoryHolder.widgetRepository.updateAllWidgetUI();
    }
}
