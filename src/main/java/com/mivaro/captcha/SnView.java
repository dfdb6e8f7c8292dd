/*
 * Draws a centred check mark inside a circular arc and animates it by redrawing itself every 50
 * ms. Every constructor builds two stroke paints through initPaint. Each onDraw call reads and
 * advances the shared counters mProgress and mAlpha, so the arc sweep grows while the check fades
 * in. Nothing resets those counters, so the animation plays once per instance and the final frame
 * is then redrawn unchanged.
 */
package com.mivaro.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * <p>Description:验证码按钮verifyButton绘制progress的View</p>
 */

public class SnView extends View {

    /**
     * Reused on every frame. onDraw resets it first; otherwise segments from earlier frames would
     * pile up in the same path.
     */
    private Path mPath;
    private Context mContext;
    // 定义画笔
    private Paint mCircleBoundPaint;

    /**
     * Paint for the check mark. onDraw raises its alpha frame by frame, while the arc paint's
     * alpha is never changed.
     */
    private Paint mCircleStatusPaint;
    // 定义绘画的百分比
    private int mProgress;
    // 定义画圈半径
    private int mRadius;
    // 透明度
    private int mAlpha;

    public SnView(Context context) {
        super(context);
        initPaint(context);
    }

    public SnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public SnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }


    private void initPaint(Context context) {
        mContext = context;
        // 初始化Path对象
        mPath = new Path();



        mCircleBoundPaint = new Paint(1536);
        // 建立画笔-圆弧
        mCircleBoundPaint.setAntiAlias(true);
        mCircleBoundPaint.setColor(0xFF80D6AB);
        mCircleBoundPaint.setStrokeWidth(CaptchaConfig.dp2px(context, 2.0F));
        mCircleBoundPaint.setStyle(Paint.Style.STROKE);
        // Start value for the check's alpha. The first frame adds 30, giving 31.
        mAlpha = 1;

        mCircleStatusPaint = new Paint(1536);
        // 建立画笔-打勾
        mCircleStatusPaint.setAntiAlias(true);
        mCircleStatusPaint.setColor(0xFF80D6AB);
        mCircleStatusPaint.setStrokeWidth(CaptchaConfig.dp2px(context, 3.0F));
        mCircleStatusPaint.setStyle(Paint.Style.STROKE);

    }

    // 覆写父类的方法，自己绘画
    @Override
    protected void onDraw(Canvas canvas) {


        // The path points are this radius times n/22 in integer arithmetic. With a radius of 22 px
        // the check runs from (-13,-2) through (-2,10) to (22,-16) relative to the view centre.
        mRadius = CaptchaConfig.dp2px(mContext, 12.0F);
        // 重新开始绘画
        this.postInvalidateDelayed(50);
        super.onDraw(canvas);
        mPath.reset();

        // Frame trace from mProgress 0: values 0 and 80 land here (alpha 31, then 61). Values 160
        // and 200 use the next branch (alpha 101, 141), and 240 uses the third (alpha 171). Values
        // 320 to 560 use the fourth, and 620 falls into the last branch.
        if (mProgress <= 100) {//1/4
            mAlpha += 30;
            mCircleStatusPaint.setAlpha(mAlpha);
            mPath.moveTo(getWidth() / 2 - mRadius*13/22, getHeight() / 2 - mRadius*2/22);
            mPath.lineTo(getWidth() / 2 - mRadius*2/22, getHeight() / 2 + mRadius*10/22);
            mPath.lineTo(getWidth() / 2 + mRadius*22/22, getHeight() / 2 - mRadius*16/22);
            // The check is drawn before translating so its coordinates stay in view space. The arc
            // is then drawn around the origin, which is now the view centre.
            canvas.drawPath(mPath, mCircleStatusPaint);

            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF rectF = new RectF(-mRadius, -mRadius, mRadius, mRadius);
            // A negative sweep draws counterclockwise from 300 degrees, so the arc lengthens by
            // the current mProgress each frame.
            canvas.drawArc(rectF, 300, -mProgress, false, mCircleBoundPaint);


            mProgress += 80;
        } else if (mProgress > 100 && mProgress <= 200) {
            mAlpha += 40;
            mCircleStatusPaint.setAlpha(mAlpha);
            mPath.moveTo(getWidth() / 2 - mRadius*13/22, getHeight() / 2 - mRadius*2/22);
            mPath.lineTo(getWidth() / 2 - mRadius*2/22, getHeight() / 2 + mRadius*10/22);
            mPath.lineTo(getWidth() / 2 + mRadius*22/22, getHeight() / 2 - mRadius*16/22);
            canvas.drawPath(mPath, mCircleStatusPaint);
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF rectF = new RectF(-mRadius, -mRadius, mRadius, mRadius);
            canvas.drawArc(rectF, 300, -mProgress, false, mCircleBoundPaint);
            mProgress += 40;

        } else if (mProgress > 200 && mProgress <= 300) {
//2/4
            mAlpha += 30;
            mCircleStatusPaint.setAlpha(mAlpha);
            mPath.moveTo(getWidth() / 2 - mRadius*13/22, getHeight() / 2 - mRadius*2/22);
            mPath.lineTo(getWidth() / 2 - mRadius*2/22, getHeight() / 2 + mRadius*10/22);
            mPath.lineTo(getWidth() / 2 + mRadius*22/22, getHeight() / 2 - mRadius*16/22);
            canvas.drawPath(mPath, mCircleStatusPaint);

            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF rectF = new RectF(-mRadius, -mRadius, mRadius, mRadius);
            canvas.drawArc(rectF, 300, -mProgress, false, mCircleBoundPaint);
            mProgress += 80;
        } else if (mProgress > 300 && mProgress < 600) {
//3/4
            mAlpha = 255;
            mCircleStatusPaint.setAlpha(mAlpha);
            mPath.moveTo(getWidth() / 2 - mRadius*13/22, getHeight() / 2 - mRadius*2/22);
            mPath.lineTo(getWidth() / 2 - mRadius*2/22, getHeight() / 2 + mRadius*10/22);
            mPath.lineTo(getWidth() / 2 + mRadius*22/22, getHeight() / 2 - mRadius*16/22);
            canvas.drawPath(mPath, mCircleStatusPaint);

            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF rectF = new RectF(-mRadius, -mRadius, mRadius, mRadius);
            canvas.drawArc(rectF, 300, -300, false, mCircleBoundPaint);
            mProgress += 60;
        }  else {
            //4/4
            mPath.moveTo(getWidth() / 2 - mRadius*13/22, getHeight() / 2 - mRadius*2/22);
            mPath.lineTo(getWidth() / 2 - mRadius*2/22, getHeight() / 2 + mRadius*10/22);
            mPath.lineTo(getWidth() / 2 + mRadius*22/22, getHeight() / 2 - mRadius*16/22);
            canvas.drawPath(mPath, mCircleStatusPaint);

            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF rectF = new RectF(-mRadius, -mRadius, mRadius, mRadius);
            canvas.drawArc(rectF, 300, -300, false, mCircleBoundPaint);
        }
    }
}
