/*
 * Shows a card with a title, a subtitle and two linked horizontal lists: rvSort holds one title
 * per skill group, and rvItem holds each group's skills two to a cell. setData flattens the groups
 * into cells and records in mIndexSparseIntArray where each group's first cell sits. Tapping a
 * title scrolls rvItem to that group's first cell through smoothMoveToPosition, using the move and
 * index fields when the target lies past the visible range. Scrolling rvItem in turn moves the
 * highlighted title through RecyclerViewListener. mCurrentIndex and mCurrentClickView hold the
 * highlight, which the scroll listener, the title click handler and SortViewHolder binding all
 * update.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.vui.bean.SortBean;
import com.mivaro.aiheadset.vui.bean.SortItemBean;
import com.mivaro.cloud.templete.musicpage.MusicRadioModule;
import com.mivaro.cloud.templete.skill.Skill;
import com.mivaro.cloud.templete.skill.SkillGroup;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 两列recycleview自定义card
 */
public class GangedRecycleviewCard extends RelativeLayout {
    private Context mContext;
    private RecyclerView rvSort;
    private RecyclerView rvItem;
    private TextView tvTitle;
    private TextView tvSubTitle;
    /**
     * Group index of the highlighted title; SortViewHolder marks the title whose position equals
     * it as selected when bound.
     */
    private int mCurrentIndex = 0;


    private LinearLayoutManager mSortLinearLayoutManager;
    private LinearLayoutManager mItemLinearLayoutManager;
    /**
     * Maps each group index, put in order from 0 to n-1, to the rvItem position of that group's
     * first cell; rebuilt on every setData.
     */
    private SparseIntArray mIndexSparseIntArray;
    private SortBean mSortBean;
    private SortAdapter mSortAdapter;
    private ItemAdapter mItemAdapter;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, so each move is measured from where the
     * gesture began, not from the previous move.
     */
    private int mLastMotionX;
    private int mLastMotionY;
    /**
     * Set when a tapped group's first cell, at position index, lay beyond the last visible cell;
     * the next onScrolled clears it and slides that cell to the left edge.
     */
    private boolean move;
    private int index;

    public GangedRecycleviewCard(Context context) {
        super(context);
        init(context);
    }

