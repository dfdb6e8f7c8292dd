/*
 * Adds top spacing to rows of a skill list, chosen from the SkillItemBean at each row's layout
 * position. Type 0 rows get dp_24 above them except at position 0. Type 1 rows get dp_20 when
 * their own position field is 0 and dp_32 otherwise. Other types and null entries get no offset.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.SkillItemBean;

import java.util.ArrayList;

public class SkillItemDividerItemDecoration extends RecyclerView.ItemDecoration {

    private boolean isRight = false;
    private boolean isLeft = false;
    private Context mContext;
    /**
     * The same list reference the caller passed. It is indexed by layout position, so it must hold
     * an entry for every row the RecyclerView lays out.
     */
    private ArrayList<SkillItemBean> mSkillItemBeans;

    public SkillItemDividerItemDecoration(Context context, ArrayList<SkillItemBean> skillItemBeans) {
        this.mSkillItemBeans = skillItemBeans;
        this.mContext = context;
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    public void setLeft(boolean left) {
        isLeft = left;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);

        parent.getAdapter().getItemCount();

        SkillItemBean skillItemBean = mSkillItemBeans.get(itemPosition);

        if (skillItemBean != null) {
            int type = skillItemBean.getType();
            if (type == 0) {
                if (itemPosition != 0) {
                    outRect.top = mContext.getResources().getDimensionPixelSize(R.dimen.dp_24);
                }
            } else if (type == 1) {
                // This tests the bean's own position value, not the adapter position, so a type 1
                // row anywhere in the list can get the smaller dp_20 gap.
                if (skillItemBean.getPosition() == 0) {
                    outRect.top = mContext.getResources().getDimensionPixelSize(R.dimen.dp_20);
                } else {
                    outRect.top = mContext.getResources().getDimensionPixelSize(R.dimen.dp_32);
                }
            }

        }


    }
}
