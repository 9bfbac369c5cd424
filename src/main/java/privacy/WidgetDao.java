package privacy;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.event.ItemClickMatterEvent;
import com.dream.era.countdown.event.UpdateMatterEvent;
import com.dream.era.countdown.model.MatterInfo;
import com.dream.era.countdown.model.WidgetBean;
import com.dream.era.countdown.widget.CountDownWidgetProvider;
import com.dream.era.countdown.widget.WidgetInstallCallback;

import app.dialog.GuideDialog;
import app.dialog.SelectWidgetTypeDialog;
import app.dialog.TextInputCallback;
import appui.AppLogger;
import appui.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The process-wide widget registry: the providers by widget type, and per type the bean waiting
 * for the next widget of that type that the launcher places (kept in memory until a provider's
 * onUpdate claims it). Built with a kind, it is also a callback in the style of LoaderListener:
 * kind 27 for SelectWidgetTypeDialog's pin request, kind 28 for the text of NoteFragment's matter
 * editor.
 */
public final class WidgetDao implements WidgetInstallCallback, TextInputCallback {
    public final Set<CountDownWidgetProvider> providers = new LinkedHashSet<>();
    public final HashMap<Integer, WidgetBean> pendingWidgets = new HashMap<>();
    public final Object owner;
    public final Object arg;
    public final int kind;

    public WidgetDao() {
        this(null, null, 0);
    }

    public WidgetDao(Object owner, Object arg, int kind) {
        this.owner = owner;
        this.arg = arg;
        this.kind = kind;
    }

    /** The launcher placed the widget. */
    @Override
    public void onInstallSuccess() {
        switch (kind) {
            case 27:
                SelectWidgetTypeDialog dialog = (SelectWidgetTypeDialog) owner;
                AppUtils.makeToast(dialog.context, 0, "添加成功").show();
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /** The system could not pin a widget, so the manual steps are shown. */
    @Override
    public void onInstallFailed(int err) {
        switch (kind) {
            case 27:
                new GuideDialog(((SelectWidgetTypeDialog) owner).context, "update_vivo".equals(AppLogger.getChannel()) ? 1 : 0).show();
                break;
            default:
                break;
        }
    }

    /** The pin request went out; the launcher's own prompt is showing. */
    @Override
    public void onNotAdded() {
    }

    /** The edited text of the matter that a row tap or an insert opened. */
    @Override
    public void onTextEntered(String text) {
        switch (kind) {
            case 28:
                MatterInfo matterInfo = ((ItemClickMatterEvent) arg).mMatterData.matterInfo;
                matterInfo.setContent(text);
                matterInfo.save();
                EventBus.getDefault().post(new UpdateMatterEvent());
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfirm() {
    }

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
            provider.addWidget(widgetBean, callback);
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
