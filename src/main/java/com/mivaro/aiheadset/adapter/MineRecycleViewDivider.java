/*
 * RecyclerView decoration that reserves a strip mDividerHeight pixels wide after each item and
 * paints a divider in it: below items in a vertical list, right of items in a horizontal one. The
 * constructors choose what is painted: the theme's listDivider drawable, a given drawable, or a
 * solid-color Paint with left and right insets and an option to skip the last item. getItemOffsets
 * reserves the space, and onDraw walks the attached children to paint into it.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MineRecycleViewDivider extends RecyclerView.ItemDecoration {
    /**
     * Theme attribute that supplies the default divider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private int mOrientation;
    private Drawable mDivider;
    /**
     * The drawable constructor replaces this with the drawable's intrinsic height, and the color
     * constructor with its argument.
     */
    private int mDividerHeight = 2;//分割线高度，默认为2px
    private int mPaddingLeft;
    private int mPaddingRight;
    private boolean mIgnoreFooterDivider = false;
    private Paint mPaint;


    /**
     * 默认分割线：高度为2px
     *
     * @param context
     * @param orientation 列表方向
     */
    public MineRecycleViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager orientations are accepted; any other value throws.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray is recycled once the drawable has been read from it.
        a.recycle();

    }

    /**
     * 自定义分割线
     *
     * @param context
     * @param orientation 列表方向
     * @param drawableId  分割线图片
     */
    public MineRecycleViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mDividerHeight = mDivider.getIntrinsicHeight();
    }

    /**
     * 自定义分割线
     *
     * @param context           上下文
     * @param orientation       列表方向
     * @param mDividerHeight    分割线高度
     * @param dividerColor      分割线颜色
     * @param mPaddingLeft      分割线左边部分padding
     * @param mPaddingRight     分割线右边部分padding
     * @param ignoreFooterLeave 仅用于垂直方向时，是否忽略最后一行item的分割线
     */
    public MineRecycleViewDivider(Context context, int orientation, int mDividerHeight, int dividerColor, int mPaddingLeft, int mPaddingRight, boolean ignoreFooterLeave) {
        // Delegating keeps the theme drawable in mDivider. When the theme supplies one, it is
        // drawn first and the paint rectangle is drawn over it in the same bounds.
        this(context, orientation);
        this.mDividerHeight = mDividerHeight;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
        this.mPaddingLeft = mPaddingLeft;
        this.mPaddingRight = mPaddingRight;

        // Only drawHorizontal reads this flag, so the option has no effect in a horizontal list.
        this.mIgnoreFooterDivider = ignoreFooterLeave;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Space is reserved below each item in a vertical list and to its right in a horizontal
        // one, even for a skipped footer.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Offsets go only on the right or bottom edge, so no space is reserved before the
            // first item.
            outRect.set(0, 0, mDividerHeight, 0);
        } else {
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The method is named for the line's direction: a vertical list gets horizontal lines
        // between rows.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /**
     * 绘制水平线
     *
     * @param c
     * @param parent
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // The lines span the list's measured width minus the configured insets; the list's own
        // padding is ignored.
        int left = mPaddingLeft;
        int right = parent.getMeasuredWidth() - mPaddingRight;
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            int viewPosition = parent.getChildLayoutPosition(parent.getChildAt(i));
            // The layout position is compared with the adapter's last index, so the footer line is
            // skipped only while the last item is attached.
            if (mIgnoreFooterDivider && (viewPosition == parent.getAdapter().getItemCount() - 1)) {    //如果是最后一行item且isIgnoreFooterLeave=True
                continue;
            }
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just under the child's bottom margin. For example, a child bottom of
            // 200, a margin of 4 and a height of 2 give a line from 204 to 206.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // Vertical lines span the list's height inside its top and bottom padding. This path
        // applies no insets and never skips the last item.
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line sits just past the child's right margin and is mDividerHeight pixels wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
