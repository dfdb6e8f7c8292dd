/*
 * Base class for pop-up windows: it records the screen size, inflates a layout into mRootView, and
 * wraps it in a PopupWindow sized by flags. Subclasses wire controls through findViewById and
 * display the window with showPop, anchored bottom-left in the parent's window. The layout-taking
 * constructor inflates at once with full width and height. The context-only constructor leaves
 * mRootView and mPopWindow null until a subclass calls inflaterView, so findViewById, showPop and
 * isShowing need that call first.
 */
package com.mivaro.ailabs.soundbox.userinfomodule.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class WecarePopupWindowManager {

    /**
     * 屏幕实际宽度
     */
    protected int mScreenWidth;

    /**
     * 屏幕实际高度
     */
    protected int mScreenHeight;

    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * 根view
     */
    protected View mRootView;

    /**
     * 弹窗对象
     */
    protected PopupWindow mPopWindow;

    /**
     * 构造函数，完成初始化并加载布局
     */
    public WecarePopupWindowManager(Context context,int layouts) {
        // Must run first, so mContext and the screen size are set before inflating.
        this(context);
        // Passing true and true makes the window fill both width and height.
        inflaterView(layouts, true, true);
    }

    /**
     * 构造函数，只是完成基本的初始化
     */
    public WecarePopupWindowManager(Context context) {
        this.mContext = context;
        initScreenDisplay();
    }

    protected void inflaterView(int layouts) {
        // This overload always uses full width and wrapped height.
        mRootView = LayoutInflater.from(mContext).inflate(layouts, null);
        // 初始化PopupWindow，第二个参数和第三个参数是这个PopupWindow的宽和高，单位是像素
        mPopWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 向mRootView添加view
     *
     * @param layouts            布局id
     * @param isMatchParentWidth 宽度是否是match_parent，false表示屏幕宽度的4/9
     * @param isMatchparentHight 高度是否是match_parent，false表示wrap_content
     */
    protected void inflaterView(int layouts, boolean isMatchParentWidth, boolean isMatchparentHight) {
        mRootView = LayoutInflater.from(mContext).inflate(layouts, null);
        // 初始化PopupWindow，第二个参数和第三个参数是这个PopupWindow的宽和高，单位是像素
        int width = 0;
        int height = 0;
        if (isMatchParentWidth) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // The multiply happens before the integer divide, so a 1080-pixel screen gives
            // 1080*4/9 = 480.
            width = mScreenWidth * 4 / 9;
        }
        if (isMatchparentHight) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mPopWindow = new PopupWindow(mRootView, width, height);
    }

    /**
     * Searches only the inflated root, which is null before inflaterView runs.
     */
    protected View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * 设置动画样式
     *
     * @param animationRes 动画资源id
     */
    public void setAnimationStyle(int animationRes) {
        // The null check lets this be called before a layout is inflated.
        if (mPopWindow != null) {
            mPopWindow.setAnimationStyle(animationRes);
        }
    }

    /**
     * 显示窗口
     */
    public void showPop(View parentView) {
        // 软键盘弹出时调整窗口大小
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 点击其他部分弹出框不消失
        mPopWindow.setOutsideTouchable(false);
        // 不可以获得焦点,无法监听返回键
        mPopWindow.setFocusable(false);
        // 显示PopupWindow
        mPopWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * 判断PopupWindow是否正在显示
     *
     * @return true,正在显示；false,未显示
     */
    public boolean isShowing() {
        return mPopWindow.isShowing();
    }

    /**
     * 初始化屏幕显示相关信息
     */
    private void initScreenDisplay() {
        // The size is read once at construction and not refreshed afterwards.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;
    }
}
