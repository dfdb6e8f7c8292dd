/*
 * RecyclerView holder that caches child views by id, so getView runs findViewById once per id and
 * later calls read the SparseArray.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class SuperViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;

    public SuperViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }


    public <T extends View> T getView(int resId) {
        View view = this.views.get(resId);
        if (view == null) {
            view = itemView.findViewById(resId);
            this.views.put(resId, view);
        }
        // Unchecked cast: a mismatched target type throws ClassCastException at the caller's
        // assignment.
        return (T) view;
    }
}
