/*
 * Sets per-item spacing for a three-column RecyclerView grid: rows after the first get a top gap,
 * and the right gap depends on the item's column and on whether it is the adapter's last item.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.aiheadset.R;

/**
 * 设置item 距离顶部的空白以及最后一位右边多drawable
 */

public class MorePageRvDividerItemDecoration extends RecyclerView.ItemDecoration {

    private boolean isRight = false;
    private boolean isLeft = false;
    private Context mContext;

    public MorePageRvDividerItemDecoration(Context context){
        mContext = context;
    }

    /**
     * 暂时没用
     */
    public void setRight(boolean right) {
        isRight = right;
    }

    /**
     * 暂时没用
     */
    public void setLeft(boolean left) {
        isLeft = left;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 获取所属recycleview 的第几个
        int itemPosition = parent.getChildLayoutPosition(view);
        // recycleview item 项总数
        int mSize=parent.getAdapter().getItemCount();

        // Integer division by 3 gives the row, so positions 0 to 2 keep a top offset of 0 and
        // positions from 3 onward get the gap.
        if (itemPosition / 3 > 0) {
            // 设置item距离顶部的距离
            outRect.top = mContext.getResources().getDimensionPixelSize(R.dimen.more_page_top_space);
        }

        // 每排三个，每排最后一个右边距与其他不同
        if ((itemPosition %3) != 2){
            outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.dp_8);
        }else {
            outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.discovery_music_padding);
        }

        // This runs after the column rule so it overrides it: with 5 items, position 4 sits in the
        // middle column and would get dp_8, but as the final item it gets discovery_music_padding.
        if (itemPosition == mSize-1){
            outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.discovery_music_padding);
        }

    }
}
