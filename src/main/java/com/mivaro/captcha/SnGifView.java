/*
 * Image view used as a loading spinner: setGifResource shows a still drawable, and start spins the
 * view.
 */
package com.mivaro.captcha;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Loading mark of the captcha dialog: shows the given image and turns it while started.
 */
public class SnGifView extends ImageView {

    public SnGifView(Context context) {
        super(context);
    }

    public SnGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resId) {
        setImageResource(resId);
    }

    public void start() {
        // Turns a full circle about the view's own centre (0.5 of its width and height) once every
        // 1000 ms, repeating without end at an even speed. A new call replaces the running
        // animation.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }
}
