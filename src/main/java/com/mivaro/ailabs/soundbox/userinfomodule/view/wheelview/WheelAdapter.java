package com.mivaro.ailabs.soundbox.userinfomodule.view.wheelview;

/**
 *  wheel 可选条目的数据源市配器接口
 * 
 *  
 */

public interface WheelAdapter {

    /**
     * 获取条目的数量
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 获取指定下标的条目
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * 获取能显示的最大字符数
     * @return the maximum length of text item
     */
    public int getMaximumLength();
}