    public GangedRecycleviewCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GangedRecycleviewCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Compares the total horizontal and vertical travel since ACTION_DOWN in raw coordinates, so
     * the card's own scrolling does not shift them. Mostly horizontal travel (say dx 30, dy 10)
     * asks the parent not to intercept, so the horizontal lists keep the gesture; otherwise the
     * parent may take it again. The card itself intercepts only as RelativeLayout does by default.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        int x = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int dealtY = y - mLastMotionY;
                int dealtX = x - mLastMotionX;
                //判断当次滑动的距离
                if (Math.abs(dealtX) > Math.abs(dealtY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    private void init(Context context) {
        mContext = context;
        initView();
    }

    /**
     * Inflates the card layout into this view, then makes both lists horizontal and attaches
     * adapters and spacing decorations. Only rvItem gets the scroll listener that keeps the title
     * row in step.
     */
    private void initView() {
        View.inflate(mContext, R.layout.recycleview_ganged, this);
        rvSort = (RecyclerView) findViewById(R.id.rv_sort);
        rvItem = (RecyclerView) findViewById(R.id.rv_item);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_subtitle);

        mSortLinearLayoutManager = new LinearLayoutManager(mContext);
        mSortLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSort.setLayoutManager(mSortLinearLayoutManager);

        mItemLinearLayoutManager = new LinearLayoutManager(mContext);
        mItemLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvItem.setLayoutManager(mItemLinearLayoutManager);

        mSortAdapter = new SortAdapter();
        rvSort.addItemDecoration(new GangedSortRvDividerItemDecoration(mContext));
        rvSort.setAdapter(mSortAdapter);

        mItemAdapter = new ItemAdapter();
        rvItem.setAdapter(mItemAdapter);
        rvItem.addItemDecoration(new GangedRvDividerItemDecoration(mContext));
        rvItem.addOnScrollListener(new RecyclerViewListener());

    }


    /**
     * Fills both lists from the module. A group of k skills becomes ceil(k/2) cells, so 5 skills
     * give cells (0,1), (2,3) and (4, none). With group 0 of 5 skills and group 1 of 2 skills,
     * mIndexSparseIntArray becomes {0:0, 1:3} and the list holds 4 cells. Both adapters then
     * redraw fully.
     */
    public void setData(MusicRadioModule musicRadioModule) {
        if (tvTitle != null) {
            tvTitle.setText(musicRadioModule.getTitle());
        }
        if (tvSubTitle != null) {
            tvSubTitle.setText(musicRadioModule.getSubtitle());
        }
        mItemlist = new ArrayList<>();
        List<String> mTitlelist = new ArrayList<>();
        mIndexSparseIntArray = new SparseIntArray();
        List<SkillGroup> skillGroups = musicRadioModule.getSkillGroups();

        for (int i = 0; i < skillGroups.size(); i++) {
            mTitlelist.add(skillGroups.get(i).getTitle());
            List<Skill> skills = skillGroups.get(i).getSkills();
            int size = skills.size();
            int totality = 0;
            // Rounds the cell count up, so an odd leftover skill gets a cell of its own.
            if (size % 2 == 0) {
                totality = skills.size() / 2;
            } else {
                totality = skills.size() / 2 + 1;
            }
            //获取首位section第一个item的对应的index
            mIndexSparseIntArray.put(i, mItemlist.size());
            for (int j = 0; j < totality; j++) {
                SortItemBean sortItemBean = new SortItemBean();
                // Flags a group's first cell so its holder shows the marker view.
                if (j == 0) {
                    sortItemBean.setFirstGroup(true);
                }
                Log.v("xsr", "sortItemBean.getIndex = " + mIndexSparseIntArray);
                Skill skill0 = skills.get(j * 2);
                sortItemBean.setSkill0(skill0);
                // The second slot is set only when that skill exists; otherwise skill1 is left
                // unset and the holder hides that half.
                if (skills.size() > j * 2 + 1) {
                    Skill skill1 = skills.get(j * 2 + 1);
                    sortItemBean.setSkill1(skill1);
                }
                mItemlist.add(sortItemBean);
            }

        }

        mSortAdapter.setData(mTitlelist);
        mItemAdapter.setData(mItemlist);
    }


    /**
     * Keeps the highlighted title in step with rvItem: each scroll step first finishes a pending
     * tap alignment, then derives the group from the middle visible cell.
     */
    private class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.v("xsr", "onScrollStateChanged");
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);
            Log.v("xsr", "onScrolled");
            // A tap put the target cell in view with scrollToPosition. Now that it is laid out, n
            // = index - first visible picks its child view, for example index 7 with first visible
            // 5 gives child 2. Scrolling by that child's left edge moves it to the start.
            if (move) {
                move = false;

                Log.d("xsr", "mItemLinearLayoutManager.findFirstVisibleItemPosition() = " + mItemLinearLayoutManager.findFirstVisibleItemPosition() + " index = " + index);


                int n = index - mItemLinearLayoutManager.findFirstVisibleItemPosition();
                Log.d("xsr ---->", String.valueOf(n) + "  rvItem.getChildCount() = " + rvItem.getChildCount());
                if (n >= 0 && n < rvItem.getChildCount()) {
                    int left = rvItem.getChildAt(n).getLeft();
                    Log.d("xsr left--->", String.valueOf(left));
                    rvItem.smoothScrollBy(left, 0);
                }
            }
            int firstItemPosition = mItemLinearLayoutManager.findFirstVisibleItemPosition();
            int lastItemPosition = mItemLinearLayoutManager.findLastVisibleItemPosition();
            // Middle of the visible range, e.g. first 2 and last 6 give (6-2)/2+2 = 4.
            int middlePosition = (lastItemPosition - firstItemPosition) / 2 + firstItemPosition;
            Log.v("xsr", "firstItem = " + firstItemPosition + " lastItem = " + lastItemPosition + " middlePosition = " + middlePosition);
            // indexOfValue returns the slot holding this start position, and because keys were put
            // 0 to n-1 in order, the slot equals the group index. A result of -1 means the middle
            // cell starts no group. This local hides the index field used above.
            int index = mIndexSparseIntArray.indexOfValue(middlePosition);
            Log.v("xsr", "index = " + index);
            // The middle cell is a group start, so that group is highlighted, its position is
            // remembered and reverse is armed so the next step can tell whether scrolling went
            // back left.
            if (index >= 0) {
                Log.v("xsr", "reverse 1 = " + reverse);
                reverse = true;
                mCurrentIndex = index;
                mCurrentMiddlePosition = middlePosition;
                // The holder is null when that title is not laid out; scrolling rvSort brings it
                // in, and binding then selects it because its position equals mCurrentIndex.
                SortViewHolder viewHolder= (SortViewHolder) rvSort.findViewHolderForAdapterPosition(mCurrentIndex);
                rvSort.smoothScrollToPosition(mCurrentIndex);
                if (mCurrentClickView!=null){
                    mCurrentClickView.setSelected(false);
                }
                if (viewHolder!=null){
                    viewHolder.tvSort.setSelected(true);
                    mCurrentClickView = viewHolder.tvSort;
                }

            } else {
                // First step after leaving a group start. If the middle moved left of that start,
                // the previous group is highlighted: with group 1 starting at 3, a middle of 2
                // sets mCurrentIndex to 0. Moving right changes nothing, and reverse is cleared
                // either way, so this runs once per match.
                if (reverse) {
                    reverse = false;
                    Log.v("xsr", "reverse 2 = " + reverse);
                    if (middlePosition < mCurrentMiddlePosition) {
                        mCurrentIndex--;
                        SortViewHolder viewHolder= (SortViewHolder) rvSort.findViewHolderForAdapterPosition(mCurrentIndex);
                        rvSort.smoothScrollToPosition(mCurrentIndex);
                        if (mCurrentClickView!=null){
                            mCurrentClickView.setSelected(false);
                        }
                        if (viewHolder!=null){
                            viewHolder.tvSort.setSelected(true);
                            mCurrentClickView = viewHolder.tvSort;
                        }else{
                            Log.v("xsr","notifyItemChanged");
                            // Rebinds the off-screen title so SortViewHolder.setData applies the
                            // selection when it appears.
                            mSortAdapter.notifyItemChanged(mCurrentIndex);
                        }
                    }
                }
            }

