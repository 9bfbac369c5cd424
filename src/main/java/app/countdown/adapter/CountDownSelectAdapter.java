/*
 * Lists CountDownInfo rows for picking one, and marks the row whose id equals selectedId through
 * the select icon's selected state. Each row shows its title, day count and target date through
 * AppUtils.showCountDown, and the day count is coloured by whether the target date has passed.
 * Card taps reach listener.onItemClick through ItemClickListener type 1.
 */
package app.countdown.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dream.era.countdown.model.CountDownInfo;
import com.rilizhushou.ril.R;

import java.util.List;

import appui.AppLogger;
import appui.AppUtils;
import callback.CountDownPageListener;

public final class CountDownSelectAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List dataList;
    public final LayoutInflater inflater;
    /**
     * Assigned after construction and read on each click.
     */
    public CountDownPageListener listener;
    /**
     * Fixed at construction. Only a positive id can match, so zero or a negative value marks no
     * row.
     */
    public final long selectedId;

    public CountDownSelectAdapter(Context context, List list, long selectedId) {
        new Handler(Looper.getMainLooper());
        this.context = context;
        this.dataList = list;
        this.selectedId = selectedId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Resources resources;
        int colorId;
        CountDownSelectViewHolder countDownSelectViewHolder = (CountDownSelectViewHolder) viewHolder;
        AppLogger.log("CountDownSelectListAdapter", "onBindViewHolder() called; position = " + position);
        List list = this.dataList;
        if (list != null || list.size() > position) {
            CountDownInfo countDownInfo = (CountDownInfo) list.get(position);
            if (countDownInfo != null) {
                // Both branches set the selected state, so a recycled icon never keeps another
                // row's mark. Example: a selectedId of 7 marks only the row whose getId() is 7.
                if (this.selectedId > 0 && this.selectedId == countDownInfo.getId()) {
                    countDownSelectViewHolder.selectIcon.setSelected(true);
                } else {
                    countDownSelectViewHolder.selectIcon.setSelected(false);
                }
                countDownSelectViewHolder.titleView.getPaint().setFakeBoldText(true);
                AppUtils.showCountDown(countDownSelectViewHolder.titleView, countDownSelectViewHolder.dayView, countDownSelectViewHolder.targetDateView, countDownInfo);
                int dayDiff = AppUtils.daysFromToday(countDownInfo.getTargetDate());
                TextView textView = countDownSelectViewHolder.dayView;
                Context context = this.context;
                // The color is set on every bind for the same recycling reason. An AppUtils.daysFromToday result
                // of 0 or more gives black, and a negative one gives tab_selected.
                if (dayDiff >= 0) {
                    resources = context.getResources();
                    colorId = R.color.black;
                } else {
                    resources = context.getResources();
                    colorId = R.color.tab_selected;
                }
                textView.setTextColor(resources.getColor(colorId));
                // Type 1 makes ItemClickListener read this adapter's listener and pass it the info
                // and position.
                countDownSelectViewHolder.cardView.setOnClickListener(new ItemClickListener(this, countDownInfo, position, 1));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = this.inflater.inflate(R.layout.layout_item_select_countdown, (ViewGroup) null);
        CountDownSelectViewHolder countDownSelectViewHolder = new CountDownSelectViewHolder(inflate);
        countDownSelectViewHolder.cardView = (CardView) inflate.findViewById(R.id.cv_container);
        countDownSelectViewHolder.titleView = (TextView) inflate.findViewById(R.id.tv_title);
        countDownSelectViewHolder.dayView = (TextView) inflate.findViewById(R.id.tv_countdown_day);
        countDownSelectViewHolder.targetDateView = (TextView) inflate.findViewById(R.id.tv_target_date);
        TextView remindTipsView = (TextView) inflate.findViewById(R.id.tv_remind_tips);
        countDownSelectViewHolder.selectIcon = (ImageView) inflate.findViewById(R.id.iv_select);
        return countDownSelectViewHolder;
    }
}
