/*
 * Home screen that shows the countdown list from the shared CountDownDataHolder store, plus a card
 * for the pinned countdown. initData checks a stored privacy-agreement flag: if it is set,
 * doInitData runs at once; otherwise PrivacyDialog is shown, and a later PrivacyEvent on the main
 * thread runs doInitData. doInitData builds the adapter, attaches the listeners and refresh
 * handling, fills the card and refreshes the widgets. On resume and on every UpdateInfoEvent the
 * card is rebuilt and the list redrawn, which allows for the adapter still being null before
 * agreement.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.countdown.adapter.CountDownAdapter;
import app.dialog.PrivacyDialog;
import app.listeners.MomentsEmptyUpdater;

import appui.AppLogger;
import appui.AppUtils;
import appui.SharePrefHelper;

import callback.CountDownPageListener;

import com.dream.era.countdown.widget.WidgetRepositoryHolder;
import com.dream.era.countdown.event.PrivacyEvent;
import com.dream.era.countdown.event.UpdateInfoEvent;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.ui.CountdownDetailActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rilizhushou.ril.R;

import data.CountDownDataHolder;
import data.CountDownStore;
import dispatch.ClickDispatcher;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * HomeFragment 首页
 */
public class HomeFragment extends BaseFragment implements CountDownPageListener {

    /**
     * 倒数日列表 Adapter
     */
    public CountDownAdapter adapter;
    /**
     * recyclerView
     */
    public RecyclerView recyclerView;
    public FloatingActionButton fab;
    public TextView titleView;
    public TextView dayView;
    public TextView targetDateView;
    public TextView remindTipsView;

    /**
     * 下拉刷新布局
     */
    public SwipeRefreshLayout refreshLayout;

    public HomeFragment() {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public final void initData() {
        AppLogger.log("HomeFragment", "initData() called");
        //判断隐私是否同意
        if (SharePrefHelper.getInstance().getBoolean("key_privacy_agree", Boolean.FALSE)) {
            AppLogger.log("HomeFragment", "initData() 隐私弹窗已经同意，执行doInitData()");
            doInitData();
        } else {
            //弹窗协议
            new PrivacyDialog(activity, new HomeCallbacks(this)).show();
        }
    }

    /**
     * 执行初始化数据
     */
    public final void doInitData() {
        AppLogger.log("HomeFragment", "initData() called;");
        List<CountDownInfo> showList = CountDownDataHolder.instance.countDownInfos;
        adapter = new CountDownAdapter(getActivity(), showList, 0);
        recyclerView.setAdapter(adapter);
        //设置样式
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Item clicks come back to onItemClick in this fragment.
        adapter.listener = this;
        adapter.registerAdapterDataObserver(new MomentsEmptyUpdater(2, this));
        //下拉刷新
        refreshLayout.setOnRefreshListener(new HomeCallbacks(this));

        //更新置顶日
        updateTopCountdown();
        // Forces a full redraw after updateTopCountdown, which may have added a default entry to
        // the store.
        adapter.notifyDataSetChanged();

        //updateAllWidgetUI
        WidgetRepositoryHolder.widgetRepository.updateAllWidgetUI();
    }

    /**
     * 更新置顶倒数日
     */
    public final void updateTopCountdown() {
        AppLogger.log("HomeFragment", "updateTopCDD() 更新置顶倒数日");
        // The card's entry is chosen in this order: the pinned id, loaded from LitePal, when topId
        // is positive and the list is non-empty; otherwise index 0 of the store; and if that is
        // also null, a default entry is added and index 0 is read again.
        CountDownStore store = CountDownDataHolder.instance;
        long topId = store.topId;
        CountDownInfo countDownInfo = null;
        //如果存在置顶日
        if (topId > 0L) {
            synchronized (store) {
                if (topId > 0L) {
                    List countDownInfoList = store.countDownInfos;
                    if (countDownInfoList != null && countDownInfoList.size() > 0) {
                        countDownInfo = LitePal.find(CountDownInfo.class, topId);
                    }
                }
            }
        }
        //如果还是没找到，则找最前面的一条日子
        if (null == countDownInfo) {
            countDownInfo = store.get(0);
        }
        if (null == countDownInfo) {
            store.add(CountDownStore.createDefault());
            countDownInfo = store.get(0);
        }
        if (null != countDownInfo) {
            AppUtils.showCountDown(titleView, dayView, targetDateView, countDownInfo);
            //计算提醒几天
            Date targetDate = countDownInfo.getTargetDate();
            Date remindDate = countDownInfo.getRemindDate();
            String remindTips = "准时";
            if (targetDate != null && remindDate != null) {
                long targetTime = targetDate.getTime();
                long remindTime = remindDate.getTime();
                // Worked example: if the target minus the reminder is 3 days and 5 hours, integer
                // division gives 3, so the text is 提前3天. A positive gap under one day gives 当天. A
                // reminder at or after the target, or a missing date, keeps 准时.
                if (targetTime > remindTime) {
                    // 86400000L 为一天的毫秒数
                    remindTips = targetTime < remindTime + 86400000L ? "当天"
                            : "提前" + (int) ((targetTime - remindTime) / 86400000L) + "天";
                }
            }
            remindTipsView.setText(remindTips);
        }
    }

    @Override
    public final void initView() {
        // Runs from onViewCreated before initData, so every view used by doInitData and
        // updateTopCountdown is bound before those methods run.
        recyclerView = rootView.findViewById(R.id.main_recycler);
        fab = rootView.findViewById(R.id.floating);
        RelativeLayout relativeLayout = rootView.findViewById(R.id.rl_card);
        titleView = rootView.findViewById(R.id.tv_title);
        dayView = rootView.findViewById(R.id.tv_countdown_day);
        targetDateView = rootView.findViewById(R.id.tv_target_date);
        remindTipsView = rootView.findViewById(R.id.tv_remind_tips);
        refreshLayout = rootView.findViewById(R.id.sr_layout);
        fab.setOnClickListener(new ClickDispatcher(8, this));
    }

    /**
     * 点击了倒数日item
     * item onclick
     */
    @Override
    public final void onItemClick(CountDownInfo item, int position) {
        if (null == item) {
            //errorDialog
            AppUtils.makeToast(activity, 0, "数据异常").show();
            return;
        }
        Intent intent = new Intent(activity, CountdownDetailActivity.class);
        // The position is handed over through a static field rather than the intent, so it must be
        // set before startActivity.
        CountdownDetailActivity.currentPosition = position;
        startActivity(intent);
    }

    @Override
    public final void onVisible() {
        super.onVisible();
        AppLogger.log("HomeFragment", "onVisible() called 可见了");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyEvent(PrivacyEvent privacyEvent) {
        AppLogger.log("HomeFragment", "onPrivacyEvent() 隐私弹窗同意");
        doInitData();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLogger.log("HomeFragment", "onResume() called;");
        // Reuses the event handler so that returning to the screen refreshes the card and the
        // list. This also runs before privacy agreement, when only the card updates because
        // adapter is still null.
        onUpdateEvent(new UpdateInfoEvent());
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateInfoEvent event) {
        AppLogger.log("HomeFragment", "onUpdateEvent() called;");
        updateTopCountdown();
        // 隐私未同意前 adapter 尚未创建
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
