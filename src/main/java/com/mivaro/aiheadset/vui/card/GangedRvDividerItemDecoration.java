/*
 * Adds one fixed gap after every list item, taken from the discovery_radio_card_space dimension.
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
public class GangedRvDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;
    // 分割线左右，默认为false
    private boolean isRight = false;
    private boolean isLeft = false;

    public GangedRvDividerItemDecoration(Context context) {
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
        parent.getChildLayoutPosition(view);
        parent.getAdapter().getItemCount();
        // Only the right offset is set, so left, top and bottom stay zero, and the results of the
        // two calls above are not used.
        outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.discovery_radio_card_space);
    }
}
