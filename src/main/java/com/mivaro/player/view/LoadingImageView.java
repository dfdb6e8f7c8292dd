/*
 * Spins the image in place while its image level is 2. setImageLevel creates the rotation
 * animation on first need and starts it, or cancels it for any other level. onMeasure stores the
 * measured size that initAnimation later uses as the pivot, and detaching cancels and clears the
 * animation.
 */
package com.mivaro.player.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.player.R;

/**
 * 加载动画
 */
public class LoadingImageView extends AppCompatImageView {
    // 图片level为2时播放的旋转动画
    private Animation rotateAnimation;
    /**
     * Last measured size; used for the rotation pivot and replaced by 60 dp when still zero.
     */
    private int viewWidth;
    private int viewHeight;

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        LogUtils.info("initAnimation");
        // Measuring may not have run yet when level 2 arrives, so the pivot falls back to a 60 dp
        // square.
        if (viewWidth == 0) {
            viewWidth = getResources().getDimensionPixelSize(R.dimen.dp_60);
        }
        if (viewHeight == 0) {
            viewHeight = getResources().getDimensionPixelSize(R.dimen.dp_60);
        }
        //初始化属性动画
        rotateAnimation = new RotateAnimation(0, 360, viewWidth / 2.f, viewHeight / 2f);
        //毫秒 一次旋转所需要的时间
        rotateAnimation.setDuration(1500);
        //匀速效果
        rotateAnimation.setInterpolator(new LinearInterpolator());
        //无限循环
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }


    /**
     * 设置图片水平，2为加载状态
     *
     * @param level
     */
    @Override
    public void setImageLevel(int level) {
        LogUtils.info("setImageLevel == " + level);
        // Calling super first updates the drawable's level before the animation is started or
        // stopped.
        super.setImageLevel(level);
        if (level == 2) {
            if (rotateAnimation == null) {
                initAnimation();
            }
            startAnimation(rotateAnimation);
        } else {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        // Clearing also detaches the animation from the view, so nothing stays set on it after
        // detach.
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = getResources().getDimensionPixelSize(R.dimen.dp_60);
        int measureHeight = getResources().getDimensionPixelSize(R.dimen.dp_60);


        // The 60 dp size is used for UNSPECIFIED, and for wrap_content (AT_MOST) capped by the parent.
        // match_parent and fixed sizes take the parent's size. The result is kept as the pivot basis for
        // initAnimation.
        int widthSize = getSize(measureWidth, widthMeasureSpec);
        int heightSize = getSize(measureHeight, heightMeasureSpec);
        viewWidth = widthSize;
        viewHeight = heightSize;

        // Replaces the size set by super.onMeasure with the size chosen by getSize.
        setMeasuredDimension(viewWidth, viewHeight);
        LogUtils.info("onMeasure viewWidth == " + viewWidth + " || viewHeight == " + viewHeight);
    }

    /**
     * 获取addView时指定的尺寸
     *
     * @param contenteSize
     * @param measureSpec
     * @return
     */
    private int getSize(int contenteSize, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Example: with a wrap_content spec of 40 px, and 60 dp being 180 px, AT_MOST returns 40.
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                //宽度高度设置wrap_content情况，测量的最度就是内容的宽度，但是不能超过父容器的最大宽度。
                return Math.min(contenteSize, specSize);
            case MeasureSpec.EXACTLY:
                //宽度高度设置matchParent或者为固定值的情况,测量的最度就是父容器的的具体宽度。
                return specSize;
            case MeasureSpec.UNSPECIFIED:
                return contenteSize;
            default:
                break;
        }
        // Reached only for a mode other than the three above, and falls back to the content size.
        return contenteSize;
    }
}
