/*
 * A headless fragment that schedules one delayed check on the main thread each time it resumes and
 * cancels it when it pauses or is destroyed. The check is the RunnableDispatcher built with 12 and
 * this fragment. A resume less than 300 ms after onCreate waits 1 s. A later resume waits 300 ms
 * and first resets retryCount to INITIAL_STATE.
 */
package com.dream.era.countdown.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import appui.AppLogger;

import dispatch.RunnableDispatcher;

public final class CheckTaskPageWidgetInstallFragment extends Fragment {

    public WidgetInstallCallback callback;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public int retryCount;
    public Class targetClass;

    public long createdTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createdTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debug("CheckTaskPageWidgetInstallEmptyFragment", "onResume() called;");
        // 创建后不足300ms就恢复时延迟1s检查，否则延迟300ms
        long delay = System.currentTimeMillis() - createdTime < 300 ? 1_000 : 300;
        // On the early, 1 s path retryCount keeps whatever value it had; only the 300 ms path
        // starts it again from zero.
        if (delay == 1_000) {
            AppLogger.debug("CheckTaskPageWidgetInstallEmptyFragment", "onResume() 延迟1s调用");
        } else {
            retryCount = INITIAL_STATE;
        }
        handler.postDelayed(checkRunnable, delay);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.debug("CheckTaskPageWidgetInstallEmptyFragment", "onDestroy() 移除;");
        // Passing null removes every pending post on this handler, so no check can run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debug("CheckTaskPageWidgetInstallEmptyFragment", "onPause() 移除");
        // Pausing cancels the scheduled check; the next onResume schedules a new one with a
        // freshly chosen delay.
        handler.removeCallbacksAndMessages(null);
    }

    public final RunnableDispatcher checkRunnable = new RunnableDispatcher(12, this);

    public static final int INITIAL_STATE = 0;
}
