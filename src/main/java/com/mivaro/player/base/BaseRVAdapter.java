/*
 * Provides a generic RecyclerView adapter in which subclasses name a layout per view type and fill
 * one row in convert. The base class inflates the rows, reads items by position from the shared
 * data list and reports its size. VH caches child views by id, so repeated binds of a recycled row
 * skip repeated findViewById searches.
 */
package com.mivaro.player.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<BaseRVAdapter.VH> {

    /**
     * Must be non-null before the RecyclerView asks for a count or binds, since getItemCount and
     * onBindViewHolder read it directly.
     */
    protected List<T> data;

    public BaseRVAdapter(List<T> data) {
        this.data = data;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return VH.get(parent, getLayoutId(viewType));
    }

    public abstract void convert(VH vh, T data, int position);

    public abstract int getLayoutId(int viewType);


    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, data.get(position), position);
    }

    public T getItem(int position) {
        return data.get(position);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    public static class VH extends RecyclerView.ViewHolder {

        private SparseArray<View> mViews;

        private VH(View itemView) {
            super(itemView);
            mViews = new SparseArray<>();
        }

        private static VH get(ViewGroup parent, int layoutId) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new VH(itemView);
        }


        public <V extends View> V getView(int viewId) {
            View view = mViews.get(viewId);
            // An id that is not found caches null, so every lookup for it repeats the search.
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (V) view;
        }

    }

}
