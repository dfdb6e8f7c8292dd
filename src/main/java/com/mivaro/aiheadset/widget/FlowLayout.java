/*
 * Measures each visible child with its margins, keeps a running row width, and starts a new row
 * when the next child would pass the width inside the padding. onMeasure adds up rows only up to
 * the visible-line limit. onLayout regroups the children into mLines and mLineHeights, places the
 * rows within the limit, and gives children in later rows a zero-size frame at 0,0. Children must
 * carry MarginLayoutParams, which the generate methods provide.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and starts a new row when a child does not fit. With a
 * maximum line count, the rows past it are not shown, unless setIsExceedingMaxLimit(true) lets
 * every row show.
 */
public class FlowLayout extends ViewGroup {

    /**
     * mMaxLine starts with no limit; mIsExceedingMaxLimit, when true, overrides it.
     */
    private int mMaxLine = Integer.MAX_VALUE;
    private boolean mIsExceedingMaxLimit = false;
    /**
     * Rebuilt on every layout pass and read only inside onLayout.
     */
    private final List<List<View>> mLines = new ArrayList<>();
    private final List<Integer> mLineHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both setters request layout, so the new limit takes effect on the next measure and layout.
     */
    public void setMaxLine(int maxLine) {
        mMaxLine = maxLine;
        requestLayout();
    }

    public void setIsExceedingMaxLimit(boolean isExceedingMaxLimit) {
        mIsExceedingMaxLimit = isExceedingMaxLimit;
        requestLayout();
    }

    /**
     * Either the set maximum or, while the exceeding flag is on, no limit at all.
     */
    private int visibleLineLimit() {
        return mIsExceedingMaxLimit ? Integer.MAX_VALUE : mMaxLine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // With an unspecified width every child fits on one row.
        int available = modeWidth == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : sizeWidth - getPaddingLeft() - getPaddingRight();

        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int lines = 0;
        int limit = visibleLineLimit();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Margins are added to each child's measured size, so the widths and heights below are
            // outer sizes.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child wider than the whole row still gets a row of its own, because a new row
            // starts only when the current row already holds something.
            if (lineWidth > 0 && lineWidth + childWidth > available) {
                lines++;
                width = Math.max(width, lineWidth);
                height += lineHeight;
                // Once the row count reaches the limit, the remaining children are not measured,
                // and the reset keeps the unseen row from being added below. With a limit of 2 and
                // three rows, the second wrap sets lines to 2 after summing rows one and two, then
                // the loop stops.
                if (lines >= limit) {
                    lineWidth = 0;
                    lineHeight = 0;
                    break;
                }
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // Adds the row still open when the loop ends, or nothing after a break.
        width = Math.max(width, lineWidth);
        height += lineHeight;
        // An exact spec wins over the content size; otherwise the padding is added back to the
        // rows' width and height.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are regrouped with the same wrap rule as onMeasure, but from the final width and
        // with no limit, so the limit is applied while the rows are placed.
        mLines.clear();
        mLineHeights.clear();
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineWidth > 0 && lineWidth + childWidth > available) {
                mLines.add(line);
                mLineHeights.add(lineHeight);
                line = new ArrayList<>();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row is always added, even an empty one when no child is visible, so mLines has
        // at least one entry.
        mLines.add(line);
        mLineHeights.add(lineHeight);

        int top = getPaddingTop();
        int limit = visibleLineLimit();
        for (int i = 0; i < mLines.size(); i++) {
            int left = getPaddingLeft();
            for (View child : mLines.get(i)) {
                // Rows at or past the limit get a zero frame at 0,0 instead of being removed, so
                // they keep their place among the children but cover no area.
                if (i >= limit) {
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                // Advances by the outer width, margins included.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Rows are stacked by the tallest outer child height in each row.
            top += mLineHeights.get(i);
        }
    }

    /**
     * Children inflated from XML read their margins from the attributes.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Params that are not MarginLayoutParams fail this check and are converted by
     * generateLayoutParams(LayoutParams) when the child is added, which the casts in measure and
     * layout rely on.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
