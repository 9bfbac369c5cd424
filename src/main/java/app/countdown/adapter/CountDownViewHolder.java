/*
 * Holds the card, title, day count, unit badge and target date views of one countdown row, which
 * CountDownAdapter assigns after inflation.
 */
package app.countdown.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class CountDownViewHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public TextView dayView;
    public TextView targetDateView;
    public TextView titleView;
    public TextView unitView;

    public CountDownViewHolder(View view) {
        super(view);
    }
}
