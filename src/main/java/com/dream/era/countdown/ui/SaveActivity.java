/*
 * Shows a preview card for the countdown item at the "key_position" extra and lets the user save
 * it as an image or share it. Save and share both go through checkPermissionAndSave. With storage
 * permission it calls saveImage, through the background executor when on the main thread; without
 * it, it shows an explanation dialog. saveImage draws the card to a bitmap, writes a JPEG into the
 * camera folder, records the path in savedPath and posts a SaveRunnable to the main thread. Once
 * savedPath is non-empty, later taps reuse that file instead of saving again.
 */
package com.dream.era.countdown.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.model.CountDownInfo;
import com.rilizhushou.ril.R;

import data.CountDownDataHolder;
import data.CountDownStore;

import app.dialog.ConfirmDialog;

import concurrent.AppExecutors;

import java.io.File;

import app.listeners.BaseCountdownActivity;
import app.listeners.SaveRunnable;

import permission.PermissionManager;

import androidx.core.content.FileProvider;

import storage.StoragePermissionListener;

import appui.AppLogger;
import appui.AppUtils;
import appui.RomInfoHolder;

/**
 * DEFAULT_FLAG and DEFAULT_FLAG + 1 (0 and 1) are passed to SaveRunnable to tell its two uses
 * apart: background save work and the main-thread callback.
 */
public class SaveActivity extends BaseCountdownActivity implements View.OnClickListener
{
    public static final int DEFAULT_FLAG = 0;
    //返回
    public ImageView backView;
    //卡片
    public CardView previewCard;
    //卡片内容
    public RelativeLayout cardTopLayout;
    //标题
    public TextView cardTitleView;
    //天数
    public TextView cardDayView;
    //日期
    public TextView cardDateView;
    //保存到相册
    public TextView saveView;
    //分享
    public TextView shareView;

    //数据
    public CountDownInfo countDownInfo;
    //保存后的图片路径
    public String savedPath;

    @Override
    public final void initViews()
    {
        // Missing or negative positions, and positions the store returns null for, both end the
        // screen with a toast.
        int position = getIntent().getIntExtra("key_position", -1);
        if (position < 0) {
            AppUtils.makeToast(this, 0, XBApplication.instance.getResources().getString(R.string.item_not_exit)).show();
            finish();
            return;
        }
        CountDownStore dataManager = CountDownDataHolder.instance;
        countDownInfo = dataManager.get(position);
        if (countDownInfo == null) {
            AppUtils.makeToast(this, 0, XBApplication.instance.getResources().getString(R.string.item_not_exit)).show();
            finish();
            return;
        }
        //卡片标题、天数和日期
        AppUtils.showCountDown(cardTitleView, cardDayView, cardDateView, countDownInfo);

        Resources resources = getResources();
        // The card header is blue when daysFromToday gives zero or more, and orange when it is
        // negative.
        if (AppUtils.daysFromToday(countDownInfo.getTargetDate()) >= 0)
        {
            cardTopLayout.setBackground(resources.getDrawable(R.drawable.bg_cdd_card_top_blue));
        }
        else
        {
            cardTopLayout.setBackground(resources.getDrawable(R.drawable.bg_cdd_card_top_orange));
        }

        countDownInfo.getImageBean();

        boolean isTransparent = false;
        AppUtils.getScreenWidth(this, isTransparent);
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_save;
    }

