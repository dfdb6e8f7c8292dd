package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import java.util.List;

/**
 * 多级列表扩展接口
 */
public interface IExpandable<T> {

    /**
     * 设置展开状态
     * @param expanded 是否展开状态
     */
    void setExpanded(boolean expanded);

    /**
     * 是否展开
     * @return boolean
     */
    boolean isExpanded();

    /**
     * 返回多级列表子项数据
     * @return List<T> 子列表数据
     */
    List<T> getSubItems();

    /**
     * 获取多级列表深度
     * @return int 返回多级列表深度
     */
    int getLevel();
}
