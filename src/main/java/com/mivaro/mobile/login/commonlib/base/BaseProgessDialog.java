/*
 * Shows a modal spinner dialog pinned to the top of the window. Its image rotates while the dialog
 * is visible. onCreate inflates the layout and looks up the image view, onStart starts a linear
 * rotation on it, and onStop clears it, so the animation runs only between showing and hiding. The
 * one-argument constructor supplies the shared progress dialog style.
 */
package com.mivaro.mobile.login.commonlib.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.mivaro.mobile.login.R;

/**
 * @Description: 公版进度
 */
public class BaseProgessDialog extends Dialog {
    private String LOG_TAG = BaseProgessDialog.class.getCanonicalName();
    private Context mContext;
    private ImageView ivProgress;
    private float rate = 0.9f;

    /**
     * Keeps the context so startAnim can load the rotation animation later.
     */
    public BaseProgessDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public BaseProgessDialog(Context context) {
        this(context, R.style.progress_dialog);
        mContext = context;
    }

    /**
     * @description :设置基准dp
     */
    public void setRate(float rate) {
        this.rate = rate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_progess_dialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Gravity TOP places the dialog at the top edge of the window instead of the default
        // centre.
        lp.gravity = Gravity.TOP;
        getWindow().setAttributes(lp);
        // Must run after setContentView; before that findViewById finds no image and startAnim
        // does nothing.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startAnim();
    }

    @Override
    protected void onStop() {
        // Clearing the animation before super.onStop stops the rotation while the dialog is
        // hidden.
        stopAnim();
        super.onStop();
    }

    public void initView() {
        ivProgress = (ImageView) findViewById(R.id.iv_progress);
    }

    /**
     * 启动动画
     */
    private void startAnim() {
        // If the layout has no image with this id, no animation starts.
        if (ivProgress != null) {
            Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate_common_progress);
            LinearInterpolator lin = new LinearInterpolator();
            // A linear interpolator keeps the rotation speed constant, so each repeated turn shows
            // no easing pause.
            operatingAnim.setInterpolator(lin);
            ivProgress.startAnimation(operatingAnim);
        }
    }

    /**
     * 结束动画
     */
    private void stopAnim() {
        if (ivProgress != null) {
            ivProgress.clearAnimation();
        }
    }
}
