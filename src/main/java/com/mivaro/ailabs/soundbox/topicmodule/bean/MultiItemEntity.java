/*
 * Contract for list entries that report which row type they use.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

public interface MultiItemEntity {
    int getItemType();
}
