package com.dream.era.countdown.widget;

/** The time-change receiver that MainActivity registers. */
public final class TimeReceivers {
    public static final l5.j_2 registration = new l5.j_2();
}
