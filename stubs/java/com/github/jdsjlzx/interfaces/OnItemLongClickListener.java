// Stand-in for LRecyclerView's (com.github.jdsjlzx) item long-click listener.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
