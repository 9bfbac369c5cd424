package com.dream.era.countdown.provider;

import widget.BaseWidgetProvider;

/**
 * 桌面widget
 */
public class CDDProvider extends BaseWidgetProvider {
}
