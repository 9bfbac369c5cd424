/*
 * Shows one countdown item, held in the static currentInfo, with its header, background and a list
 * of its moments. The caller must set currentInfo before starting this activity; otherwise
 * initViews finishes right away. initData finds the views, and initViews fills them, builds a
 * CountDownAdapter of type 1 over the item's moment list, and registers this activity as its
 * listener. The refresh gesture, an adapter data observer and three buttons are handed to separate
 * listener objects, each given this activity.
 */
package com.dream.era.countdown.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.countdown.adapter.CountDownAdapter;

import callback.CountDownPageListener;

import com.dream.era.countdown.model.CountDownInfo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rilizhushou.ril.R;

import app.listeners.BaseCountdownActivity;
import app.listeners.MomentsButtonListener;
import app.listeners.MomentsEmptyUpdater;
import app.listeners.MomentsRefreshListener;

import appui.AppLogger;
import appui.AppUtils;

public class MomentsActivity extends BaseCountdownActivity implements CountDownPageListener
{
    /**
     * Static, so it outlives any one instance and is read both here and through the listener
     * objects that receive this activity.
     */
    public static CountDownInfo currentInfo;

    public RecyclerView recyclerView;
    public CountDownAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public ImageView addView;
    public ImageView backView;
    public TextView titleView;//标题
    public TextView dayView;//天数
    public TextView targetDateView;//日期
    public ImageView topBgView;
    public TextView emptyTipsView;
    public FloatingActionButton floatingButton;

    /**
     * This removes the moment at momentPosition from currentInfo rather than from the item passed
     * in, then redraws the whole list. It does nothing when currentInfo is null.
     */
    @Override
    public final void onItemClick(CountDownInfo countDownInfo, int momentPosition)
    {
        if (currentInfo != null)
        {
            currentInfo.removeMoment(momentPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_moments;
    }

    @Override
    public final void initViews()
    {
        AppLogger.info("MomentsActivity", "initData() called;");

        // With no item set, the screen closes at once with the push-up transition, before any view
        // is filled in.
        if (currentInfo == null)
        {
            finish();
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            return;
        }

        AppUtils.showCountDown(titleView, dayView, targetDateView, currentInfo);
        if (currentInfo.getImageBean() != null)
        {
            currentInfo.getImageBean().applyImage(topBgView);
        }

        //空页面提示
        if (currentInfo.getMomentBeans().size() <= 0)
        {
            emptyTipsView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyTipsView.setVisibility(View.GONE);
        }

        adapter = new CountDownAdapter(this, currentInfo.getMomentBeans(), 1);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both branches set the same listener, so this activity gets item callbacks whatever the
        // adapter type.
        switch (adapter.type)
        {
            case 0:
                adapter.listener = this;
                break;
            default:
                adapter.listener = this;
                break;
        }
        adapter.registerAdapterDataObserver(new MomentsEmptyUpdater(1, this));
        //刷新控件
        refreshLayout.setOnRefreshListener(new MomentsRefreshListener(this));
        adapter.notifyDataSetChanged();

        // The numbers 0, 1 and 2 tell the one MomentsButtonListener class which button it is
        // attached to.
        backView.setOnClickListener(new MomentsButtonListener(this, 0));
        floatingButton.setOnClickListener(new MomentsButtonListener(this, 1));
        addView.setOnClickListener(new MomentsButtonListener(this, 2));
    }

    @Override
    public final void initData()
    {
        // Logger setup comes first, before any view lookup, in this screen's setup order.
        AppLogger.setup(this);
        recyclerView = findViewById(R.id.main_recycler);
        refreshLayout = findViewById(R.id.sr_layout);
        addView = findViewById(R.id.iv_add);
        backView = findViewById(R.id.iv_back);
        floatingButton = findViewById(R.id.floating);
        titleView = findViewById(R.id.tv_cd_title);
        dayView = findViewById(R.id.tv_cd_day);
        targetDateView = findViewById(R.id.tv_cd_target_date);
        topBgView = findViewById(R.id.iv_top_bg);
        emptyTipsView = findViewById(R.id.tv_empty_tips);
    }
}
