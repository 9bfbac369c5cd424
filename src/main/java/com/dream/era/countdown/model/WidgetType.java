package com.dream.era.countdown.model;

/**
 * Home screen widget kinds. All are > 0: callers treat a type <= 0 as "no widget".
 */
public final class WidgetType {
    public static final int TYPE_3_3 = 1;
    public static final int TYPE_3_1 = 2;
    public static final int TYPE_CARD_2_2 = 3;
    public static final int TYPE_CARD_1_1 = 4;
}
