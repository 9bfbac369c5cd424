/*
 * Holds the single process-wide LaunchEvent, whose reported flag every caller shares.
 */
package com.dream.era.countdown.widget;

public final class LaunchEventHolder {
    public static final LaunchEvent launchEvent = new LaunchEvent();
}
