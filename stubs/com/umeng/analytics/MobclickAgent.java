// Stand-in for the Umeng analytics SDK's MobclickAgent, not the real one: there is no
// analytics service here, so it only records what it is told.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum PageMode { AUTO }

    public static PageMode pageCollectionMode;
    public static boolean processKilled;

    public static void onKillProcess(Context context) {
        processKilled = true;
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageCollectionMode = mode;
    }
}
