/*
 * Lets the user edit one saved countdown item, picked by the "key_position" intent extra, and
 * write the changes back to CountDownDataHolder.instance. The edits stay in fields until the
 * confirm tap: title, target date and lunar flag, repeat interval and unit from the picker, a
 * newly picked background from onActivityResult, blur from the seek bar, and the top switch. On
 * confirm, onClick checks the inputs, copies these fields into the CountDownInfo, updates the
 * store, fixes the top id and returns to MainActivity. Local-path backgrounds that are replaced or
 * dropped have delete() called on them along the way.
 */
package com.dream.era.countdown.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dream.era.countdown.MainActivity;
import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.model.BgImageType;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.ImageBean;
import com.dream.era.countdown.ui.view.ClearEditText;
import com.rilizhushou.ril.R;

import data.CountDownDataHolder;
import data.CountDownStore;

import app.dialog.ConfirmDialog;
import app.dialog.DatePickerDialog;

import java.util.Date;

import app.listeners.BaseCountdownActivity;
import app.listeners.BlurSeekBarListener;
import app.listeners.EditActionsListener;
import app.listeners.SelectBgClickListener;

import model.LabeledValues;

import app.picker.OnPickedListener;
import app.picker.PickerBuilder;
import app.picker.PickerController;

import appui.AppLogger;
import appui.AppUtils;

/**
 * Date picking, deletion, background choice, the top switch and the blur bar go to separate
 * listener objects, each given this activity and a flag value of 0 or 1 to tell two uses of the
 * same class apart.
 */
public class EditActivity extends BaseCountdownActivity implements View.OnClickListener, OnPickedListener
{
    //默认数据
    public static final int DEFAULT_FLAG = 0;
    //标题
    public RelativeLayout titleLayout;
    //日期
    public RelativeLayout targetDateLayout;
    //选择背景
    public RelativeLayout selectBgLayout;
    //背景图片
    public ImageView coverView;
    //重复
    public RelativeLayout repeatLayout;
    //提醒
    public RelativeLayout remindLayout;
    //开关，设为常用
    public ImageView switchView;
    //标题文本
    public ClearEditText titleEdit;
    //日期文本
    public TextView targetDateView;
    //重复文本
    public TextView repeatView;
    //确认
    public TextView okView;
    //背景模糊度文本
    public TextView blurLabel;
    //背景模糊度
    public SeekBar blurSeekBar;

    //数据中的当前模型
    public CountDownInfo countDownInfo;
    //原来的背景
    public ImageBean imageBean;
    //选择弹框的控制层
    public PickerController repeatPicker;
    //新选择的背景
    public ImageBean newImageBean;

    /**
     * Working copies of the item's calendar mode and date, loaded in initViews. They may be
     * changed before confirm and are only written to countDownInfo on the confirm tap.
     */
    public boolean lunar;
    public Date targetDate;

