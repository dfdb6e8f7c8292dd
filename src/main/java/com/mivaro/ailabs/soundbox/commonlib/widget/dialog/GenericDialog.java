/*
 * Two-button confirmation dialog with an optional title row, a content text, and left and right
 * buttons separated by a divider line. Tapping either button first dismisses the dialog and then
 * calls the matching OnListener method if a listener is set. The view fields exist only after
 * onCreate runs on the first show, so the setters must come after showView. The back key can be
 * turned off with setIsBack.
 */
package com.mivaro.ailabs.soundbox.commonlib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;

/**
 * Describe:
 * 通用弹框.
 */
public class GenericDialog extends Dialog {
    private TextView mTitleView, mContentView, mLeftView, mRightView;
    private View mLineView;
    // 监听回调
    private OnListener mOnListener;
    // 标题区域
    private View mTitleRootView;
    private ImageView mTitleImageView;
    // 是否允许返回
    private boolean mIsBack = true;

    public GenericDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_generic);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // When the flag is false the back key is ignored completely, so the dialog is neither
        // cancelled nor dismissed by it.
        if(mIsBack){
            super.onBackPressed();
        }
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        mTitleRootView = findViewById(R.id.title_root);
        mTitleView = findViewById(R.id.title);
        mTitleImageView = findViewById(R.id.title_image);
        mContentView = findViewById(R.id.content);
        mLeftView = findViewById(R.id.left);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the listener runs with the dialog
                // already closed; with no listener the tap only closes it.
                dismissView();
                if (mOnListener != null) {
                    mOnListener.onLeft();
                }
            }
        });
        mLineView = findViewById(R.id.line);
        mRightView = findViewById(R.id.right);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView();
                if (mOnListener != null) {
                    mOnListener.onRight();
                }
            }
        });
    }

    /**
     * 设置标题是否可见
     * @param visibility
     */
    public void setTitleVisibility(int visibility) {
        mTitleRootView.setVisibility(visibility);
        // Sets the content's top margin to 12 dp, converted to pixels by DensityUtil, whatever
        // visibility is passed. It reads and changes the existing layout params, which must be
        // LinearLayout params for the cast to succeed.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(getContext(),12);
    }

    /**
     * 设置标题
     * @param title  标题文字
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * 设置内容
     * @param content   内容文字
     */
    public void setContent(String content) {
        mContentView.setText(content);
    }

    /**
     * 设置左边按钮文字
     * @param leftText  左边按钮文字
     */
    public void setLeft(String leftText) {
        mLeftView.setText(leftText);
    }

    /**
     * 设置左边按钮文字颜色
     * @param color
     */
    public void setLeftColor(int color) {
        // Takes a color resource id, not a color value; it is resolved through the context's
        // resources.
        mLeftView.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * 设置右边按钮文字
     * @param rightText  右边按钮文字
     */
    public void setRight(String rightText) {
        mRightView.setText(rightText);
    }

    /**
     * 显示对话框
     */
    public void showView() {
        // Exceptions from show and dismiss are not caught here and reach the caller.
        show();
    }

    /**
     * 关闭对话框
     */
    public void dismissView() {
        dismiss();
    }

    /**
     * 设置监听
     * @param onListener
     */
    public void setOnListener(OnListener onListener) {
        mOnListener = onListener;
    }

    /**
     * 隐藏左边按钮
     */
    public void hideLeft(){
        // The divider belongs to both buttons, so hiding either side also removes the line between
        // them.
        mLeftView.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
    }

    /**
     * 隐藏右边按钮
     */
    public void hideRight(){
        mRightView.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
    }

    /**
     * Takes effect on the next back key press; the default is true.
     */
    public void setIsBack(boolean isBack) {
        mIsBack = isBack;
    }

    /**
     * 监听接口
     */
    public interface OnListener {
        /**
         * onLeft and onRight are each called once per tap on their button, after the dialog has
         * been dismissed.
         */
        void onLeft();
        void onRight();
    }
}
