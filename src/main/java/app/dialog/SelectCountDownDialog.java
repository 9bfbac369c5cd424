/*
 * Lets the user pick a countdown for a widget. On an item click it gives the item to the activity
 * behind the caller's click listener, refreshes that activity's preview, and dismisses the dialog.
 */
package app.dialog;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import callback.CountDownPageListener;
import app.countdown.adapter.CountDownSelectAdapter;
import app.listeners.WidgetSettingClickListener;
import loader.LoaderListener;

import com.dream.era.countdown.model.CountDownInfo;
import com.rilizhushou.ril.R;

public final class SelectCountDownDialog extends BaseDialog implements CountDownPageListener{
    public RecyclerView recyclerView;
    public CountDownSelectAdapter adapter;
    public LoaderListener caller;

    public SelectCountDownDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_select_count_down;
    }

    @Override
    public final void onItemClick(CountDownInfo item, int position) {
        // 调用者
        if (caller != null) {
            // 设置参数

            item.getId();
            // The cast assumes the caller holds a WidgetSettingClickListener; any other listener
            // type throws ClassCastException.
            WidgetSettingClickListener listener= (WidgetSettingClickListener) caller.clickListener;
            listener.activity.countDownInfo= item;

            listener.activity.refreshPreview();

        }
        // Runs whether or not a caller was set, so with no caller a click only closes the dialog.
        this.dismiss();
    }
}
