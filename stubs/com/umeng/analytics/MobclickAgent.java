// Stand-in for the Umeng analytics SDK's MobclickAgent, not the real one: there is no
// analytics service here, so it only records what it is told.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode { AUTO }

    public static PageMode pageCollectionMode;
    public static boolean processKilled;
    /** Ids of the events reported, oldest first. */
    public static final List<String> events = new ArrayList<>();

    public static void onKillProcess(Context context) {
        processKilled = true;
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageCollectionMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add(eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        events.add(eventId);
    }
}
