/*
 * Draws four vertical round-capped bars whose tops rise and fall over time. While the view is
 * visible and isBeat is set, onDraw turns the milliseconds since startTime into one triangle-wave
 * fraction per bar. It passes them through getDiff into drawLine, then calls postInvalidate, so
 * every frame schedules the next one. setVisibilityAnIsBeat resets startTime so each change
 * restarts the wave, and clearing isBeat, including on detach, ends the redraw loop with all
 * offsets at zero.
 */
package com.mivaro.player.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.player.R;

/**
 * 跳动的音量条，按时间画出伸缩的线条
 */
public class BeatView extends View {
    /**
     * Bar color from the beatColor attribute; it is read in the constructor before init so the
     * paint picks it up.
     */
    private int color_2;
    private Paint linePaint;
    /**
     * Per-bar fractions from 0 to 1 of the padded height that each bar's top is pushed down,
     * recomputed on each draw.
     */
    private float offSet1;
    private float offSet2;
    private float offSet3;
    private float offSet4;
    /**
     * Time origin of the wave, reset whenever setVisibilityAnIsBeat changes state, so a new beat
     * starts every bar at zero phase.
     */
    private long startTime;
    private boolean isBeat;

    public BeatView(Context context) {
        this(context, null);
    }

    public BeatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BeatView);
        color_2 = typedArray.getColor(R.styleable.BeatView_beatColor, getResources().getColor(R.color.blue_4F7DFF));
        typedArray.recycle();
        init();
    }

    /**
     * 初始化paint
     */
    private void init() {
        linePaint = new Paint();
        linePaint.setColor(color_2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getVisibility() == VISIBLE && isBeat) {
            long abs = System.currentTimeMillis() - startTime;
            long l1 = abs % 1000;
            // Each bar uses its own period (1000, 1200, 1400 and 1600 ms), so the bars drift out
            // of step; at 1250 ms elapsed the fractions are 0.5, 0.083, 0.214 and 0.4375.
            offSet1 = (l1 < 500 ? l1 : 1000 - l1) / 500f;
            l1 = abs % 1200;
            offSet2 = (l1 < 600 ? l1 : 1200 - l1) / 600f;
            l1 = abs % 1400;
            offSet3 = (l1 < 700 ? l1 : 1400 - l1) / 700f;
            l1 = abs % 1600;
            offSet4 = (l1 < 800 ? l1 : 1600 - l1) / 800f;
            postInvalidate();
        } else {
            offSet1 = 0;
            offSet2 = 0;
            offSet3 = 0;
            offSet4 = 0;
        }
        drawLine(canvas);
    }

    /**
     * 画线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        float widthNoPadding = getWidth() - getPaddingStart() - getPaddingEnd();
        float heightNoPadding = getHeight() - getPaddingTop() - getPaddingBottom();

        //线的宽度是2dp
        float widthLine = getResources().getDimensionPixelSize(R.dimen.dp_2);
        float interval = widthLine;
        //线之间的间距
        interval = (widthNoPadding - widthLine * 4) / 3 + interval;
        //线条两端为圆头，所以线从距离顶部 lineWidth/2 的地方开始，到距离底部 lineWidth/2 的地方结束
        float halfLineWith = widthLine / 2;

        linePaint.setStrokeWidth(widthLine);
        for (int i = 0; i < 4; i++) {
            // The bottom end is fixed and only the top moves; an offset of 0 gives a full-height
            // bar, and larger offsets shorten it.
            float startY = getPaddingTop() + halfLineWith + getDiff(i, heightNoPadding);
            float startX = getPaddingStart() + interval * i + halfLineWith;
            float endX = startX;
            float endY = getPaddingTop() + heightNoPadding - halfLineWith;
            canvas.drawLine(startX, startY, endX, endY, linePaint);
        }
    }

    /**
     * 获取offSet的值，决定线条伸缩的长短
     *
     * @param i
     * @param heightNoPadding
     * @return diff
     */
    private float getDiff(int i, float heightNoPadding) {
        float diff = 0f;
        switch (i) {
            case 0:
                diff = heightNoPadding * offSet1;
                break;
            case 1:
                // Bars 1 and 3 sit a third of the height down whenever offSet2 is zero, which
                // covers every frame drawn while not beating, so the idle pattern is full,
                // two-thirds, full, two-thirds.
                diff = offSet2 == 0 ? heightNoPadding / 3 : offSet2 * heightNoPadding;
                break;
            case 2:
                diff = offSet3 * heightNoPadding;
                break;
            case 3:
                diff = offSet2 == 0 ? heightNoPadding / 3 : offSet4 * heightNoPadding;
                break;
            default:
                break;
        }
        return diff;
    }

    /**
     * 设置view的显示情况
     *
     * @param visibility
     * @param isBeat
     */
    public void setVisibilityAnIsBeat(int visibility, boolean isBeat) {
        // Does nothing when neither value changes, so repeated calls don't restart the wave.
        if (getVisibility() != visibility || this.isBeat != isBeat) {
            this.isBeat = isBeat;
            startTime = System.currentTimeMillis();
            setVisibility(visibility);
            postInvalidate();
        }
    }

    /**
     * 设置view是否在动
     *
     * @param isBeat
     */
    public void setIsBeat(boolean isBeat) {
        setVisibilityAnIsBeat(View.VISIBLE, isBeat);
    }

    @Override
    protected void onDetachedFromWindow() {
        isBeat = false;
        super.onDetachedFromWindow();
    }
}
