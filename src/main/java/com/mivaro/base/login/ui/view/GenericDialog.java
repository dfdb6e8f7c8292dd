/*
 * Shows a general-purpose dialog that inflates a fixed layout, shows an optional title above a
 * content text, and widens its window to 80% of the screen width. The constructor only stores the
 * title and content. The views are looked up in onCreate, which the framework runs when the dialog
 * is first created or shown. Until then the public view fields are null, so setOkText,
 * setCancelText, setSize, setOKBg and setBottomRootViewHeight must be called after that point.
 * Only hideCancel and setContentPadding check for null first.
 */
package com.mivaro.base.login.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.loginmodule.R;

public class GenericDialog extends Dialog {

    public TextView mDialogTitle;
    public TextView mDialogContent;
    public TextView mDialogCancel, mDialogOk;
    public ImageView mDivLine;
    public ImageView mIvWarning;
    private String mTitle, mContent;
    public LinearLayout rootView;
    public LinearLayout bottomRootView;
    private Context mContext;

    public GenericDialog(Context context, int themeResId, String title, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.mTitle = title;
        this.mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sn_login_dialog_generic);
        rootView = (LinearLayout) findViewById(R.id.sn_login_dialog_root);
        bottomRootView = (LinearLayout) findViewById(R.id.sn_login_dialog_bottom_root);
        mDialogTitle = (TextView) findViewById(R.id.sn_login_dialog_title);
        mDialogContent = (TextView) findViewById(R.id.sn_login_dialog_content);
        mDialogCancel = (TextView) findViewById(R.id.sn_login_dialog_cancel_btn);
        mDialogOk = (TextView) findViewById(R.id.sn_login_dialog_ok_btn);
        mDivLine = (ImageView) findViewById(R.id.sn_login_dialog_iv_div_line);
        mIvWarning = (ImageView) findViewById(R.id.sn_login_dialog_iv_warning);

        // A null or empty title hides the title view with GONE, so it takes no space and the
        // content moves up.
        if (mTitle == null || mTitle.isEmpty()) {
            mDialogTitle.setVisibility(View.GONE);
        } else {
            mDialogTitle.setVisibility(View.VISIBLE);
            mDialogTitle.setText(this.mTitle);
        }
        // The content is set even when it is null or empty, so the content view always stays
        // visible.
        mDialogContent.setText(this.mContent);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width comes from the screen's pixel width and the cast truncates it, e.g. 1080 px
        // gives 864 px; the height keeps the window's own value.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        lp.width = width;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void show() {

        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void hideCancel() {
        if (mDialogCancel != null) {
            mDialogCancel.setVisibility(View.GONE);
        }
    }

    public void setContentPadding() {
        if (mDialogContent != null) {
            // These padding values are raw pixels, not dp, so the visible inset differs between
            // screen densities.
            mDialogContent.setPadding(50, 0, 50, 0);
        }
    }

    public void setOkText(String okTxt) {
        // A null or empty value leaves the layout's default button text in place.
        if (TextUtils.isEmpty(okTxt)) {
            return;
        }
        mDialogOk.setText(okTxt);
    }

    public void setCancelText(String cancelTxt) {
        if (TextUtils.isEmpty(cancelTxt)) {
            return;
        }
        mDialogCancel.setText(cancelTxt);
    }

    public void setSize(int width, int height) {
        // This writes into the existing layout params object without calling requestLayout, so the
        // new size appears on the next layout pass.
        rootView.getLayoutParams().width = width;
        rootView.getLayoutParams().height = height;
    }

    public void setOKBg(int resId) {
        mDialogOk.setBackgroundResource(resId);
    }

    public void setBottomRootViewHeight(int height) {
        bottomRootView.getLayoutParams().height = height;
    }
}
