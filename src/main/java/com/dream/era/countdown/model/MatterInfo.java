/*
 * To-do item stored through LitePal, with content, a finish flag, a sort index and add and update
 * times in milliseconds. Items sort by index through compareTo.
 */
package com.dream.era.countdown.model;

import org.litepal.crud.LitePalSupport;

public class MatterInfo extends LitePalSupport implements Comparable<MatterInfo> {

    private boolean mIsFinish;
    private String mContent;

    /**
     * Integer.MAX_VALUE is the default for items with no index, so they follow indexed items when
     * sorted.
     */
    private int mIndex=Integer.MAX_VALUE;

    private long mAddTimeMs;
    private long mUpdateTimeMs;

    public MatterInfo() {
    }

    /**
     * Both timestamps are taken from the current clock at construction; the setters can overwrite
     * them later.
     */
    public MatterInfo(boolean isFinish, String content) {
        this.mContent = content;
        mIsFinish = isFinish;
        this.mIndex=Integer.MAX_VALUE;
        mAddTimeMs=System.currentTimeMillis();
        mUpdateTimeMs=System.currentTimeMillis();
    }

    public MatterInfo(boolean isFinish,String content,int ind){
        this.mContent = content;
        mIsFinish = isFinish;
        this.mIndex=ind;
        mAddTimeMs=System.currentTimeMillis();
        mUpdateTimeMs=System.currentTimeMillis();
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public boolean isFinish() {
        return mIsFinish;
    }

    public void setFinish(boolean ifFinished) {
        this.mIsFinish = ifFinished;
    }

    @Override
    public int compareTo(MatterInfo o) {
        // Sorts by index difference, lower index first; e.g. indexes 2 and 5 give -3, so 2 comes
        // first.
        return getIndex()-o.getIndex();
    }

    public long getAddTimeMs(){
        return mAddTimeMs;
    }

    public long getUpdateTimeMs(){
        return mUpdateTimeMs;
    }

    public void setAddTimeMs(long mAddTimeMs) {
        this.mAddTimeMs = mAddTimeMs;
    }

    public void setUpdateTimeMs(long mUpdateTimeMs) {
        this.mUpdateTimeMs = mUpdateTimeMs;
    }
}
