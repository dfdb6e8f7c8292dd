/*
 * Sets horizontal offsets for items in a RecyclerView. Every item gets dp_8 on its right, and only
 * the item at layout position 0 also gets dp_16 on its left. With three items the left offsets are
 * dp_16, 0 and 0, and each right offset is dp_8.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.SkillItemBean;

import java.util.ArrayList;

public class SkillSortDividerItemDecoration extends RecyclerView.ItemDecoration {

    private boolean isRight = false;
    private boolean isLeft = false;
    private Context mContext;
    private ArrayList<SkillItemBean> mSkillItemBeans;

    public SkillSortDividerItemDecoration(Context context, ArrayList<SkillItemBean> skillItemBeans){
        this.mContext = context;
        this.mSkillItemBeans = skillItemBeans;
    }
    public void setRight(boolean right) {
        isRight = right;
    }

    public void setLeft(boolean left) {
        isLeft = left;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //获取该Item的位置（第几个Item）
        int itemPosition = parent.getChildLayoutPosition(view);
        parent.getAdapter().getItemCount();
        // Only the first layout position gets the leading inset, so it appears once, before the
        // first item.
        if (itemPosition == 0) {
            outRect.left = mContext.getResources().getDimensionPixelSize(R.dimen.dp_16);
        }
        outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.dp_8);
    }
}
