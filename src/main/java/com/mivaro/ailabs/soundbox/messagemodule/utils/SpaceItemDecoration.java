/*
 * Spaces RecyclerView items: each item gets 30 px on the left and right and the given space below
 * it.
 */
package com.mivaro.ailabs.soundbox.messagemodule.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

  int mSpace;

  public SpaceItemDecoration(int space){
    mSpace=space;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    outRect.left=30;
    outRect.right=30;
    outRect.bottom=mSpace;

    // Only the item at adapter position 0 also gets space above, so the gap between neighbouring
    // items is not doubled.
    if(parent.getChildAdapterPosition(view)==0){
      outRect.top=mSpace;
    }
  }
}