    //重复间隔
    public int repeatInterval;
    //重复单位
    public String repeatUnit;

    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_edit;
    }

    @Override
    public final void initViews()
    {
        // A missing extra gives -1, so both a missing and a negative position end the screen with
        // a toast. A valid position that the holder returns null for does the same just below.
        int position = getIntent().getIntExtra("key_position", -1);
        if (position < 0) {
            AppUtils.makeToast(this, 0, XBApplication.instance.getResources().getString(R.string.item_not_exit)).show();
            finish();
            return;
        }
        countDownInfo = CountDownDataHolder.instance.get(position);
        if (countDownInfo == null) {
            AppUtils.makeToast(this, 0, XBApplication.instance.getResources().getString(R.string.item_not_exit)).show();
            finish();
            return;
        }
        // This reads the view fields found in initData, so initData must have run before this
        // method.
        titleEdit.setText(countDownInfo.getTitle() == null ? "" : countDownInfo.getTitle());
        targetDate = countDownInfo.getTargetDate();
        lunar = countDownInfo.isLunar();
        // The shown text is a calendar prefix followed by the date formatted in the same mode, so
        // lunar and solar dates use matching formats.
        String showStr = (lunar ? "农历 " : "公历 ") + AppUtils.formatDate(targetDate, lunar);
        targetDateView.setText(showStr);

        imageBean = countDownInfo.getImageBean();
        if (imageBean != null)
        {
            // The cover is drawn at 60 by 90 dp, converted to pixels for this screen's density.
            imageBean.applyImage(coverView, (int) AppUtils.dp2px(this, 60), (int) AppUtils.dp2px(this, 90));
        }

        //重复弹框
        repeatPicker = new PickerBuilder(this, this).build();
        repeatPicker.setColumns(AppUtils.getRepeatOptions());
        //设置默认值
        String[] optionDefaultValues = new String[]{"1", "1"};
        repeatPicker.adapterHolder.setSelectedValues(optionDefaultValues);

        repeatInterval = countDownInfo.getRepeatInterval();
        repeatUnit = countDownInfo.getRepeatUnit();
        boolean isRepeat = countDownInfo.isRepeat();
        if (isRepeat)
        {
            // A non-positive interval shows the no-repeat text. For example, interval 2 with a
            // unit label U shows "每2U重复".
            repeatView.setText(repeatInterval <= 0 ? "不重复" : "每" + repeatInterval + repeatUnit + "重复");
        }

        //设为常用
        boolean isTop = CountDownDataHolder.instance.isTop(countDownInfo);
        switchView.setSelected(isTop);
        switchView.setOnClickListener(new SelectBgClickListener(this, DEFAULT_FLAG + 1));

        if (imageBean != null)
        {
            // The stored blur is a fraction scaled to the seek bar's integer range. For example,
            // 0.4f becomes progress 40, and the label shows 40 through the widget_settings_blur
            // format.
            blurSeekBar.setProgress((int) (imageBean.getBGBlur() * 100));
            blurLabel.setText(String.format(getResources().getString(R.string.widget_settings_blur), (int) (imageBean.getBGBlur() * 100)));
        }
        blurSeekBar.setOnSeekBarChangeListener(new BlurSeekBarListener(this, DEFAULT_FLAG + 1));
    }

    @Override
    public final void initData()
    {
        //标题
        titleLayout = findViewById(R.id.rl_title);
        //日期
        targetDateLayout = findViewById(R.id.rl_target_date);
        //选择背景
        selectBgLayout = findViewById(R.id.rl_select_bg);
        //背景图片
        coverView = findViewById(R.id.iv_cover);
        //重复
        repeatLayout = findViewById(R.id.rl_repeat);
        //提醒
        remindLayout = findViewById(R.id.rl_remind);
        //开关，设为常用
        switchView = findViewById(R.id.iv_sw_cdd_top);
        //标题文本
        titleEdit = findViewById(R.id.et_title);
        //日期文本
        targetDateView = findViewById(R.id.tv_target_date);
        //重复文本
        repeatView = findViewById(R.id.tv_repeat);
        //提醒文本
        TextView remindTipsView = findViewById(R.id.tv_remind_tips);
        //确认
        okView = findViewById(R.id.tv_ok);
        //背景模糊度文本
        blurLabel = findViewById(R.id.tv_bg_blur);
        //背景模糊度
        blurSeekBar = findViewById(R.id.sb_bg_blur);

        titleLayout.setOnClickListener(this);
        targetDateLayout.setOnClickListener(this);
        selectBgLayout.setOnClickListener(new SelectBgClickListener(this, DEFAULT_FLAG));
        repeatLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        okView.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.rl_target_date)
        {
            // The picker opens on the current working date and mode; its result comes back through
            // EditActionsListener.
            DatePickerDialog dialog = new DatePickerDialog(this, targetDate, lunar, new EditActionsListener(this, DEFAULT_FLAG));
            dialog.show();
        }
        else if (v.getId() == R.id.rl_repeat)
        {
            if (repeatPicker.dialog != null)
            {
                repeatPicker.dialog.show();
            }
        }
        else if (v.getId() == R.id.rl_remind)
        {

        }
        else if (v.getId() == R.id.iv_back)
        {
            // Only a newly picked local-path image is deleted when leaving without saving. The
            // original background and non-local picks are left untouched.
            if (newImageBean == null || newImageBean.getType() != BgImageType.LOCAL_PATH)
            {

            }
            else
            {
                AppLogger.info("EditActivity", "tryDeleteNewImageBean() 删除 mNewImageBean");
                newImageBean.delete();
            }
            finish();
        }
        else if (v.getId() == R.id.tv_delete)//删除
        {
            // The deletion itself is left to EditActionsListener with flag 1; this only asks for
            // confirmation.
            ConfirmDialog confirmDialog = new ConfirmDialog(this, "确认删除?", "删除将同时删除当前日期的记录", new EditActionsListener(this, DEFAULT_FLAG + 1));
            confirmDialog.show();
        }
        else if (v.getId() == R.id.tv_ok)
        {
            String inputTitle = titleEdit.getText().toString();
            // The checks run in order (title, date, then any background) and stop at the first
            // failure, so nothing is written to countDownInfo until all three pass.
            if (TextUtils.isEmpty(inputTitle))
            {
                String message = "标题不能为空";
                AppUtils.makeToast(this, 0, message).show();
                return;
            }

            if (targetDate == null)
            {
                String message = "日期不能为空";
                AppUtils.makeToast(this, 0, message).show();
                return;
            }

            if (imageBean == null && newImageBean == null)
            {
                String message = "请选择图片";
                AppUtils.makeToast(this, 0, message).show();
                return;
            }

            //判断图片是否变更
            if (imageBean != null && newImageBean != null && imageBean.getId() != newImageBean.getId())
            {
                // 新旧不为空，且原来的为选择相册的，那么使用新的，删除旧的。
                if (imageBean.getType() == BgImageType.LOCAL_PATH)
                {
                    AppLogger.info("EditActivity", "save() 新旧不为空，且原来的为选择相册的，那么使用新的，删除旧的。");
                    imageBean.delete();
                }
            }

            countDownInfo.setTitle(inputTitle);
            countDownInfo.setTargetDate(targetDate);
            // A new pick wins over the original background. The blur is always read from the seek
            // bar and stored on whichever bean is saved; for example, progress 35 gives 0.35f.
            if (newImageBean != null)
            {
                newImageBean.setBGBlur(blurSeekBar.getProgress() / 100.0f);
                countDownInfo.setImageBeanId(newImageBean.getId());
                //同步刷新。
                countDownInfo.setImageBean(newImageBean);
            }
            else
            {
                imageBean.setBGBlur(blurSeekBar.getProgress() / 100.0f);
                countDownInfo.setImageBeanId(imageBean.getId());
                //同步刷新。
                countDownInfo.setImageBean(imageBean);
            }
            countDownInfo.setLunar(lunar);
            //重复信息
            if (repeatInterval > 0)
            {
                countDownInfo.setRepeat(true);
                countDownInfo.setRepeatInterval(repeatInterval);
            }
            else
            {
                countDownInfo.setRepeat(false);
                countDownInfo.setRepeatInterval(0);
            }
            // 重复目标日期与目标日期一致
            countDownInfo.setRepeatTargetDate(targetDate);
            countDownInfo.setRepeatUnit(repeatUnit);

            // The store update must come before the top-id change, and both come before going to
            // MainActivity.
            CountDownStore dataManager = CountDownDataHolder.instance;

            // 保存数据
            dataManager.update(countDownInfo);

            // 如果是常用的，重新设置下；关掉开关则取消置顶
            if (switchView.isSelected())
            {
                // Turning the switch off only clears the top id when this item is the current top
                // one, so another item's top status is left alone.
                dataManager.setTopId(countDownInfo.getId());
            }
            else if (dataManager.isTop(countDownInfo))
            {
                dataManager.setTopId(-1L);
            }

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 重复方式
     */
    @Override
    public final void onPicked(LabeledValues[] result)
    {
        AppLogger.info("EditActivity", "onOptionSelect() called;");
        // Only a two-column result (interval value, unit label) is used; any other length is
        // ignored. If the value is not an integer, valueOf throws before any field is assigned,
        // and the catch leaves the old interval and unit in place.
        if (result.length == 2)
        {
            try
            {
                repeatInterval = Integer.valueOf(result[0].getValue());
                repeatUnit = result[1].getLabel().toString();
                //排除0
                repeatView.setText(repeatInterval <= 0 ? "不重复" : "每" + repeatInterval + repeatUnit + "重复");
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 101 are handled.
        if (requestCode == 101)
        {
            if (data != null)
            {
                // This local variable hides the imageBean field, so the original background stays
                // as it was and only newImageBean is replaced.
                ImageBean imageBean = data.getParcelableExtra("key_cur_select_img_bean");
                if (imageBean != null)
                {
                    // If the user picks again, a previous local-path pick is deleted before the
                    // replacement, so only the latest pick is kept until confirm or back.
                    if (newImageBean != null && newImageBean.getType() == BgImageType.LOCAL_PATH)
                    {
                        AppLogger.info("EditActivity", "onActivityResult() 重复选择，删除之前的");
                        newImageBean.delete();
                    }
                    newImageBean = imageBean;
                    newImageBean.applyImage(coverView, (int) AppUtils.dp2px(this, 60f), (int) AppUtils.dp2px(this, 90f));
                }
            }
        }
    }
}
