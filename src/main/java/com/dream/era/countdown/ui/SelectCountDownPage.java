/*
 * Binds one home-screen widget to a countdown the user picks from a vertical list. initViews finds
 * the widget record by the type and appWidgetId extras, or creates an unsaved one. It then lists
 * every countdown held by CountDownDataHolder, passing the widget's current countdown id to the
 * adapter. onItemClick stores the chosen countdown on the widget, saves it, asks the repository to
 * update that widget and closes the page.
 */
package com.dream.era.countdown.ui;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appui.AppLogger;

import app.countdown.adapter.CountDownSelectAdapter;
import app.listeners.BaseCountdownActivity;
import app.listeners.MultiClickListener;

import com.dream.era.countdown.widget.WidgetRepositoryHolder;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.WidgetBean;
import com.rilizhushou.ril.R;

import data.CountDownDataHolder;

import java.util.List;

import callback.CountDownPageListener;

/*
 * 为小部件选择一个倒数日
 */
public class SelectCountDownPage extends BaseCountdownActivity implements CountDownPageListener
{
    public RecyclerView recyclerView;
    public ImageView backView;
    public CountDownSelectAdapter adapter;
    /**
     * Left null when initViews finishes early because of bad extras.
     */
    public WidgetBean widget;

    @Override
    public final void onItemClick(CountDownInfo countDown, int position)
    {
        // A null pick closes the page without changing or saving the widget.
        if (countDown == null)
        {
            finish();
            return;
        }

        WidgetBean widget = this.widget;
        if (widget != null)
        {
            // Both the id and the object are set, then the record is saved before the repository
            // is asked to update the widget by type and id.
            widget.setCountDownInfoId(countDown.getId());
            widget.setCountDownInfo(countDown);
            widget.save();
            WidgetRepositoryHolder.widgetRepository.updateWidget(widget.getWidgetType(), widget.getAppWidgetId());
        }
        finish();
    }


    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_select_cdd_page;
    }

    @Override
    public final void initData()
    {
        recyclerView = findViewById(R.id.rv_count_down);
        backView = findViewById(R.id.iv_back);
    }

    @Override
    public final void initViews()
    {
        Intent intent = getIntent();
        // Both extras fall back to -1 when they are absent.
        int widgetType = intent.getIntExtra("key_widget_type", -1);
        int appWidgetId = intent.getIntExtra("appWidgetId", -1);
        widget = WidgetRepositoryHolder.widgetRepository.findWidget(widgetType, appWidgetId);
        // Examples: appWidgetId -1 with no stored record finishes here; id 7 with no stored record
        // gets a new widget below; a stored record is used whatever the id.
        if (widget == null && appWidgetId <= 0)
        {
            // 参数异常
            AppLogger.log("SelectCountDownDialog", "initData() finish; 参数异常");
            finish();
            return;
        }

        // A valid id without a stored record gets a fresh widget. It is persisted only when a
        // countdown is picked in onItemClick.
        if (widget == null)
        {
            widget = WidgetBean.createWidget(widgetType);
            widget.setAppWidgetId(appWidgetId);
        }

        backView.setOnClickListener(new MultiClickListener(0, this));
        // The holder's list is passed as is, so the adapter lists whatever countdowns are loaded
        // at this moment.
        List<CountDownInfo> allCountDowns = CountDownDataHolder.instance.countDownInfos;
        long countDownInfoId = widget.getCountDownInfoId();
        CountDownSelectAdapter countDownSelectAdapter =
                new CountDownSelectAdapter(this, allCountDowns, countDownInfoId);
        adapter = countDownSelectAdapter;
        recyclerView.setAdapter(countDownSelectAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.listener = this;
        adapter.notifyDataSetChanged();
    }
}
