/*
 * Creates and binds the matter rows of the list. create inflates card_matter into a
 * MatterViewHolder. bind copies a MatterCellData into it: the content text, a strike-through when
 * finished, the selected state of the check image and fresh click listeners. Pairs of any other
 * holder or item type are left untouched.
 */
package matter.ui;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import docker.Docker;
import docker.DockerItem;
import docker.DockerViewHolder;

import com.dream.era.countdown.model.MatterInfo;
import com.rilizhushou.ril.R;

import kotlin.jvm.internal.Intrinsics;

public final class MatterDelegate implements Docker {
    @Override
    public void bind(DockerViewHolder holder, DockerItem cellData, int position) {
        Paint contentPaint;
        View insertView;

        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(cellData, "cellData");
        if ((holder instanceof MatterViewHolder) && (cellData instanceof MatterCellData)) {
            MatterViewHolder matterViewHolder = (MatterViewHolder) holder;
            MatterCellData matterCellData = (MatterCellData) cellData;
            TextView textView = matterViewHolder.contentView;
            Paint paint = null;
            // Each child view can be null when the layout lacks its id, so every use is guarded.
            if (textView != null) {
                contentPaint = textView.getPaint();
            } else {
                contentPaint = null;
            }
            if (contentPaint != null) {
                contentPaint.setAntiAlias(true);
            }
            MatterInfo matterInfo = matterCellData.matterInfo;
            // The paint belongs to the TextView and outlives a rebind, so both branches set its
            // flags to clear a strike-through left by an earlier row.
            if (matterInfo.isFinish()) {
                if (textView != null) {
                    paint = textView.getPaint();
                }
                if (paint != null) {
                    // setFlags replaces all flags; strike-through marks a finished item.
                    paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }
            } else {
                if (textView != null) {
                    paint = textView.getPaint();
                }
                if (paint != null) {
                    paint.setFlags(0);
                }
            }
            if (textView != null) {
                textView.setText(matterInfo.getContent());
            }
            ImageView imageView = matterViewHolder.rbView;
            if (imageView != null) {
                // This selected state is what ToggleFinishClickListener flips, so it must mirror
                // isFinish on each bind.
                imageView.setSelected(matterInfo.isFinish());
            }
            if (imageView != null) {
                // Listeners are created again on every bind because a recycled holder must act on
                // its current data, not on the row it showed before.
                imageView.setOnClickListener(new ToggleFinishClickListener(matterCellData, 0));
            }
            if (matterViewHolder.insertView != null) {
                insertView = matterViewHolder.insertView;
                insertView.setOnClickListener(new ItemActionClickListener(matterViewHolder, matterCellData, 0));
            }
            if (matterViewHolder.deleteView != null) {
                insertView = matterViewHolder.deleteView;
                // Action 1, like any nonzero action, makes ItemActionClickListener delete the row.
                insertView.setOnClickListener(new ItemActionClickListener(matterViewHolder, matterCellData, 1));
            }
            if (textView != null) {
                insertView = textView;
                // Type 1 on the text posts an ItemClickMatterEvent for this row instead of
                // toggling it.
                insertView.setOnClickListener(new ToggleFinishClickListener(matterCellData, 1));
            }
        }
    }

    @Override
    public DockerViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = layoutInflater.inflate(R.layout.card_matter, viewGroup, false);
        // Throws if inflation returned null, so the holder always gets a view.
        Intrinsics.checkNotNull(inflate);
        return new MatterViewHolder(inflate);
    }
}
