package com.dream.era.countdown.widget;

/** Whether this process has reported the app launch yet. */
public final class LaunchEvent {
    public boolean reported;
}
