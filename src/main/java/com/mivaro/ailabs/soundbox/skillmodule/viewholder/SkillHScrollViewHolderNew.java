/*
 * Holds a row built around a horizontal scroll view and a linear layout. Both are looked up by id
 * once, when the row is created, so callers can reach them directly when binding.
 */
package com.mivaro.ailabs.soundbox.skillmodule.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mivaro.ailabs.soundbox.skillmodule.R;

public class SkillHScrollViewHolderNew extends RecyclerView.ViewHolder {
    public HorizontalScrollView skillHScroll;

    public LinearLayout skillHScrollLLayout;

    public SkillHScrollViewHolderNew(View itemView) {
        super(itemView);
        skillHScroll = (HorizontalScrollView) itemView.findViewById(R.id.skill_hscroll_new);
        // The linear layout is looked up from the whole row, not from inside the scroll view.
        skillHScrollLLayout = (LinearLayout) itemView.findViewById(R.id.skill_hscroll_llayout);
    }
}
