package com.dream.era.countdown.event;

/**
 * 时间变化（跨天、改时间或时区）后发出，首页刷新倒数天数。
 */
public class UpdateInfoEvent {
}
