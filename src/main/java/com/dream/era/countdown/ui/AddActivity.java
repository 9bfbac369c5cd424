/*
 * A screen for creating a countdown, where the user sets a title, a date, a repeat interval, a
 * cover image, a blur level and a pin-to-top switch. initData finds the views and wires the
 * clicks, and initViews fills in defaults using those views. Repeat choices come back through
 * onPicked, and picked covers come back through onActivityResult with request 100. Pressing OK
 * checks the input, saves the cover image and then the CountDownInfo, may pin it, adds it to the
 * shared CountDownDataHolder store and reports an event. A picked local-path image is deleted when
 * it is replaced or when the back icon is used.
 */
package com.dream.era.countdown.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import loader.LoaderListener;

import com.dream.era.countdown.model.BgImageScene;
import com.dream.era.countdown.model.BgImageType;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.ImageBean;
import com.dream.era.countdown.ui.view.ClearEditText;
import com.rilizhushou.ril.R;

import app.dialog.DatePickerDialog;

import app.listeners.AddBgClickListener;
import app.listeners.BaseCountdownActivity;
import app.listeners.BlurSeekBarListener;

import data.CountDownDataHolder;
import data.CountDownStore;

import java.util.Date;
import java.util.HashMap;

import model.LabeledValues;

import app.picker.OnPickedListener;
import app.picker.PickerBuilder;
import app.picker.PickerController;

import appui.AppLogger;
import appui.AppUtils;

/**
 * 添加倒计时
 */
public class AddActivity extends BaseCountdownActivity implements View.OnClickListener, OnPickedListener {

    public RelativeLayout titleLayout;
    public RelativeLayout targetDateLayout;
    public RelativeLayout selectBgLayout;
    public RelativeLayout repeatLayout;
    public RelativeLayout remindLayout;
    public ImageView coverImage;
    public ImageView topSwitchImage;
    public ClearEditText titleEdit;
    public TextView targetDateText;
    public TextView repeatText;
    public TextView okText;
    public TextView blurText;
    public SeekBar blurSeekBar;

    // 目标日期
    public Date targetDate;
    /**
     * Starts false. It selects the 农历/公历 label and is passed to AppUtils.formatDate and the date
     * picker.
     */
    public boolean lunar;//是否是农历
    public PickerController repeatPicker;

    /**
     * Stays 0 until onPicked stores a parsed value, so an untouched picker means no repeat.
     */
    public int repeatInterval;//重复的间隔时间，0 表示不重复
    public String repeatUnit;//重复时间间隔的单位

