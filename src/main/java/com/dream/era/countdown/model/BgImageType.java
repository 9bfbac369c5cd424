package com.dream.era.countdown.model;

/**
 * ImageBean source kinds; the widget providers switch on these literal values.
 */
public final class BgImageType {
    public static final int RES_ID = 1;
    public static final int COLOR_STR = 2;
    public static final int LOCAL_PATH = 3;
}
