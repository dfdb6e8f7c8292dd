/*
 * Spaces out the items of a horizontal RecyclerView. The first item gets a leading left padding,
 * and every item gets the same right-hand spacing.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.aiheadset.R;

public class RankRvDividerItemDecoration extends RecyclerView.ItemDecoration {

    private boolean isRight = false;
    private boolean isLeft = false;
    private Context mContext;

    public RankRvDividerItemDecoration(Context context) {
        mContext = context;
    }


    public void setRight(boolean isRight) {
        this.isRight = isRight;
    }

    public void setLeft(boolean isLeft) {
        this.isLeft = isLeft;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Example: the item at position 0 gets both the left padding and the right spacing, while
        // the item at position 3 gets only the right spacing.
        int position = parent.getChildLayoutPosition(view);
        parent.getAdapter().getItemCount();
        if (position == 0) {
            outRect.left = mContext.getResources().getDimensionPixelSize(R.dimen.discovery_music_padding);
        }
        // Resources are looked up on every call. The right spacing applies to the last item too,
        // which leaves trailing space at the end of the row.
        outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.discovery_radio_card_space);
    }
}
