/*
 * Draws a row of rounded bars, one per page, with the bar at the current index in mainColor and
 * the others in otherColor. setItemSize resizes two parallel point lists to the page count and
 * requests a layout. onMeasure sizes the view from that count, and onDraw fills in the points and
 * paints the bars. setIndex only changes which bar is highlighted.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCycleViewPageIndicator extends View {
    private int mainColor = 0xFF30ABEF;
    private int otherColor = 0x1A4F7DFF;
    private int space;
    private int singleWidth;
    private int itemSize = 0;
    private List<PointF> startPoints;
    private List<PointF> endPoints;
    private Paint mPaint;
    /**
     * Highlighted bar; a value outside 0 to itemSize-1 leaves every bar in otherColor, because no
     * loop index matches it.
     */
    private int index;
    private Paint mStrokePaint;

    public AutoCycleViewPageIndicator(Context context) {
        super(context);
        init();
    }

    public AutoCycleViewPageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCycleViewPageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The color setters don't invalidate, so a new color shows only on the next draw.
     */
    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
    }

    public void setOtherColor(int otherColor) {
        this.otherColor = otherColor;
    }

    public void init() {
        this.startPoints = new ArrayList<>();
        this.endPoints = new ArrayList<>();
        this.mPaint = new Paint();
        mPaint.setAntiAlias(true);
        this.space = getResources().getDimensionPixelSize(R.dimen.auto_viewpager_indicator_space);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getResources().getDimensionPixelSize(R.dimen.auto_viewpager_indicator_height);
        this.singleWidth = getResources().getDimensionPixelSize(R.dimen.auto_viewpager_indicator_wight);
        // Width is every bar plus one gap between each pair, e.g. 3 bars 10px wide with 4px gaps
        // give 3*10 + 2*4 = 38px.
        setMeasuredDimension(singleWidth * itemSize + space * (itemSize - 1), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startPoints.size() == 0) {
            return;
        }
        float height = getHeight();
        // Positions are recomputed on every draw because singleWidth is set in onMeasure; bar k
        // starts at k*(space+singleWidth) and spans the full height.
        for (int k = 0; k < itemSize; k++) {
            startPoints.get(k).x = k * (space + singleWidth);
            startPoints.get(k).y = 0;
            endPoints.get(k).x = startPoints.get(k).x + singleWidth;
            endPoints.get(k).y = height;
        }
        for (int i = 0; i < startPoints.size(); i++) {
            PointF start = startPoints.get(i);
            PointF end = endPoints.get(i);
            if (i == index) {
                mPaint.setColor(mainColor);
            } else {
                mPaint.setColor(otherColor);
            }
            canvas.drawRoundRect(start.x, start.y, end.x, end.y, 6f, 6f, mPaint);
        }
    }

    public void setItemSize(int size) {
        this.itemSize = size;
        // Trim and pad both lists together so they stay as long as itemSize, which onDraw relies
        // on when it indexes them by k.
        while (startPoints.size() > size) {
            startPoints.remove(startPoints.size() - 1);
            endPoints.remove(endPoints.size() - 1);
        }
        while (startPoints.size() < size) {
            startPoints.add(new PointF());
            endPoints.add(new PointF());
        }
        // The width depends on itemSize, so a relayout is needed rather than just a redraw.
        requestLayout();

    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }
}
