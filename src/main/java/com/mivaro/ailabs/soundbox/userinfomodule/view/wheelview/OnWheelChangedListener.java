package com.mivaro.ailabs.soundbox.userinfomodule.view.wheelview;

/**
 * 滚轮滚动时监听器
 */
public interface OnWheelChangedListener 
{
	/**
	 * wheel 改变时调用
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed. 状态改变的滚轮view
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
