/*
 * Holds one shared WidgetDao, where widget beans wait to be claimed by a new widget id.
 */
package com.dream.era.countdown.widget;

import privacy.WidgetDao;

public abstract class WidgetRepositoryHolder {
    public static final WidgetDao widgetRepository = new WidgetDao();
}
