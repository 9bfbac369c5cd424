/*
 * Lets the user edit a home screen widget's text color, background image, background alpha and
 * blur, with a live preview. initData must run before initViews, because initViews uses the
 * late-bound views that initData looks up. initViews loads or creates the WidgetBean, fills the
 * shared color palette, seeds the seek bars, builds a background list that depends on the widget
 * size, and inflates a preview. Picking an item in the list calls onSelected, which swaps
 * imageBean and redraws the preview through refreshPreview. The companion holds a color list and a
 * presenter map that stay in place between activity instances.
 */
package com.dream.era.countdown.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.countdown.adapter.DetailPageAdapter
import callback.ItemSelectListener
import com.dream.era.countdown.widget.WidgetRepositoryHolder
import com.dream.era.countdown.widget.WidgetUtils
import com.dream.era.countdown.model.BgImageScene
import com.dream.era.countdown.model.CountDownInfo
import com.dream.era.countdown.model.ImageBean
import com.dream.era.countdown.model.WidgetBean
import com.dream.era.countdown.model.WidgetType
import com.dream.era.countdown.ui.view.ColorSelectorView
import com.rilizhushou.ril.R
import decorations.DecorationBuilder
import helpers.WidgetHelper
import app.listeners.BaseCountdownActivity
import app.listeners.WidgetSaveCallback
import app.listeners.WidgetSeekBarListener
import app.listeners.WidgetSettingClickListener
import appui.AppLogger
import appui.AppUtils
import docker.Docker
import docker.DockerItem

/**
 * Settings page for a home screen widget: text color, background image, background alpha and blur.
 */
class WidgetSettingActivity : BaseCountdownActivity(), ItemSelectListener {

    lateinit var backButton: ImageView
    lateinit var textColorSelector: ColorSelectorView
    lateinit var combinationSelector: ColorSelectorView
    lateinit var blurSeekBar: SeekBar
    @JvmField
    var previewLayout: RelativeLayout? = null
    @JvmField
    var previewView: View? = null
    lateinit var alphaSeekBar: SeekBar
    lateinit var blurLabel: TextView
    lateinit var alphaLabel: TextView
    lateinit var okButton: TextView

    /**
     * countDownInfo and imageBean are both copied out of widgetBean in initViews. imageBean is
     * later replaced by onSelected, so the preview can show a background that widgetBean does not
     * yet hold.
     */
    lateinit var countDownInfo: CountDownInfo
    lateinit var imageBean: ImageBean
    @JvmField
    var widgetBean: WidgetBean? = null
    lateinit var imageRecycler: RecyclerView
    lateinit var selectAlbumButton: TextView
    lateinit var pullDownLayout: RelativeLayout
    lateinit var pullDownTitle: TextView
    lateinit var adapter: DetailPageAdapter
    @JvmField
    var imageList = ArrayList<ImageBean>()

    /**
     * Items that are not an ImageBean are ignored.
     */
    override fun onSelected(type: Int, subType: Int, iconBean: DockerItem?) {
        AppLogger.debug(TAG, "onItemSelect() called;")
        if (iconBean is ImageBean) {
            imageBean = iconBean
            // Carries the current blur over to the new background: seek bar progress 35 becomes
            // 0.35f.
            imageBean.setBGBlur(blurSeekBar.progress.toFloat() / 100)
            (presenterMap[1] as WidgetHelper).attach(this)
            adapter.notifyDataSetChanged()
            refreshPreview()
        }
    }

    override fun onConfirm(iconBean: DockerItem?) {
        AppLogger.debug(TAG, "onItemClick() called;")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_widget_setting
    }

