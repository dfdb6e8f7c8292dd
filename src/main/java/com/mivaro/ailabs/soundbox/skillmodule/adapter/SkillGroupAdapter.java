/*
 * Lays out a skill home page as one RecyclerView column built from the first three groups given to
 * setAllData: a horizontal strip of icons, a titled two-column grid and a titled vertical list,
 * followed by a footer. setAllData stores the groups, and calculateRow turns their sizes into the
 * list title's row index and the total row count. getItemViewType maps each position onto those
 * bounds, and each bind method turns a position back into an offset in the matching pit list.
 * Every item click goes through toSkillListActivity, which picks the target screen from the pit
 * type.
 */
package com.mivaro.ailabs.soundbox.skillmodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.skillmodule.R;
import com.mivaro.ailabs.soundbox.skillmodule.activity.SkillDetailNewActivity;
import com.mivaro.ailabs.soundbox.skillmodule.activity.SkillListActivity;
import com.mivaro.ailabs.soundbox.skillmodule.bean.PitListBean;
import com.mivaro.ailabs.soundbox.skillmodule.bean.SkillGroupListData;
import com.mivaro.ailabs.soundbox.skillmodule.viewholder.SkillGridViewHolderNew;
import com.mivaro.ailabs.soundbox.skillmodule.viewholder.SkillGroupNameViewHolder;
import com.mivaro.ailabs.soundbox.skillmodule.viewholder.SkillHScrollViewHolderNew;
import com.mivaro.ailabs.soundbox.skillmodule.viewholder.SkillListViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能列表适配器
 */
public class SkillGroupAdapter extends RecyclerView.Adapter {
    /**
     * View types returned by getItemViewType; onCreateViewHolder picks a layout and holder for
     * each one.
     */
    private static final int TYPE_HSCROLL = 0;
    private static final int TYPE_GROUP_NAME = 1;
    private static final int TYPE_GRID = 2;
    private static final int TYPE_LIST = 3;
    private static final int TYPE_FOOTER = 4;
    private final Context mContext;
    /**
     * The group list from setAllData; only its first three entries are read, as the strip, grid
     * and list groups in that order.
     */
    private List<SkillGroupListData> allData;
    private List<PitListBean> hscrollDataList;
    private List<PitListBean> gridDataList;
    private List<PitListBean> listDataList;
    /**
     * Empty defaults let calculateRow and binding run before setAllData has supplied three groups.
     */
    private SkillGroupListData hscrollData;
    private SkillGroupListData gridData;
    private SkillGroupListData listData;
    /**
     * Rows for everything except the footer, set by calculateRow; getItemCount adds one for the
     * footer.
     */
    private int count = 0;
    /**
     * Position of the list group's title row; grid rows occupy positions 2 up to, but not
     * including, this index.
     */
    private int listGroupNameRowIndex;
    private static final String TAG = "SkillGroupAdapter";


    public SkillGroupAdapter(Context context) {
        mContext = context;
        allData = new ArrayList<>();
        hscrollDataList = new ArrayList<>();
        gridDataList = new ArrayList<>();
        listDataList = new ArrayList<>();
        hscrollData = new SkillGroupListData();
        gridData = new SkillGroupListData();
        listData = new SkillGroupListData();

    }

    /**
     * 设置数据源，刷新界面
     *
     * @param allData
     */
    public void setAllData(List<SkillGroupListData> allData) {
        // The list is kept by reference and must not be null, because its size is read right away.
        this.allData = allData;
        // With fewer than three groups, the previous pit lists stay in place, so rows are
        // recalculated from the old (or empty) data.
        if(allData.size() >= 3){
            hscrollData = allData.get(0);
            if(hscrollData != null){
                hscrollDataList = hscrollData.getPitList();
            }
            gridData = allData.get(1);
            if(gridData != null){
                gridDataList = gridData.getPitList();
            }
            listData = allData.get(2);
            if(listData != null){
                listDataList = listData.getPitList();
            }
        }

        // calculateRow must run before notifyDataSetChanged so that the item count and the type
        // boundaries already match the new lists when RecyclerView queries them.
        calculateRow();
        notifyDataSetChanged();
    }

