/*
 * Draws solid strips of one colour between RecyclerView items, below each item in a vertical list
 * or to its right in a horizontal one. getItemOffsets reserves mSpace pixels on that side of every
 * item, and onDraw paints a strip of that thickness into the reserved gap, spanning the list's
 * padded width or height. With drawLast false, the last adapter item gets no gap and no strip, so
 * the list has no trailing divider. The constructors are private, so instances come only from the
 * four static factories.
 */
package com.mivaro.aiheadset.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleItemDecoration extends RecyclerView.ItemDecoration {
    private static final int HORIZONTAL_LIST = 0;
    private static final int VERTICAL_LIST = 1;
    private int mOrientation;
    private boolean mDrawLast;
    private int mSpace = 1;

    /**
     * Both rectangles are reused on every frame to avoid allocating during drawing; mOutRect is
     * filled by getItemOffsets for each child.
     */
    private Rect mRect = new Rect(0, 0, 0, 0);
    private Rect mOutRect = new Rect(0, 0, 0, 0);

    private Paint mPaint = new Paint();

    /**
     * This form always draws a strip after the last item as well.
     */
    private SimpleItemDecoration(int orientation, @ColorInt int color, int space) {
        this(orientation, color, space, true);
    }

    private SimpleItemDecoration(int orientation, @ColorInt int color, int space, boolean drawLast) {
        mOrientation = orientation;
        mDrawLast = drawLast;
        mSpace = space;
        mPaint.setColor(color);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent, state);
        } else {
            drawHorizontal(c, parent, state);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int childPos = 0; childPos < childCount; childPos++) {
            // With drawLast false, no strip is drawn for the last adapter item.
            if (!mDrawLast && parent.getAdapter() != null
                    && parent.getChildAdapterPosition(parent.getChildAt(childPos)) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            final View child = parent.getChildAt(childPos);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            getItemOffsets(mOutRect, child, parent, state);
            // The strip starts just below the child's bottom margin and is as tall as the reserved
            // bottom offset: a child ending at 300 with margin 8 and mSpace 2 gets a strip from
            // 308 to 310.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mOutRect.bottom;
            mRect.set(left, top, right, bottom);
            c.drawRect(mRect, mPaint);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int childPos = 0; childPos < childCount; childPos++) {
            if (!mDrawLast && parent.getAdapter() != null
                    && parent.getChildAdapterPosition(parent.getChildAt(childPos)) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            final View child = parent.getChildAt(childPos);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            getItemOffsets(mOutRect, child, parent, state);
            // Mirror of drawVertical: the strip starts after the child's right margin and is as
            // wide as the reserved right offset, spanning the list's padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mOutRect.right;
            mRect.set(left, top, right, bottom);
            c.drawRect(mRect, mPaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mOrientation == VERTICAL_LIST) {
            // The last item gets no offset when drawLast is false, so it adds no gap at the end of
            // the list; every other item gets mSpace on its bottom side.
            if (parent.getAdapter() != null &&parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 && !mDrawLast) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, mSpace);
            }
        } else {
            // In a horizontal list the gap goes on each item's right side instead.
            if (parent.getAdapter() != null && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 && !mDrawLast) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, mSpace, 0);
            }
        }
    }

    /**
     * Vertical strips after every item, the last one included.
     */
    public static SimpleItemDecoration createVertical(@ColorInt int color, int space) {
        return new SimpleItemDecoration(VERTICAL_LIST, color, space);
    }

    /**
     * drawLast false leaves out the strip and the gap after the last adapter item.
     */
    public static SimpleItemDecoration createVertical(@ColorInt int color, int space, boolean drawLast) {
        return new SimpleItemDecoration(VERTICAL_LIST, color, space, drawLast);
    }

    public static SimpleItemDecoration createHorizontal(@ColorInt int color, int space) {
        return new SimpleItemDecoration(HORIZONTAL_LIST, color, space);
    }

    public static SimpleItemDecoration createHorizontal(@ColorInt int color, int space, boolean drawLast) {
        return new SimpleItemDecoration(HORIZONTAL_LIST, color, space, drawLast);
    }

}
