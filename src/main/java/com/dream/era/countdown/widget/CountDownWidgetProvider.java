/*
 * The operations a home-screen widget provider offers: find a widget's saved bean, redraw it by
 * id, start installing a new one, and report its widget type.
 */
package com.dream.era.countdown.widget;

import com.dream.era.countdown.model.WidgetBean;

public interface CountDownWidgetProvider {
    void updateWidget(int widgetId);

    WidgetBean findWidgetBean(int appWidgetId);

    void addWidget(WidgetBean widgetBean, WidgetInstallCallback callback);

    int getWidgetType();
}
