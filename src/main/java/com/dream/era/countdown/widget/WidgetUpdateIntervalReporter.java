/*
 * Saves the time of the latest widget update in shared preferences. It reports an analytics event
 * when more than 24 whole hours have passed since the saved time. Each instance checks at most
 * once, because the flag is set before any work.
 */
package com.dream.era.countdown.widget;

import android.content.SharedPreferences;

import appui.AppLogger;
import appui.AppUtils;
import appui.SharePrefHelper;

import java.util.HashMap;

public final class WidgetUpdateIntervalReporter {
    public volatile boolean ready = false;
    public volatile boolean reported = false;

    public final void reportUpdateInterval() {
        if (this.reported) {
            return;
        }
        this.reported = true;
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences prefs = SharePrefHelper.getInstance().prefs;
        long lastUpdateMs;
        // Missing preferences count as no earlier update, so nothing is reported.
        if (prefs != null) {
            lastUpdateMs = prefs.getLong("key_widget_update_ms", 0L);
        } else {
            lastUpdateMs = 0L;
        }

        // Zero means no earlier record; onDisabled writes 0 when no widgets remain, so the first
        // update after that reports nothing.
        if (lastUpdateMs > 0L) {
            // 距上次更新的小时数
            int intervalHour = (int) ((currentTimeMillis - lastUpdateMs) * 1.0F / 3.6E06F * 1.0F);
            if (intervalHour > 24) {
                AppLogger.debug("AppEventHelper", "onWidgetUpdate() 距离上一次更新已经24小时了，上报异常");
                HashMap map = new HashMap<>();
                map.put("interval_hour", "" + intervalHour);
                // The same event name and map go to both AppUtils reporting calls.
                AppUtils.onEventObject("event_widget_update_interval_error", map);
                AppUtils.reportEvent("event_widget_update_interval_error", map);
            }
        }

        // The new time is saved whether or not an event was sent, so the next interval is measured
        // from now.
        SharePrefHelper.getInstance().putLong(currentTimeMillis, "key_widget_update_ms");
    }
}
