/*
 * Shows the preset background images in a three-column grid and lets the user pick and preview
 * one. initData binds the views, and initViews depends on them, so initData must run first.
 * initViews takes the current choice from the "key_cur_select_img_bean" extra, builds a
 * BgImageAdapter over the preset list and registers this activity as its listener. Adapter
 * callbacks then arrive at onSelected, which records a choice, and at onConfirm, which opens
 * PreviewBGDialog. Permission results are passed to AppUtils and to the shared PermissionManager.
 */
package com.dream.era.countdown.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.countdown.adapter.BgImageAdapter;
import app.listeners.BaseCountdownActivity;
import app.listeners.SelectBgButtonListener;

import appui.AppUtils;

import com.dream.era.countdown.model.ImageBean;
import com.dream.era.countdown.ui.dialog.PreviewBGDialog;
import com.rilizhushou.ril.R;

import java.util.ArrayList;

import permission.PermissionManager;

import callback.ItemSelectListener;

import docker.DockerItem;

public class SelectBGActivity extends BaseCountdownActivity implements ItemSelectListener
{
    public static final int DEFAULT_POSITION = 0;
    public RecyclerView recyclerView;
    public BgImageAdapter adapter;

    /**
     * Starts as the intent's extra, possibly null, and is replaced by each ImageBean that
     * onSelected receives.
     */
    public volatile ImageBean selectedImage;
    /**
     * Fetched once when the activity is constructed, then handed to the adapter as its imageList
     * in initViews.
     */
    public final ArrayList images = AppUtils.getPresetImages();
    public ImageView backView;
    public LinearLayout bottomLayout;
    public TextView saveView;
    public TextView albumNameView;


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppUtils.onRequestPermissionsResult(this, requestCode, grantResults);
        // Acts only when both arrays are non-empty and of equal length. For example, two
        // permissions with one result reach only super and AppUtils.onRequestPermissionsResult, and PermissionManager hears
        // nothing.
        if (grantResults != null && grantResults.length > 0 && permissions != null && permissions.length > 0 && permissions.length == grantResults.length)
        {
            // Stays -1 when every entry is granted. The loop stops at the first denial, so only
            // that one permission is passed to onDenied.
            int failIndex = -1;
            for (int i = 0,len = grantResults.length; i < len; i++)
            {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    failIndex = i;
                    break;
                }
            }

            if (failIndex >= 0)
            {
                PermissionManager.instance.onDenied(permissions[failIndex]);
            }
            else
            {
                // onGranted gets the request code, but onDenied gets only the denied permission's
                // name.
                PermissionManager.instance.onGranted(requestCode);
            }
        }
    }



    @Override
    public final void onSelected(int groupIndex, int subItemIndex, DockerItem item)
    {
        // Only ImageBean items change the selection; other DockerItem types are ignored.
        if (item != null && item instanceof ImageBean)
        {
            selectedImage = (ImageBean)item;
            // The bottom bar stays in whatever state the layout gives it until the first
            // selection, then becomes visible.
            bottomLayout.setVisibility(View.VISIBLE);
            // Redraws the whole grid rather than one cell, so the previous and new items both
            // repaint.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onConfirm(DockerItem item)
    {
        if (item != null && item instanceof ImageBean)
        {
            // The image reaches the dialog through this static field instead of an intent extra,
            // so it must be set before startActivity.
            PreviewBGDialog.pendingImage = (ImageBean)item;
            Intent intent = new Intent(this, PreviewBGDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_select_bg;
    }

    @Override
    public final void initData()
    {
        recyclerView = findViewById(R.id.main_recycler);
        backView = findViewById(R.id.iv_back);
        bottomLayout = findViewById(R.id.ll_bottom);
        saveView = findViewById(R.id.tv_save);
        albumNameView = findViewById(R.id.tv_album_name);
    }

    @Override
    public final void initViews()
    {
        if (getIntent() != null)
        {
            // getParcelableExtra returns null when the extra is missing, so the grid can open with
            // nothing selected.
            selectedImage = getIntent().getParcelableExtra("key_cur_select_img_bean");
        }

        ImageBean imageBean = selectedImage;
        ArrayList allAlbumData = images;
        BgImageAdapter imageAdapter = new BgImageAdapter();
        new Handler(Looper.getMainLooper());
        imageAdapter.context = this;
        imageAdapter.inflater = LayoutInflater.from(this);
        imageAdapter.selectedImage = imageBean;
        imageAdapter.imageList = allAlbumData;
        adapter = imageAdapter;
        recyclerView.setAdapter(imageAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The listener is set after the adapter is attached, but before the first
        // notifyDataSetChanged at the end of this method.
        adapter.listener = this;
        // The same listener class serves all three controls, told apart by the codes 0 (back), 1
        // (save) and 2 (album name).
        backView.setOnClickListener(new SelectBgButtonListener(this, 0));
        saveView.setOnClickListener(new SelectBgButtonListener(this, 1));
        adapter.notifyDataSetChanged();
        albumNameView.setOnClickListener(new SelectBgButtonListener(this, 2));
    }
}
