package com.dream.era.countdown.widget;

/** The time-change receiver that MainActivity registers. */
public final class TimeReceivers {
    public static final ReceiverRegistration registration = new ReceiverRegistration();
}