    /**
     * A cover picked in onActivityResult. When set, it wins over presetImageBean when saving.
     */
    public ImageBean selectedImageBean;
    /**
     * The built-in default cover made in initViews. It is not saved until OK is pressed.
     */
    public ImageBean presetImageBean;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_add;
    }

    @Override
    public final void initViews() {
        // Uses views found in initData, so initData must already have run. The target date
        // defaults to the current time.
        targetDate = new Date(System.currentTimeMillis());
        String lunarDayStr = AppUtils.formatDate(targetDate, lunar);
        targetDateText.setText((lunar ? "农历 " : "公历 ") + lunarDayStr);

        presetImageBean = new ImageBean(BgImageScene.BG_FULL, R.drawable.bg_cdd_detail);
        // Shown as a 60x90 dp thumbnail, the same size used later for a picked cover.
        presetImageBean.applyImage(coverImage, (int) AppUtils.dp2px(this, 60f), (int) AppUtils.dp2px(this, 90f));

        repeatPicker = new PickerBuilder(this, this).build();
        repeatPicker.setColumns(AppUtils.getRepeatOptions());
        // This only sets the picker's visible default. repeatInterval is changed only when
        // onPicked runs.
        repeatPicker.adapterHolder.setSelectedValues(new String[]{"1", "1"});//设置默认值

        topSwitchImage.setSelected(false);
        topSwitchImage.setOnClickListener(new AddBgClickListener(this, 1));

        //blur
        blurText.setText(String.format(getResources().getString(R.string.widget_settings_blur), 0));
        blurSeekBar.setOnSeekBarChangeListener(new BlurSeekBarListener(this, 0));
    }

    @Override
    public final void initData() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        targetDateLayout = (RelativeLayout) findViewById(R.id.rl_target_date);
        selectBgLayout = (RelativeLayout) findViewById(R.id.rl_select_bg);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        repeatLayout = (RelativeLayout) findViewById(R.id.rl_repeat);
        remindLayout = (RelativeLayout) findViewById(R.id.rl_remind);

        topSwitchImage = (ImageView) findViewById(R.id.iv_sw_cdd_top);

        titleEdit = (ClearEditText) findViewById(R.id.et_title);
        targetDateText = (TextView) findViewById(R.id.tv_target_date);
        repeatText = (TextView) findViewById(R.id.tv_repeat);
        TextView remindText = (TextView) findViewById(R.id.tv_remind_tips);
        okText = (TextView) findViewById(R.id.tv_ok);
        blurText = (TextView) findViewById(R.id.tv_bg_blur);
        blurSeekBar = (SeekBar) findViewById(R.id.sb_bg_blur);

        titleLayout.setOnClickListener(this);
        targetDateLayout.setOnClickListener(this);
        selectBgLayout.setOnClickListener(new AddBgClickListener(this, 0));
        repeatLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        okText.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_title) {

        } else if (v.getId() == R.id.rl_target_date) {
            // 弹出日期选择器
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, targetDate, lunar, new LoaderListener(5, this));
            datePickerDialog.show();
        } else if (v.getId() == R.id.rl_repeat) {
            // 弹出重复选择
            if (repeatPicker.dialog != null) {
                repeatPicker.dialog.show();
            }
        } else if (v.getId() == R.id.rl_remind) {

        } else if (v.getId() == R.id.iv_back) {
            //尝试删除
            if (selectedImageBean != null
                    && selectedImageBean.getType() == BgImageType.LOCAL_PATH) {
                AppLogger.log("AddActivity", "tryDeleteNewImageBean() 删除 mNewImageBean");
                selectedImageBean.delete();
            }
            finish();
        } else if (v.getId() == R.id.tv_ok) {
            // 读取输入数据
            String title = titleEdit.getText().toString();
            // An empty title falls back to the default title string.
            if (TextUtils.isEmpty(title)) {
                title = getResources().getString(R.string.default_title);
            }

            // A missing date or a missing image only shows a toast. The finish() after this block
            // still runs, so the screen closes either way.
            if (targetDate == null) {
                String tips = "日期不能为空";
                AppUtils.makeToast(this, 0, tips).show();
            } else if (presetImageBean == null
                    && selectedImageBean == null) {
                String tips = "请选择图片";
                AppUtils.makeToast(this, 0, tips).show();
            } else {
                // 校验数据
                if (presetImageBean != null
                        && selectedImageBean != null
                        && presetImageBean.getId() != selectedImageBean.getId()
                        && presetImageBean.getType() == BgImageType.LOCAL_PATH) {//不是预制的数据
                    // 之前给本地图片保存了数据库，现在设置了新的数据，删除之前那个，确保不泄露
                    AppLogger.log("AddActivity", "save() 新旧不为空，且原来的为选择相册的，那么使用新的，删除旧的。");
                    presetImageBean.delete();
                }

                // One day is 86,400,000 ms. For example, a target at 10:00 on a given day gives a
                // reminder at 10:00 the day before.
                Date notifyDate = new Date(targetDate.getTime() - 24 * 60 * 60 * 1000L);//提醒日期，目标日期前一天
                ImageBean eventPrivacy = null;
                CountDownInfo countDownInfo = new CountDownInfo(title, targetDate, notifyDate, eventPrivacy);
                countDownInfo.setLunar(lunar);

                // Only the non-repeating branch sets repeatTargetDate, making it equal to
                // targetDate.
                if (repeatInterval > 0) {//设置了重复周期
                    countDownInfo.setRepeat(true);
                    countDownInfo.setRepeatInterval(repeatInterval);
                } else {
                    //不重复，那么 repeatTargetDate == targetDate
                    countDownInfo.setRepeat(false);
                    countDownInfo.setRepeatInterval(0);
                    countDownInfo.setRepeatTargetDate(targetDate);
                }

                // Set in both cases. It is null when the picker was never used.
                countDownInfo.setRepeatUnit(repeatUnit);

                ImageBean imageBean;// 设置并保存封面图片
                if (selectedImageBean != null) {
                    // Progress 0–100 becomes 0.0–1.0, so progress 50 gives a blur of 0.5.
                    selectedImageBean.setBGBlur(blurSeekBar.getProgress()/100f);
                    // 相册的封面（保存数据库）
                    if (selectedImageBean.getId() <= 0) {
                        selectedImageBean.save();
                    }
                    imageBean = selectedImageBean;
                } else {
                    presetImageBean.setBGBlur(blurSeekBar.getProgress() / 100f);
                    // 预设的封面
                    if (presetImageBean.getId() <= 0) {
                        presetImageBean.save();
                    }
                    imageBean = presetImageBean;
                }

                // The image is saved before the countdown so that the countdown stores a valid
                // image id.
                countDownInfo.setImageBeanId(imageBean.getId());
                // 保存对应的countDownInfo
                countDownInfo.save();

                if (topSwitchImage.isSelected()) {
                    // 开启置顶
                    if (countDownInfo.getId() > 0) {
                        // The countdown is pinned only when its save produced a positive id.
                        CountDownDataHolder.instance.setTopId(countDownInfo.getId());
                    }
                }

                // 添加到缓存中
                CountDownStore countDownDataHolder = CountDownDataHolder.instance;
                // Added to the in-memory store only after the database save succeeded above.
                countDownDataHolder.add(countDownInfo);

                // 添加log，上报
                String cddName = countDownInfo.getTitle();
                String targetDateStr = AppUtils.formatDate(countDownInfo.getTargetDate(), false);
                ImageBean bgBean = countDownInfo.getImageBean();
                HashMap<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("cdd_name", cddName);
                eventMap.put("target_date", targetDateStr);
                // bg_str holds the resource id as text, the colour string, or "local_path". It
                // stays empty when there is no image or the image has another type.
                String bgResId = "";
                if (bgBean != null) {
                    if (bgBean.getType() == BgImageType.RES_ID) {
                        bgResId = bgBean.getBgResId() + "";
                    } else if (bgBean.getType() == BgImageType.COLOR_STR) {
                        bgResId = bgBean.getColorStr() + "";
                    } else if (bgBean.getType() == BgImageType.LOCAL_PATH) {
                        bgResId = "local_path";
                    }
                }
                eventMap.put("bg_str", bgResId);
                // The same event name and map go to both reporting calls.
                AppUtils.onEventObject("xb_add_cdd", eventMap);
                AppUtils.reportEvent("xb_add_cdd", eventMap);
            }
            finish();
        }
    }

    @Override
    public final void finish() {
        super.finish();
    }

    @Override
    public final void onPicked(LabeledValues[] selectedValues) {
        AppLogger.log("AddActivity", "onOptionSelect() called;");
        // Expects exactly two columns: the value of the first is the interval and the label of the
        // second is the unit. Any other length is ignored.
        if (selectedValues.length == 2) {
            int interval = 0;
            String unit = null;
            try {
                interval = Integer.valueOf(selectedValues[0].getValue());
                unit = selectedValues[1].getLabel().toString();

                // These fields are assigned only after both reads succeed. If parsing throws, the
                // earlier values and text are kept.
                this.repeatInterval = interval;
                this.repeatUnit = unit;

                // An interval of 0 or less shows 不重复. For example, value "3" with unit label U
                // shows 每3U重复.
                if (repeatInterval <= 0) {
                    repeatText.setText("不重复");
                } else {
                    repeatText.setText("每" + repeatInterval + this.repeatUnit + "重复");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // The system back press closes the screen without deleting a picked image.
        finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the screen in the same way as onBackPressed.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result carries an ImageBean parcel under key_cur_select_img_bean. A previous
        // local-path selection is deleted before the new one is shown in the cover thumbnail.
        if (requestCode == 100) {
            // 选择相册或者预制图
            if (data != null) {
                ImageBean curImageBean = data.getParcelableExtra("key_cur_select_img_bean");
                if (curImageBean != null) {
                    if (selectedImageBean != null
                            && selectedImageBean.getType() == BgImageType.LOCAL_PATH) {
                        AppLogger.log("AddActivity", "onActivityResult() 重复选择，删除之前的");
                        this.selectedImageBean.delete();
                    }
                    this.selectedImageBean = curImageBean;
                    this.selectedImageBean.applyImage(
                            coverImage,
                            (int) AppUtils.dp2px(this, 60f),
                            (int) AppUtils.dp2px(this, 90f));
                }
            }
        }
    }
}
