/*
 * A LitePal-stored moment holding a title, content, creation time and the id of the countdown it
 * belongs to, which callers set through setCountdown_id.
 */
package com.dream.era.countdown.model;

import org.litepal.crud.LitePalSupport;

/**
 * 瞬间：倒数日下的一条记录，按 countdown_id 关联到 CountDownInfo。
 */
public class MomentBean extends LitePalSupport {

    private String mTitle;
    private String mContent;
    // 添加时间
    private long mAddTimeMs;
    // 所属倒数日的id
    private long countdown_id;

    public MomentBean() {
    }

    public MomentBean(String title, String content) {
        mTitle = title;
        mContent = content;
        // Stamped with the clock when it is constructed; the no-argument constructor leaves it 0.
        mAddTimeMs = System.currentTimeMillis();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public long getAddTimeMs() {
        return mAddTimeMs;
    }

    public void setCountdown_id(long countdownId) {
        countdown_id = countdownId;
    }
}
