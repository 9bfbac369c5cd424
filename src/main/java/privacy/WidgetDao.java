package privacy;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.model.WidgetBean;
import com.dream.era.countdown.widget.CountDownWidgetProvider;
import com.dream.era.countdown.widget.WidgetInstallCallback;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The process-wide widget registry: the providers by widget type, and per type the bean waiting
 * for the next widget of that type that the launcher places (kept in memory until a provider's
 * onUpdate claims it).
 */
public final class WidgetDao {
    public final Set<CountDownWidgetProvider> providers = new LinkedHashSet<>();
    public final HashMap<Integer, WidgetBean> pendingWidgets = new HashMap<>();

    public WidgetBean getPendingWidget(int widgetType) {
        return pendingWidgets.get(widgetType);
    }

    public void clearPendingWidget(int widgetType) {
        pendingWidgets.remove(widgetType);
    }

    public CountDownWidgetProvider getProvider(int widgetType) {
        for (CountDownWidgetProvider provider : providers) {
            if (provider != null && provider.getWidgetType() == widgetType) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Keeps the bean as the pending one of its type and asks that type's provider to pin a widget.
     */
    public void save(WidgetBean widgetBean, WidgetInstallCallback callback) {
        if (widgetBean == null) {
            return;
        }
        pendingWidgets.put(widgetBean.getWidgetType(), widgetBean);
        CountDownWidgetProvider provider = getProvider(widgetBean.getWidgetType());
        if (provider != null) {
            provider.addWidget2(widgetBean, callback);
        }
    }

    public WidgetBean findWidget(int widgetType, int appWidgetId) {
        CountDownWidgetProvider provider = getProvider(widgetType);
        return provider != null ? provider.findWidgetBean(appWidgetId) : null;
    }

    /** Redraws one widget through its type's provider. */
    public void updateWidget(int widgetType, int appWidgetId) {
        CountDownWidgetProvider provider = getProvider(widgetType);
        if (provider != null) {
            provider.updateWidget(appWidgetId);
        }
    }

    /** Redraws every placed widget of every registered provider. */
    public void updateAllWidgetUI() {
        XBApplication context = XBApplication.instance;
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (CountDownWidgetProvider provider : providers) {
            int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, provider.getClass()));
            if (appWidgetIds != null) {
                for (int appWidgetId : appWidgetIds) {
                    provider.updateWidget(appWidgetId);
                }
            }
        }
    }
}
