/*
 * Contract for list items that can expand to show child items, keeping their own expanded state
 * and a nesting level.
 */
package com.mivaro.ailabs.soundbox.commonlib.ui.adapter;

import java.util.List;

public interface IExpandable<T> {
    /**
     * @return 是否展开
     */
    boolean isExpanded();

    /**
     * 实现此方法存储展开状态
     *
     * @param expanded
     */
    void setExpanded(boolean expanded);

    /**
     * 返回子Item列表
     *
     * @return
     */
    List<T> getSubItems();

    int getLevel();
}
