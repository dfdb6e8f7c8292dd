/*
 * Draws a progress bar: the whole view as a rounded track, then a rounded fill whose width is the
 * share currentCount / maxCount of the view's width. Each setter stores its value and calls
 * invalidate, so the next onDraw reads both counts together. One RectF is reused for the track and
 * the fill.
 */
package com.mivaro.aiheadset.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress: a rounded track filled in proportion to current / max.
 */
public class ProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * With the default of 100, the current count works as a percentage: 40 fills 40% of the width.
     */
    private float maxCount = 100;
    private float currentCount = 0;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(Color.parseColor("#2D6CDF"));
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height makes both ends of the track and the fill full semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // A zero or negative max or current draws no fill at all. The fraction is capped at 1, so
        // 150 of 100 fills the whole width, while 25 of 100 on a 400 px view fills 100 px.
        if (maxCount > 0 && currentCount > 0) {
            float fraction = Math.min(1f, currentCount / maxCount);
            rect.set(0, 0, getWidth() * fraction, getHeight());
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
