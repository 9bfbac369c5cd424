package imagepicker;

import android.view.View;
import android.widget.ImageView;

import callback.ItemSelectListener;

import com.rilizhushou.ril.R;

import docker.DockerViewHolder;

/**
 * Holder of one background thumbnail in the widget settings strip (view type 1, ImageBean.viewType);
 * checkView shows the pick, and a tap reports the image to listener.
 */
public final class ImagePickerItem extends DockerViewHolder {
    public final ImageView imageView;
    public final ImageView checkView;
    public ItemSelectListener listener;

    public ImagePickerItem(View view) {
        super(1, view);
        imageView = view.findViewById(R.id.iv_image);
        checkView = view.findViewById(R.id.iv_check);
    }
}
