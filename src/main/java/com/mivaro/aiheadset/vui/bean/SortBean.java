package com.mivaro.aiheadset.vui.bean;

/**
 * 联动列表的分类数据（GangedRecycleviewCard 只持有引用）
 */
public class SortBean {
}
