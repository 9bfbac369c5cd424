/*
 * A horizontally paging view of every countdown in the shared CountDownDataHolder, with one page
 * per item snapped by a PagerSnapHelper. The static currentPosition outlives each activity
 * instance. onCreate clamps it to the list, scrolls to it and shows a 1-based position label.
 * Seven buttons share CountdownDetailClickListener, told apart by an index from 0 to 6. Permission
 * results go to AppUtils first and then to PermissionManager.
 */
package com.dream.era.countdown.ui;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.countdown.adapter.DetailPageAdapter;

import base.BaseActivity;

import com.dream.era.countdown.model.CountDownInfo;
import com.rilizhushou.ril.R;

import app.listeners.CountdownDetailClickListener;
import app.listeners.MomentsEmptyUpdater;
import app.listeners.ScrollPageListener;

import data.CountDownDataHolder;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionManager;

import appui.AppLogger;
import appui.AppUtils;

/**
 * 倒计时详情页的展示
 */
public class CountdownDetailActivity extends BaseActivity {

    /**
     * Static, and reassigned in each onCreate to the holder's own list object, so the adapter
     * works on the holder's list directly.
     */
    public static List countDownInfos = new ArrayList<CountDownInfo>();
    public DetailPageAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    public ImageView backImage;
    public ImageView editImage;
    public ImageView shareImage;
    public ImageView saveImage;
    public TextView saveText;
    public TextView addWidgetText;
    public TextView addMomentText;
    public TextView positionText;

    /**
     * Static, so the last page index survives across instances. onCreate resets it when it is out
     * of range.
     */
    public static volatile int currentPosition = 0;//当前停留在的界面

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown_detail_2);
        AppLogger.setup(this);

        recyclerView = (RecyclerView) findViewById(R.id.rc_view);

        // 操作
        backImage = (ImageView) findViewById(R.id.iv_back);
        editImage = (ImageView) findViewById(R.id.iv_edit);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        saveImage = (ImageView) findViewById(R.id.iv_save);
        saveText = (TextView) findViewById(R.id.tv_save);
        addWidgetText = (TextView) findViewById(R.id.tv_add_widget);
        addMomentText = (TextView) findViewById(R.id.tv_add_moment);
        positionText = (TextView) findViewById(R.id.tv_position);

        String theme = null;
        if (!TextUtils.isEmpty(theme)) {
            int color = Color.parseColor(theme);
            Window window = getWindow();
            window.setStatusBarColor(color);
        }

        // One listener class serves every button. The index passed to it, from 0 to 6, identifies
        // which button was pressed.
        backImage.setOnClickListener(new CountdownDetailClickListener(this, 0));
        shareImage.setOnClickListener(new CountdownDetailClickListener(this, 1));
        editImage.setOnClickListener(new CountdownDetailClickListener(this, 2));
        saveImage.setOnClickListener(new CountdownDetailClickListener(this, 3));
        saveText.setOnClickListener(new CountdownDetailClickListener(this, 4));
        addWidgetText.setOnClickListener(new CountdownDetailClickListener(this, 5));
        addMomentText.setOnClickListener(new CountdownDetailClickListener(this, 6));

        // 所有的数据
        countDownInfos = CountDownDataHolder.instance.countDownInfos;
        adapter = new DetailPageAdapter(this, countDownInfos);
        recyclerView.setAdapter(adapter);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        layoutManager = new LinearLayoutManager(CountdownDetailActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // The observer is registered before notifyDataSetChanged, so it also receives this first
        // change.
        adapter.registerAdapterDataObserver(new MomentsEmptyUpdater(0, this));
        adapter.notifyDataSetChanged();

        // 校正越界的位置
        if (CountdownDetailActivity.currentPosition < 0
                || CountdownDetailActivity.currentPosition >= countDownInfos.size()) {
            CountdownDetailActivity.currentPosition = 0;
        }

        // 滑动到当前位置
        if (countDownInfos.size() > 0) {
            layoutManager.scrollToPositionWithOffset(CountdownDetailActivity.currentPosition, 0);
            layoutManager.setStackFromEnd(true);
        }

        CountDownInfo countDownInfo = null;
        if (CountdownDetailActivity.currentPosition < countDownInfos.size()) {
            // Stays null when the list is empty, because the index check fails.
            countDownInfo = (CountDownInfo) countDownInfos.get(CountdownDetailActivity.currentPosition);
        }

        // Shown 1-based: position 0 of 3 items reads "1/3".
        positionText.setText((CountdownDetailActivity.currentPosition + 1) + "/" + countDownInfos.size());

        recyclerView.addOnScrollListener(new ScrollPageListener(this, snapHelper));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AppUtils receives the result in every case, before the checks below.
        AppUtils.onRequestPermissionsResult(this, requestCode, grantResults);

        // Results are only dispatched when both arrays are non-empty and of equal length. The call above
        // runs in every case.
        if (grantResults != null && grantResults.length > 0
                && permissions != null && permissions.length > 0
                && permissions.length == grantResults.length) {
            boolean hasDenyPermisson = false;
            int deynIndex = -1;
            // Stops at the first entry that is not granted. For example, [GRANTED, DENIED] calls
            // onDenied with permissions[1]. If every entry is granted, onGranted is called with
            // the request code.
            for (int i = 0, length = grantResults.length; i < length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasDenyPermisson = true;
                    deynIndex = i;
                    break;
                }
            }

            //拒绝权限回调
            if (hasDenyPermisson && deynIndex >= 0) {
                PermissionManager.instance.onDenied(permissions[deynIndex]);
            } else {
                // 通过权限回调
                PermissionManager.instance.onGranted(requestCode);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLogger.log("CountdownDetailActivity", "onResume() called;");
        // Refreshes the pages on each resume so that changes made while this screen was hidden
        // show up.
        adapter.notifyDataSetChanged();
    }
}
