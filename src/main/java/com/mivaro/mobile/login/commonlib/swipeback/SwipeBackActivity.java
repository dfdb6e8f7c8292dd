/*
 * Fragment activity that hands swipe-to-close behaviour to a SwipeBackActivityHelper, created in
 * onCreate and completed in onPostCreate. findViewById falls back to the helper when the normal
 * lookup returns null, so views inside the swipe layout can be found as well.
 */
package com.mivaro.mobile.login.commonlib.swipeback;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

/**
 * 可以通过右滑关闭Activity的FragmentActivity基类
 */
public class SwipeBackActivity extends FragmentActivity implements SwipeBackActivityBase {

    private SwipeBackActivityHelper mHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is set, so it runs at the start of
        // onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    public View findViewById(int id) {
        View v = super.findViewById(id);
        // mHelper is null until onCreate has run, so a lookup before then skips the fallback.
        if (v == null && mHelper != null) {
            return mHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        //使滑屏页面透明
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
