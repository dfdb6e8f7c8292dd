/*
 * An image view that spins continuously while its drawable level is 2 and stops at any other
 * level. setImageLevel starts or cancels a 1.5-second, endlessly repeating linear rotation around
 * a fixed pivot, and detaching from the window cancels it as well.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.login.commonlib.utils.ScreenUtils;

public class MusicLoadingView extends AppCompatImageView {

    private RotateAnimation rotateAnimation;
    private int level;

    public MusicLoadingView(Context context) {
        this(context, null);
    }

    public MusicLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    private void initAnimation() {
        if (rotateAnimation == null) {
            LogUtils.verbose("getWidth = " + ScreenUtils.dp2px(32.0f) / 2);
            // The pivot is half of 32 dp in pixels, the centre of a 32 dp view. At density 3 that
            // is 48 px, whatever the view's actual size.
            rotateAnimation = new RotateAnimation(0f, 360f, ScreenUtils.dp2px(32.0f) / 2, ScreenUtils.dp2px(32.0f) / 2);
            rotateAnimation.setDuration(1500);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
        }
    }

    @Override
    public void setImageLevel(int level) {
        this.level = level;
        super.setImageLevel(level);
        // Only level 2 starts the spin. The animation is rebuilt if needed and restarted on each
        // such call.
        if (level == 2) {
            initAnimation();
            startAnimation(rotateAnimation);
        } else {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the animation and clears it from the view before detaching.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
