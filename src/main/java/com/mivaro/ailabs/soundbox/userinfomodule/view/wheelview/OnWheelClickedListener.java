package com.mivaro.ailabs.soundbox.userinfomodule.view.wheelview;

/**
 * 滚轮点击时监听器
 *  
 */
public interface OnWheelClickedListener 
{
	/**
	 * 点击滚动时调用
	 * 
	 * @param wheel
	 *            wheel 状态改变的滚轮view
	 * @param itemIndex
	 *            选中的条目下标
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
