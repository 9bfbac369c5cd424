package com.dream.era.countdown;

/**
 * Empty final class in the countdown package, with no members declared.
 */
public final class R$attr {}
