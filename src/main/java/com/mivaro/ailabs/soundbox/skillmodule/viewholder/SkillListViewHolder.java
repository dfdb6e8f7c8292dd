/*
 * Holds the views of one list row: a top relative layout, an icon, a name text, and a text view
 * that uses the app-wide font. Each is found by id once per row, so binding code can reuse them
 * without repeating the lookups.
 */
package com.mivaro.ailabs.soundbox.skillmodule.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.skillmodule.R;
import com.mivaro.ailabs.soundbox.skillmodule.widget.CustomFontTextView;

public class SkillListViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout skillTypeListTopRLayout;

    public ImageView skillTypeListIv;
    public TextView skillTypeListTvName;
    public CustomFontTextView skillTypeListTvTalk;

    public SkillListViewHolder(View itemView) {
        super(itemView);
        skillTypeListTopRLayout = (RelativeLayout) itemView.findViewById(R.id.skill_type_list_top_rlayout);
        skillTypeListIv = (ImageView) itemView.findViewById(R.id.skill_type_list_iv);
        skillTypeListTvName = (TextView) itemView.findViewById(R.id.skill_type_list_tv_name);
        // This cast throws ClassCastException if the layout puts a plain TextView at this id.
        skillTypeListTvTalk = (CustomFontTextView) itemView.findViewById(R.id.skill_type_list_tv_talk);
    }
}
