/*
 * Shows skill groups as a horizontal tab bar above a vertical list in which each group's header
 * row is followed by its skills, and keeps the two in step. setData flattens the groups into one
 * list and records, in a SparseIntArray, the list position of every header mapped to its group
 * number. Tapping a tab looks up that header position and scrolls the list so the header reaches
 * the top, in two steps when it is below the screen. Scrolling the list works back from the
 * visible rows to the group whose tab is highlighted and scrolled into view. The isManualClick
 * flag stops scroll callbacks from moving the highlight while a tap-driven scroll runs, and
 * mCurrentClickView and mCurrentIndex are shared by the tab binding, the click handler and the
 * scroll listener.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.SkillItemBean;
import com.mivaro.aiheadset.vui.card.SkillSortDividerItemDecoration;
import com.mivaro.cloud.templete.skill.Skill;
import com.mivaro.cloud.templete.skill.SkillGroup;
import com.mivaro.cloud.templete.skill.SkillListModule;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the tab bar and the list from R.layout.recycleview_skill_list; every constructor inflates
 * it at once through init.
 */
public class SkillListRecycleview extends RelativeLayout {

    private Context mContext;
    private RecyclerView rvSort;
    private RecyclerView rvItem;
    private SortAdapter mSortAdapter;
    private ItemAdapter mItemAdapter;
    /**
     * Maps each header's position in the flat list to its group number; rebuilt in setData.
     */
    private SparseIntArray mIndexSparseIntArray;
    private ArrayList<SkillItemBean> skillItemBeans;
    private LinearLayoutManager mSortLinearLayoutManager;
    private LinearLayoutManager mItemLinearLayoutManager;
    /**
     * The tab TextView currently shown as selected, kept so its highlight can be cleared when
     * another tab takes over.
     */
    private View mCurrentClickView;
    /**
     * Group number of the highlighted tab, written both by tab taps and by list scrolling.
     */
    private int mCurrentIndex = 0;
    private int mLastLastItem = -1;

    private SkillListModule mSkillListModule;//数据
    private List<SkillGroup> mSkillGroups;
    /**
     * Flat list position of the header that a tab tap is scrolling to.
     */
    private int index;
    /**
     * Set when that header was below the screen and still needs aligning to the top in onScrolled.
     */
    private boolean move;
    /**
     * True from a tab tap until the list settles or is dragged; while set, scrolling does not move
     * the tab highlight.
     */
    private boolean isManualClick;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(SkillItemBean skillItemBean);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public SkillListRecycleview(Context context) {
        super(context);
        init(context);
    }

    public SkillListRecycleview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkillListRecycleview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflates into this RelativeLayout itself, so the layout must contain rv_sort and
        // rv_item.
        inflate(mContext, R.layout.recycleview_skill_list, this);
        rvSort = findViewById(R.id.rv_sort);
        rvItem = findViewById(R.id.rv_item);

        //分类栏
        mSortLinearLayoutManager = new LinearLayoutManager(mContext);
        mSortLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSort.setLayoutManager(mSortLinearLayoutManager);
        //Item
        mItemLinearLayoutManager = new LinearLayoutManager(mContext);
        mItemLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvItem.setLayoutManager(mItemLinearLayoutManager);

        mSortAdapter = new SortAdapter();
        rvSort.addItemDecoration(new SkillSortDividerItemDecoration(mContext,skillItemBeans));
        rvSort.setAdapter(mSortAdapter);
        mItemAdapter = new ItemAdapter();
        rvItem.setAdapter(mItemAdapter);

