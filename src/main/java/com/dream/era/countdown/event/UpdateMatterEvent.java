package com.dream.era.countdown.event;

/**
 * 待办事项变化后发出，待办列表重新加载。
 */
public class UpdateMatterEvent {
}