    override fun initViews() {
        // A missing extra gives -1, which fails the positive checks below, so no default widget is
        // created for it.
        val widgetType = intent.getIntExtra("key_widget_type", -1)
        val appWidgetId = intent.getIntExtra("appWidgetId", -1)
        widgetBean = WidgetRepositoryHolder.widgetRepository.findWidget(widgetType, appWidgetId)
        // A default widget is built only when the repository has none and both the type and the id
        // are positive.
        if (widgetBean == null && widgetType > 0 && appWidgetId > 0) {
            AppLogger.debug(TAG, "initView() 生成一个默认的数据； widgetType = $widgetType")
            widgetBean = WidgetBean.createWidget(widgetType)
            widgetBean!!.setAppWidgetId(appWidgetId)
        }
        // Returning here leaves countDownInfo, imageBean and adapter unassigned. Any later access
        // to them would throw UninitializedPropertyAccessException.
        if (widgetBean == null || widgetBean!!.getCountDownInfo() == null || widgetBean!!.getImageBean() == null) {
            AppLogger.debug(TAG, "initView() 数据异常，finish")
            finish()
            return
        }
        WidgetBean.checkEnsureData(widgetBean)
        countDownInfo = widgetBean!!.getCountDownInfo()
        imageBean = widgetBean!!.getImageBean()
        // colorResList lives in the companion and outlives this activity. Clearing it first stops
        // a second opening from growing it to 38 entries instead of 19. Both selectors get this
        // same list instance.
        colorResList.clear()
        colorResList.add("#FFFFFFFF")
        colorResList.add("#FF000000")
        colorResList.add("#FFF6D4E6")
        colorResList.add("#FF007CDB")
        colorResList.add("#FFDC5048")
        colorResList.add("#FFE7AD46")
        colorResList.add("#FF8AE752")
        colorResList.add("#FF5793EF")
        colorResList.add("#FF7130E8")
        colorResList.add("#FFDB3992")

        // 这些颜色对应着特定的背景图片
        colorResList.add("#C19BD1")
        colorResList.add("#A7D9CE")
        colorResList.add("#00B38C")
        colorResList.add("#5480DE")
        colorResList.add("#7489B5")
        colorResList.add("#D9B6D6")
        colorResList.add("#C6F5C9")
        colorResList.add("#D48881")
        colorResList.add("#997429")
        textColorSelector.setColorResList(colorResList)
        combinationSelector.setColorResList(colorResList)
        // Alpha is stored as a whole number and used directly as the progress value.
        alphaSeekBar.progress = imageBean.getBGAlpha()
        alphaLabel.text = String.format(resources.getString(R.string.widget_settings_alpha), imageBean.getBGAlpha())
        // Blur is stored as a fraction and scaled by 100: a blur of 0.25f gives progress 25 and a
        // label showing 25.
        blurSeekBar.progress = (imageBean.getBGBlur() * 100).toInt()
        blurLabel.text = String.format(resources.getString(R.string.widget_settings_blur), (imageBean.getBGBlur() * 100).toInt())
        textColorSelector.selectColor(widgetBean!!.getTextColorStr(), false)
        textColorSelector.setSelectorListener(WidgetSaveCallback(this))
        // The second argument tells the shared listener type which control it serves. Here 0 is
        // alpha and 1 is blur, and for clicks 0 is ok, 1 is back, 2 is the album button and 3 is
        // the pull-down.
        alphaSeekBar.setOnSeekBarChangeListener(WidgetSeekBarListener(this, 0))
        blurSeekBar.setOnSeekBarChangeListener(WidgetSeekBarListener(this, 1))
        okButton.setOnClickListener(WidgetSettingClickListener(this, 0))
        backButton.setOnClickListener(WidgetSettingClickListener(this, 1))
        selectAlbumButton.setOnClickListener(WidgetSettingClickListener(this, 2))
        imageRecycler.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        (presenterMap[1] as WidgetHelper).attach(this)
        // === compares references, so this branch runs only when getWidgetType returns the very
        // TYPE_3_3 instance.
        if (widgetBean!!.getWidgetType() === WidgetType.TYPE_3_3) {
            // A 3x3 widget gets 14 drawable backgrounds followed by 11 color entries, 25 items in
            // all.
            val localList = ArrayList<ImageBean>()
            localList.add(ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget1))
            localList.add(ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget2))
            localList.add(ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget3))
            localList.add(ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget4))
            localList.add(ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget5))
            localList.add(ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget6))
            localList.add(ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget7))
            localList.add(ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget8))
            localList.add(ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget9))
            localList.add(ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget10))
            localList.add(ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget11))
            localList.add(ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget12))
            localList.add(ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget13))
            localList.add(ImageBean(BgImageScene.BG_3X3, R.drawable.bg_widget14))
            localList.add(ImageBean(BgImageScene.BG_3X3, 20100, "#FFF6D4E6"))
            localList.add(ImageBean(BgImageScene.BG_3X3, 20101, "#C19BD1"))
            localList.add(ImageBean(BgImageScene.BG_3X3, 20102, "#A7D9CE"))
            localList.add(ImageBean(BgImageScene.BG_3X3, 20103, "#00B38C"))
            localList.add(ImageBean(BgImageScene.BG_3X3, 20104, "#5480DE"))
            localList.add(ImageBean(BgImageScene.BG_3X3, 20105, "#7489B5"))
            localList.add(ImageBean(BgImageScene.BG_3X3, 20106, "#D9B6D6"))
            localList.add(ImageBean(BgImageScene.BG_3X3, 20107, "#C6F5C9"))
            localList.add(ImageBean(BgImageScene.BG_3X3, 20108, "#D48881"))
            localList.add(ImageBean(BgImageScene.BG_3X3, 20109, "#997429"))
            localList.add(ImageBean(BgImageScene.BG_3X3, 20110, "#FFFFFF"))
            imageList = localList
        } else {
            // Every other type gets only the 11 color entries, all tagged with the BG_3X1 scene.
            val localList = ArrayList<ImageBean>()
            localList.add(ImageBean(BgImageScene.BG_3X1, 20100, "#FFF6D4E6"))
            localList.add(ImageBean(BgImageScene.BG_3X1, 20101, "#C19BD1"))
            localList.add(ImageBean(BgImageScene.BG_3X1, 20102, "#A7D9CE"))
            localList.add(ImageBean(BgImageScene.BG_3X1, 20103, "#00B38C"))
            localList.add(ImageBean(BgImageScene.BG_3X1, 20104, "#5480DE"))
            localList.add(ImageBean(BgImageScene.BG_3X1, 20105, "#7489B5"))
            localList.add(ImageBean(BgImageScene.BG_3X1, 20106, "#D9B6D6"))
            localList.add(ImageBean(BgImageScene.BG_3X1, 20107, "#C6F5C9"))
            localList.add(ImageBean(BgImageScene.BG_3X1, 20108, "#D48881"))
            localList.add(ImageBean(BgImageScene.BG_3X1, 20109, "#997429"))
            localList.add(ImageBean(BgImageScene.BG_3X1, 20110, "#FFFFFF"))
            imageList = localList
        }
        // The adapter shares the same static presenterMap that onSelected reads.
        adapter = DetailPageAdapter(this, presenterMap, imageList)
        imageRecycler.setAdapter(adapter)
        imageRecycler.addItemDecoration(DecorationBuilder())
        // rootView stays null unless the type is TYPE_3_3 or TYPE_3_1.
        var rootView: View? = null
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (widgetBean!!.getWidgetType() === WidgetType.TYPE_3_3) {
            // Inflating with a null parent drops the root's layout params, so they are set
            // explicitly: 180×180 dp here and 180×60 dp for 3x1, converted to pixels.
            rootView = inflater.inflate(R.layout.widget_3x3_container, null)
            rootView!!.setLayoutParams(RelativeLayout.LayoutParams(AppUtils.dp2px(this, 180f).toInt(), AppUtils.dp2px(this, 180f).toInt()))
            // The first bind uses the data stored in widgetBean. Later binds through
            // refreshPreview use the possibly changed imageBean.
            WidgetUtils.bindWidgetView(this, rootView, widgetBean, widgetBean!!.getCountDownInfo(), widgetBean!!.getImageBean())
        } else if (widgetBean!!.getWidgetType() === WidgetType.TYPE_3_1) {
            rootView = inflater.inflate(R.layout.widget_3x1_container, null)
            rootView!!.setLayoutParams(RelativeLayout.LayoutParams(AppUtils.dp2px(this, 180f).toInt(), AppUtils.dp2px(this, 60f).toInt()))
            WidgetUtils.bindWidgetView(this, rootView, widgetBean, widgetBean!!.getCountDownInfo(), widgetBean!!.getImageBean())
        }
        // previewView is kept so that refreshPreview can rebind this same view instead of
        // inflating a new one.
        previewView = rootView
        previewLayout!!.addView(rootView)
        pullDownTitle.text = "" + countDownInfo.title
        pullDownLayout.setOnClickListener(WidgetSettingClickListener(this, 3))
    }

    override fun initData() {
        // previewLayout is the only lookup kept nullable. Each of the others uses !!, so a missing
        // id throws right here.
        previewLayout = findViewById<RelativeLayout?>(R.id.rl_preview)
        backButton = findViewById<ImageView>(R.id.iv_back)!!
        textColorSelector = findViewById<ColorSelectorView>(R.id.cs_text)!!
        combinationSelector = findViewById<ColorSelectorView>(R.id.cs_combination)!!
        alphaLabel = findViewById<TextView>(R.id.tv_bg_alpha)!!
        alphaSeekBar = findViewById<SeekBar>(R.id.sb_bg_alpha)!!
        blurLabel = findViewById<TextView>(R.id.tv_bg_blur)!!
        blurSeekBar = findViewById<SeekBar>(R.id.sb_bg_blur)!!
        okButton = findViewById<TextView>(R.id.tv_ok)!!
        selectAlbumButton = findViewById<TextView>(R.id.tv_select_album)!!
        imageRecycler = findViewById<RecyclerView>(R.id.rv_image)!!
        pullDownLayout = findViewById<RelativeLayout>(R.id.rl_pull_down_select)!!
        pullDownTitle = findViewById<TextView>(R.id.tv_pull_down_title)!!
    }

    /**
     * Updates the pull-down title and rebinds the existing preview with countDownInfo and the
     * current imageBean.
     */
    fun refreshPreview() {
        pullDownTitle.text = "" + countDownInfo.title
        WidgetUtils.bindWidgetView(this, previewView, widgetBean, countDownInfo, imageBean)
    }

    companion object {
        private const val TAG = "WidgetSettingActivity"

        /**
         * Refilled by each initViews call, and passed to both color selectors.
         */
        @JvmField
        val colorResList = ArrayList<String>()

        /**
         * Key 1 is the only entry. Both initViews and onSelected cast it to WidgetHelper, so any
         * other type stored under that key would throw ClassCastException.
         */
        @JvmField
        val presenterMap = HashMap<Int, Docker>()

        /**
         * This block runs once, the first time the companion is used. selectedPosition is
         * therefore reset to -1 only once per process, not each time the activity opens.
         */
        init {
            val helper = WidgetHelper()
            helper.selectedPosition = -1
            presenterMap[1] = helper
        }
    }
}