        // This listener drives tab highlighting from list scrolling and finishes two-step tab
        // jumps.
        rvItem.addOnScrollListener(new RecyclerViewListener());
    }


    /**
     * 设置数据
     */
    public void setData(SkillListModule module) {
        // The tab adapter gets the module's group list itself, while the item adapter gets a
        // freshly flattened list built below.
        this.mSkillListModule = module;
        mSkillGroups = mSkillListModule.getSkillGroups();

        mSortAdapter.setData(mSkillGroups);
        mSortAdapter.notifyDataSetChanged();

        // A new list and map on every call, so headers from an earlier module cannot linger.
        skillItemBeans = new ArrayList<>();
        mIndexSparseIntArray = new SparseIntArray();
        for (int i = 0; i < mSkillGroups.size(); i++) {
            SkillItemBean sortBean = new SkillItemBean();
            SkillGroup skillGroup = mSkillGroups.get(i);
            sortBean.setSort(skillGroup.getTitle());
            sortBean.setType(0);
            // 列表位置 -> 分类序号
            mIndexSparseIntArray.put(skillItemBeans.size(), i);
            Log.v("xsr", "vuiTipsItemBeans = " + mIndexSparseIntArray);
            skillItemBeans.add(sortBean);

            for (int j = 0; j < skillGroup.getSkills().size(); j++) {
                Skill skill = skillGroup.getSkills().get(j);
                SkillItemBean itemBean = new SkillItemBean();
                // Only the first skill of each group gets position 0; the rest keep the bean's
                // default.
                if (j == 0) {
                    itemBean.setPosition(0);
                }
                SkillItemBean.TypeItems typeItems = new SkillItemBean.TypeItems();
                typeItems.setItemSort(skill.getTitle());
                // The subtitle comes from the first attribute only; with no attributes it stays
                // unset.
                if (skill.getAttributes() != null && skill.getAttributes().size() > 0) {
                    typeItems.setTitle(skill.getAttributes().get(0).getTitle());
                }

                itemBean.setImg(skill.getIcon());
                itemBean.setTypeItems(typeItems);
                itemBean.setType(1);
                itemBean.setResId(skill.getResId());
                skillItemBeans.add(itemBean);
            }
        }
        mItemAdapter.setData(skillItemBeans);
        mItemAdapter.notifyDataSetChanged();
    }


    /**
     * Reads a whole asset file into a String, with the buffer sized by available() and the bytes
     * decoded in the platform default charset; on IOException it returns an empty string.
     */
    private String getAssetsData(String path) {
        String result = "";
        try {
            // 获取输入流
            InputStream mAssets = mContext.getAssets().open(path);

            // 获取文件的字节数
            int lenght = mAssets.available();

            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            mAssets.read(buffer);
            mAssets.close();

            result = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    private void smoothMoveToPosition(int position) {
        // indexOfValue finds the map slot holding this group number and keyAt turns it into the
        // header's flat position; for group 1 in the {0→0, 4→1} example this gives 4.
        index = mIndexSparseIntArray.keyAt(mIndexSparseIntArray.indexOfValue(position));
        int firstItem = mItemLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mItemLinearLayoutManager.findLastVisibleItemPosition();
        Log.d("xsr", "position = " + position + " index = " + index
                + "firstItem = " + firstItem + "lastItem = " + lastItem);
        // Header at or above the first visible row: scrollToPosition jumps so it becomes the first
        // visible row.
        if (index <= firstItem) {
            rvItem.scrollToPosition(index);
            Log.v("xsr", "isManualClick aaaaaa " + isManualClick);
        } else if (index <= lastItem) {
            // Header already on screen: its child index is its offset from the first visible
            // position, so with first visible 2 and index 4 child 2 is read, and scrolling by its
            // top lifts it to the top edge.
            int top = rvItem.getChildAt(index - firstItem).getTop();
            Log.d("xsr", "top = " + top);
            rvItem.smoothScrollBy(0, top);
            Log.v("xsr", "isManualClick bbbbbb " + isManualClick);
        } else {
            // Header below the screen: scrollToPosition only brings it into view at the bottom, so
            // move asks onScrolled to finish by aligning it to the top.
            rvItem.scrollToPosition(index);
            move = true;
            Log.v("xsr", "isManualClick cccccc " + isManualClick);
        }
    }


    /**
     * 分类子项
     */
    private class SortViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSort;

        public SortViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSort = itemView.findViewById(R.id.tv_sort);
        }

        public void setData(List<SkillGroup> skillGroups, int position) {
            SkillGroup skillGroup = skillGroups.get(position);

            tvSort.setText(skillGroup.getTitle());
            // The tag carries the group number that the shared click listener reads back into
            // mCurrentIndex.
            tvSort.setTag(position);
            tvSort.setOnClickListener(mSortViewOnClickListener);
            // Selection and bold are reset first because holders are reused for other tabs, and a
            // recycled view would otherwise keep an old highlight.
            tvSort.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvSort.setSelected(false);
            Log.v("xsr", "SortViewHolder position = " + position +
                    " mCurrentIndex = " + mCurrentIndex);
            if (position == mCurrentIndex) {
                // Remembered so the next tap or scroll-driven change can clear this highlight.
                mCurrentClickView = tvSort;
                tvSort.setSelected(true);
                tvSort.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
    }

    /**
     * 子项点击事件
     */
    private OnClickListener mSortViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before scrolling so onScrolled callbacks from the scroll this tap starts leave
            // the tapped tab highlighted.
            isManualClick = true;
            Log.v("xsr", "isManualClick OnClickListener = " + isManualClick);
            if (mCurrentClickView != null) {
                mCurrentClickView.setSelected(false);
                ((TextView) mCurrentClickView).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            v.setSelected(true);
            ((TextView) v).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mCurrentClickView = v;
            // The tag is the boxed group number set in SortViewHolder.setData.
            mCurrentIndex = (int) v.getTag();

            Log.d("xsr", "mCurrentIndex = " + mCurrentIndex);
            smoothMoveToPosition(mCurrentIndex);
        }
    };

    /**
     * 分类栏adapter
     */
    private class SortAdapter extends RecyclerView.Adapter {

        private List<SkillGroup> list;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.skill_recycleview_sort, null, false);
            return new SortViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            //将数据绑定在此处
            SortViewHolder holder = (SortViewHolder) viewHolder;
            holder.setData(list, i);
        }

        @Override
        public int getItemCount() {
            // Zero when setData has not run or the module has no groups.
            if (list != null && list.size() > 0) {
                return list.size();
            }
            return 0;
        }

        public void setData(List<SkillGroup> list) {
            this.list = list;
        }
    }

    /**
     * 列表
     */
    private class ItemAdapter extends RecyclerView.Adapter {

        private List<SkillItemBean> skillItemBeans;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            //为Item View绑定Layout
            if (i == -1) {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.bottom_page_include, viewGroup, false);

                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_16);
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_50);

                inflate.setLayoutParams(params);
                return new ItemBottomViewHolder(inflate);
            } else if (i == 0) {//分类
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.recycleview_skill_sort, viewGroup, false);
                return new ItemSortViewHolder(inflate);
            } else {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.recycleview_skill_itemview, viewGroup, false);
                return new ItemViewHolder(inflate);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            //将数据绑定在此处
            if (i < skillItemBeans.size()) {
                SkillItemBean skillItemBean = skillItemBeans.get(i);
                int type = skillItemBean.getType();
                if (type == 0 && viewHolder instanceof ItemSortViewHolder) {
                    ((ItemSortViewHolder) viewHolder).setData(skillItemBean);//赋值
                } else if (type == 1 && viewHolder instanceof ItemViewHolder) {
                    ((ItemViewHolder) viewHolder).setData(skillItemBean);//赋值
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The one position past the data is the footer.
            if (position == skillItemBeans.size()) {
                return -1;
            }
            return skillItemBeans.get(position).getType();
        }

        @Override
        public int getItemCount() {
            if (skillItemBeans != null && skillItemBeans.size() > 0) {
                // An empty list gets no footer either, so nothing is shown.
                return skillItemBeans.size() + 1;//末尾占位项
            }
            return 0;
        }


        public void setData(ArrayList<SkillItemBean> skillItemBeans) {
            // Keeps the caller's list reference; the caller must notify the adapter, as the outer
            // setData does.
            this.skillItemBeans = skillItemBeans;
            Log.v("xsr", "skillItemBeans.size = " + skillItemBeans.size());
        }
    }

    /**
     * 列表分类子项
     */
    private class ItemSortViewHolder extends RecyclerView.ViewHolder {

        private TextView tvItemSort;

        public ItemSortViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItemSort = itemView.findViewById(R.id.tv_item_sort);
        }

        public void setData(SkillItemBean skillItemBean) {
            if (tvItemSort != null) {
                tvItemSort.setText(skillItemBean.getSort());
            }
        }
    }

    /**
     * 列表子项
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvItemSort;
        private TextView tvItemTitle;
        private ImageView ivItem;
        /**
         * Each holder builds its own Glide options: the default image shows while loading and on
         * failure, and DiskCacheStrategy.ALL caches both source and transformed images on disk.
         */
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        private View itemView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivItem = itemView.findViewById(R.id.iv_item);
            tvItemSort = itemView.findViewById(R.id.tv_item_sort);
            tvItemTitle = itemView.findViewById(R.id.tv_item_title);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The bean comes from the tag that setData puts on this view, so the click
                    // reports the skill the holder was last bound to; setOnItemClickListener must
                    // have been called before any skill row is clicked.
                    SkillItemBean skillItemBean = (SkillItemBean) v.getTag();
                    mOnItemClickListener.onClick(skillItemBean);
                    // Also sends a skill-list click statistics event carrying the skill title.
                    UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_LIST_SKILL, skillItemBean.getTypeItems().getItemSort());
                }
            });
        }

        public void setData(SkillItemBean skillItemBean) {
            if (itemView != null) {
                // The tag is what the click listener reads back, so it is refreshed on every bind.
                itemView.setTag(skillItemBean);
            }
            if (tvItemSort != null) {
                tvItemSort.setText(skillItemBean.getTypeItems().getItemSort());
            }
            if (tvItemTitle != null) {
                tvItemTitle.setText(skillItemBean.getTypeItems().getTitle());
            }
            if (ivItem != null) {
                Glide.with(mContext).load(skillItemBean.getImg()).apply(options).into(ivItem);
            }
        }
    }

    /**
     * Item佔位
     */
    private class ItemBottomViewHolder extends RecyclerView.ViewHolder {

        public ItemBottomViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * RecyclerView滑动设置当前项
     */
    private class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // isManualClick lasts for one tap-driven scroll: it is cleared when scrolling settles
            // or when the user starts dragging, so later scrolls update the tab highlight again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isManualClick) {
                    isManualClick = false;
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isManualClick = false;
            }
            Log.v("xsr", "onScrollStateChanged = " + newState +
                    " isManualClick = " + isManualClick);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            Log.v("xsr", "onScrolled");
            // Second step of a tab jump to a header that was below the screen; cleared first so
            // the smoothScrollBy below, which calls onScrolled again, does not repeat it.
            if (move) {
                move = false;
                Log.d("xsr", "mItemLinearLayoutManager.findFirstVisibleItemPosition() = "
                        + mItemLinearLayoutManager.findFirstVisibleItemPosition()
                        + " index = " + index);
                // n is the header's child index among the laid-out rows; the range check skips the
                // alignment if the header is still not among them.
                int n = index - mItemLinearLayoutManager.findFirstVisibleItemPosition();
                Log.d("xsr ---->", String.valueOf(n) + "  rvItem.getChildCount() = " + rvItem.getChildCount());
                if (0 <= n && n < rvItem.getChildCount()) {
                    int top = rvItem.getChildAt(n).getTop();
                    Log.d("xsr top--->", String.valueOf(top));
                    rvItem.smoothScrollBy(0, top);
                }
            }

            int firstItem = mItemLinearLayoutManager.findFirstVisibleItemPosition();
            int lastItem = mItemLinearLayoutManager.findLastVisibleItemPosition();
            Log.v("xsr", "firstItem = " + firstItem + " lastItem = " + lastItem);
            // Looks up the first visible row among header positions; since map index equals group
            // number, a hit gives the group directly, while a skill row leaves mCurrentIndex
            // unchanged.
            int indexOfKey = mIndexSparseIntArray.indexOfKey(firstItem);
            Log.v("xsr", "mLastLastItem = " + mLastLastItem);
            Log.v("xsr", "lastItem = " + lastItem);

            if (indexOfKey >= 0) {
                mCurrentIndex = indexOfKey;
            }

            Log.v("xsr", "mCurrentIndex111111 = " + indexOfKey);
            Log.v("xsr", "- 1 = " + rvItem.canScrollVertically(-1));
            Log.v("xsr", "1 = " + rvItem.canScrollVertically(1));
            // Despite its name, size holds the flat position of the last header, so
            // theLastSecondItem is the first skill of the last group.
            int size = mIndexSparseIntArray.keyAt(mIndexSparseIntArray.size() - 1);
            int theLastSecondItem = size + 1;
            Log.v("xsr", "theLastSecondItem = " + theLastSecondItem);
            // Once rows past that skill are visible and there are at least two groups, the
            // second-to-last group is chosen; in the example the last header is 4, so lastItem 6
            // or the footer at 7 selects group 0.
            if (lastItem > theLastSecondItem && mIndexSparseIntArray.size() > 1) {
                mCurrentIndex = mIndexSparseIntArray.size() - 2;
            }
            Log.v("xsr", "mCurrentIndex22222222 = " + mCurrentIndex);
            // When the list can scroll no further down, the last group is chosen, overriding both
            // checks above.
            if (!rvItem.canScrollVertically(1)) {
                mCurrentIndex = mIndexSparseIntArray.size() - 1;
                Log.v("xsr", "mCurrentIndex333333333 = " + mCurrentIndex);

            }
            Log.v("xsr", "mCurrentIndex = " + mCurrentIndex);

            // The holder is null when that tab is not currently laid out in rvSort.
            SortViewHolder viewHolder = (SortViewHolder) rvSort.findViewHolderForAdapterPosition(mCurrentIndex);
            rvSort.smoothScrollToPosition(mCurrentIndex);
            Log.v("xsr", "isManualClick00000000 = " + isManualClick);
            // The highlight moves only when no tap-driven scroll is running; during one, the
            // tapped tab keeps it.
            if (!isManualClick) {
                if (mCurrentClickView != null) {
                    mCurrentClickView.setSelected(false);
                    ((TextView) mCurrentClickView).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                if (viewHolder != null) {
                    viewHolder.tvSort.setSelected(true);
                    viewHolder.tvSort.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mCurrentClickView = viewHolder.tvSort;
                } else {
                    Log.v("xsr", "notifyItemChanged");
                    // Rebinding the tab runs SortViewHolder.setData, which highlights it because
                    // its position equals mCurrentIndex and records it as mCurrentClickView.
                    mSortAdapter.notifyItemChanged(mCurrentIndex);
                }
            }
        }
    }
}
