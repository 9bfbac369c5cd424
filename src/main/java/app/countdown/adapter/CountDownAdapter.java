/*
 * Binds one list for two screens, chosen by type. Type 0 shows CountDownInfo rows with a day count
 * whose unit badge changes for past dates. Any other value shows MomentBean rows with a title,
 * content, a formatted add time and a menu icon. onCreateViewHolder and onBindViewHolder switch on
 * the same type, so the holder that bind receives comes from the matching branch. Card taps go
 * through ItemClickListener type 0 and menu taps through MomentMenuClickListener, and both end in
 * listener.onItemClick.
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
import com.dream.era.countdown.model.MomentBean;
import com.rilizhushou.ril.R;

import java.util.List;

import appui.AppLogger;
import appui.AppUtils;
import callback.CountDownPageListener;

public final class CountDownAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List dataList;
    public final LayoutInflater inflater;

    /**
     * Fixed at construction; 0 selects the countdown layout and any other value selects the
     * moments layout.
     */
    public final int type;
    /**
     * Assigned by the owner after construction. The click listeners read it at click time, so a
     * later assignment still applies to rows that are already bound.
     */
    public CountDownPageListener listener;

    /**
     * Both branches set the same fields, so type affects only the other methods.
     */
    public CountDownAdapter(Context context, List list, int type) {
        this.type = type;
        if (type != 1) {
            new Handler(Looper.getMainLooper());
            this.context = context;
            this.dataList = list;
            this.inflater = LayoutInflater.from(context);
            return;
        }
        new Handler(Looper.getMainLooper());
        this.context = context;
        this.dataList = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        // Both cases return the list size; the switch does not change the count.
        switch (this.type) {
            case 0:
                return this.dataList.size();
            default:
                return this.dataList.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (this.type) {
            case 0:
                CountDownViewHolder countDownViewHolder = (CountDownViewHolder) viewHolder;
                AppLogger.log("CountDownAdapter", "onBindViewHolder() called; position = " + position);
                List list = this.dataList;
                if (list != null || list.size() > position) {
                    CountDownInfo countDownInfo = (CountDownInfo) this.dataList.get(position);
                    if (countDownInfo != null) {
                        countDownViewHolder.titleView.getPaint().setFakeBoldText(true);
                        // AppUtils.showCountDown fills the title, day count and target date from
                        // the info, and the unit badge is handled below.
                        AppUtils.showCountDown(countDownViewHolder.titleView, countDownViewHolder.dayView, countDownViewHolder.targetDateView, countDownInfo);
                        int dayDiff = AppUtils.daysFromToday(countDownInfo.getTargetDate());
                        View view = countDownViewHolder.unitView;
                        Resources resources;
                        int backgroundId;
                        // The background is set in both branches, so a recycled holder never keeps
                        // the previous item's unit background. The AppUtils.daysFromToday result of 0 or more
                        // takes bg_card_unit_1, and below 0 takes bg_card_unit_2.
                        if (dayDiff >= 0) {
                            resources = this.context.getResources();
                            backgroundId = R.drawable.bg_card_unit_1;
                        } else {
                            resources = this.context.getResources();
                            backgroundId = R.drawable.bg_card_unit_2;
                        }
                        view.setBackground(resources.getDrawable(backgroundId));
                        // The bound position travels with the info to onItemClick.
                        countDownViewHolder.cardView.setOnClickListener(new ItemClickListener(this, countDownInfo, position, 0));
                    }
                }
                break;
            default:
                MomentViewHolder momentViewHolder = (MomentViewHolder) viewHolder;
                AppLogger.log("MomentsAdapter", "onBindViewHolder() called; position = " + position);
                List list2 = this.dataList;
                if (list2 != null || list2.size() > position) {
                    MomentBean momentBean = (MomentBean) this.dataList.get(position);
                    if (momentBean != null) {
                        momentViewHolder.titleView.getPaint().setFakeBoldText(true);
                        // Set even when empty, so a recycled holder never keeps the previous
                        // row's text.
                        momentViewHolder.titleView.setText(momentBean.getTitle());
                        momentViewHolder.contentView.setText(momentBean.getContent());
                        // Only a positive add time is formatted, as yyyy-MM-dd HH:mm:ss; otherwise
                        // this bind does not write the date view.
                        if (momentBean.getAddTimeMs() > 0) {
                            momentViewHolder.dateView.setText(AppUtils.formatTime(momentBean.getAddTimeMs(), "yyyy-MM-dd HH:mm:ss"));
                        }
                        // The menu listener carries only the position, and the moment itself is
                        // not passed on.
                        momentViewHolder.menuIcon.setOnClickListener(new MomentMenuClickListener(this, position));
                    }
                }
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.type) {
            case 0:
                View inflate = this.inflater.inflate(R.layout.layout_item_countdown, (ViewGroup) null);
                CountDownViewHolder countDownViewHolder = new CountDownViewHolder(inflate);
                countDownViewHolder.cardView = (CardView) inflate.findViewById(R.id.cv_container);
                countDownViewHolder.titleView = (TextView) inflate.findViewById(R.id.tv_title);
                countDownViewHolder.dayView = (TextView) inflate.findViewById(R.id.tv_countdown_day);
                countDownViewHolder.unitView = (TextView) inflate.findViewById(R.id.tv_unit);
                countDownViewHolder.targetDateView = (TextView) inflate.findViewById(R.id.tv_target_date);
                TextView remindTipsView = (TextView) inflate.findViewById(R.id.tv_remind_tips);
                return countDownViewHolder;
            // Any type other than 0 inflates the moments row and fills a MomentViewHolder.
            default:
                View inflate2 = this.inflater.inflate(R.layout.layout_item_moments, (ViewGroup) null);
                MomentViewHolder momentViewHolder = new MomentViewHolder(inflate2);
                momentViewHolder.titleView = (TextView) inflate2.findViewById(R.id.tv_title);
                momentViewHolder.contentView = (TextView) inflate2.findViewById(R.id.tv_content);
                momentViewHolder.dateView = (TextView) inflate2.findViewById(R.id.tv_date);
                momentViewHolder.menuIcon = (ImageView) inflate2.findViewById(R.id.iv_menu);
                return momentViewHolder;
        }
    }
}
