/*
 * Animates four vertical lines whose top ends rise and fall independently. While the view is
 * visible and beating, each onDraw derives four offsets from the time since startTime and posts
 * another invalidate, so it redraws continuously; otherwise the offsets are zero and a static
 * pattern is drawn. setVisibilityAnIsBeat and setIsBeat switch the animation and restart its
 * phase, and detaching stops it.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.utils.R;

/**
 * Description：四条跳动竖线的动画控件
 */
public class BeatView extends View {
    private Paint linePaint;
    private int color_2;
    private boolean isBeat;
    private long startTime;
    private float offSet1;
    private float offSet2;
    private float offSet3;
    private float offSet4;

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
        if (getVisibility() == View.VISIBLE && isBeat) {
            long diff = System.currentTimeMillis() - startTime;

            long diff1 = diff % 1000;
            // Triangle wave per line with periods of 1000, 1200, 1400 and 1600 ms, going from 0 to
            // 1 and back; e.g. at diff 1250 line one gets 250 / 500 = 0.5 and line two 50 / 600 ≈
            // 0.08, so the differing periods keep the lines out of step.
            offSet1 = (diff1 < 500 ? diff1 : (1000 - diff1)) / 500f;

            long diff2 = diff % 1200;
            offSet2 = (diff2 < 600 ? diff2 : (1200 - diff2)) / 600f;

            long diff3 = diff % 1400;
            offSet3 = (diff3 < 700 ? diff3 : (1400 - diff3)) / 700f;

            long diff4 = diff % 1600;
            offSet4 = (diff4 < 800 ? diff4 : (1600 - diff4)) / 800f;

            // Asking for the next frame from within onDraw keeps the animation running until
            // isBeat turns false or the view is hidden.
            postInvalidate();
        } else {
            offSet1 = 0;
            offSet2 = 0;
            offSet3 = 0;
            offSet4 = 0;
        }

        drawLine(canvas);
    }

    private void drawLine(Canvas canvas) {
        float internalWidth = getWidth() - getPaddingStart() - getPaddingEnd();
        float internalHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float lineWidth = getResources().getDimensionPixelSize(R.dimen.dp_2);
        // Step between line centres so four lines fill the width with three equal gaps; e.g. a
        // 38px inner width and 2px lines give (38 - 8) / 3 + 2 = 12, with centres at 1, 13, 25 and
        // 37.
        float length = (internalWidth - lineWidth * 4) / 3 + lineWidth;
        float halfWidth = lineWidth / 2;
        linePaint.setStrokeWidth(lineWidth);

        float startHeight;
        float stopHeight;
        for (int i = 0; i < 4; i++) {
            // The offset pushes the top down, so offset 0 draws the full height and larger offsets
            // shorten the line from above.
            startHeight = getPaddingTop() + halfWidth + getDiff(i, internalHeight);
            stopHeight = getPaddingTop() + internalHeight - halfWidth;
            canvas.drawLine(getPaddingStart() + length * i + halfWidth, startHeight, getPaddingStart() + length * i + halfWidth, stopHeight, linePaint);
        }
    }

    private float getDiff(int index, float height) {
        float width = 0;
        switch (index) {
            case 0:
                width = height * offSet1;
                break;
            case 1:
                // Lines two and four fall back to a third of the height when their offset is zero,
                // so the idle pattern alternates full and shortened lines.
                width = offSet2 == 0 ? height / 3f : height * offSet2;
                break;
            case 2:
                width = height * offSet3;
                break;
            case 3:
                width = offSet4 == 0 ? height / 3f : height * offSet4;
                break;
        }
        return width;
    }

    public void setVisibilityAnIsBeat(int visibility, boolean isBeat) {
        // Repeating the current state returns early so the animation phase isn't reset.
        if (getVisibility() == visibility && this.isBeat == isBeat) {
            return;
        }
        this.isBeat = isBeat;
        startTime = System.currentTimeMillis();
        setVisibility(visibility);
        postInvalidate();
    }

    public void setIsBeat(boolean isBeat) {
        setVisibilityAnIsBeat(View.VISIBLE, isBeat);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing isBeat before detaching ends the redraw loop.
        isBeat = false;
        super.onDetachedFromWindow();
    }
}
