/*
 * Creates thumbnail holders and binds each ImageBean into them, refreshing the holder's listener
 * and click handler on every bind so that recycled holders stay current.
 */
package helpers;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.countdown.adapter.ItemClickListener;

import appui.AppUtils;

import callback.ItemSelectListener;

import com.dream.era.countdown.model.ImageBean;
import com.dream.era.countdown.ui.WidgetSettingActivity;
import com.rilizhushou.ril.R;

import docker.Docker;
import docker.DockerItem;
import docker.DockerViewHolder;

import imagepicker.ImagePickerItem;

/**
 * Docker of the background thumbnails (view type 1) in the widget settings strip. The thumbnail
 * that is the settings page's current image is checked; a tap goes to the attached listener.
 */
public final class WidgetHelper implements Docker {
    /**
     * Stays -1 until a bound row matches the current image, and is never set back here, so it
     * holds the last matching position bound.
     */
    public int selectedPosition = -1;
    public ItemSelectListener listener;

    /**
     * Call before rows are created, because create copies the listener into each new holder. A
     * later attach reaches holders only at their next bind.
     */
    public void attach(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public DockerViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        ImagePickerItem item = new ImagePickerItem(inflater.inflate(R.layout.item_widget_bg_image, parent, false));
        item.listener = listener;
        return item;
    }

    @Override
    public void bind(DockerViewHolder holder, DockerItem item, int position) {
        ImagePickerItem pickerItem = (ImagePickerItem) holder;
        ImageBean imageBean = (ImageBean) item;
        pickerItem.listener = listener;
        int size = (int) AppUtils.dp2px(pickerItem.itemView.getContext(), 60);
        imageBean.applyImage(pickerItem.imageView, size, size);
        // Identity comparison, so an equal but distinct bean stays unchecked. Any listener that is
        // not a WidgetSettingActivity leaves every row unchecked.
        boolean selected = listener instanceof WidgetSettingActivity && ((WidgetSettingActivity) listener).imageBean == imageBean;
        if (selected) {
            selectedPosition = position;
        }
        pickerItem.checkView.setSelected(selected);
        // A new click listener per bind captures this bind's position.
        pickerItem.itemView.setOnClickListener(new ItemClickListener(pickerItem, imageBean, position));
    }
}
