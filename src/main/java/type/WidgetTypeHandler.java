/*
 * Builds and binds the widget-type tiles for the docker list. create inflates item_widget_type
 * into a WidgetViewHolder that receives the listener set through apply. bind labels the tile by
 * the bean's widget type and wires a click listener over the holder and bean.
 */
package type;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.countdown.adapter.CardClickListener;

import callback.ItemSelectListener;

import com.dream.era.countdown.model.WidgetBean;
import com.dream.era.countdown.model.WidgetType;
import com.rilizhushou.ril.R;

import docker.Docker;
import docker.DockerItem;
import docker.DockerViewHolder;

import widgetpicker.WidgetViewHolder;

/**
 * Docker of the widget-type tiles (view type 20): one tile per WidgetBean, naming its size.
 */
public final class WidgetTypeHandler implements Docker {
    public ItemSelectListener listener;

    /**
     * Must run before create, because each new holder copies the listener when it is made; later
     * calls don't reach holders that already exist.
     */
    public void apply(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public DockerViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        WidgetViewHolder holder = new WidgetViewHolder(inflater.inflate(R.layout.item_widget_type, parent, false));
        holder.listener = listener;
        return holder;
    }

    @Override
    public void bind(DockerViewHolder holder, DockerItem item, int position) {
        WidgetViewHolder widgetHolder = (WidgetViewHolder) holder;
        // The item is cast to WidgetBean, so this docker must be given only widget beans.
        WidgetBean widgetBean = (WidgetBean) item;
        switch (widgetBean.getWidgetType()) {
            case WidgetType.TYPE_3_3:
                widgetHolder.nameView.setText("大号 3×3");
                break;
            case WidgetType.TYPE_3_1:
                widgetHolder.nameView.setText("横条 3×1");
                break;
            case WidgetType.TYPE_CARD_2_2:
                widgetHolder.nameView.setText("卡片 2×2");
                break;
            // Any widget type other than the three named ones gets the 1×1 label.
            default:
                widgetHolder.nameView.setText("卡片 1×1");
                break;
        }
        widgetHolder.itemView.setOnClickListener(new CardClickListener(widgetHolder, widgetBean));
    }
}