    @Override
    public final void initData()
    {
        //卡片
        previewCard = findViewById(R.id.cv_preview);
        //返回
        backView = findViewById(R.id.iv_back);
        //卡片容器
        RelativeLayout cardContainerLayout = findViewById(R.id.rl_card_container);
        //卡片内容
        cardTopLayout = findViewById(R.id.rl_card_top);
        //标题
        cardTitleView = findViewById(R.id.tv_card_title);
        //天数
        cardDayView = findViewById(R.id.tv_card_day);
        //日期
        cardDateView = findViewById(R.id.tv_card_target_date);
        //保存到相册
        saveView = findViewById(R.id.tv_save);
        //分享
        shareView = findViewById(R.id.tv_share);

        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    /**
     * 把预览卡片保存为图片，完成后在主线程回调
     */
    public final void saveImage(boolean share)
    {
        View view = previewCard;
        Bitmap bitmap;
        try
        {
            // The drawing cache is on only long enough to copy it into a new bitmap, and is turned
            // off straight after.
            view.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        }
        catch (Throwable t)
        {
            AppLogger.info("ImageUtils", t.getLocalizedMessage());
            bitmap = null;
        }

        String savePath = "";
        String sharePicFolder = "";
        if (PermissionManager.hasStoragePermission(this))
        {
            if (bitmap != null)
            {
                try
                {
                    sharePicFolder = RomInfoHolder.romInfo.getCameraDirectory(this);
                    // The name is the current time in the pattern yyyy-MM-dd-HH-mm-ss with a .jpg
                    // suffix, so two saves within the same second get the same file name.
                    String fileName = AppUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss") + ".jpg";
                    File file = new File(sharePicFolder, fileName);
                    if (AppUtils.saveBitmap(file.getAbsolutePath(), bitmap))
                    {
                        // The media scanner broadcast is sent only after the write succeeds, so
                        // the gallery only learns about complete files.
                        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                        this.sendBroadcast(scannerIntent);
                        savePath = file.getAbsolutePath();
                    }
                }
                catch (Throwable t)
                {
                    AppLogger.info("ImageUtils", t.getLocalizedMessage());
                }
            }
        }
        savedPath = savePath;
        // The result goes back on the main looper whichever thread ran the save.
        new Handler(Looper.getMainLooper()).post(new SaveRunnable(this, share, DEFAULT_FLAG + 1));
    }

    /**
     * 分享图片
     */
    public final boolean shareImage(String picturePath)
    {
        String showTitle = countDownInfo.getTitle() + "还有";
        Intent intent = new Intent(Intent.ACTION_SEND);
        // An empty path shares text only. A path to an existing file attaches it as an image
        // stream.
        if (TextUtils.isEmpty(picturePath))
        {
            intent.setType("text/plain");
        }
        else
        {
            File file = new File(picturePath);
            if (file.exists() && file.isFile())
            {
                Uri uri = null;
                if (!TextUtils.isEmpty(picturePath)) {
                    Context context = XBApplication.instance.getApplicationContext();
                    File file1 = new File(picturePath);
                    // Below Android N a plain file Uri is used. From N on, a FileProvider Uri is
                    // used, trying the ".cdd.sdk.fileprovider" authority first and then
                    // ".fileprovider", both added to the package name. If both fail, uri stays
                    // null.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(file1);
                    }
                    else {
                        try {
                            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".cdd.sdk.fileprovider", file1);
                        }
                        catch (Throwable t)
                        {
                            try {
                                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file1);
                            }
                            catch (Throwable t1)
                            {
                                AppLogger.error("Logger", t1.toString());
                            }
                        }
                    }
                }

                if (uri == null) {
                    AppLogger.info("SystemShareUtils", "shareVideo() called; uri is null; return;");
                    AppUtils.makeToast(this, 0, "分享失败，请重试!").show();
                    return false;
                }

                //分享文件
                intent.setType("image/jpg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }
        //文件名称
        intent.putExtra(Intent.EXTRA_SUBJECT, showTitle);
        //分享的内容
        intent.putExtra(Intent.EXTRA_TEXT, "");

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 调用分享界面
        Intent target = Intent.createChooser(intent, "倒数大亨APP");
        // resolveActivity is checked before startActivity so that a chooser with nothing to handle
        // it fails with the toast rather than an exception.
        if (getPackageManager().resolveActivity(target, 0) != null)
        {
            try
            {
                startActivity(target);
                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                AppLogger.error("ToolUtils", e.getLocalizedMessage(), e);
            }
        }
        AppUtils.makeToast(this, 0, "分享失败，请重试!").show();
        return false;
    }

    /**
     * 有权限时保存图片（在主线程调用时交给子线程），没有权限时弹出权限说明框
     */
    public final void checkPermissionAndSave(boolean share)
    {
        boolean havePermission = PermissionManager.hasStoragePermission(this);
        if (!havePermission)
        {
            // Without permission nothing is saved here. The share flag is handed to
            // StoragePermissionListener so the choice can be carried on.
            ConfirmDialog dialog = new ConfirmDialog(this, XBApplication.instance.getString(R.string.storage_permission_title), XBApplication.instance.getString(R.string.storage_permission_save_tips), new StoragePermissionListener(this, share));
            dialog.show();
        }
        else
        {
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                SaveRunnable saveRunnable = new SaveRunnable(this, share, DEFAULT_FLAG);
                AppExecutors.background.submit(saveRunnable);
            }
            else
            {
                saveImage(share);
            }
        }
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_back)
        {
            finish();
        }
        else if (v.getId() == R.id.tv_save)
        {
            // A non-empty savedPath means the card was already saved, so save only repeats the
            // success toast and share reuses that file.
            if (!TextUtils.isEmpty(savedPath))
            {
                String message = "保存成功，请前往相册查看!";
                AppUtils.makeToast(this, 0, message).show();
            }
            else
            {
                checkPermissionAndSave(false);
            }
        }
        else if (v.getId() == R.id.tv_share)
        {
            if (!TextUtils.isEmpty(savedPath))
            {
                shareImage(savedPath);
            }
            else
            {
                checkPermissionAndSave(true);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppUtils.onRequestPermissionsResult(this, requestCode, grantResults);
        //结果
        if (grantResults != null && grantResults.length > 0 && permissions != null && permissions.length > 0 && permissions.length == grantResults.length)
        {
            int failIndex = -1;
            // Finds the first refused permission. For example, grants [GRANTED, DENIED] give
            // failIndex 1, so onDenied gets permissions[1]. onGranted is called only when every
            // entry was granted.
            for (int i = 0, len = grantResults.length; i < len; i++)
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
                PermissionManager.instance.onGranted(requestCode);
            }
        }
    }
}
