package com.dream.era.countdown.model;

/**
 * Where an ImageBean is shown: the full detail background or a widget background.
 */
public final class BgImageScene {
    public static final int BG_FULL = 1;
    public static final int BG_3X3 = 2;
    public static final int BG_3X1 = 3;
}
