/*
 * Animates the image's drawable level from a start value to an end value while the view is
 * attached to a window. Duration, range, repeat count and repeat mode come from XML attributes.
 * The animator is created only when an AttributeSet is given, so a view built in code with the
 * one-argument constructor never animates. ObjectAnimator drives the "imageLevel" property through
 * the overridden setImageLevel on every frame, and that override drops levels equal to the last
 * one applied.
 */
package com.mivaro.aiheadset.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.mivaro.aiheadset.R;

/**
 * 动效本地播控自定义图片
 */
public class AnimLevelImageView extends AppCompatImageView {
    /**
     * Stays null without XML attributes; the attach and detach hooks check for null before using
     * it.
     */
    private ValueAnimator mAnim=null;
    /**
     * Starts at -1 so the first non-negative level is never mistaken for an unchanged one.
     */
    private int lastImageLevel = -1;

    public AnimLevelImageView(Context context) {
        super(context);
        init(context, null);
    }

    public AnimLevelImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnimLevelImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimLevelImageView);
            int duration = typedArray.getInteger(R.styleable.AnimLevelImageView_duration, 0);
            int startImageLevel = typedArray.getInteger(R.styleable.AnimLevelImageView_startImageLevel, 0);
            int endImageLevel = typedArray.getInteger(R.styleable.AnimLevelImageView_endImageLevel, 0);
            boolean reverse = typedArray.getBoolean(R.styleable.AnimLevelImageView_reverse, false);
            int repeatCount = typedArray.getInteger(R.styleable.AnimLevelImageView_repeatCount, 0);
            // The property name "imageLevel" makes the animator call setImageLevel with an int
            // between the two values; e.g. 0 to 5 over 500 ms moves one level about every 100 ms.
            mAnim = ObjectAnimator.ofInt(this, "imageLevel", startImageLevel, endImageLevel);
            mAnim.setInterpolator(new LinearInterpolator()); //非加速减速 匀速
            mAnim.setDuration(duration);//设置动效时长
            // With REVERSE, every other repeat runs from end back to start; with RESTART, each
            // repeat jumps back to the start value.
            mAnim.setRepeatMode(reverse?ObjectAnimator.REVERSE:ObjectAnimator.RESTART);//重复多次 重跑or倒跑

            // 0 (the default) plays once; ValueAnimator.INFINITE loops until the view is detached.
            mAnim.setRepeatCount(repeatCount);
            // The TypedArray is recycled only after every attribute has been read.
            typedArray.recycle();
        }
    }

    @Override
    public void setImageLevel(int level) {
        //等级未变化时不重复设置
        if (lastImageLevel != level){
            // Integer interpolation repeats the same level over several frames, so only real
            // changes reach the drawable.
            super.setImageLevel(level);
            lastImageLevel = level;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnim != null) {
            // Each attach starts the animation again from the start level.
            mAnim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnim != null) {
            // end() rather than cancel() moves the level to the animator's final value, so a
            // detached view is left at its end frame.
            mAnim.end();
        }
    }
}
