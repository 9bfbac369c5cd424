/*
 * Empty final class in the countdown package, with no members declared.
 */
package com.dream.era.countdown;

public final class R$dimen {}
