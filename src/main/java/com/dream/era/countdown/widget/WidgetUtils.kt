/*
 * Binds countdown text and a background image onto two widget layouts, asks the launcher to pin an
 * app widget and reports the outcome, and sends widget action broadcasts to a given receiver
 * class. bindWidgetView reads the bean and countdown data, sizes the background from the widget
 * type, then picks a colour, resource or local-file background, falling back to
 * setFallbackBackground on failure. installWidget sends a pin request whose PendingIntent
 * broadcasts back to a TaskPageWidgetInstallReceiver, which is stored in the shared
 * taskPageReceiver field. installWidget replaces that field, and the receiver clears it only while
 * it still holds that same instance.
 */
package com.dream.era.countdown.widget

import android.app.Application
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dream.era.countdown.app.XBApplication
import com.dream.era.countdown.model.BgImageScene
import com.dream.era.countdown.model.CountDownInfo
import com.dream.era.countdown.model.ImageBean
import com.dream.era.countdown.model.WidgetActionEnum
import com.dream.era.countdown.model.WidgetBean
import com.dream.era.countdown.model.WidgetType
import com.rilizhushou.ril.R

import appui.AppLogger
import appui.AppUtils

import jp.wasabeef.glide.transformations.BlurTransformation

object WidgetUtils {
    @JvmField
    var taskPageReceiver: TaskPageWidgetInstallReceiver? = null
    @JvmField
    val helper = WidgetUpdateIntervalReporter()
    @JvmStatic
    fun setFallbackBackground(context: Context, view: ImageView, width: Int, height: Int) {
        val imageBean =
            ImageBean(BgImageScene.BG_3X1, 20101, "#5480DE")
        val backgroundBitmap = AppUtils.createRoundRectBitmap(
            Color.parseColor(imageBean.colorStr),
            100,
            width,
            height,
            AppUtils.dp2px(
                context,
                10.0f
            ).toInt()
        )
        view.setImageBitmap(
            AppUtils.forRemoteViews(
                backgroundBitmap
            )
        )
    }

