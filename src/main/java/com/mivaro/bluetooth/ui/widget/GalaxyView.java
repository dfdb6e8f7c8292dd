/*
 * Spins two satellite images from an inflated layout at different speeds. startAnim builds both
 * rotations once as an AnimatorSet and on later calls resumes it; stopAnim only pauses, so the
 * next start continues from the paused angles, and stopAnim before any start does nothing.
 */
package com.mivaro.bluetooth.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.bluetooth.R;

public class GalaxyView extends FrameLayout {
    public GalaxyView(Context context) {
        super(context);
        init(context);
    }

    public GalaxyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GalaxyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private ViewWrapper satellite1;
    private ViewWrapper satellite2;
    private Animator animator;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_galaxy_view, this);
        satellite1 = new ViewWrapper(findViewById(R.id.iv_galaxy_view_satellite1));
        satellite2 = new ViewWrapper(findViewById(R.id.iv_galaxy_view_satellite2));
    }

    public void startAnim() {
        if (animator == null) {
            Animator animator1 = createRotateAnimator(satellite1, 10000);
            Animator animator2 = createRotateAnimator(satellite2, 8000);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            animator = animatorSet;
            animator.start();
        } else {
            animator.resume();
        }
    }

    private Animator createRotateAnimator(ViewWrapper viewWrapper, int duration) {
        // ObjectAnimator sets "rotation" on the wrapper by reflection, so the wrapper must expose
        // setRotation(float). Each turn is a full 0 to 360 degrees at constant speed, repeated
        // without end: 10 s per turn for the first satellite, 8 s for the second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewWrapper, "rotation", 0f, 360f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // Auto-cancel ends this animator if another ObjectAnimator starts on the same target and
        // property.
        animator.setAutoCancel(true);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    public void stopAnim() {
        if (animator != null) {
            animator.pause();
        }
    }
}
