/*
 * Holds the title text view of a group-name row. On construction it fixes that view's width to the
 * screen width minus 10 dp on each side.
 */
package com.mivaro.ailabs.soundbox.skillmodule.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.skillmodule.R;

public class SkillGroupNameViewHolder extends RecyclerView.ViewHolder{

    public TextView skillTypeGroupTv;

    public SkillGroupNameViewHolder(View itemView) {
        super(itemView);
        skillTypeGroupTv = (TextView) itemView.findViewById(R.id.skill_type_group_tv);
        int width = AiSoundboxApplication.getInstance().getScreenWidth();
        int padding = DensityUtil.dip2px(AiSoundboxApplication.getInstance().getApplicationContext(), 10);
        // For example, a 1080 px screen at density 3 gives 30 px of padding per side and a width
        // of 1080 - 60 = 1020 px. The params are edited in place, before the view is first laid
        // out.
        skillTypeGroupTv.getLayoutParams().width = width - padding * 2;
    }
}
