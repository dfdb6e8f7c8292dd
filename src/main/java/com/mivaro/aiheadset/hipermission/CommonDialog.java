/*
 * A two-button dialog with a title, a message, a left and a right button, and a divider line
 * between the buttons. It inflates its layout in onCreate, which Dialog runs on the first show,
 * and only then looks up its views. Until then the text and visibility setters would act on null
 * fields, so callers must call showView before configuring the dialog. Either button first
 * dismisses the dialog and then reports the press through OnListener. setIsBack can stop the back
 * key from closing it.
 */
package com.mivaro.aiheadset.hipermission;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.R;

public class CommonDialog extends Dialog {

    private TextView mTitleView;
    private TextView mContentView;
    private TextView mLeftView;
    private TextView mRightView;
    private View mLineView;

    private OnListener mOnListener;
    /**
     * When false, back presses are ignored and the dialog stays open. The default of true keeps
     * the normal Dialog back behaviour.
     */
    private boolean mIsBack = true;

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_common);

        initViews();
    }

    @Override
    public void onBackPressed() {
        // Only the super call closes the dialog on back. Through Dialog's cancel path this reaches
        // any OnCancelListener, not OnListener.
        if (mIsBack)
            super.onBackPressed();
    }

    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.title);
        mContentView = (TextView) findViewById(R.id.content);

        mLeftView = (TextView) findViewById(R.id.left);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs with this dialog already
                // closed, so it can open another dialog without stacking them.
                dismissView();
                if (mOnListener != null)
                    mOnListener.onLeft();
            }
        });
        mLineView = findViewById(R.id.line);
        mRightView = (TextView) findViewById(R.id.right);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView();
                if (mOnListener != null)
                    mOnListener.onRight();
            }
        });

    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setContent(String content) {
        mContentView.setText(content);
    }

    public void setLeft(String left) {
        mLeftView.setText(left);
    }

    public void setLeftColor(int colorId) {
        // colorId is a color resource id, not an ARGB value. It is resolved through the button's
        // context resources.
        mLeftView.setTextColor(mLeftView.getContext().getResources().getColor(colorId));
    }

    public void setRight(String right) {
        mRightView.setText(right);
    }

    public void showView() {
        // The isShowing guard makes repeated calls harmless. Any exception from show is printed
        // and swallowed, so the caller is never told the dialog failed to appear.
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
        // With only one button left there is nothing to separate, so the divider is hidden
        // together with the button.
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

    /**
     * Called only for the two button clicks, after the dialog is dismissed. Back presses and other
     * cancels go to Dialog's own cancel listener instead.
     */
    public interface OnListener {

        void onLeft();

        void onRight();
    }

}
