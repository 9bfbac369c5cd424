package com.dream.era.countdown.event;

/**
 * 用户同意隐私协议后发出。
 */
public class PrivacyEvent {
}
