/*
 * RecyclerView view holder that caches child view lookups by id, so repeated binding does not
 * search the item layout each time.
 */
package com.mivaro.ailabs.soundbox.commonlib.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class SuperViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;

    public SuperViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<View>();
    }

    /**
     * The cast to the caller's type is unchecked; a miss on an absent id stores null, so the next
     * call searches again.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
