/*
 * Handles taps on the rating dialog's buttons. Every action stores a time (the cancel time for
 * close, the done time otherwise) and resets the finish count to 0, in both the shared AppState
 * and preferences, then dismisses the dialog. For praise, it maps the app's channel to a store
 * package. It then tries store-specific intents in order, next a generic market intent if some app
 * can handle it, and finally an in-app feedback page, stopping at the first launch that succeeds
 * and reporting the source it used. Other non-close actions skip the stores and open the feedback
 * page directly.
 */
package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import appui.AppLogger;
import appui.AppUtils;
import appui.SharePrefHelper;
import state.AppState;
import state.AppStateHolder;

import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.webview.WebViewActivity;

import java.util.HashMap;
import java.util.List;

public final class MarketFeedbackClickListener implements View.OnClickListener{

    /**
     * Selects the branch in onClick: 0 closes, 1 leads to a store review, and any other value
     * opens the feedback page.
     */
    public final int action;
    public final PraiseDialog dialog;


    public MarketFeedbackClickListener(PraiseDialog dialog,int action){
        this.action= action;
        this.dialog= dialog;
    }


    @Override
    public final void onClick(View view) {
        switch (action){
            // Close writes the cancel time and the zero count to both AppState and preferences, so
            // the in-memory state and the stored copy agree.
            case 0: //close
                AppUtils.onEvent("close","close");

                AppState appState0 = AppStateHolder.state;

                appState0.cancelTime = System.currentTimeMillis(); // 记录时间

                SharePrefHelper.getInstance().putLong(appState0.cancelTime, "xb_cancel_time_ms");

                appState0.finishCount = 0; // 记录次数

                //保存，次数
                SharePrefHelper.getInstance().putInt(0, "xb_cur_finish_count");

                // For close, dismissing ends the flow; no page is opened.
                dialog.dismiss();
                break;
            case 1: //好评
                // Praise stores the done time instead of the cancel time, then resets the count
                // the same way close does.
                AppState appState = AppStateHolder.state;

                //返回评论操作
                appState.doneTime = System.currentTimeMillis();

                SharePrefHelper.getInstance().putLong(appState.doneTime, "xb_done_time_ms");

                appState.finishCount = 0;

                //保存[次数]
                SharePrefHelper.getInstance().putInt(0, "xb_cur_finish_count");


                // The dialog is dismissed before any store is tried, so it is gone even if every
                // launch below fails.
                dialog.dismiss();

                // The intents below start from the application context, not an activity, which is
                // why each one carries FLAG_ACTIVITY_NEW_TASK.
                Context context = XBApplication.instance;
                HashMap<String, String> marketProductPackageMap = new HashMap<String,String>();
                //渠道 + 包名，Map

                marketProductPackageMap.put("update_vivo","com.bbk.appstore");           // vivo

                marketProductPackageMap.put("update_tengxun","com.tencent.android.qqdownloader"); // 应用宝


                marketProductPackageMap.put("update_xiaomi","com.xiaomi.market");        // 小米

                // A channel that is empty, or is not a key of the map, leaves marketPackage empty.
                // Every store-specific branch is then skipped and control reaches the generic
                // market intent.
                String channel = AppLogger.getChannel();
                String marketPackage = "";
                if (!TextUtils.isEmpty(channel)) {
                    String pkg = marketProductPackageMap.get(channel);
                    if (pkg != null) {
                        marketPackage = pkg;
                    }
                }
                // Stored on AppLogger so that the branches below and reportSource read the same
                // value.
                AppLogger.marketPackage= marketPackage;

                // Becomes true only when one fixed store package is installed and enabled; a
                // failed lookup counts as not available instead of raising an error.
                boolean isAvilible= false;
                if (context != null) {
                    PackageInfo packageInfo;
                    try {
                        String pkgName="com.tencent.android.qqdownloader";
                        packageInfo = !TextUtils.isEmpty(pkgName)?context.getPackageManager().getPackageInfo(pkgName, 0):null;
                    } catch (Exception e) {
                        packageInfo = null;
                    }
                    if (packageInfo != null && packageInfo.applicationInfo.enabled) {
                        isAvilible= true;
                    }
                }

                // This branch needs both the mapped store and that store being installed and
                // enabled. The intent names the target activity explicitly, so only that store app
                // can handle the link.
                if(!TextUtils.isEmpty(AppLogger.marketPackage) && AppLogger.marketPackage.equalsIgnoreCase("com.tencent.android.qqdownloader") && isAvilible){

                    Uri uri = Uri.parse("market://details?id="
                            + XBApplication.instance.getApplicationContext()
                            .getPackageName());

                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            uri);

                    // 对跳转的应用通过包名进行判断
                    marketIntent.setClassName("com.tencent.android.qqdownloader", "com.tencent.pangu.link.LinkProxyActivity");

                    marketIntent.setPackage("com.tencent.android.qqdownloader");

                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 跳转应用商店客户端

                    // Each store branch returns after a successful launch and reports the store as
                    // the source. On ActivityNotFoundException it only logs and falls through to
                    // the next branch.
                    try {
                        context.startActivity(marketIntent);
                        AppLogger.reportSource(AppLogger.marketPackage);
                        return;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                }

                // 三星
                if(!TextUtils.isEmpty(AppLogger.marketPackage) && AppLogger.marketPackage.equalsIgnoreCase("com.sec.android.app.samsungapps")){
                    Uri uri1 = Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId="
                            + XBApplication.instance.getApplicationContext().getPackageName());

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
                    intent.setPackage("com.sec.android.app.samsungapps");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                        AppLogger.reportSource(AppLogger.marketPackage);
                        return;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                }

                // vivo 应用商店
                if(!TextUtils.isEmpty(AppLogger.marketPackage) && AppLogger.marketPackage.equalsIgnoreCase("com.bbk.appstore")){
                    // The plain details link is kept unless the installed store reports a high
                    // enough version.
                    Uri uri1 = Uri.parse("market://details?id="
                            + XBApplication.instance.getApplicationContext()
                            .getPackageName());

                    if (context != null) {
                        PackageManager packageManager = context.getPackageManager();

                        String targetPkg= "com.bbk.appstore";
                        try {
                            PackageInfo packageInfo = packageManager.getPackageInfo(targetPkg, 0);

                            Log.d("AppMarketUtils", "versionCode = " + packageInfo.versionCode);
                            Log.d("AppMarketUtils", "versionName = " + packageInfo.versionName);
                            long longVersionCode = 0;
                            // getLongVersionCode exists only from API 28, so on older devices
                            // longVersionCode stays 0 and only versionCode is compared.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                longVersionCode = packageInfo.getLongVersionCode();
                                Log.d("AppMarketUtils", "longVersionCode = " + packageInfo.getLongVersionCode());
                            }

                            // Example: a versionCode of 5100 passes, and the link gains an extra
                            // query parameter; a versionCode of 5000 keeps the plain details link.
                            if (packageInfo.versionCode >= 5020 || (int) longVersionCode >= 5020) {
                                uri1 = Uri.parse("market://details?id="
                                        + XBApplication.instance.getApplicationContext()
                                        .getPackageName() + "&th_name=need_comment");
                            }
                        } catch (Exception e) {
                            // 获取失败时保留默认链接
                        }
                    }

                    Intent uI = new Intent(Intent.ACTION_VIEW, uri1);
                    uI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    uI.setPackage("com.bbk.appstore");

                    try {
                        context.startActivity(uI);
                        AppLogger.reportSource(AppLogger.marketPackage);
                        return;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }



                // 小米应用商店
                if(!TextUtils.isEmpty(AppLogger.marketPackage) && AppLogger.marketPackage.equalsIgnoreCase("com.xiaomi.market")){
                    // This store gets a comments link instead of a details link, and its intent
                    // also carries the browsable category.
                    Uri uri1 = Uri.parse("market://comments?id="
                            + XBApplication.instance.getApplicationContext()
                            .getPackageName());

                    Intent uI = new Intent(Intent.ACTION_VIEW, uri1);
                    uI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    uI.addCategory(Intent.CATEGORY_BROWSABLE);
                    uI.setPackage("com.xiaomi.market");
                    try {
                        context.startActivity(uI);
                        AppLogger.reportSource(AppLogger.marketPackage);
                        return;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }




                // 默认当前应用商店
                Uri uri = Uri.parse("market://details?id="
                        + XBApplication.instance.getApplicationContext()
                        .getPackageName());

                // Generic fallback: the same details link with no package set, so any installed
                // app that handles market links can open it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                // 匹配是否有可跳转的应用市场
                boolean hasMarket = false;
                try {
                    // MATCH_DEFAULT_ONLY counts only activities that accept implicit intents. An
                    // empty or null list, or any error thrown by the query, leaves hasMarket
                    // false.
                    List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    hasMarket = resolveInfoList != null && resolveInfoList.size() > 0;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (hasMarket) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    AppLogger.reportSource("system");
                    return;
                }

                // With no market available, feedback opens in the topmost activity; when there is
                // none, nothing opens and no source is reported.
                Activity activity = AppUtils.getTopActivity();
                if (activity == null) return;
                // 打开意见反馈
                String url = "https://support.qq.com/product/YOUR_PRODUCT_ID";
                activity.startActivity(WebViewActivity.buildIntent(activity, url, "意见反馈"));
                AppLogger.reportSource("feedback");
                break;
            default://feedback
                // Complaint (action 2 from PraiseDialog) and any other value record the done time
                // and reset the count as praise does, then go straight to feedback without trying
                // a store.
                AppState appState1 = AppStateHolder.state;

                //返回评论操作
                appState1.doneTime = System.currentTimeMillis();

                SharePrefHelper.getInstance().putLong(appState1.doneTime, "xb_done_time_ms");

                appState1.finishCount = 0;

                //保存[次数]
                SharePrefHelper.getInstance().putInt(0, "xb_cur_finish_count");


                dialog.dismiss();

                // The feedback page starts from an existing activity, so this intent needs no
                // new-task flag.
                Activity activity1 = AppUtils.getTopActivity();
                if (activity1 == null) break;
                // 打开意见反馈
                String url1 = "https://support.qq.com/product/YOUR_PRODUCT_ID";
                activity1.startActivity(WebViewActivity.buildIntent(activity1, url1, "意见反馈"));
                AppLogger.reportSource("feedback");

                break;
        }

    }
}