    //计算list分组title的index和总行数
    private void calculateRow() {
        // Two grid items share one row, so the row count is the item count rounded up: 5 items
        // give 3 rows and 4 items give 2.
        int gridRow = 0;
        if (gridDataList.size() % 2 != 0) {
            gridRow = gridDataList.size() / 2 + 1;
        } else {
            gridRow = gridDataList.size() / 2;
        }


        // Rows 0 and 1 are the strip and the grid title, so the list title comes right after the
        // grid rows; with 5 grid items it sits at 2 + 3 = 5. Both branches give 2 + gridRow.
        listGroupNameRowIndex = gridDataList.size() == 0 ? 2 : 2 + gridRow;

        // With no grid items, gridRow is 0, so the list group name row and list items follow the
        // grid group name directly.
        count = 2 + gridRow + 1 + listDataList.size();
    }


    /**
     * Worked layout for 5 grid items and 4 list items (count 10, 11 rows): position 0 strip, 1
     * grid title, 2 to 4 grid rows, 5 list title, 6 to 9 list rows, 10 footer.
     */
    @Override
    public int getItemViewType(int position) {
        // The order of these checks matters. The list group name index is tested before the grid
        // range and the footer, so it wins when positions coincide. With no grid items, position 2
        // is that index, and it is returned as a group name.
        if (position == 0) {
            return TYPE_HSCROLL;
        } else if (position == 1 || position == listGroupNameRowIndex) {
            return TYPE_GROUP_NAME;
        } else if (position >= 2 && position < listGroupNameRowIndex) {
            return TYPE_GRID;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_LIST;
        }
    }


