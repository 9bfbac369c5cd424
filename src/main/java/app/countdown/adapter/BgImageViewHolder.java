/*
 * Holds the cover and check-icon image views of one background item; BgImageAdapter assigns both
 * fields right after creating it.
 */
package app.countdown.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class BgImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView checkIcon;
    public ImageView coverView;

    public BgImageViewHolder(View view) {
        super(view);
    }
}
