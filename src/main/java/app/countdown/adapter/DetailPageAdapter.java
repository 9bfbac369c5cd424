/*
 * Backs two kinds of list, and the constructor chooses between them through type. Type 0, from the
 * two-argument constructor, shows each CountDownInfo as a detail page with a background image, a
 * top card and a compact block; a tap on the background switches between card and compact views
 * through CardClickListener. Type 1, from the constructor that takes a HashMap, treats each item
 * as a DockerItem. The Docker registered for its view type creates and binds the holder, with an
 * empty Space holder as the fallback. holderMap is a Handler in type 0 and the Docker map in type
 * 1, so it is only read as a Map in type 1 paths.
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
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.ImageBean;
import com.rilizhushou.ril.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appui.AppLogger;
import appui.AppUtils;
import docker.Docker;
import docker.DockerItem;
import docker.DockerViewHolder;
import emptydocker.EmptyViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class DetailPageAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List dataList;
    /**
     * Typed as Object because its contents differ by type; the type 1 branches cast it to Map.
     */
    public final Object holderMap;
    public final LayoutInflater inflater;

    /**
     * 0 for CountDownInfo pages and 1 for Docker items; every switch below keys on it.
     */
    public final int type;

    public DetailPageAdapter(Context context, List list) {
        this.type = 0;
        this.holderMap = new Handler(Looper.getMainLooper());
        this.context = context;
        this.dataList = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        switch (this.type) {
            case 0:
                return this.dataList.size();
            default:
                return this.dataList.size();
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Only type 1 reports a view type per item, taken from DockerItem.viewType(); type 0 uses
        // the single default type.
        switch (this.type) {
            case 1:
                return ((DockerItem) this.dataList.get(position)).viewType();
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (this.type) {
            case 0:
                DetailPageViewHolder detailHolder = (DetailPageViewHolder) viewHolder;
                AppLogger.log("DetailPageAdapter", "onBindViewHolder() called; position = " + position);
                List list = this.dataList;
                if (list != null || list.size() > position) {
                    CountDownInfo countDownInfo = (CountDownInfo) this.dataList.get(position);
                    if (countDownInfo != null) {
                        detailHolder.cardTitleView.getPaint().setFakeBoldText(true);
                        detailHolder.titleView.getPaint().setFakeBoldText(true);
                        ImageBean imageBean = countDownInfo.getImageBean();
                        ImageView imageView = detailHolder.bgImageView;
                        // Without an image, a recycled holder is cleared of the previous item's
                        // image, pending load and colour.
                        if (imageBean != null) {
                            countDownInfo.getImageBean().applyImage(imageView);
                        } else {
                            Glide.with(this.context).clear(imageView);
                            imageView.setImageDrawable(null);
                            imageView.setBackground(null);
                        }
                        // The same info goes to both the card views and the compact views, so each
                        // stays current whichever one is visible.
                        AppUtils.showCountDown(detailHolder.cardTitleView, detailHolder.cardDayView, detailHolder.cardTargetDateView, countDownInfo);
                        AppUtils.showCountDown(detailHolder.titleView, detailHolder.dayView, detailHolder.targetDateView, countDownInfo);
                        int dayDiff = AppUtils.daysFromToday(countDownInfo.getTargetDate());
                        View view = detailHolder.topLayout;
                        Resources resources;
                        int backgroundId;
                        // A target date of today or later gives the blue top, and a past one gives
                        // the orange top.
                        if (dayDiff >= 0) {
                            resources = this.context.getResources();
                            backgroundId = R.drawable.bg_cdd_card_top_blue;
                        } else {
                            resources = this.context.getResources();
                            backgroundId = R.drawable.bg_cdd_card_top_orange;
                        }
                        view.setBackground(resources.getDrawable(backgroundId));
                        // Visibility follows the holder's expanded flag, which CardClickListener
                        // flips. Bind does not reset the flag, so a recycled holder keeps its last
                        // state.
                        if (detailHolder.expanded) {
                            detailHolder.cardView.setVisibility(0);
                            detailHolder.v1Container.setVisibility(8);
                        } else {
                            detailHolder.cardView.setVisibility(8);
                            detailHolder.v1Container.setVisibility(0);
                        }
                        // A new listener on each bind ties the tap to this holder.
                        imageView.setOnClickListener(new CardClickListener(this, detailHolder));
                    }
                }
                break;
            default:
                DockerViewHolder dockerHolder = (DockerViewHolder) viewHolder;
                Intrinsics.checkNotNullParameter(dockerHolder, "holder");
                // Empty holders come from the fallback in onCreateViewHolder and have nothing to
                // bind.
                if (!(dockerHolder instanceof EmptyViewHolder)) {
                    DockerItem item = (DockerItem) this.dataList.get(position);
                    // The Docker is looked up by the holder's own viewType, the one it was created
                    // for; if no Docker is found, the holder stays unbound.
                    Docker docker = (Docker) ((Map) this.holderMap).get(dockerHolder.viewType);
                    if (docker != null) {
                        docker.bind(dockerHolder, (DockerItem) this.dataList.get(position), position);
                    }
                }
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.type) {
            case 0:
                // Inflating with the parent and false gives the root the RecyclerView's layout
                // params without attaching it.
                View inflate = this.inflater.inflate(R.layout.layout_item_detail_pagev3, viewGroup, false);
                DetailPageViewHolder detailHolder = new DetailPageViewHolder(inflate);
                // New holders start collapsed, which bind turns into the compact container shown
                // and the card hidden.
                detailHolder.expanded = false;
                detailHolder.cardView = (CardView) inflate.findViewById(R.id.cv_card);
                RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.rl_card_container);
                detailHolder.topLayout = (RelativeLayout) inflate.findViewById(R.id.rl_card_top);
                detailHolder.cardTitleView = (TextView) inflate.findViewById(R.id.tv_card_title);
                detailHolder.cardDayView = (TextView) inflate.findViewById(R.id.tv_card_day);
                detailHolder.cardTargetDateView = (TextView) inflate.findViewById(R.id.tv_card_target_date);
                detailHolder.v1Container = (RelativeLayout) inflate.findViewById(R.id.rl_v1_container);
                detailHolder.titleView = (TextView) inflate.findViewById(R.id.tv_title);
                detailHolder.dayView = (TextView) inflate.findViewById(R.id.tv_countdown_day);
                detailHolder.targetDateView = (TextView) inflate.findViewById(R.id.tv_target_date);
                detailHolder.bgImageView = (ImageView) inflate.findViewById(R.id.iv_bg);
                return detailHolder;
            default:
                Intrinsics.checkNotNullParameter(viewGroup, "parent");
                // The map is keyed by view type, boxed from the int.
                Docker docker = (Docker) ((Map) this.holderMap).get(viewType);
                DockerViewHolder holder = docker != null ? docker.create(this.inflater, viewGroup) : null;
                if (holder == null) {
                    Context context = this.context;
                    Intrinsics.checkNotNullParameter(context, "context");
                    // A Space stands in when the view type has no Docker or its create returns
                    // null, and bind later skips it.
                    return new EmptyViewHolder(viewType, new Space(context));
                }
                return holder;
        }
    }

    /**
     * Context, docker map and list must be non-null; the Kotlin checks throw on null before any
     * field is set.
     */
    public DetailPageAdapter(Context context, HashMap dockerSet, List list) {
        this.type = 1;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dockerSet, "dockerSet");
        Intrinsics.checkNotNullParameter(list, "dataList");
        this.context = context;
        this.holderMap = dockerSet;
        this.dataList = list;
        LayoutInflater from = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(from, "from(...)");
        this.inflater = from;
    }
}
