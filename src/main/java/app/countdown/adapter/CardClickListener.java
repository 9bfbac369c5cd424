/*
 * One click listener serves two unrelated uses, and the constructor picks which through type. Type
 * 0 toggles a DetailPageViewHolder between its expanded card and its compact container. Type 1
 * passes a WidgetBean to the WidgetViewHolder's listener, first as a selection and then as a
 * confirmation.
 */
package app.countdown.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dream.era.countdown.model.WidgetBean;

import callback.ItemSelectListener;
import click.BaseClickListener;
import kotlin.jvm.internal.Intrinsics;

import widgetpicker.WidgetViewHolder;

public final class CardClickListener extends BaseClickListener {

    public final int type;

    public final RecyclerView.ViewHolder holder;

    /**
     * The DetailPageAdapter for type 0, or the WidgetBean for type 1.
     */
    public final Object target;

    public CardClickListener(DetailPageAdapter detailPageAdapter, DetailPageViewHolder detailHolder) {
        this.type = 0;
        this.target = detailPageAdapter;
        this.holder = detailHolder;
    }

    @Override
    public final void onViewClick(View view) {
        int type = this.type;
        Object target = this.target;
        RecyclerView.ViewHolder holder = this.holder;
        switch (type) {
            case 0:
                DetailPageViewHolder detailHolder = (DetailPageViewHolder) holder;
                // The flag lives on the holder so that DetailPageAdapter's bind can reapply the
                // same visibility; 0 is VISIBLE and 8 is GONE.
                detailHolder.expanded = !detailHolder.expanded;
                if (detailHolder.expanded) {
                    detailHolder.cardView.setVisibility(0);
                    detailHolder.v1Container.setVisibility(8);
                    break;
                } else {
                    detailHolder.cardView.setVisibility(8);
                    detailHolder.v1Container.setVisibility(0);
                    break;
                }
            // Any type other than 0 takes this branch. Both index arguments are sent as -1 ahead
            // of the bean, and nothing happens without a listener.
            default:
                Intrinsics.checkNotNullParameter(view, "v");
                WidgetViewHolder widgetHolder = (WidgetViewHolder) holder;
                ItemSelectListener selectListener = widgetHolder.listener;
                if (selectListener != null) {
                    selectListener.onSelected(-1, -1, (WidgetBean) target);
                    widgetHolder.listener.onConfirm((WidgetBean) target);
                    break;
                }
                break;
        }
    }

    public CardClickListener(WidgetViewHolder widgetHolder, WidgetBean widgetBean) {
        this.type = 1;
        this.holder = widgetHolder;
        this.target = widgetBean;
    }
}
