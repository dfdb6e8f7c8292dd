/*
 * Confirmation dialog with a confirm button and an exit button: confirm closes the dialog and then
 * notifies the optional OnComfimListener, while exit only closes it. Views are bound in onCreate,
 * so setTitle, setTitleSize and setConfirmBtnText need the dialog to be created first.
 * setOnComfimListener may be called at any time, because the listener is checked only when confirm
 * is clicked.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

public class ExitDialog extends Dialog implements View.OnClickListener {
    private TextView mTitleView;
    private TextView mUpdateBtn;
    private TextView mExitBtn;
    private Resources mRes;

    public void setOnComfimListener(OnComfimListener listener) {
        this.listener = listener;
    }

    private OnComfimListener listener;

    public ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        mRes = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog_layout);
        initViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitleView.setText(title);
    }

    public void setTitleSize(int size){
        // The size is taken in dip units, e.g. 18 gives 18dp text, so it does not follow the
        // user's font scale.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setConfirmBtnText(CharSequence text){
        mUpdateBtn.setText(text);
    }

    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.dialog_title_tv);
        mTitleView.setText(mRes.getString(R.string.exit_dialog));
        mUpdateBtn = (TextView) findViewById(R.id.update_now_btn);
        mExitBtn = (TextView) findViewById(R.id.update_exit_btn);
        mUpdateBtn.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The dialog is dismissed before the callback runs. A null listener is allowed, in which
        // case confirm just closes the dialog.
        if (id == R.id.update_now_btn) {
            dismiss();
            if(listener!=null){
                listener.onClick();
            }
        } else if (id == R.id.update_exit_btn) {
            dismiss();
        }

    }

    public interface OnComfimListener {

        void onClick();
    }
}
