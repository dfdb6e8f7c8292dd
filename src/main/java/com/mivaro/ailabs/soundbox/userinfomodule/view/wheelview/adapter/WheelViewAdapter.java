package com.mivaro.ailabs.soundbox.userinfomodule.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮数据适配接口
 * 
 *
 */
public interface WheelViewAdapter {
    /**
     * 获取条目的数量
     * 
     * @return the count of wheel items 条目的数量
     */
    public int getItemsCount();

    /**
     * 获取特定位置的条目
     * 
     * @param index
     *            the item position in adapter 条目的位置
     * @param convertView
     *            the old view to reuse if possible 如果可能复用的老的view
     * @param parent
     *            the parent that this view will eventually be attached to
     * @return the wheel item View 滚轮item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获取空条目
     * 
     * @param convertView
     *            the old view to reuse if possible 如果可能复用的老的view
     * @param parent
     *            the parent that this view will eventually be attached to
     * @return the empty item View 空条目view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册数据更新变化监听器
     * 
     * @param observer
     *            the observer to register
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册数据更新变化监听器
     * 
     * @param observer
     *            the observer to be unregistered
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
