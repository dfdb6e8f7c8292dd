// Stand-in for LRecyclerView's (com.github.jdsjlzx) item click listener.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position is the position in the wrapped adapter (headers not counted). */
    void onItemClick(View view, int position);
}
