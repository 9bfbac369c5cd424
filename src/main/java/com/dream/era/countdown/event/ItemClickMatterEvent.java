/*
 * Event object whose public field holds the MatterCellData of a clicked item.
 */
package com.dream.era.countdown.event;

import matter.ui.MatterCellData;

public class ItemClickMatterEvent {

    /**
     * 被点击的项
     */
    public MatterCellData mMatterData;

    public ItemClickMatterEvent() {
    }
}
