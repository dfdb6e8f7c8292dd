/*
 * Gives every row of a RecyclerView a one-pixel bottom offset and no offset on the other sides,
 * which leaves a thin gap between rows.
 */
package com.mivaro.aiheadset.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommonProblemItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }
}
