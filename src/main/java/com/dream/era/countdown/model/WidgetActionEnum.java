package com.dream.era.countdown.model;

/**
 * Broadcast actions sent to the widget providers.
 */
public enum WidgetActionEnum {
    DELETE_ACTION,
    UPDATE_ACTION,
    DISABLE_ACTION,
    ENABLE_ACTION,
    CLICK_ACTION
}
