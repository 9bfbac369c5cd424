/*
 * Countdown event stored through LitePal. It holds a title, target and reminder dates, repeat
 * settings, a background image and a list of moments. For repeating events, getTargetDate computes
 * the next date on demand: it moves mRepeatTargetDate forward by days, weeks, months or years
 * (lunar or Gregorian) and then saves the row, so sorting with compareTo can also write to the
 * database. The image and the moment list load on first access and are then cached in fields. The
 * moment add and remove methods keep the cached list, the moment rows and this row in step, while
 * mTargetDate keeps the date first entered.
 */
package com.dream.era.countdown.model;

import appui.AppLogger;
import appui.AppUtils;

import lunar.LunarCalendar;

import data.CountDownDataHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class CountDownInfo extends LitePalSupport implements Comparable<CountDownInfo> {

    public String getTitle() {
        return mTitle;
    }

    /**
     * For repeating events, this seeds mRepeatTargetDate from mTargetDate on first use. It then
     * steps the date forward until AppUtils.daysFromToday returns more than -1, saves the row and returns the
     * date. So this getter can write to the database.
     */
    public Date getTargetDate() {
        if(mIsRepeat){
            final String TAG = "CountDownInfo";
            if(null==mRepeatTargetDate){
                //第一次获取时，初始化mRepeatTargetDate为mTargetDate
                mRepeatTargetDate = mTargetDate;
            }
            Date yesterday = mRepeatTargetDate;
            // A result above -1 (today or later) returns the stored date without stepping or
            // saving; only a past date reaches the unit branches below.
            final long lessTodayDays = AppUtils.daysFromToday(yesterday);
            if(lessTodayDays>-1) {
                return mRepeatTargetDate;
            }
            AppLogger.debug(TAG, "为开启重复");
            // Units are matched against fixed string literals; a null or unmatched unit skips
            // every loop but still reaches the save below.
            if("天".equals(mRepeatUnit)) {
                while(AppUtils.daysFromToday(mRepeatTargetDate)<=-1) {
                    final long msCountInDay = 86400000L;//24*3600*1000
                    // Each pass adds whole days in milliseconds, e.g. an interval of 3 adds 3 ×
                    // 86,400,000 = 259,200,000 ms, until the date is no longer in the past.
                    final long msTotal = mRepeatInterval*msCountInDay;
                    final Date targetDate = mRepeatTargetDate;
                    mRepeatTargetDate = new Date(targetDate.getTime()+msTotal);

                }
            } else if("周".equals(mRepeatUnit)) {
                while(AppUtils.daysFromToday(mRepeatTargetDate)<=-1) {
                    final long msCountInDay = 86400000L;//24*3600*1000
                    // Same as the day branch with a week factor, e.g. interval 2 adds 14 ×
                    // 86,400,000 = 1,209,600,000 ms per pass.
                    final long msTotal = 7*mRepeatInterval*msCountInDay;
                    final Date targetDate = mRepeatTargetDate;
                    mRepeatTargetDate = new Date(targetDate.getTime()+msTotal);

                }
            } else if("月".equals(mRepeatUnit)) {
                AppLogger.debug(TAG, "每月重复");
                if(mIsLunar) {
                    AppLogger.debug(TAG, "每月重复，农历重复开始: "+System.currentTimeMillis());
                    while(AppUtils.daysFromToday(mRepeatTargetDate)<=-1) {
                        // Each pass builds a fresh LunarCalendar from the current date, adds lunar
                        // months and calls recompute before getTime reads the new Gregorian date.
                        final LunarCalendar lunarCal = new LunarCalendar(mRepeatTargetDate);
                        lunarCal.add(LunarCalendar.LUNAR_MONTH, mRepeatInterval);
                        lunarCal.recompute();
                        mRepeatTargetDate = lunarCal.getTime();
                    }
                    AppLogger.debug(TAG, "每月重复，农历重复结束： "+System.currentTimeMillis());
                } else {
                    AppLogger.debug(TAG, "每月重复，公历重复");
                    while(AppUtils.daysFromToday(mRepeatTargetDate)<=-1) {
                        final Calendar calendar = Calendar.getInstance();
                        final Date targetDate = mRepeatTargetDate;
                        calendar.setTime(targetDate);
                        // Calendar.add clamps the day of month, so Jan 31 plus one month gives Feb
                        // 28 (or 29), and later steps start from that clamped day.
                        calendar.add(Calendar.MONTH, mRepeatInterval);
                        mRepeatTargetDate = calendar.getTime();
                    }
                }
            }
            else if("年".equals(mRepeatUnit)) {
                AppLogger.debug(TAG, "每年重复");
                if(mIsLunar) {
                    AppLogger.debug(TAG, "每年重复，农历重复开始: "+System.currentTimeMillis()
                            +", 目标日期："+mRepeatTargetDate.getTime());
                    while(AppUtils.daysFromToday(mRepeatTargetDate)<=-1) {
                        final LunarCalendar lunarCal = new LunarCalendar(mRepeatTargetDate);
                        // Adds lunar years, so the result keeps the lunar month and day and its
                        // Gregorian date moves from year to year.
                        lunarCal.add(LunarCalendar.LUNAR_YEAR, mRepeatInterval);
                        lunarCal.recompute();
                        mRepeatTargetDate = lunarCal.getTime();
                        AppLogger.debug(TAG, "abc_每年重复，mRepeatTargetDate = "+AppUtils.formatDate(mRepeatTargetDate, true));
                    }
                    AppLogger.debug(TAG, "每年重复，农历重复结束： "+System.currentTimeMillis());
                } else {
                    AppLogger.debug(TAG, "每年重复，公历重复");
                    while(AppUtils.daysFromToday(mRepeatTargetDate)<=-1) {
                        final Calendar calendar = Calendar.getInstance();
                        final Date targetDate = mRepeatTargetDate;
                        calendar.setTime(targetDate);
                        // A Feb 29 date plus one year becomes Feb 28 because Calendar.add clamps
                        // the day.
                        calendar.add(Calendar.YEAR, mRepeatInterval);
                        mRepeatTargetDate = calendar.getTime();
                    }
                }
            }
            //修改后保存
            CountDownInfo.this.save();
            // The stepped date has been saved, so the next call starts from it and its first check
            // usually returns at once.
            return mRepeatTargetDate;
        }
        return mTargetDate;
    }

    /**
     * The position indexes the cached list from getMomentBeans; out-of-range positions are ignored
     * without error.
     */
    public void removeMoment(int pos){
        List<MomentBean> moments = getMomentBeans();
        if(pos>=0&&pos<moments.size()){
            removeMoment(moments.get(pos));
        }
    }

    /**
     * Removes the bean from the cached list, deletes its own row, then saves this event so the
     * cache and the database agree.
     */
    public void removeMoment(MomentBean bean) {
        if (bean != null) {
            getMomentBeans().remove(bean);
            bean.delete();
            save();
        }
    }

    /**
     * The moment is linked through this event's current base id and saved before it joins the
     * cached list, and then this event is saved.
     */
    public void addMoment(MomentBean bean) {
        if (bean != null) {
            bean.setCountdown_id(getBaseObjId());
            bean.save();
            getMomentBeans().add(bean);
            save();
        }
    }

    public CountDownInfo() {
    }

    /**
     * Log tag shared by the instance methods; getTargetDate declares its own local copy with the
     * same value.
     */
    private static final String TAG = "CountDownInfo";

    /**
     * Loads by mImageBeanId on first use. If that fails and mImgKey is positive, it falls back to
     * the first AppUtils.getPresetImages() entry with that key and saves it as this event's image. If both fail,
     * mImageBean stays null and the lookup repeats on the next call.
     */
    public ImageBean getImageBean() {
        if (mImageBean == null) {
            AppLogger.debug(TAG, "getImageBean() 第一次为空，从数据库查询");
            mImageBean = LitePal.find(ImageBean.class, mImageBeanId);
            if (mImageBean == null) {
                //兼容旧版本逻辑
                if (mImgKey > 0) {
                    AppLogger.debug(TAG, "getImageBean() 兼容旧版本逻辑");
                    int key = mImgKey;
                    ImageBean imageBean = null;
                    List<ImageBean> allImages = AppUtils.getPresetImages();
                    if(key>=0&&allImages.size()>0){
                        for (ImageBean bean:allImages) {
                            if(null!=bean){
                                if(bean.getKey()==key){
                                    imageBean = bean;
                                    break;
                                }
                            }
                        }
                    }
                    mImageBean = imageBean;
                    // A matched preset is saved and linked; update reads it back through this
                    // getter, so it runs only when an entry matched.
                    if (mImageBean != null) {
                        CountDownDataHolder.instance.update(this);
                    }
                }
            }
        }
        return mImageBean;
    }

    /**
     * Sets the image object directly, but not mImageBeanId, which keeps its default until
     * setImageBeanId is called.
     */
    public CountDownInfo(String title, Date targetDate, Date remindDate, ImageBean imageBean) {
        mTitle = title;
        mTargetDate = targetDate;
        mRemindDate = remindDate;
        mImageBean = imageBean;
    }

    /**
     * Returns the LitePal base id, which getMomentBeans uses as the countdown_id filter.
     */
    public long getId() {
        return getBaseObjId();
    }

    public Date getRemindDate() {
        return mRemindDate;
    }

    public long getImageBeanId() {
        return mImageBeanId;
    }

    public boolean isRepeat() {
        return mIsRepeat;
    }

    public void setRepeat(boolean isRepeat) {
        mIsRepeat = isRepeat;
    }

    public int getRepeatInterval() {
        return mRepeatInterval;
    }

    public String getRepeatUnit() {
        return mRepeatUnit;
    }

    public void setRepeatUnit(String repeatUnit) {
        mRepeatUnit = repeatUnit;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.mRepeatInterval = repeatInterval;
    }

    public Date getRepeatTargetDate() {
        return mRepeatTargetDate;
    }

    public void setRepeatTargetDate(Date repeatTargetDate) {
        this.mRepeatTargetDate = repeatTargetDate;
    }

    public boolean isLunar() {
        return mIsLunar;
    }

    /**
     * Queries moments by countdown_id only while the cache is null; after that, the same list
     * instance is returned and changed by addMoment and removeMoment.
     */
    public List<MomentBean> getMomentBeans() {
        if (mMomentBeans == null) {
            AppLogger.debug(TAG, "getMomentBeans() 第一次为空，从数据库查询");
            mMomentBeans = LitePal.where("countdown_id=?", "" + getId()).find(MomentBean.class);
        }
        if (mMomentBeans == null) {
            //空对象保护
            mMomentBeans = new ArrayList<>();
        }
        return mMomentBeans;
    }

    public void setMomentBeans(List<MomentBean> momentBeans) {
        mMomentBeans = momentBeans;
    }

    @Deprecated
    public int getImgKey() {
        return mImgKey;
    }

    @Deprecated
    public void setImgKey(int imgKey) {
        mImgKey = imgKey;
    }

    /**
     * The image is reloaded by id only when the id changes, so an equal id keeps whatever bean is
     * cached.
     */
    public void setImageBeanId(long imageBeanId) {
        if (imageBeanId != mImageBeanId) {
            AppLogger.debug(TAG, "setImageBeanId() 发生变化，更新图片 newID " + imageBeanId);
            mImageBeanId = imageBeanId;
            mImageBean = LitePal.find(ImageBean.class, imageBeanId);
        }
        mImageBeanId = imageBeanId;
    }

    public void setImageBean(ImageBean imageBean) {
        mImageBean = imageBean;
    }

    public void setLunar(boolean lunar) {
        mIsLunar = lunar;
    }

    public void setRemindDate(Date remindDate) {
        mRemindDate = remindDate;
    }

    public void setTargetDate(Date targetDate) {
        mTargetDate = targetDate;
    }

    /**
     * Returns the date as first entered, without the repeat stepping or saving that getTargetDate
     * does.
     */
    public Date getTargetDateIgnoreRepeat() {
        return mTargetDate;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    // 这是事件的标题
    private String mTitle;

    // 是否输入日期时选择的是农历
    private boolean mIsLunar = false;

    // 目前仅作为兼容处理
    @Deprecated
    private int mImgKey;

    // 图片ID，与imagebean一一对应
    private long mImageBeanId;

    /**
     * Cache filled lazily by getImageBean and by setImageBeanId or setImageBean.
     */
    private ImageBean mImageBean;

    // 事件具体日期
    private Date mTargetDate;
    // 提醒日期
    private Date mRemindDate;

    // 是否设置重复，默认为不重复
    private boolean mIsRepeat = false;

    // 重复间隔，默认为0
    private int mRepeatInterval = 0;

    // 重复间隔单位：天，周，月，年
    private String mRepeatUnit;

    // 重复时使用的临时变量
    private Date mRepeatTargetDate;

    /**瞬间列表**/
    private List<MomentBean> mMomentBeans = null;

    /**
     * Orders by getTargetDate, earliest first, so comparing repeating events can step and save
     * them while a list is sorted.
     */
    @Override
    public int compareTo(CountDownInfo o) {
        // 从小到大排列，所以前大后小返回1
        return Long.compare(getTargetDate().getTime(), o.getTargetDate().getTime());
    }


}
