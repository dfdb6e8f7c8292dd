/*
 * Lets a list item report an integer view type to an adapter.
 */
package com.mivaro.ailabs.soundbox.commonlib.ui.adapter;

public interface MultiItemEntity {
    int getItemType();
}
