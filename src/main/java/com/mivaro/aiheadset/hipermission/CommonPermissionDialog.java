/*
 * A variant of the two-button dialog that asks for runtime permissions and adds a tips view under
 * the message. setTitle wraps the given feature name in a fixed sentence saying the app needs the
 * listed permissions for that feature. setRefuseTitle shows its text unchanged. setContent shows
 * the message and the tips only when there is text, and hides both otherwise. As in the plain
 * dialog, the views exist only after onCreate, so showView must come before any setter. A button
 * press dismisses the dialog before OnListener is called.
 */
package com.mivaro.aiheadset.hipermission;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.R;

/**
 * 公共权限申请对话框
 *
 */
public class CommonPermissionDialog extends Dialog {

    private TextView mTitleView;
    private TextView mContentView;
    private TextView mTips;
    private TextView mLeftView;
    private TextView mRightView;
    private View mLineView;

    private OnListener mOnListener;
    /**
     * When false, onBackPressed ignores the key, so the user must press one of the buttons to
     * close the dialog.
     */
    private boolean mIsBack = true;

    public CommonPermissionDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_permission_dialog);

        initViews();
    }

    @Override
    public void onBackPressed() {
        if (mIsBack)
            super.onBackPressed();
    }

    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.title);
        mContentView = (TextView) findViewById(R.id.content);
        // The tips view has no setter of its own. Its visibility is tied to the message in
        // setContent.
        mTips = (TextView) findViewById(R.id.tips);

        mLeftView = (TextView) findViewById(R.id.left);
        mLeftView.setOnClickListener(v -> {
            dismissView();
            if (mOnListener != null) {
                mOnListener.onLeft();
            }
        });
        mLineView = findViewById(R.id.line);
        mRightView = (TextView) findViewById(R.id.right);
        mRightView.setOnClickListener(v -> {
            dismissView();
            if (mOnListener != null) {
                mOnListener.onRight();
            }
        });
    }

    public void setTitle(String title) {
        // The argument fills the %s placeholder, which names the feature inside the fixed request
        // sentence. The text includes a line break before the feature part.
        mTitleView.setText(String.format("“小Biu好听”需要如下权限以用于\n%s功能", title));
    }

    public void setRefuseTitle(String title) {
        // Use this for a refusal or follow-up title, which must not be wrapped in the request
        // sentence.
        mTitleView.setText(title);
    }

    public void setContent(String content) {
        // Null and "" both count as empty. Either one hides the message and the tips together, so
        // no empty bullet line appears.
        if (!TextUtils.isEmpty(content)) {
            mContentView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.VISIBLE);
            // The permission name gets a leading bullet and a trailing word meaning "permission".
            // For example "X" is shown as "·X" followed by that word.
            mContentView.setText(String.format("·%s权限", content));
        } else {
            mContentView.setVisibility(View.GONE);
            mTips.setVisibility(View.GONE);
        }
    }

    public void setLeft(String title) {
        mLeftView.setText(title);
    }

    public void setLeftColor(int colorId) {
        // Expects a color resource id, which is resolved through the button's context resources.
        mLeftView.setTextColor(mLeftView.getContext().getResources().getColor(colorId));
    }

    public void setRight(String title) {
        mRightView.setText(title);
    }

    public void showView() {
        // Calling this again while the dialog is showing does nothing. Failures from show are only
        // printed.
        try {
            if (!isShowing())
                show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissView() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnListener(OnListener listener) {
        mOnListener = listener;
    }

    public void hideLeft() {
        // Hiding either button also hides the divider, so a single button stands alone.
        mLeftView.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
    }

    public void hideRight() {
        mRightView.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
    }

    public void setTouchOutSideHide() {

    }

    public void setIsBack(boolean isBack) {
        mIsBack = isBack;
    }

    public interface OnListener {
        void onLeft();

        void onRight();
    }
}
