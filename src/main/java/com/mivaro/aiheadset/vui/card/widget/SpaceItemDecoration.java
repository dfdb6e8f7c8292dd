/*
 * Adds spacing around RecyclerView items. getItemOffsets gives every item margins on both
 * cross-axis sides and a margin on one side along the scroll axis. The first item (vertical) or
 * last item (horizontal) gets the missing edge, so neighbours are split by a single gap rather
 * than two.
 */
package com.mivaro.aiheadset.vui.card.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int leftRight;
    private int topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Assumes a LinearLayoutManager or subclass; any other manager makes this cast throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if(layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            if(parent.getChildAdapterPosition(view) == 0) {
                outRect.top = topBottom;
            }
            outRect.bottom = topBottom;
            outRect.left = leftRight;
            outRect.right = leftRight;
        } else {
            // For example, with leftRight 10 and three items, each item gets 10 on its left and
            // the last also gets 10 on its right, so every gap is 10.
            if(parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1){
                outRect.right = leftRight;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.bottom = topBottom;
        }

    }

}
