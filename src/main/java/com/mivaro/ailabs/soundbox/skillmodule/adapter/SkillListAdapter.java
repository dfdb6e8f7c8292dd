/*
 * Shows a flat list of skills, one row per SkillListBean, using the same row layout and holder as
 * the list section of SkillGroupAdapter. setAllData replaces the backing list and refreshes every
 * row, and binding fills in the name, the quoted command demo and the icon by position. A row
 * click copies the skill into a PitListBean and opens SkillDetailNewActivity with it.
 */
package com.mivaro.ailabs.soundbox.skillmodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.skillmodule.R;
import com.mivaro.ailabs.soundbox.skillmodule.activity.SkillDetailNewActivity;
import com.mivaro.ailabs.soundbox.skillmodule.bean.PitListBean;
import com.mivaro.ailabs.soundbox.skillmodule.bean.SkillListBean;
import com.mivaro.ailabs.soundbox.skillmodule.viewholder.SkillListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SkillListAdapter extends RecyclerView.Adapter<SkillListViewHolder> {

    private static final String TAG = "SkillListAdapter";
    private OnItemClickLitener mOnItemClickLitener;
    private final Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 until setAllData runs.
     */
    private List<SkillListBean> allData;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public SkillListAdapter(Context context){
        mContext = context;
        allData = new ArrayList<>();
    }

    /**
     * 设置数据源，刷新界面
     *
     * @param allData
     */
    public void setAllData(List<SkillListBean> allData) {
        // The caller's list is kept by reference, not copied, and must not be null because
        // getItemCount reads its size.
        this.allData = allData;
        notifyDataSetChanged();
    }




    @Override
    public SkillListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skill_item_type_list, parent, false);
        return new SkillListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final SkillListViewHolder holder, final int position) {
        if (holder instanceof SkillListViewHolder && allData.size() != 0) {
            initSkillList(holder, position, allData);
        }
    }


    @Override
    public int getItemCount() {
        return allData.size();
    }


    /**
     * 初始化技能列表
     */
    private void initSkillList(SkillListViewHolder viewHolder, int position, List<SkillListBean> list) {

        // Rows map one to one onto list positions; a null entry leaves the row's text and click
        // handler as an earlier bind set them.
        final SkillListBean skillBean = list.get(position);
        if (skillBean != null) {
            if (skillBean.getSkillName() == null) {
                viewHolder.skillTypeListTvName.setText("");
            } else {
                viewHolder.skillTypeListTvName.setText(skillBean.getSkillName());
            }


            if (skillBean.getCommandDemo() == null) {
                viewHolder.skillTypeListTvTalk.setText("");
            } else {
                // The command demo is wrapped between the common_colon_left and common_colon_right
                // strings; a null demo clears the text instead.
                viewHolder.skillTypeListTvTalk.setText(mContext.getResources().getString(R.string.common_colon_left)
                        + skillBean.getCommandDemo() + mContext.getResources().getString(R.string.common_colon_right));
            }

            ImageLoaderUtil.getInstance().displayImage(mContext, R.drawable.common_ic_default, skillBean.getSkillIcon(), viewHolder.skillTypeListIv);
            viewHolder.skillTypeListTopRLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogX.d(TAG, "------initSkillList pitListBean.toString() = " + skillBean.toString());
                    toSkillListActivity(skillBean);
                }
            });
        }
    }

    /**
     * The detail screen reads an "ITEM_SKILL" PitListBean, the same extra that SkillGroupAdapter
     * sends for pit type 2. So the skill's id, icon, name and command demo are copied into a new
     * bean, and its other fields keep their defaults.
     */
    private void toSkillListActivity(SkillListBean skillListBean) {

        PitListBean pitListBean = new PitListBean();
        pitListBean.setPitId(skillListBean.getSkillId());
        pitListBean.setPitIcon(skillListBean.getSkillIcon());
        pitListBean.setPitName(skillListBean.getSkillName());
        pitListBean.setCommandDemo(skillListBean.getCommandDemo());


        Intent intent = new Intent(mContext, SkillDetailNewActivity.class);
        intent.putExtra("ITEM_SKILL", pitListBean);
        mContext.startActivity(intent);
    }


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