    //瀑布流布局下每一项都占满整行
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every branch marks its view full span, so the staggered grid gives each row the whole
        // width, and a grid row's two cells live inside one row view. The cast requires the
        // RecyclerView to use a StaggeredGridLayoutManager, because the params come from the
        // parent during inflation.
        StaggeredGridLayoutManager.LayoutParams layoutParams;
        LogX.e(TAG, "viewType = " + viewType);
        if (viewType == TYPE_HSCROLL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skill_item_type_hscroll_new, parent, false);
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            return new SkillHScrollViewHolderNew(view);
        } else if (viewType == TYPE_GROUP_NAME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skill_item_type_group_name, parent, false);
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            return new SkillGroupNameViewHolder(view);
        } else if (viewType == TYPE_GRID) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skill_item_type_grid_new, parent, false);
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            return new SkillGridViewHolderNew(view);
        } else if (viewType == TYPE_LIST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skill_item_type_list, parent, false);
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            return new SkillListViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skill_item_type_footer, parent, false);
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setFullSpan(true);

            return new SkillFooterViewHolder(view);
        }
        // getItemViewType returns only the five types handled above, so no position it produces
        // reaches this line.
        return null;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A row whose pit list is empty is left unbound, and the footer has no branch at all, so
        // those holders show whatever their layout or an earlier bind left in them.
        if (holder instanceof SkillHScrollViewHolderNew && hscrollDataList.size() != 0) {
            initSkillHScrollNew((SkillHScrollViewHolderNew) holder, hscrollDataList);
        } else if (holder instanceof SkillGroupNameViewHolder) {
            initGroupName((SkillGroupNameViewHolder) holder, position);
        } else if (holder instanceof SkillGridViewHolderNew && gridDataList.size() != 0) {
            initSkillGridNew((SkillGridViewHolderNew) holder, position, gridDataList);
        } else if (holder instanceof SkillListViewHolder && listDataList.size() != 0) {
            initSkillList((SkillListViewHolder) holder, position, listDataList);

        }
    }


    @Override
    public int getItemCount() {
        // The extra row is the footer; getItemViewType treats the last position as the footer.
        return count + 1;
    }

    //根据坑位类型跳转
    // type = 1 进入技能列表界面
    // type = 2 进入技能详情界面
    // type = 3 进入网页
    private void toSkillListActivity(PitListBean pitListBean) {
        // Without a network connection, no screen opens and a toast is shown instead.
        if (NetWorkUtil.isNetworkConnected(mContext)) {
            Intent intent = null;
            // A pit type other than 1, 2 or 3 leaves intent null, so the click does nothing.
            if (pitListBean.getPitType() == 1) {
                intent = new Intent(mContext, SkillListActivity.class);
                intent.putExtra("ITEM_SKILL", pitListBean);
            } else if (pitListBean.getPitType() == 2) {
                intent = new Intent(mContext, SkillDetailNewActivity.class);
                intent.putExtra("ITEM_SKILL", pitListBean);

            }else if (pitListBean.getPitType() == 3) {
                intent = new Intent(mContext, WebViewCommonActivity.class);
                // Web pits pass only their URL, under the key "url", rather than the whole bean.
                intent.putExtra("url", pitListBean.getPitUrl());
            }

            if (intent != null) {
                mContext.startActivity(intent);
            }
        } else {
            ToastUtil.showToast(mContext, R.string.common_network_exception);
        }
    }


    /**
     * 初始化技能列表横向滑动数据
     */
    private void initSkillHScrollNew(SkillHScrollViewHolderNew viewHolder, List<PitListBean> list) {
        // The strip is rebuilt on every bind, so the old cells are removed first; without this, a
        // rebound holder would show duplicate icons.
        viewHolder.skillHScrollLLayout.removeAllViews();
        viewHolder.skillHScrollLLayout.removeAllViewsInLayout();
        LinearLayout skillHScrollLLayout = viewHolder.skillHScrollLLayout;
        for (int i = 0; i < list.size(); i++) {
            View view = View.inflate(mContext, R.layout.skill_item_type_hscroll, null);
            LinearLayout llayout = (LinearLayout) view.findViewById(R.id.skill_hscroll_llayout);
            ImageView imageView = (ImageView) view.findViewById(R.id.skill_hscroll_iv);
            TextView textView = (TextView) view.findViewById(R.id.skill_hscroll_tv);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The icon's existing layout params are changed in place to a 44dp square.
            params.width = DensityUtil.dip2px(mContext, 44);
            params.height = DensityUtil.dip2px(mContext, 44);

            ViewGroup.LayoutParams llayoutParams = llayout.getLayoutParams();
            // Cell width divides the screen: up to four cells share it evenly, five take a fifth
            // each, and more use a 5.4 divisor so that about 5.4 cells fit across. On a 1080px
            // screen, 3 cells get 360px each and 7 cells get 200px each. list.size() is at least 1
            // here because onBindViewHolder calls this only for a non-empty list.
            if (list.size() <= 4) {
                llayoutParams.width = DensityUtil.getScreenWidth(mContext) / list.size();
            } else if (list.size() == 5) {
                llayoutParams.width = DensityUtil.getScreenWidth(mContext) / 5;
            } else if (list.size() > 5) {
                llayoutParams.width = (int) (DensityUtil.getScreenWidth(mContext) / 5.4);
            }

            final PitListBean pitListBean = list.get(i);
            // A null pit still adds its inflated cell, but that cell gets no icon, text or click
            // handler.
            if (pitListBean != null) {

                ImageLoaderUtil.getInstance().displayRoundImageNoThumbnail
                        (mContext, R.drawable.common_ic_default, pitListBean.getPitIcon(), imageView);

                if (pitListBean.getPitName() == null) {
                    textView.setText("");
                } else {
                    textView.setText(pitListBean.getPitName());
                }

                llayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogX.d(TAG, "--------pitListBean.toString() = " + pitListBean.toString());

                        // The pit name is passed to StaticUtils before navigating; the grid and
                        // list cells make the same pair of calls.
                        StaticUtils.setElementNo(pitListBean.getPitName());

                        toSkillListActivity(pitListBean);
                    }
                });
            }
            skillHScrollLLayout.addView(view);
        }
    }


    /**
     * 初始化分级名称
     */
    private void initGroupName(SkillGroupNameViewHolder viewHolder, int position) {
        // Position 1 takes the grid group's title and listGroupNameRowIndex takes the list
        // group's; a null name leaves the text unset, so a recycled holder keeps its earlier
        // title.
        if (position == 1) {
            if(gridData.getPitGroupName() != null){
                viewHolder.skillTypeGroupTv.setText(gridData.getPitGroupName());
            }
        } else if (position == listGroupNameRowIndex) {
            if(listData.getPitGroupName() != null){
                viewHolder.skillTypeGroupTv.setText(listData.getPitGroupName());
            }
        }
    }

    /**
     * 初始化技能网格
     */
    private void initSkillGridNew(SkillGridViewHolderNew viewHolder, int position, List<PitListBean> list) {
        //计算index，2个为一组复用
        int index = (position - 2) * 2;
        int zuShu = list.size() / 2;
        int yuShu = list.size() % 2;
        //左边视图
        final PitListBean pitListBean00 = list.get(index);
        if (pitListBean00 != null) {
            if (pitListBean00.getCommandDemo() == null) {
                viewHolder.skillGridTv00.setText("");
            } else {
                viewHolder.skillGridTv00.setText(mContext.getResources().getString(R.string.common_colon_left)
                        + pitListBean00.getCommandDemo() + mContext.getResources().getString(R.string.common_colon_right));
            }

            if (pitListBean00.getPitName() == null) {
                viewHolder.skillGridTvName00.setText("");
            } else {
                viewHolder.skillGridTvName00.setText(pitListBean00.getPitName());
            }

            ImageLoaderUtil.getInstance().displayImage(mContext, R.drawable.common_ic_default, pitListBean00.getPitIcon(), viewHolder.skillGridIv00);


            viewHolder.skillGridLLayout00.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogX.d(TAG, "------gridDataList.get(index).toString() = " + pitListBean00.toString());

                    StaticUtils.setElementNo(pitListBean00.getPitName());

                    toSkillListActivity(pitListBean00);
                }
            });

        }

        //右边视图
        index += 1;
        // The right cell is made visible again whenever a partner item exists, because a recycled
        // holder may have hidden it. When there is no partner it becomes INVISIBLE rather than
        // GONE, so it still takes up its space in the row.
        if (index < list.size()) {
            viewHolder.skillGridLLayout01.setVisibility(View.VISIBLE);
            final PitListBean pitListBean01 = list.get(index);
            if (pitListBean01 != null) {
                if (pitListBean01.getCommandDemo() == null) {
                    viewHolder.skillGridTv01.setText("");
                } else {
                    viewHolder.skillGridTv01.setText(mContext.getResources().getString(R.string.common_colon_left)
                            + pitListBean01.getCommandDemo() + mContext.getResources().getString(R.string.common_colon_right));
                }

                if (pitListBean01.getPitName() == null) {
                    viewHolder.skillGridTvName01.setText("");
                } else {
                    viewHolder.skillGridTvName01.setText(pitListBean01.getPitName());
                }

                ImageLoaderUtil.getInstance().displayImage(mContext, R.drawable.common_ic_default, pitListBean01.getPitIcon(), viewHolder.skillGridIv01);
                viewHolder.skillGridLLayout01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogX.d(TAG, "------gridDataList.get(index).toString() = " + pitListBean01.toString());

                        StaticUtils.setElementNo(pitListBean01.getPitName());
                        toSkillListActivity(pitListBean01);
                    }
                });
            }
        } else {
            viewHolder.skillGridLLayout01.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 初始化技能列表
     */
    private void initSkillList(SkillListViewHolder viewHolder, int position, List<PitListBean> list) {

        // List items start one row after the list title: with the title at 5, position 6 reads
        // item 0 and position 9 reads item 3.
        final PitListBean pitListBean = list.get(position - (listGroupNameRowIndex) - 1);
        if (pitListBean != null) {
            if (pitListBean.getPitName() == null) {
                viewHolder.skillTypeListTvName.setText("");
            } else {
                viewHolder.skillTypeListTvName.setText(pitListBean.getPitName());
            }


            if (pitListBean.getCommandDemo() == null) {
                viewHolder.skillTypeListTvTalk.setText("");
            } else {
                viewHolder.skillTypeListTvTalk.setText(mContext.getResources().getString(R.string.common_colon_left)
                        + pitListBean.getCommandDemo() + mContext.getResources().getString(R.string.common_colon_right));
            }

            ImageLoaderUtil.getInstance().displayImage(mContext, R.drawable.common_ic_default, pitListBean.getPitIcon(), viewHolder.skillTypeListIv);
            viewHolder.skillTypeListTopRLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogX.d(TAG, "------initSkillList pitListBean.toString() = " + pitListBean.toString());

                    StaticUtils.setElementNo(pitListBean.getPitName());

                    toSkillListActivity(pitListBean);
                }
            });
        }
    }


    /**
     * Footer rows use a bare holder; onBindViewHolder binds nothing to them.
     */
    class SkillFooterViewHolder extends RecyclerView.ViewHolder {

        public SkillFooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }


    }
}
