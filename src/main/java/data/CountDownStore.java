package data;

import android.content.SharedPreferences;

import appui.SharePrefHelper;

import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.model.BgImageScene;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.ImageBean;
import com.rilizhushou.ril.R;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

/**
 * The countdown store: every CountDownInfo, loaded from LitePal and kept
 * sorted by target date, plus the id of the pinned (top) countdown kept in the shared prefs.
 * Callers lock on the store itself while they change the list.
 */
public final class CountDownStore {

    private static final String KEY_TOP_ID = "key_top_cdd_id";

    // 所有倒数日，按目标日期从小到大
    public final List<CountDownInfo> countDownInfos;

    // 置顶倒数日的id，<=0 表示没有
    public long topId;

    public CountDownStore() {
        countDownInfos = LitePal.findAll(CountDownInfo.class);
        Collections.sort(countDownInfos);
        SharedPreferences prefs = SharePrefHelper.getInstance().prefs;
        topId = prefs != null ? prefs.getLong(KEY_TOP_ID, -1L) : -1L;
    }

    /**
     * A new saved countdown with the default title, today as the target and the preset
     * background, like an entry added with nothing filled in.
     */
    public static CountDownInfo createDefault() {
        Date targetDate = new Date(System.currentTimeMillis());
        Date notifyDate = new Date(targetDate.getTime() - 24 * 60 * 60 * 1000L);
        ImageBean imageBean = new ImageBean(BgImageScene.BG_FULL, R.drawable.bg_cdd_detail);
        imageBean.save();
        CountDownInfo countDownInfo = new CountDownInfo(XBApplication.instance.getString(R.string.default_title),
                targetDate, notifyDate, imageBean);
        countDownInfo.setRepeatTargetDate(targetDate);
        countDownInfo.setImageBeanId(imageBean.getId());
        countDownInfo.save();
        return countDownInfo;
    }

    /** Adds the (saved) countdown to the cache, keeping the order. */
    public synchronized void add(CountDownInfo countDownInfo) {
        if (countDownInfo != null && !countDownInfos.contains(countDownInfo)) {
            countDownInfos.add(countDownInfo);
            Collections.sort(countDownInfos);
        }
    }

    /** The countdown at this position, or null when out of range. */
    public synchronized CountDownInfo get(int position) {
        if (position < 0 || position >= countDownInfos.size()) {
            return null;
        }
        return countDownInfos.get(position);
    }

    /** Whether this countdown is the pinned one. */
    public boolean isTop(CountDownInfo countDownInfo) {
        return countDownInfo != null && topId > 0 && countDownInfo.getId() == topId;
    }

    /** Pins the countdown with this id; -1 un-pins. */
    public void setTopId(long id) {
        topId = id;
        SharePrefHelper.getInstance().putLong(id, KEY_TOP_ID);
    }

    /**
     * Saves the countdown with its background: the image is saved first (a picked image may come
     * back unsaved through a Parcel) and its id linked, then the countdown; the order is kept.
     */
    public synchronized void update(CountDownInfo countDownInfo) {
        ImageBean imageBean = countDownInfo.getImageBean();
        if (imageBean != null) {
            imageBean.save();
            countDownInfo.setImageBeanId(imageBean.getId());
        }
        countDownInfo.save();
        if (countDownInfos.contains(countDownInfo)) {
            Collections.sort(countDownInfos);
        }
    }
}
