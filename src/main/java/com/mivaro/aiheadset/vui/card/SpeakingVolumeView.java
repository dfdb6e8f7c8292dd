/*
 * Draws a volume meter as 41 rounded bars whose heights swell in four humps in proportion to the
 * speaking volume, then shrink back frame by frame. setVolume stores the level and requests a
 * redraw only above 40. Each onDraw paints the bars from speakVolume and, while it is at least 5,
 * lowers it by 5 and schedules another frame, so the bars fall away after each loud reading.
 * speakVolume is the state shared between setVolume, onDraw and the bar drawing.
 */
package com.mivaro.aiheadset.vui.card;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.LogUtils;

public class SpeakingVolumeView extends View {

    private Paint paint;
    private float speakVolume;
    /**
     * Read from the SpeakVolumeView styleable with resource colours as defaults; color_2 is the
     * bar fill.
     */
    private int color_2, colorStart, colorEnd;
    private ValueAnimator animator;
    private boolean isReset;

    private static final float MIN_VOLUME_THRESHOLD = 40f;



    public SpeakingVolumeView(Context context) {
        this(context, null);
    }

    public SpeakingVolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeakingVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpeakVolumeView);
        color_2 = a.getColor(R.styleable.SpeakVolumeView_speakVolumeColor, getResources().getColor(R.color.speak_volume_color));
        colorStart = a.getColor(R.styleable.SpeakVolumeView_speakStartColor, getResources().getColor(R.color.speak_color_start));
        colorEnd = a.getColor(R.styleable.SpeakVolumeView_speakEndColor, getResources().getColor(R.color.speak_color_end));
        a.recycle();
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(color_2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * A value at or below 40 still replaces speakVolume, so a decay already in progress continues
     * from it, but it requests no redraw of its own. postInvalidate lets this be called off the UI
     * thread.
     */
    public void setVolume(int speakVolume) {
        this.speakVolume = (float) speakVolume;
        boolean debugMode=ConfigManager.getInstance().getBoolean("debug_mode");
        if(debugMode){
            LogUtils.debug("speakVolume=  " + speakVolume);
        }
        if(!(this.speakVolume>MIN_VOLUME_THRESHOLD)){
            return;
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRoundRect(canvas);
        // Each frame lowers the level by 5 and asks for the next: a reading of 60 is drawn at 60,
        // 55 and so on down to 0, 13 frames in all, while 62 ends at 2.
        if (speakVolume >= 5) {
            speakVolume -= 5;
            postInvalidate();
        } else if (speakVolume < 5 && tempVolume != 0) {
            speakVolume = 0;
            postInvalidate();
            tempVolume = speakVolume;
        }
    }

    float tempVolume;

    private void drawRoundRect(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int rectWidth = getResources().getDimensionPixelSize(R.dimen.speaking_volume_react_width);
        int roundR = rectWidth / 2;
        boolean debugMode=ConfigManager.getInstance().getBoolean("debug_mode");
        if(debugMode){
            LogUtils.debug("viewWidth=  " + viewWidth+"  viewHeight"+viewHeight+"  speakVolume= " + speakVolume+ "  rectWidth= " + rectWidth);
            LogUtils.debug("density= " + getResources().getDisplayMetrics().density);
        }
        // Only even i draw, giving 41 bars, each one rectWidth wide with a gap of one rectWidth
        // between them. Bar i starts at viewWidth/2 + (i - 40) * rectWidth, so bar 40 begins at
        // the horizontal centre and bars 0 and 80 lie 40 widths to either side.
        for (int i = 0; i < 81; i++) {
            float top, buttom;
            if (i % 2 == 0) {
                // viewHeight / 2 is integer division, so an odd height drops half a pixel.
                float half = viewHeight / 2;
                float heightLenth = getDistace(i, half, speakVolume);
                // The bar extends heightLenth above and below the vertical middle plus roundR at
                // each end, so at zero volume each bar is about rectWidth tall and drawn as a
                // rounded dot.
                top = half - heightLenth - roundR;
                buttom = half + heightLenth + roundR;
                // The float drawRoundRect overload with corner radii needs API 21, so older
                // devices draw no bars.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int space = 40;
                    int left = (viewWidth / 2) - rectWidth * space + i * rectWidth;
                    int right = (viewWidth / 2) - rectWidth * space + (i + 1) * rectWidth;
                    canvas.drawRoundRect(left, top, right, buttom, roundR, roundR, paint);
                }
            }
        }
    }

    /**
     * Returns a bar's half-height in pixels as half/100 times the volume times a weight for i.
     * Within each 20-position period the weights run 12, 22, 28, 56, 82, 140, 82, 56, 28, 22, 12
     * out of 140, peaking at 10, 30, 50 and 70. With half = 100 and volume 60, bar 10 gets 60 px
     * and bar 8 about 35.1 px. Odd i match no case and return 0, and volumes above 100 make the
     * peaks exceed half.
     */
    private float getDistace(int i, float half, float speakVolume) {
        float distace = 0;

        switch (i) {
            //完美第一肥线
            case 10:
            case 30:
            case 50:
            case 70:
                distace = (half) / 100 * (speakVolume);
                break;

            //完美第二肥线
            case 8:
            case 12:
            case 28:
            case 32:
            case 48:
            case 52:
            case 68:
            case 72:
                distace = (half) / 100 * (speakVolume * 82 / 140);
                break;

            //完美第三肥线
            case 6:
            case 14:
            case 26:
            case 34:
            case 46:
            case 54:
            case 66:
            case 74:
                distace = (half) / 100 * (speakVolume * 56 / 140);
                break;

            //完美第四肥线
            case 4:
            case 16:
            case 24:
            case 36:
            case 44:
            case 56:
            case 64:
            case 76:
                distace = (half) / 100 * (speakVolume * 28 / 140);
                break;

            //完美第五肥线
            case 2:
            case 18:
            case 22:
            case 38:
            case 42:
            case 58:
            case 62:
            case 78:
                distace = (half) / 100 * (speakVolume * 22 / 140);
                break;
            case 0:
            case 20:
            case 40:
            case 60:
            case 80:
                distace = (half) / 100 * (speakVolume * 12 / 140);
                break;
        }
        return distace;
    }
}
