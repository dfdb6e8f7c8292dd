/*
 * Horizontal LinearLayoutManager that scales each attached child by its distance from the
 * horizontal center of the list. mScrolledOffset adds up the scroll actually consumed.
 * updateItemScale recomputes every child's scale after each layout and each scroll.
 * getOffsetToCenter turns the position of the largest-scaled child, or a given position, into the
 * pixel distance between that item and the center. Call setItemSpace and setMinScale before
 * layout, since the scale math reads both.
 */
package com.mivaro.ailabs.soundbox.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BannerLayoutManager extends LinearLayoutManager {

    // item间距
    private int itemSpace;
    // item最小缩放比例
    private float mMinScale;
    // 横向偏移量
    private int mScrolledOffset;

    private LayoutListener mLayoutListener;

    public BannerLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        updateItemScale();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (mLayoutListener != null) {
            mLayoutListener.onLayoutCompleted();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The consumed amount is added, not dx, so at the list ends, where the base scrolls less
        // than requested, the offset matches the real movement.
        int consumed = super.scrollHorizontallyBy(dx, recycler, state);
        mScrolledOffset += consumed;
        updateItemScale();
        return consumed;
    }

    public int getScrolledOffset() {
        return mScrolledOffset;
    }

    public void setMinScale(float minScale) {
        this.mMinScale = minScale;
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
    }

    // 更新缩放比例
    private void updateItemScale() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            float scale = calculateScale(child);
            setScale(child, scale);
        }
    }

    private float calculateScale(View child) {
        // 真实偏移量
        measureChildWithMargins(child, itemSpace, 0);

        int position = getPosition(child);
        // Assumes every item has this child's measured width. Left edge = position * (width +
        // itemSpace) - scrolled + paddingLeft. It is then compared with the left edge a centered
        // item would have, (getWidth() - width) / 2.
        int offset = position * (child.getMeasuredWidth() + itemSpace) - mScrolledOffset //原始偏移
                + getPaddingLeft();
        offset = Math.abs(offset - (getWidth() - child.getMeasuredWidth()) / 2);

        int distance = child.getMeasuredWidth() + itemSpace;
        if (offset > distance) {
            offset = distance;
        }
        // Example: width 300 and itemSpace 20 give distance 320. An offset of 160 with mMinScale
        // 0.8 gives 1 - 0.5 * 0.2 = 0.9. Offsets of 320 or more are clamped, so the scale reaches
        // mMinScale.
        return 1 - offset * 1.0f / distance * (1 - mMinScale);
    }

    // 设置缩放比例
    private void setScale(View child, float scale) {
        child.setScaleX(scale);
        child.setScaleY(scale);
    }

    // 获取最接近中间item偏移量
    public int getOffsetToCenter() {
        // Starting at 0 means a child needs a scale above 0 to be picked. On ties the earlier
        // child wins, and if no child qualifies the result is 0.
        float maxScale = 0.0f;
        View maxView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child == null) {
                continue;
            }
            float scale = child.getScaleX();
            if (scale > maxScale) {
                maxScale = scale;
                maxView = child;
            }
        }

        if(maxView == null) {
            return 0;
        }
        int position = getPosition(maxView);
        return getOffsetToCenter(position);
    }

    // 获取position偏移量
    public int getOffsetToCenter(int position) {
        // The first attached child's width is used for every position. A positive result means the
        // item's left edge is to the right of the centered position.
        View child = getChildAt(0);
        if (child == null) {
            return 0;
        }
        measureChildWithMargins(child, itemSpace, 0);
        int offset = position * (child.getMeasuredWidth() + itemSpace) - mScrolledOffset + getPaddingLeft();
        return offset - (getWidth() - child.getMeasuredWidth()) / 2;
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        this.mLayoutListener = layoutListener;
    }

    public interface LayoutListener {
        void onLayoutCompleted();
    }
}