    @JvmStatic
    fun bindWidgetView(
        context: Context?,
        widgetRemoteViews: View?,
        widgetTaskBean: WidgetBean?,
        countDownInfo: CountDownInfo?,
        imageBean: ImageBean?
    ) {
        context?.let {
            widgetRemoteViews?.let {
                widgetTaskBean?.let {
                    if (widgetTaskBean.widgetType != WidgetType.TYPE_3_3 && widgetTaskBean.widgetType != WidgetType.TYPE_3_1) return
                    val itemName: TextView = widgetRemoteViews.findViewById<TextView>(R.id.tv_name)!!
                    val countDownName: TextView =
                        widgetRemoteViews.findViewById<TextView>(R.id.tv_title)!!
                    val countDownNumbers: TextView =
                        widgetRemoteViews.findViewById<TextView>(R.id.tv_countdown_day)!!
                    val countDownDay: TextView =
                        widgetRemoteViews.findViewById<TextView>(R.id.tv_countdown_unit)!!
                    val countDownDate: TextView =
                        widgetRemoteViews.findViewById<TextView>(R.id.tv_target_date)!!
                    val backgroundView =
                        widgetRemoteViews.findViewById<ImageView>(R.id.iv_appwidget_bg)!!
                    // A null textColorStr leaves the layout's colours unchanged; a colour string
                    // Color.parseColor cannot read throws here, and nothing in this method catches
                    // it.
                    it.textColorStr?.let { it1 ->
                        itemName.setTextColor(Color.parseColor(it1))
                        countDownName.setTextColor(Color.parseColor(it1))
                        countDownNumbers.setTextColor(Color.parseColor(it1))
                        countDownDay.setTextColor(Color.parseColor(it1))
                        countDownDate.setTextColor(Color.parseColor(it1))
                    }
                    // With no countdown info the title, number and date views keep whatever text
                    // they held before this call.
                    if (countDownInfo != null) {
                        val actualTitle = countDownInfo.title
                        // The sign of diff picks the suffix: above zero uses day_feature, exactly
                        // zero uses today, below zero uses day_had, and the suffix is appended
                        // straight after the title.
                        val diff: Int =
                            AppUtils.daysFromToday(countDownInfo.targetDate)
                        val unitLabel =
                            if (diff > 0) XBApplication.instance.resources.getString(
                                R.string.day_feature
                            ) else if (diff == 0) XBApplication.instance.resources.getString(R.string.today) else XBApplication.instance.resources.getString(
                                R.string.day_had
                            )
                        val finalTitle =
                            actualTitle + unitLabel
                        // The number is shown without a sign because the suffix already carries
                        // the direction, so diff = -5 gives day_had and the text "5".
                        val numeric = if (diff < 0) -diff else diff

                        countDownName.text = finalTitle
                        countDownNumbers.text = numeric.toString()
                        countDownDate.text = AppUtils.formatDate(
                            countDownInfo.targetDate,
                            countDownInfo.isLunar
                        )
                    }

                    // Background size in pixels comes from the widget type: TYPE_3_3 is 180 dp by
                    // 180 dp and TYPE_3_1 is 180 dp by 60 dp, both converted by dp2px; the same
                    // size is used for colour, image and fallback backgrounds.
                    val minWidth: Int
                    val minHeight: Int
                    if (it.widgetType == WidgetType.TYPE_3_3) {
                        minWidth = AppUtils.dp2px(
                            context,
                            180.0f
                        ).toInt()
                        minHeight = minWidth
                    } else if (it.widgetType == WidgetType.TYPE_3_1) {
                        minWidth = AppUtils.dp2px(
                            context,
                            180.0f
                        ).toInt()
                        minHeight = AppUtils.dp2px(
                            context,
                            60.0f
                        ).toInt()
                    } else {
                        minWidth = 0
                        minHeight = 0
                    }

                    // type 2 is a solid colour, 1 a drawable resource and 3 a local file path; a
                    // null imageBean or any other type falls through to the fallback colour.
                    when (imageBean?.type) {
                        2 -> {
                            // An empty colour string skips drawing entirely, so the view keeps its
                            // previous background rather than getting the fallback.
                            if (imageBean != null && !TextUtils.isEmpty(imageBean.colorStr)) {
                                val parsedColor = Color.parseColor(imageBean.colorStr)
                                when {
                                    // An alpha outside 0..100 is written back to the caller's bean
                                    // as 100, so a stored 150 is drawn and kept as 100.
                                    imageBean.getBGAlpha() < 0 || imageBean.getBGAlpha() > 100 -> {
                                        imageBean.setBGAlpha(100)
                                    }
                                }
                                val backgroundBitmap = AppUtils.createRoundRectBitmap(
                                    parsedColor,
                                    imageBean.getBGAlpha(),
                                    minWidth,
                                    minHeight,
                                    AppUtils.dp2px(
                                        context,
                                        10.0f
                                    ).toInt()
                                )
                                backgroundView.setImageBitmap(
                                    AppUtils.forRemoteViews(
                                        backgroundBitmap
                                    )
                                )
                            }
                        }
                        1 -> {
                            // A missing resource id returns without setting any background, and
                            // the fallback is not applied in this case.
                            if (imageBean == null || imageBean.bgResId <= 0) return
                            try {
                                // The blurred and plain branches differ only in
                                // BlurTransformation; the blur runs before RoundedCorners so the
                                // corner clipping stays sharp.
                                if (imageBean.getBGBlur() > 0) {
                                    // blur radius is at least 1
                                    var radiusCe =
                                        (imageBean.getBGBlur() * 20.0f).toInt()
                                    if (radiusCe <= 1) {
                                        radiusCe = 1
                                    }
                                    // Glide is bound to the application rather than the context
                                    // argument, so the request is not tied to an activity's
                                    // lifecycle; override decodes at the widget size and the
                                    // default_bg colour shows until the image arrives.
                                    Glide.with(XBApplication.instance).load(
                                        imageBean.bgResId
                                    )
                                        .placeholder(context.getDrawable(R.color.default_bg))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .apply(RequestOptions().override(minWidth, minHeight))
                                        .apply(
                                            RequestOptions.bitmapTransform(
                                                MultiTransformation(
                                                    BlurTransformation(radiusCe),
                                                    RoundedCorners(
                                                        AppUtils.dp2px(
                                                            context,
                                                            10.0f
                                                        ).toInt()
                                                    )
                                                )
                                            )
                                        )
                                        .into(backgroundView)
                                } else {
                                    Glide.with(XBApplication.instance).load(
                                        imageBean.bgResId
                                    )
                                        .placeholder(context.getDrawable(R.color.default_bg))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .apply(RequestOptions().override(minWidth, minHeight))
                                        .apply(
                                            RequestOptions.bitmapTransform(
                                                MultiTransformation(
                                                    RoundedCorners(
                                                        AppUtils.dp2px(
                                                            context,
                                                            10.0f
                                                        ).toInt()
                                                    )
                                                )
                                            )
                                        )
                                        .into(backgroundView)
                                }
                            } catch (e: Throwable) {
                                AppLogger.log(
                                    "WidgetUtils",
                                    e.localizedMessage
                                )
                                e.printStackTrace()
                                setFallbackBackground(
                                    context,
                                    backgroundView,
                                    minWidth,
                                    minHeight
                                )
                            }
                        }
                        3 -> {
                            // Same path as type 1 but loading from a file path; a null path
                            // returns with the background unchanged, while an empty path is not
                            // checked here.
                            if (imageBean == null || imageBean.localPath == null) return
                            try {
                                if (imageBean.getBGBlur() > 0) {
                                    // blur radius is at least 1
                                    var radiusCe =
                                        (imageBean.getBGBlur() * 20.0f).toInt()
                                    if (radiusCe <= 1) {
                                        radiusCe = 1
                                    }
                                    Glide.with(XBApplication.instance).load(
                                        imageBean.localPath
                                    )
                                        .placeholder(context.getDrawable(R.color.default_bg))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .apply(RequestOptions().override(minWidth, minHeight))
                                        .apply(
                                            RequestOptions.bitmapTransform(
                                                MultiTransformation(
                                                    BlurTransformation(radiusCe),
                                                    RoundedCorners(
                                                        AppUtils.dp2px(
                                                            context,
                                                            10.0f
                                                        ).toInt()
                                                    )
                                                )
                                            )
                                        )
                                        .into(backgroundView)
                                } else {
                                    Glide.with(XBApplication.instance).load(
                                        imageBean.localPath
                                    )
                                        .placeholder(context.getDrawable(R.color.default_bg))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .apply(RequestOptions().override(minWidth, minHeight))
                                        .apply(
                                            RequestOptions.bitmapTransform(
                                                MultiTransformation(
                                                    RoundedCorners(
                                                        AppUtils.dp2px(
                                                            context,
                                                            10.0f
                                                        ).toInt()
                                                    )
                                                )
                                            )
                                        )
                                        .into(backgroundView)
                                }
                            } catch (e: Throwable) {
                                AppLogger.log(
                                    "WidgetUtils",
                                    e.localizedMessage
                                )
                                e.printStackTrace()
                                setFallbackBackground(
                                    context,
                                    backgroundView,
                                    minWidth,
                                    minHeight
                                )
                            }
                        }
                        else -> {
                            // Reached for a null imageBean as well as for any unknown type value.
                            AppLogger.log("WidgetUtils", "其他异常情况，绑定兜底颜色图")
                            setFallbackBackground(context, backgroundView, minWidth, minHeight)
                        }
                    }
                    return
                }
            }
        }
    }

