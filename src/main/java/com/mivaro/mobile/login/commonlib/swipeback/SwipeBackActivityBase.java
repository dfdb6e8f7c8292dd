/*
 * Contract for activities that finish through a swipe-back layout.
 */
package com.mivaro.mobile.login.commonlib.swipeback;

public interface SwipeBackActivityBase {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
