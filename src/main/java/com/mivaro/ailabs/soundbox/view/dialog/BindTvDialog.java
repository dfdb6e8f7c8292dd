/*
 * Shows a one-button dialog whose centre text view, when tapped, closes the dialog and then tells
 * an optional listener. Showing and closing go through guards that act only when the construction
 * context is an Activity that is not finishing, so with any other context both calls do nothing.
 */
package com.mivaro.ailabs.soundbox.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;

public class BindTvDialog extends Dialog {

    /**
     * Kept only so showView and dismissView can check the Activity's state.
     */
    private Context mContext;
    private OnListener mOnListener;
    private TextView mCenterView;
    public BindTvDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_dialog_bind_tv);
        // Runs after setContentView, because findViewById needs the inflated layout.
        initViews();
    }

    private void initViews(){
        mCenterView = (TextView)findViewById(R.id.center);
        mCenterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView();
                // The listener is read at click time, so it can be set after showing; a null
                // listener means a tap only closes.
                if(null != mOnListener) mOnListener.onCenter();
            }
        });
    }

    public void showView(){
        if( null != mContext && mContext instanceof Activity && !((Activity)mContext).isFinishing())
        {
            // The isShowing check makes repeated calls harmless.
            if (!this.isShowing()) {
                this.show();
            }
        }
    }

    public void dismissView() {
        if( null != mContext && mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
            if (this.isShowing()) {
                this.dismiss();
            }
        }
    }

    public void setOnListener(OnListener listener){
        this.mOnListener = listener;
    }

    public interface OnListener{
        void onCenter();
    }
}
