/*
 * A LinearLayoutManager whose smooth scrolls go through CenterSmoothScroller instead of the
 * default scroller. Only smoothScrollToPosition is changed; layout and instant scrolling are
 * inherited.
 */
package com.dream.era.countdown.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.countdown.adapter.CenterSmoothScroller;

public class CenterLayoutManager extends LinearLayoutManager
{
    public CenterLayoutManager(Context context)
    {
        super(context);
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
    {
        // A fresh scroller is made on each call, using the RecyclerView's context, and the state
        // argument is not used.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
