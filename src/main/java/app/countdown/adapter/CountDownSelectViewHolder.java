/*
 * Holds the card, title, day count, target date and select-icon views of one selectable countdown
 * row; CountDownSelectAdapter assigns them after inflation.
 */
package app.countdown.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class CountDownSelectViewHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public TextView dayView;
    public ImageView selectIcon;
    public TextView targetDateView;
    public TextView titleView;

    public CountDownSelectViewHolder(View view) {
        super(view);
    }
}
