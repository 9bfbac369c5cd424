/*
 * Keeps the views of one detail page: a card group and a plain group, each with a title, day count
 * and target date, plus a background image. The constructor only passes the item view up, so every
 * view field starts null.
 */
package app.countdown.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one detail page; DetailPageAdapter fills the fields, expanded shows the card.
 */
public final class DetailPageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Starts false for each new holder.
     */
    public boolean expanded;
    public CardView cardView;
    public RelativeLayout topLayout;
    public RelativeLayout v1Container;
    public TextView cardTitleView;
    public TextView cardDayView;
    public TextView cardTargetDateView;
    public TextView titleView;
    public TextView dayView;
    public TextView targetDateView;
    public ImageView bgImageView;

    public DetailPageViewHolder(View view) {
        super(view);
    }
}
