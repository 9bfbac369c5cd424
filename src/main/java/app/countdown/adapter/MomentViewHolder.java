/*
 * Holds the title, content, date and menu-icon views of one moment row; CountDownAdapter's moments
 * branch assigns them after inflation.
 */
package app.countdown.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MomentViewHolder extends RecyclerView.ViewHolder {
    public TextView contentView;
    public TextView dateView;
    public ImageView menuIcon;
    public TextView titleView;

    public MomentViewHolder(View view) {
        super(view);
    }
}
