/*
 * One click listener is shared by four callers, chosen through type. Types 0 and 1 forward a
 * CountDownInfo and its position to the listener of a CountDownAdapter or a
 * CountDownSelectAdapter. Type 2 stores an ImageBean as the BgImageAdapter's selection and then
 * reports it. Type 3, from the second constructor, toggles an image picker item's check view and
 * reports the bean. Each branch reads its listener at click time and skips the report when it is
 * null.
 */
package app.countdown.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.ImageBean;

import kotlin.jvm.internal.Intrinsics;

import org.litepal.crud.LitePalSupport;

import callback.CountDownPageListener;
import callback.ItemSelectListener;
import click.BaseClickListener;
import imagepicker.ImagePickerItem;

public final class ItemClickListener extends BaseClickListener {

    public final int type;

    /**
     * The adapter for types 0 to 2, or the ImageBean for type 3.
     */
    public final Object target;

    /**
     * The item for types 0 to 2, or the ImagePickerItem for type 3.
     */
    public final Object data;

    public final int position;

    /**
     * The adapter's class must match type (0 CountDownAdapter, 1 CountDownSelectAdapter, 2
     * BgImageAdapter), or the casts in onViewClick throw ClassCastException.
     */
    public ItemClickListener(RecyclerView.Adapter adapter, LitePalSupport item, int position, int type) {
        this.type = type;
        this.target = adapter;
        this.data = item;
        this.position = position;
    }

    @Override
    public final void onViewClick(View view) {
        int type = this.type;
        int position = this.position;
        Object data = this.data;
        Object target = this.target;
        switch (type) {
            case 0:
                CountDownPageListener listener = ((CountDownAdapter) target).listener;
                if (listener != null) {
                    listener.onItemClick((CountDownInfo) data, position);
                    break;
                }
                break;
            case 1:
                CountDownPageListener listener2 = ((CountDownSelectAdapter) target).listener;
                if (listener2 != null) {
                    listener2.onItemClick((CountDownInfo) data, position);
                    break;
                }
                break;
            case 2:
                BgImageAdapter bgImageAdapter = (BgImageAdapter) target;
                // The selection is stored even when there is no listener, and the adapter shows it
                // the next time it binds that row.
                bgImageAdapter.selectedImage = (ImageBean) data;
                ItemSelectListener listener3 = bgImageAdapter.listener;
                if (listener3 != null) {
                    // The reported position is one-based: the first item, at position 0, is sent
                    // as 1.
                    listener3.onSelected(((ImageBean) data).getKey(), position + 1, bgImageAdapter.selectedImage);
                    break;
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(view, "v");
                ImagePickerItem pickerItem = (ImagePickerItem) data;
                ImageView imageView = pickerItem.checkView;
                if (imageView != null) {
                    // The check state flips on every tap, so a second tap clears it; the report
                    // below is sent in both cases.
                    imageView.setSelected(!imageView.isSelected());
                }
                ItemSelectListener selectListener = pickerItem.listener;
                if (selectListener != null) {
                    ImageBean imageBean2 = (ImageBean) target;
                    selectListener.onSelected(imageBean2.getKey(), position, imageBean2);
                    break;
                }
                break;
        }
    }

    public ItemClickListener(ImagePickerItem pickerItem, ImageBean imageBean, int position) {
        this.type = 3;
        this.data = pickerItem;
        this.target = imageBean;
        this.position = position;
    }
}
