/*
 * Draws a device illustration made of a background image, a type icon and a phone image, used to
 * show discovery or connecting. startAnim builds one AnimatorSet on first use that spins the
 * background and pulses the icon without end, and later calls restart it. stopAnim cancels it.
 * onDiscovery and onConnecting only toggle the phone image, which starts hidden.
 */
package com.mivaro.bluetooth.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;

public class BluetoothDeviceView extends RelativeLayout {

    private ImageView bgIv;
    private DeviceIconView deviceIconIv;
    private ImageView phoneIv;

    /**
     * Built on the first startAnim call and reused afterwards; it is null until then, which is why
     * stopAnim checks it.
     */
    private Animator animator;
    private ViewWrapper bgViewWrapper;
    private ViewWrapper iconViewWrapper;

    public BluetoothDeviceView(Context context) {
        super(context);
        init(context);
    }

    public BluetoothDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BluetoothDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_device_view, this);
        bgIv = findViewById(R.id.iv_device_view_bg);
        deviceIconIv = findViewById(R.id.iv_device_view_icon);
        phoneIv = findViewById(R.id.iv_device_view_phone);
        phoneIv.setVisibility(GONE);
    }

    public void setDeviceType(MobileAccessoryDevice.DeviceType type) {
        deviceIconIv.setDeviceType(type);
    }

    public void startAnim() {
        if (animator == null) {
            bgViewWrapper = new ViewWrapper(bgIv);
            // The background turns 0 to 360 degrees once per second, linearly and restarting each
            // cycle, so the spin looks continuous.
            final ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(bgViewWrapper, "rotation", 0f, 360f);
            rotateAnimator.setDuration(1000L);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            // With autoCancel set, starting this animator cancels any other running ObjectAnimator
            // on the same target and property.
            rotateAnimator.setAutoCancel(true);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

            iconViewWrapper = new ViewWrapper(deviceIconIv);
            // The icon fades from full to 0.2 opacity and back over two seconds; starting and
            // ending at 1.0 makes each restart seamless.
            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(iconViewWrapper, "alpha", 1.0f, 0.2f, 1.0f);
            alphaAnimator.setDuration(2000L);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            alphaAnimator.setAutoCancel(true);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(rotateAnimator, alphaAnimator);
            animator = animatorSet;
        } else {
            // A repeat call cancels the running set first, and start then plays it again from its
            // first frame.
            animator.cancel();
        }
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void onDiscovery() {
        phoneIv.setVisibility(GONE);
    }

    public void onConnecting() {
        phoneIv.setVisibility(VISIBLE);
    }

}
