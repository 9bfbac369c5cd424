/*
 * Checks that CenterLayoutManager's smooth scroll stops with the target row centred. A plain
 * activity hosts a 400 by 1000 list of 50 rows, each 100 pixels tall. The test scrolls to row 20
 * and then steps the main looper until nothing is left scheduled.
 */
package com.dream.era.countdown.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CenterLayoutManagerTest {
    /** A smooth scroll ends with the target row centred in the list, within a few seconds. */
    @Test
    public void smoothScrollCentresTheTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        // The rows bind no data; only their fixed 100-pixel height matters for where row 20 ends
        // up.
        list.setLayoutManager(new CenterLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 1000));
        // Lays the list out first, so the scroll starts from row 0 at the top.
        ShadowLooper.idleMainLooper();
        list.smoothScrollToPosition(20);
        // Frame by frame, with a bound: a scroll that never ends must fail, not hang.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop stops when no task is scheduled, which shows as a next task time of zero, or
        // after 20000 tasks.
        for (int i = 0; i < 20000 && !looper.getNextScheduledTaskTime().isZero(); i++) {
            looper.runOneTask();
        }
        View target = list.findViewHolderForAdapterPosition(20).itemView;
        // With a 1000-pixel list, the row's midpoint must land on 500. Both sides use integer
        // division, so a 100-pixel row spanning 450 to 550 passes.
        assertEquals(list.getHeight() / 2, (target.getTop() + target.getBottom()) / 2);
    }
}
