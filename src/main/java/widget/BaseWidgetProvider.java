package widget;

import android.appwidget.AppWidgetProvider;

/**
 * Base of the plain desktop widget provider (CDDProvider), which adds nothing to the platform's.
 */
public class BaseWidgetProvider extends AppWidgetProvider {
}
