package widgetpicker;

import android.view.View;
import android.widget.TextView;

import callback.ItemSelectListener;

import com.rilizhushou.ril.R;

import docker.DockerViewHolder;

/**
 * Holder of one widget-type tile (view type 20, WidgetBean.viewType); a tap reports its bean to
 * listener.
 */
public final class WidgetViewHolder extends DockerViewHolder {
    public ItemSelectListener listener;
    public final TextView nameView;

    public WidgetViewHolder(View view) {
        super(20, view);
        nameView = view.findViewById(R.id.tv_name);
    }
}
