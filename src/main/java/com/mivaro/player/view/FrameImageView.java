/*
 * Draws the image as a disc inside a ring. onDraw shrinks and shifts the canvas to leave a
 * stroke-wide border, rotates it by initialDegree, lets the image view draw, and overlays a filled
 * circle. It then restores the canvas and strokes the ring at full size, with the stroke width
 * derived from screen height on every draw. Continuous spinning is separate: an ObjectAnimator
 * drives a float property named rotation on a ViewWrapper built around this view, and startRotate,
 * stopRotate and setInitialPosition start, pause, resume or end it.
 */
package com.mivaro.player.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.player.R;

/**
 * 画框及内阴影图片 自定义ImageView
 */
public class FrameImageView extends AppCompatImageView {

    //画圆框的paint
    private Paint paintRound;
    //画内阴影的paint
    private Paint paintInner;

    //初始图片的角度
    private int initialDegree;

    // 圆框完整一圈的动画
    private ObjectAnimator objectAnimator;

    //动画包装类
    private ViewWrapper mViewWrapper;

    public FrameImageView(Context context) {
        this(context, null);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        initAnimation();
    }

    /**
     * 初始化paint
     */
    private void initPaint() {
        //初始化画线画笔
        paintRound = new Paint();
        paintRound.setColor(getResources().getColor(R.color.blue_3330ABEF));
        paintRound.setStyle(Paint.Style.STROKE);
        paintRound.setAntiAlias(true);

        //初始化画阴影画笔
        paintInner = new Paint();
        paintInner.setColor(getResources().getColor(R.color.white_12));
        paintInner.setStyle(Paint.Style.FILL);
        paintInner.setAntiAlias(true);
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        //初始化属性动画
        mViewWrapper = new ViewWrapper(this);
        // One turn every 25 seconds, linear and repeating forever, so the spin speed is constant.
        objectAnimator = ObjectAnimator.ofFloat(mViewWrapper, "rotation", 0, 360);
        //毫秒 一次旋转所需要的时间
        objectAnimator.setDuration(25000);
        //匀速效果
        objectAnimator.setInterpolator(new LinearInterpolator());
        //无限循环
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //设计图的比例，用多少除以810就是比例，转化成自己屏幕的控件的多少
        int stroke = (int) (ScreenUtils.getScreenHeight(getContext()) * 8f / 810);

        /**
         * 双行代码实现了inset属性，
         * 先把画布缩小一圈再画，就可以把背景宽度和描边的宽度留出来
         */
        float scaleX = (float) (getWidth() - stroke * 2) / getWidth();
        // With width 200 and stroke 16 the scale is 168 / 200 = 0.84; the translate below happens
        // in the scaled coordinates, so its shift in screen pixels is stroke times the scale.
        float scaleY = (float) (getHeight() - stroke * 2) / getHeight();
        canvas.save();
        canvas.scale(scaleX, scaleY);
        //shape实现描边用的属性
        canvas.translate(stroke, stroke);

        //设置图片的初始位置,parentImageView 顺时针旋转 节点在0°方向
        canvas.rotate(initialDegree, getWidth() / 2, getHeight() / 2);
        // Rotation is about the view center and applies only to what is drawn before restore, so
        // the ring drawn afterward is never rotated.
        super.onDraw(canvas);

        //画内侧阴影
        drawInnerShade(canvas);

        // Restoring before drawing the frame keeps the ring outside the shrink and rotation, at
        // the view's real size.
        canvas.restore();

        //画外侧圆框  stroke bg
        drawBlackCircleFrame(canvas, stroke);
    }

    /**
     * 画内部阴影
     *
     * @param canvas
     */
    private void drawInnerShade(Canvas canvas) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        float horizontalRadius = (getWidth() - horizontalPadding) / 2f;
        // Drawn inside the scaled and rotated canvas, so this fill shrinks with the image and lies
        // over it.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                horizontalRadius,
                paintInner);
    }

    /**
     * 画外部背景
     */
    private void drawBlackCircleFrame(Canvas canvas, int stroke) {
        paintRound.setStrokeWidth(stroke);
        //画圆线  stroke bg
        float horizontalRadius;
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        horizontalRadius = (getWidth() - horizontalPadding) / 2f;
        // A stroke is centered on its path, so pulling the radius in by half the stroke keeps the
        // ring inside the padded circle; width 200, no padding and stroke 16 give radius 92 and a
        // ring from 84 to 100.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, horizontalRadius - stroke / 2, paintRound);
    }

    /**
     * 设置Bitmap的开始位置( 0°方向为 0 )
     *
     * @param percent 进度 范围为 0 到 1，对应 0° 到 360°
     */
    public void setInitialPosition(float percent) {
        // Truncates to whole degrees: 0.25 gives 90 and 0.999 gives 359. Any running spin is ended
        // so the new fixed angle is what shows.
        this.initialDegree = (int) (360 * percent);
        stopRotate();
        postInvalidate();
    }

    /**
     * 控制旋转
     *
     * @param isRunning true则启动 false则停止
     */
    public void startRotate(boolean isRunning) {
        if (isRunning) {
            // Paused is checked first so a paused spin resumes from its current angle; start runs
            // only when the animator is neither paused nor started.
            if (objectAnimator.isPaused()) {
                objectAnimator.resume();
            } else if (!objectAnimator.isStarted()) {
                objectAnimator.start();
            }
        } else {
            // Stopping pauses instead of ending, so the angle is kept for a later resume.
            if (objectAnimator.isRunning()) {
                objectAnimator.pause();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mViewWrapper = null;
        // Cancels the endlessly repeating animator once the view leaves the window.
        objectAnimator.cancel();
    }

    /**
     * 终止动画的另一种方式
     */
    public void stopRotate() {
        // Unlike startRotate(false), this ends the animator, so the next startRotate(true) starts
        // it again from 0.
        objectAnimator.end();
    }
}
