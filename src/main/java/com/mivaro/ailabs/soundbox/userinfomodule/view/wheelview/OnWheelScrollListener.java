package com.mivaro.ailabs.soundbox.userinfomodule.view.wheelview;

/**
 * Notified when a wheel view starts scrolling and when it stops.
 */
public interface OnWheelScrollListener 
{
	/**
	 * 滚动开始
	 * 
	 * @param wheel
	 *            状态改变的滚轮view the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束
	 * 
	 * @param wheel
	 *            状态改变的滚轮view the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
