/*
 * Keeps its own item list and a map from item type to layout. getItemViewType asks each item for
 * its type, and onCreateViewHolder inflates the layout registered for that type. Subclasses must
 * call addItemType for every type their items report, and must implement onBindItemHolder.
 */
package com.mivaro.ailabs.soundbox.commonlib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 多类型条目的 RecyclerView 适配器：每种条目类型用 addItemType 登记的布局，子类在 onBindItemHolder 中绑定。
 */
public abstract class BaseMultiAdapter<T extends MultiItemEntity> extends RecyclerView.Adapter<SuperViewHolder> {
    protected Context mContext;
    private final LayoutInflater mInflater;
    private final SparseIntArray mLayouts = new SparseIntArray();
    private final List<T> mDataList = new ArrayList<>();

    public BaseMultiAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    protected void addItemType(int type, int layoutResId) {
        // Registering the same type again replaces its layout.
        mLayouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemType();
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unregistered type yields layout id 0 from the SparseIntArray, and inflating id 0
        // throws.
        return new SuperViewHolder(mInflater.inflate(mLayouts.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Returns the live list; changes made through it are not announced to the RecyclerView, so the
     * caller must call a notify method.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    public void addAll(Collection<T> list) {
        int start = mDataList.size();
        // addAll returns false for an empty collection, so nothing is announced then. For example,
        // with 3 items and 2 added, rows 3 and 4 are announced as inserted.
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
