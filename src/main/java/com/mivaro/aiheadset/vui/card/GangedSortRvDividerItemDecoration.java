/*
 * Spaces a horizontal title row: every item gets a right-hand gap, and the item at layout position
 * 0 also gets a left inset, so the row starts indented.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.aiheadset.R;

/**
 * 构建一个 RecyclerView.ItemDecoration ，确定itemview 之间的间隙
 */
public class GangedSortRvDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;
    // 分割线左右，默认为false
    private boolean isRight = false;
    private boolean isLeft = false;

    public GangedSortRvDividerItemDecoration(Context context) {
        super();
        mContext = context;
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    public void setLeft(boolean left) {
        isLeft = left;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 这个decoration，可以根据当前在第几个位置，以及它的总数，来判断是否是第一个或者是最后一个，可以有不同的设计需求，比如选择第一个，最后一个的时候加分割线，类似margin的效果；
        int currentPosition = parent.getChildLayoutPosition(view);

        parent.getAdapter().getItemCount();
        // Only position 0 gets the discovery_music_padding inset; every other item keeps a left
        // offset of zero.
        if (currentPosition == 0) {
            outRect.left = mContext.getResources().getDimensionPixelSize(R.dimen.discovery_music_padding);
        }
        // Every item, the last one included, gets the discovery_radio_card_space gap on its right.
        outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.discovery_radio_card_space);
    }
}
