/*
 * Pads every grid or list item with fixed left, right and bottom space in pixels, plus a fixed
 * 24-pixel top margin on adapter position 0 only.
 */
package com.mivaro.aiheadset.adapter.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SearchSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int leftRightSpace;
    private int topBottomSpace;

    public SearchSpacesItemDecoration(int leftRightSpace, int topBottomSpace) {
        this.leftRightSpace = leftRightSpace;
        this.topBottomSpace = topBottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and right use the same value, so neighbouring items in a row end up twice
        // leftRightSpace apart.
        outRect.left = leftRightSpace;
        outRect.right = leftRightSpace;
        outRect.bottom = topBottomSpace;

        //只给第一个格子设一个top
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = 24;
        }
    }
}