    @JvmStatic
    fun installWidget(
        activity: FragmentActivity,
        callback: WidgetInstallCallback,
        clazz: Class<*>
    ) {
        var result = false
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The intent has no component, so it is delivered by its action string alone
                    // to the receiver that TaskPageWidgetInstallReceiver registers for that
                    // action.
                    val intent = Intent()
                    intent.action = "action_create_task_page_appwidget"
                    // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one
                    // PendingIntent, and FLAG_IMMUTABLE stops the launcher from altering it before
                    // broadcasting.
                    val successCallback = PendingIntent.getBroadcast(
                        activity,
                        0, intent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    val manager = AppWidgetManager.getInstance(activity)
                    val canPin = ComponentName(activity, clazz)
                    CompatUtils.requestPinAppWidget(
                        manager,
                        canPin, successCallback
                    )
                    // result only means the request call returned without throwing; whether the
                    // user actually added the widget is reported later through the broadcast.
                    result = true
                    AppLogger.log("WidgetUtils", "requestPinAppWidget() return true")
                }
            }
        } catch (e: Throwable) {
            result = false
        }
        if (!result) {
            AppLogger.log(
                "WidgetUtils",
                "installWidget() The install widget action can not trigger by system."
            )
            callback.onInstallFailed(1)
        } else {
            // onNotAdded is reported at once, before the pin outcome is known; success arrives
            // separately through TaskPageWidgetInstallReceiver.
            callback.onNotAdded()
            val fragmentTag = "CheckTaskPageWidgetInstallEmptyFragment"
            // Any fragment left by an earlier call is removed first so only one instance carries
            // this tag and the current callback and class.
            var fragment = activity.supportFragmentManager?.findFragmentByTag(fragmentTag)
            if (fragment != null) {
                activity.supportFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
            }
            fragment = CheckTaskPageWidgetInstallFragment().apply {
                this.callback = callback
                this.targetClass = clazz
            }
            // Container id 0 adds the fragment without a view, and commitNowAllowingStateLoss runs
            // the transaction synchronously even after the activity's state has been saved.
            activity.supportFragmentManager.beginTransaction().add(
                0,
                fragment as Fragment,
                fragmentTag
            ).commitNowAllowingStateLoss()
            try {
                // unregisterReceiver throws when the old receiver is not registered with this
                // activity, for example after it already unregistered itself; that error is only
                // logged.
                if (taskPageReceiver != null) {
                    activity.unregisterReceiver(taskPageReceiver)
                    activity.getLifecycle().removeObserver(taskPageReceiver!!)
                }
            } catch (e: Throwable) {
                AppLogger.log(
                    "WidgetUtils",
                    "installWidget() removeObserver 异常，ignore error msg = ${e.message}"
                )
            }
            taskPageReceiver = TaskPageWidgetInstallReceiver(callback)
            // Adding the observer to an activity that is already created replays ON_CREATE, so the
            // receiver registers for the pin broadcast immediately and unregisters on ON_DESTROY.
            activity.getLifecycle().addObserver(taskPageReceiver!!)
        }
    }

    /**
     * 发送给对应的receiver实现其更新等动作
     */
    @JvmStatic
    fun sendWidgetBroadcast(
        application: Application?,
        widgetId: Int,
        action: WidgetActionEnum?,
        clazz: Class<*>
    ) {
        // A null application or action, or a widget id of zero or below, is logged and dropped
        // without sending anything.
        if (null == application || null == action || widgetId <= 0) {
            AppLogger.log(
                "WidgetUtils",
                "sendBroadcast() 参数异常 return"
            )
            return
        }
        AppLogger.log(
            "WidgetUtils",
            "sendBroadcast() action 是：$action"
        )
        var actionStr = ""
        // Each action enum maps to one fixed action string, which the target receiver class is
        // expected to match.
        when (action) {
            WidgetActionEnum.DELETE_ACTION -> actionStr =
                "com.dream.era.countdown.action.APPWIDGET_DELETE"
            WidgetActionEnum.UPDATE_ACTION -> actionStr =
                "com.dream.era.countdown.action.APPWIDGET_UPDATE"
            WidgetActionEnum.DISABLE_ACTION -> actionStr =
                "com.dream.era.countdown.action.APPWIDGET_DISABLE"
            WidgetActionEnum.ENABLE_ACTION -> actionStr =
                "com.dream.era.countdown.action.APPWIDGET_ENABLE"
            WidgetActionEnum.CLICK_ACTION -> actionStr =
                "com.dream.era.countdown.action.APPWIDGET_CLICK"
            else -> {}
        }
        val intent = Intent(actionStr)
        // The explicit component sends the broadcast only to the given receiver class.
        intent.component = ComponentName(application, clazz)
        // "appWidgetId" is the same key as AppWidgetManager.EXTRA_APPWIDGET_ID, so the receiver
        // can read the id with that standard constant.
        intent.putExtra("appWidgetId", widgetId)
        application.sendBroadcast(intent)
    }

    /**
     * Acts both as the broadcast receiver for the pin callback and as a lifecycle observer of the
     * activity, so registering and unregistering follow the activity's create and destroy events.
     */
    class TaskPageWidgetInstallReceiver(@JvmField val mCallback: WidgetInstallCallback?) :
        BroadcastReceiver(),
        LifecycleObserver {
        // 只回调一次添加成功
        @JvmField
        var installed = false

        /**
         * Registration only happens when the lifecycle owner is itself a Context, which holds for
         * the activity passed to installWidget.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate(lifecycleOwner: LifecycleOwner) {
            if (lifecycleOwner is Context) {
                AppLogger.debug("WidgetUtils", "onCreate() called; addAction")
                val intentFilter = IntentFilter()
                intentFilter.addAction("action_create_task_page_appwidget")
                // The pin callback is this app's own PendingIntent, so the receiver need not be
                // exported (a flag API 33+ requires).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On API 33 and above a runtime receiver must state whether it is exported,
                    // and registering without that flag fails there.
                    lifecycleOwner.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    lifecycleOwner.registerReceiver(this, intentFilter)
                }
            }
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            // With no callback the method returns before the try, so the finally block does not
            // run and the receiver stays registered until ON_DESTROY.
            if (null == mCallback) {
                return
            }
            try {
                // installed guards against a second success report if another broadcast reaches
                // this instance before it finishes unregistering.
                if (!installed) {
                    AppLogger.debug("WidgetUtils", "onReceive() called; 回调添加成功onInstallSuccess")
                    mCallback.onInstallSuccess()
                    installed = true
                }
                AppLogger.log(
                    "WidgetUtils",
                    "TaskPageWidgetInstallReceiver onReceive() $installed"
                )
            } finally {
                // This receiver is single-use. After the first broadcast that gets past the
                // null-callback check, it detaches and clears the shared field, even if the
                // callback threw.
                try {
                    // Unregistering can throw if ON_DESTROY already did it, so the error is
                    // swallowed, letting the observer removal and field reset still run.
                    context?.unregisterReceiver(this)
                } catch (ignored: Throwable) {
                }
                (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
                // A newer installWidget call may already have stored a different receiver, and
                // that one must not be cleared here.
                if (taskPageReceiver == this) {
                    taskPageReceiver = null
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(lifecycleOwner: LifecycleOwner) {
            if (lifecycleOwner is Context) {
                try {
                    AppLogger.debug("WidgetUtils", "onDestroy() called; unregisterReceiver")
                    lifecycleOwner.unregisterReceiver(this)
                } catch (ignored: Throwable) {
                }
            }
            // The static taskPageReceiver is reset only when it still holds this receiver.
            if (taskPageReceiver == this) {
                taskPageReceiver = null
            }
        }
    }
}
