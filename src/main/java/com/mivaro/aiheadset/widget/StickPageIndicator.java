/*
 * Draws a row of circles, one per page, and fills the circle at the selected index. setItemSize
 * sizes the point list and triggers a new measure, onMeasure derives the row width from the count,
 * height and spacing, and onDraw lays the circles out from the measured height. setIndex only
 * triggers a redraw, because the width does not change.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class StickPageIndicator extends View {

    private int mainColor = Color.LTGRAY;
    private int otherColor = Color.WHITE;
    private Paint mPaint;
    private Paint mStrokePaint;
    private int itemSize = 0;
    private List<PointF> points;
    private int space;
    private int index;
    private int currentIndex = 0;
    private float offset = 0f;


    public StickPageIndicator(Context context) {
        super(context);

        init();
    }

    public StickPageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public StickPageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public void init() {
        points = new ArrayList<PointF>();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(otherColor);
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(mainColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // The gap between neighbouring circles is read once from a dimension resource and is used
        // in both measuring and drawing.
        space = getResources().getDimensionPixelSize(R.dimen.music_page_indicator_space);
        LogUtils.debug("space = " + space);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming measure specs are ignored: the height is always the indicator height
        // dimension, and each circle's diameter equals that height.
        int height = getResources().getDimensionPixelSize(R.dimen.music_page_indicator_height);
        // For example, with 3 items, a height of 20 and a space of 10, the width is 3*20 + 2*10 =
        // 80.
        int width = itemSize * height + (itemSize - 1) * space;
        LogUtils.debug("height = " + height + " width = " + width);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (points.size() == 0) {
            return;
        }

        // Each circle's diameter is the view height, and its radius is half of that.
        float size = getHeight();
        LogUtils.debug("size = " + size);
        for (int i = 0; i < itemSize; i++) {
            PointF pointF = points.get(i);
            // Centres are spaced one diameter plus the gap apart. With a size of 20 and a space of
            // 10, the x positions are 10, 40 and 70, all at y = 10.
            pointF.x = size / 2 + (size + space) * i;
            pointF.y = size / 2;
        }

        for (int i = 0; i < points.size(); i++) {
            PointF pointF = points.get(i);
            LogUtils.debug("x = " + pointF.x + " y = " + pointF.y);
            // Only the selected index is filled, in mainColor; every other circle is outlined in
            // mainColor. An index outside the range leaves all circles outlined.
            if (i == index) {
                mPaint.setColor(mainColor);
                canvas.drawCircle(pointF.x, pointF.y, size / 2, mPaint);
            } else {
                canvas.drawCircle(pointF.x, pointF.y, size / 2, mStrokePaint);
            }
        }
    }

    public void setItemSize(int size) {
        this.itemSize = size;
        // Existing PointF objects are reused, and the list is trimmed or grown only to match the
        // new count.
        while (points.size() > size) {
            points.remove(points.size() - 1);
        }

        while (points.size() < size) {
            points.add(new PointF());
        }

        // A layout pass is needed because the measured width depends on itemSize.
        requestLayout();
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

}
