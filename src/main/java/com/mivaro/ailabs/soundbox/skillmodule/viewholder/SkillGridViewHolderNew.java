/*
 * Holds the views of one grid row that shows two cells side by side, suffixed 00 and 01, each with
 * a background image, an icon, a name text and a text drawn in the app-wide font. The constructor
 * looks up all ten views by id in the inflated row. It then resizes both cell layouts so that
 * together they span the screen width less a 15 dp margin on each side. Finally it sets an inner
 * padding that separates the two cells.
 */
package com.mivaro.ailabs.soundbox.skillmodule.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.skillmodule.R;
import com.mivaro.ailabs.soundbox.skillmodule.widget.CustomFontTextView;

public class SkillGridViewHolderNew extends RecyclerView.ViewHolder {
    private static final String TAG = "SkillGridViewHolderNew";

    public LinearLayout skillGridLLayout00;

    public ImageView skillGridIvBg00;
    public ImageView skillGridIv00;
    public TextView skillGridTvName00;
    public CustomFontTextView skillGridTv00;

    public LinearLayout skillGridLLayout01;

    public ImageView skillGridIvBg01;
    public ImageView skillGridIv01;
    public TextView skillGridTvName01;
    public CustomFontTextView skillGridTv01;


    public SkillGridViewHolderNew(View itemView) {
        super(itemView);
        skillGridLLayout00 = (LinearLayout) itemView.findViewById(R.id.skill_grid_llayout00);
        skillGridIvBg00 = (ImageView) itemView.findViewById(R.id.skill_grid_iv_bg00);
        skillGridIv00 = (ImageView) itemView.findViewById(R.id.skill_grid_iv00);
        skillGridTvName00 = (TextView) itemView.findViewById(R.id.skill_type_grid_tv_name00);
        skillGridTv00 = (CustomFontTextView) itemView.findViewById(R.id.skill_grid_tv00);

        skillGridLLayout01 = (LinearLayout) itemView.findViewById(R.id.skill_grid_llayout01);
        skillGridIvBg01 = (ImageView) itemView.findViewById(R.id.skill_grid_iv_bg01);
        skillGridIv01 = (ImageView) itemView.findViewById(R.id.skill_grid_iv01);
        skillGridTvName01 = (TextView) itemView.findViewById(R.id.skill_type_grid_tv_name01);
        skillGridTv01 = (CustomFontTextView) itemView.findViewById(R.id.skill_grid_tv01);

        int screenWidth = AiSoundboxApplication.getInstance().getScreenWidth();
        // 15 dp converted to pixels for the current screen density; it is used once for each side
        // of the row.
        int margin = DensityUtil.dip2px(AiSoundboxApplication.getInstance().getApplicationContext(), 15);
        // The layout params are changed in place, so this assumes the inflated row has already
        // given the cell layout params; a null here would throw.
        ViewGroup.LayoutParams layoutParams = skillGridLLayout00.getLayoutParams();
        // Each cell gets half of what remains after both margins. For example, a 1080 px screen at
        // density 3 gives a margin of 45 px and a width of (1080 - 90) / 2 = 495 px. Integer
        // division drops an odd leftover pixel.
        layoutParams.width = (screenWidth - margin * 2) / 2;
        ViewGroup.LayoutParams layoutParams01 = skillGridLLayout01.getLayoutParams();
        // The second cell copies the first cell's width, so the two cells always match.
        layoutParams01.width = layoutParams.width;
        LogX.d(TAG, "-----layoutParams00.width = " + layoutParams.width);

        //重新设置上下左右的padding
        int margin10 = 10;
        // The value 10 is raw pixels, not dp, so its physical size depends on screen density. The
        // left cell pads only its right side and the right cell only its left, leaving a 20 px gap
        // between them. setPadding replaces all four sides, so any padding from the layout XML is
        // overwritten.
        skillGridLLayout00.setPadding(0, 0, margin10, 0);
        skillGridLLayout01.setPadding(margin10, 0 , 0, 0);
    }
}
