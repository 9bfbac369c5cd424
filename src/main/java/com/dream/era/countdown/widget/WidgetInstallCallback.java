/*
 * Reports how a widget install ended: success, a numeric failure code, or not added.
 */
package com.dream.era.countdown.widget;

public interface WidgetInstallCallback {

    void onInstallSuccess();

    void onInstallFailed(int err);

    void onNotAdded();
}
