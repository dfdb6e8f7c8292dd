package com.mivaro.player.base;

import android.view.View;

/**
 * Click on a list row: the row's item, its adapter position and the clicked view.
 */
public interface OnViewClickListener<T> {
    void onViewClick(T data, int position, View view);
}