            // Once the last cell is visible, the last group is highlighted even if its start never
            // reached the middle, which can happen with a short final group.
            if (lastItemPosition == mItemlist.size() - 1) {
                mCurrentIndex = mIndexSparseIntArray.size()-1;
                Log.v("xsr", "mCurrentIndex = " + mCurrentIndex);
                SortViewHolder viewHolder= (SortViewHolder) rvSort.findViewHolderForAdapterPosition(mCurrentIndex);
                rvSort.smoothScrollToPosition(mCurrentIndex);
                if (mCurrentClickView!=null){
                    mCurrentClickView.setSelected(false);
                }
                if (viewHolder!=null){
                    viewHolder.tvSort.setSelected(true);
                    mCurrentClickView = viewHolder.tvSort;
                }else{
                    Log.v("xsr","notifyItemChanged");
                    mSortAdapter.notifyItemChanged(mCurrentIndex);
                }
            }

        }
    }


    /**
     * Adapter for the title row; the list is null until setData, and each bind hands the whole
     * list and the position to SortViewHolder.
     */
    private class SortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> list;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's layout width and height are not
            // applied and RecyclerView gives it default wrap-content params.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.recycleview_sort, null, false);
            return new SortViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((SortViewHolder) holder).setData(list, position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void setData(List<String> list) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Flattened cells built by setData; onScrolled also reads its size to detect the last cell.
     */
    private List<SortItemBean> mItemlist;
    /**
     * Middle position at which the current group was last matched; the reverse check compares
     * against it.
     */
    private int mCurrentMiddlePosition;
    /**
     * True only between a group-start match and the next scroll step.
     */
    private boolean reverse = false;
    /**
     * Title view currently shown as selected, kept so the next selection can clear it first.
     */
    private View mCurrentClickView;
    /**
     * Adapter for the skill cells; setData swaps in the list built by
     * GangedRecycleviewCard.setData and redraws everything.
     */
    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<SortItemBean> itemList;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.recycleview_item, null, false);
            return new ItemViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ItemViewHolder) holder).setData(itemList, position);
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        public void setData(List<SortItemBean> itemList) {
            this.itemList = itemList;
            notifyDataSetChanged();
        }

    }

    /**
     * Holds one cell of up to two skills. Glide loads the icons with a circle crop, a default
     * image for both loading and error, full disk caching and a 300 ms cross-fade.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        DrawableCrossFadeFactory drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder(300)
                .setCrossFadeEnabled(true).build();
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        private View view;
        private final ImageView ivItem0;
        private final ImageView ivItem1;
        private final TextView tvItem0;
        private final TextView tvItem1;
        private final RelativeLayout rl0;
        private final RelativeLayout rl1;

        /**
         * Child sizes are fixed in code, overriding the layout: each icon is 88 by 88 and each
         * skill container is 88 wide by 112 high, converted with ScreenUtils.toPx.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItem0 = itemView.findViewById(R.id.tv_item0);
            tvItem1 = itemView.findViewById(R.id.tv_item1);
            ivItem0 = itemView.findViewById(R.id.iv_item0);
            ivItem1 = itemView.findViewById(R.id.iv_item1);
            rl0 = itemView.findViewById(R.id.rl0);
            rl1 = itemView.findViewById(R.id.rl1);
            view = itemView.findViewById(R.id.view);
            onMeasureView(ivItem0);
            onMeasureView(ivItem1);
            onMeasureRLView(rl0);
            onMeasureRLView(rl1);
        }

        private void onMeasureRLView(RelativeLayout rl) {
            if (rl == null) {
                return;
            }
            int px = ScreenUtils.toPx(mContext, 112.0F);
            int px1 = ScreenUtils.toPx(mContext, 88.0F);
            ViewGroup.LayoutParams params = rl.getLayoutParams();
            params.height = px;
            params.width = px1;
        }

        private void onMeasureView(ImageView iv) {
            if (iv == null) {
                return;
            }
            int px = ScreenUtils.toPx(mContext, 88.0F);
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            params.width = px;
            params.height = px;
        }

        /**
         * Because holders are recycled, every bind resets the marker view, both click listeners
         * and the second half's visibility.
         */
        public void setData(List<SortItemBean> itemList, int i) {
            SortItemBean sortItemBean = itemList.get(i);
            view.setVisibility(GONE);
            // The marker view shows only on a group's first cell.
            if (sortItemBean != null && sortItemBean.isFirstGroup() == true) {
                view.setVisibility(VISIBLE);
            }

            if (rl0 != null) {
                // PLAY sends the command to onPlay and LIST sends the command and title to onList,
                // and both log the title as a radio click; a null or other type does nothing.
                // setGangedItemOnClickListener must be called before any tap, since the listener
                // is used without a null check.
                rl0.setOnClickListener(v -> {
                    if (sortItemBean.getSkill0().getCmdType() != null) {
                        switch (sortItemBean.getSkill0().getCmdType()) {
                            case PLAY:
                                mGangedItemOnClickListener.onPlay(sortItemBean.getSkill0().getCmd());
                                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_RADIO, sortItemBean.getSkill0().getTitle());
                                break;
                            case LIST:
                                mGangedItemOnClickListener.onList(sortItemBean.getSkill0().getCmd(), sortItemBean.getSkill0().getTitle());
                                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_RADIO, sortItemBean.getSkill0().getTitle());
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
            if (rl1 != null) {
                // Same dispatch for the second skill; rl1 is GONE whenever skill1 is null, so this
                // fires only for a present skill.
                rl1.setOnClickListener(v -> {
                    if (sortItemBean.getSkill1().getCmdType() != null) {
                        switch (sortItemBean.getSkill1().getCmdType()) {
                            case PLAY:
                                mGangedItemOnClickListener.onPlay(sortItemBean.getSkill1().getCmd());
                                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_RADIO, sortItemBean.getSkill1().getTitle());
                                break;
                            case LIST:
                                mGangedItemOnClickListener.onList(sortItemBean.getSkill1().getCmd(), sortItemBean.getSkill1().getTitle());
                                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_RADIO, sortItemBean.getSkill1().getTitle());
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            tvItem0.setText(sortItemBean.getSkill0().getTitle());
            Glide.with(mContext)
                    .load(sortItemBean.getSkill0().getIcon())
                    .apply(options)
                    .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                    .into(ivItem0);
            // Hidden first so a recycled holder that showed two skills does not keep a stale
            // second half.
            rl1.setVisibility(View.GONE);
            if (sortItemBean.getSkill1() != null) {
                rl1.setVisibility(View.VISIBLE);
                tvItem1.setText(sortItemBean.getSkill1().getTitle());

                Glide.with(mContext)
                        .load(sortItemBean.getSkill1().getIcon())
                        .apply(options)
                        .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                        .into(ivItem1);
            }
        }
    }


    private class SortViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvSort;

        public SortViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSort = itemView.findViewById(R.id.tv_sort);
        }

        /**
         * The position is stored as a tag for the click handler. A title bound while it matches
         * mCurrentIndex becomes the selected view. Any other title is cleared, because a recycled
         * holder may still carry the selection of the title it showed before.
         */
        public void setData(List<String> list, int position) {
            String title = list.get(position);
            tvSort.setText(title);
            tvSort.setTag(position);
            tvSort.setOnClickListener(mSortViewOnClickListener);
            Log.v("xsr","SortViewHolder position = "+position+" mCurrentIndex = "+mCurrentIndex);
            if (position == mCurrentIndex) {
                mCurrentClickView = tvSort;
                tvSort.setSelected(true);
            } else {
                tvSort.setSelected(false);
            }
        }
    }

    /**
     * Shared by every title: moves the highlight to the tapped view at once, reads the group index
     * from the tag set in SortViewHolder.setData, and scrolls rvItem. mCurrentIndex is not set
     * here, because only onScrolled assigns it.
     */
    private final OnClickListener mSortViewOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mCurrentClickView != null) {
                mCurrentClickView.setSelected(false);
            }
            v.setSelected(true);
            mCurrentClickView = v;

            int position = (int) v.getTag();
            Log.d("xsr", "position = " + position);

            smoothMoveToPosition(position);

        }
    };


    /**
     * Scrolls rvItem so the group's first cell ends at the left edge. At or before the first
     * visible cell, scrollToPosition jumps to it directly. Inside the visible range, the child's
     * left offset is scrolled away smoothly, so with first visible 4 a target at 6 uses child 2.
     * Past the last visible cell, scrollToPosition only brings the cell into view, and move is set
     * so onScrolled finishes the alignment.
     */
    private void smoothMoveToPosition(int position) {
        index = mIndexSparseIntArray.get(position);
        int firstItem = mItemLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mItemLinearLayoutManager.findLastVisibleItemPosition();

        Log.d("xsr", "position = " + position + " index = " + index + "firstItem = " + firstItem + "lastItem = " + lastItem);


        if (index <= firstItem) {
            rvItem.scrollToPosition(index);
        } else if (index <= lastItem) {
            int top = rvItem.getChildAt(index - firstItem).getLeft();
            Log.d("xsr", "left = " + top);
            rvItem.smoothScrollBy(top, 0);
        } else {
            rvItem.scrollToPosition(index);
            move = true;
        }
    }


    /**
     * Receives skill taps from ItemViewHolder; set through setGangedItemOnClickListener.
     */
    private GangedItemOnClickListener mGangedItemOnClickListener;

    public void setGangedItemOnClickListener(GangedItemOnClickListener gangedItemOnClickListener) {
        mGangedItemOnClickListener = gangedItemOnClickListener;
    }


    /**
     * Callbacks for a tapped skill, chosen by its command type: onPlay for PLAY, and onList with
     * the skill title for LIST.
     */
    public interface GangedItemOnClickListener {
        void onPlay(String cmd);

        void onList(String cmd, String title);
    }

    /**
     * Reads a whole asset file into a String: the buffer is sized from available(), filled by one
     * read call and decoded with the platform default charset. On IOException it prints the stack
     * trace and returns an empty string.
     */
    private String getAssetsData(String fileName) {
        String result = "";
        try {
            //获取assets资源管理器
            AssetManager assetManager = mContext.getAssets();
            //通过管理器打开文件并读取
            InputStream in = assetManager.open(fileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();

            result = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


}
