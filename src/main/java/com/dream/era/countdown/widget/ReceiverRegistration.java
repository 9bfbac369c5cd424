package com.dream.era.countdown.widget;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/** A receiver registration: the filter and the receiver registered with it. */
public final class ReceiverRegistration {
    public IntentFilter filter;
    public BroadcastReceiver receiver;
}
