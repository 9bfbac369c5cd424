/*
 * Forwards a moment menu tap to the CountDownAdapter's listener as onItemClick with a null item
 * and the row position, and does nothing while no listener is set.
 */
package app.countdown.adapter;

import android.view.View;

import callback.CountDownPageListener;
import click.BaseClickListener;

public final class MomentMenuClickListener extends BaseClickListener {

    public final int position;

    public final CountDownAdapter adapter;

    public MomentMenuClickListener(CountDownAdapter countDownAdapter, int position) {
        this.adapter = countDownAdapter;
        this.position = position;
    }

    @Override
    public final void onViewClick(View view) {
        CountDownPageListener listener = this.adapter.listener;
        if (listener != null) {
            listener.onItemClick(null, this.position);
        }
    }
}
