/*
 * Shows a list of background choices, where each ImageBean is either a drawable resource loaded
 * through Glide or a colour string that the bean applies itself. The bean held in selectedImage
 * gets an orange check icon, and every other bound bean gets a white one. Taps on the cover and on
 * the check icon build listeners that receive this adapter and the bean. The check-icon listener,
 * ItemClickListener type 2, stores the bean in selectedImage and reports it to listener. Recycled
 * holders have their Glide request cleared.
 */
package app.countdown.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dream.era.countdown.model.BgImageType;
import com.dream.era.countdown.model.ImageBean;
import com.rilizhushou.ril.R;

import java.util.List;

import action.ActionClickListener;
import appui.AppLogger;
import appui.AppUtils;
import callback.ItemSelectListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class BgImageAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Holds ImageBean items. getItemCount calls size() on it with no null check, so it must be set
     * before the RecyclerView asks for the count.
     */
    public List imageList;
    public LayoutInflater inflater;
    public ItemSelectListener listener;
    /**
     * Compared by identity with each bound bean, so only the same instance held in imageList shows
     * as selected. It is written by ItemClickListener when the check icon is tapped.
     */
    public volatile ImageBean selectedImage;

    @Override
    public final int getItemCount() {
        return this.imageList.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BgImageViewHolder bgImageViewHolder = (BgImageViewHolder) viewHolder;
        List list = this.imageList;
        // A null list or a position past the end leaves the holder exactly as it was.
        if (list != null && list.size() > position) {
            ImageBean imageBean = (ImageBean) this.imageList.get(position);
            if (imageBean != null) {
                ImageView checkIcon;
                Resources resources;
                int iconId;
                if (this.selectedImage != null && this.selectedImage == imageBean) {
                    checkIcon = bgImageViewHolder.checkIcon;
                    resources = this.context.getResources();
                    iconId = R.drawable.ic_rb_selected_orange;
                } else {
                    checkIcon = bgImageViewHolder.checkIcon;
                    resources = this.context.getResources();
                    iconId = R.drawable.ic_rb_norma_white;
                }
                checkIcon.setImageDrawable(resources.getDrawable(iconId));
                // Resource images load through Glide with the ALL cache strategy, resized to
                // 100 by 80 after AppUtils.dp2px with this context.
                if (imageBean.getType() == BgImageType.RES_ID) {
                    Integer bgResId = imageBean.getBgResId();
                    Glide.with(this.context).load(bgResId).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(new RequestOptions().override((int) AppUtils.dp2px(this.context, 100.0f), (int) AppUtils.dp2px(this.context, 80.0f)))
                            .into(bgImageViewHolder.coverView);
                } else if (imageBean.getType() == BgImageType.COLOR_STR) {
                    imageBean.applyImage(bgImageViewHolder.coverView);
                    bgImageViewHolder.coverView.setImageDrawable(null);
                }
                bgImageViewHolder.coverView.setOnClickListener(new ActionClickListener(2, this, imageBean));
                // ItemClickListener later reports this position one higher, so position 0 arrives
                // at the listener as 1.
                bgImageViewHolder.checkIcon.setOnClickListener(new ItemClickListener(this, imageBean, position, 2));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = this.inflater.inflate(R.layout.item_select_bg, (ViewGroup) null);
        BgImageViewHolder bgImageViewHolder = new BgImageViewHolder(inflate);
        bgImageViewHolder.coverView = (ImageView) inflate.findViewById(R.id.iv_cover);
        bgImageViewHolder.checkIcon = (ImageView) inflate.findViewById(R.id.iv_rb);
        return bgImageViewHolder;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        BgImageViewHolder bgImageViewHolder = (BgImageViewHolder) viewHolder;
        super.onViewRecycled(bgImageViewHolder);
        AppLogger.log("SelectBGAdapter", "onViewRecycled() called; 回收移除掉图片释放内存");
        ImageView imageView = bgImageViewHolder.coverView;
        if (imageView != null) {
            Glide.with(this.context).clear(imageView);
        }
    }
}
