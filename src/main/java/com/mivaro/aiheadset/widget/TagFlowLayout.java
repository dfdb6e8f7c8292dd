/*
 * Lays out one child view per adapter item and keeps a set of selected positions in step with each
 * child's selected flag. setAdapter or a data-change callback rebuilds every child and empties the
 * selection. A tap runs doSelect, which flips that child's flag under the mSelectedMax limit and
 * passes a copy of the set to the OnSelectListener; only then is the OnTagClickListener called.
 * Positions also serve as child indices, because children are added in adapter order after all old
 * views are removed.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.adapter.TagAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout whose tags come from a TagAdapter. Tapping a tag calls the OnTagClickListener and
 * toggles its selection (at most maxSelectCount tags stay selected; with 1, a new tap moves the
 * selection), reporting the selected positions to the OnSelectListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        /**
         * Called after the tap's selection change has already been applied; this layout never
         * reads the returned boolean.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter mTagAdapter;
    /**
     * Values of 0 or below, including this default, put no cap on selection. Changing the value
     * later does not trim tags that are already selected; the new limit applies from the next tap.
     */
    private int mSelectedMax = -1;
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    /**
     * adapter must not be null, since it is used at once to register this layout for data-change
     * callbacks.
     */
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelectedView);
    }

    @Override
    public void onChanged() {
        // After a data change, old positions may point at different or missing items, so the
        // selection is emptied before the views are rebuilt.
        mSelectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        if (mTagAdapter == null) {
            return;
        }
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final int position = i;
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            // Each tag keeps its own selected state instead of copying the layout's, so one tag's
            // selection doesn't show on the others.
            tagView.setDuplicateParentStateEnabled(false);
            tagView.setClickable(true);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(tagView, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    private void doSelect(View tagView, int position) {
        // The child's isSelected flag decides between select and deselect; deselecting is never
        // blocked by the limit.
        if (!tagView.isSelected()) {
            // Example with max 1 and selection {2}: tapping tag 4 clears child 2's flag, removes 2
            // from the set, then adds 4, giving {4}.
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                Integer pre = mSelectedView.iterator().next();
                View preView = getChildAt(pre);
                if (preView != null) {
                    preView.setSelected(false);
                }
                mSelectedView.remove(pre);
            } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
                // With a cap above 1 that is already reached (for example max 3 with {0, 1, 2}), a
                // tap on tag 5 changes nothing and the select listener is not called.
                return;
            }
            tagView.setSelected(true);
            mSelectedView.add(position);
        } else {
            tagView.setSelected(false);
            mSelectedView.remove(position);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }
}
