/*
 * Adds horizontal gaps around the items of a horizontal LinearLayoutManager list. For any other
 * orientation, the item keeps the zero offsets left by the base call.
 */
package com.mivaro.ailabs.soundbox.util;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * description ： recycleView 项目之间间距
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int left;
    int right;

    public SpaceItemDecoration(int left, int right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast requires a LinearLayoutManager; any other layout manager throws
        // ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // The first item gets left and right gaps, the last item only a right gap equal to
            // left, and each other item only a right gap. With left=16, right=8 and three items:
            // item 0 is 16|8, item 1 is 0|8 and item 2 is 0|16. A single item matches this first
            // branch.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.right = right;
                outRect.top = 0;
                outRect.left = left;
                outRect.bottom = 0;
            } else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.right = left;
                outRect.top = 0;
                outRect.left = 0;
                outRect.bottom = 0;
            } else {
                outRect.top = 0;
                outRect.left = 0;
                outRect.bottom = 0;
                outRect.right = right;
            }
        }
    }

}
