// Stand-in for LRecyclerView's (com.github.jdsjlzx) listener called when the user taps the "no network" footer.
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
