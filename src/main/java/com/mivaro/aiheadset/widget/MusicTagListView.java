/*
 * Shows a horizontal list of music tags followed by one edit-button item, each item one fifth of
 * the view's width. A copy of the tag list feeds the inner adapter, and the two holder types
 * forward clicks to an optional listener. After each layout and scroll, the first visible child's
 * offset becomes a scroll distance that drives an external scrollbar view as a percentage. When
 * scrolling stops, the list eases to the nearer item edge. setIndicator must be called before the
 * first layout, scroll or setVisibility call, since those use the indicator directly.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.cloud.templete.mainpage.MusicTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of music tags followed by an edit button, five items per screen width.
 */
public class MusicTagListView extends RecyclerView {

    private HorizontalScrollbarView indicator;
    private LinearLayoutManager mLayoutManager;
    private MusicTagListAdapter mAdapter;
    private List<MusicTag> musicTags;

    private final int VIEW_TYPE_MUSIC_TAG = 0;
    private final int VIEW_TYPE_EDIT_BTN = 1;
    private int mScrollX;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener{
        void onMusicTagClick(MusicTag tag);
        void onEditButtonClick();
    }

    public MusicTagListView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MusicTagListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MusicTagListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The smooth scroller takes twenty times the default time for any distance, so the snap
        // after a fling moves slowly.
        mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state,
                    int position) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            protected int calculateTimeForScrolling(int dx) {
                                return super.calculateTimeForScrolling(dx) * 20;
                            }
                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        setLayoutManager(mLayoutManager);
        mAdapter = new MusicTagListAdapter();
        setAdapter(mAdapter);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void setMusicTags(List<MusicTag> list){
        // Copies the list so later changes to the caller's list do not reach the adapter; a null
        // argument throws from the ArrayList constructor.
        musicTags = new ArrayList<>(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the internal copy, not the list given to setMusicTags.
     */
    public List<MusicTag> getMusicTags(){
        return musicTags;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Forces every attached child to a fifth of the measured width before the base layout
        // runs; for example, a 1000 px view gives 200 px items.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().width = getMeasuredWidth() / 5;
        }
        super.onLayout(changed, l, t, r, b);
        // Rerun after layout because item widths, and so the scroll range, may have changed.
        updateScrollX();
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            int itemWidth = getWidth() / 5;
            // Scrolled distance into the current item, doubled, compared with the item width,
            // tests whether more than half an item has passed; with itemWidth 200 and mScrollX
            // 530, 130 * 2 = 260 > 200, so it heads for the last visible item.
            if (mScrollX % itemWidth * 2 > itemWidth) {
                smoothScrollToPosition(mLayoutManager.findLastVisibleItemPosition());
            } else {
                smoothScrollToPosition(mLayoutManager.findFirstVisibleItemPosition());
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        updateScrollX();
    }

    private void updateScrollX(){
        // Assumes all items share the first visible child's width and needs at least one child
        // attached; with pos 0, left -120 and width 200, mScrollX is 120.
        int pos = mLayoutManager.findFirstVisibleItemPosition();
        View view = mLayoutManager.findViewByPosition(pos);
        int width = view.getWidth();
        mScrollX = pos * width - view.getLeft();
        // Scroll range is total content width plus padding minus the view width; with 6 items of
        // 200 px in a 1000 px view and no padding it is 200, so 120 maps to 60 percent.
        int ran = getPaddingLeft() + getPaddingRight() + width * mAdapter.getItemCount() - getWidth();
        // A zero range means the content exactly fills the view, so the indicator is pinned to the
        // start instead of dividing by zero.
        if (ran == 0) {
            indicator.scrollToPercent(0.0F);
        } else {
            indicator.scrollToPercent(mScrollX * 100.0F / ran);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps the indicator's visibility in step with the list.
        indicator.setVisibility(visibility);
    }

    public void setOnItemClickListener(
            OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setIndicator(HorizontalScrollbarView indicator){
        this.indicator = indicator;
    }

    /**
     * Reports one more item than there are tags; the last position is always the edit button, and
     * with no list set it is the only item.
     */
    private class MusicTagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if(viewType == VIEW_TYPE_MUSIC_TAG){
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(R.layout.layout_main_music_tag_item, parent, false);
                return new TagViewHolder(view);
            } else if(viewType == VIEW_TYPE_EDIT_BTN){
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(R.layout.layout_main_music_tag_edit, parent, false);
                return new EditViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only tag items bind data; the edit button has nothing to bind.
            if(getItemViewType(position) == VIEW_TYPE_MUSIC_TAG){
                TagViewHolder vh = (TagViewHolder) holder;
                vh.musicTagItemView.setText(musicTags.get(position).getTitle());
                vh.musicTagItemView.setImageUrl(musicTags.get(position).getIcon());
            }
        }

        @Override
        public int getItemCount() {
            if(musicTags == null){
                return 1;
            }
            return musicTags.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if(musicTags == null){
                return VIEW_TYPE_EDIT_BTN;
            }
            if(position == musicTags.size()){
                return VIEW_TYPE_EDIT_BTN;
            }
            return VIEW_TYPE_MUSIC_TAG;
        }

    }

    private class EditViewHolder extends RecyclerView.ViewHolder {

        public EditViewHolder(@NonNull View itemView) {
            super(itemView);
            // Width is set at creation because onLayout only resizes children already attached
            // when it runs.
            itemView.getLayoutParams().width = getMeasuredWidth() / 5;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Edit clicks pass a fast-double-click check keyed by this view's id
                        // before reaching the listener.
                        if(!ButtonUtils.isFastDoubleClick(itemView.getId()))
                            mOnItemClickListener.onEditButtonClick();
                    }
                }
            });
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {

        MusicTagItemView musicTagItemView;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.getLayoutParams().width = getMeasuredWidth() / 5;
            musicTagItemView = (MusicTagItemView) itemView;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time so a recycled holder reports its
                    // current item; NO_POSITION, seen while an update is pending, is ignored.
                    int pos = getAdapterPosition();
                    if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onMusicTagClick(musicTags.get(pos));
                    }
                }
            });
        }

    }

}
