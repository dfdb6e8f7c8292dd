package com.mivaro.cloud.audio.bean;

import java.util.List;

/**
 * Filters of an audio category: the sub-type titles (sub_type_list) and the sort items
 * (sort_item_list).
 */
public class AudioMoreClassificationInfo {
    private List<String> itemTitleList;
    private List<ItemClassificationInfo> itemSortList;

    public List<String> getItemTitleList() {
        return itemTitleList;
    }

    public void setItemTitleList(List<String> itemTitleList) {
        this.itemTitleList = itemTitleList;
    }

    public List<ItemClassificationInfo> getItemSortList() {
        return itemSortList;
    }

    public void setItemSortList(List<ItemClassificationInfo> itemSortList) {
        this.itemSortList = itemSortList;
    }

    /**
     * One sort item: its name and the order flag sent back as orderFlag.
     */
    public static class ItemClassificationInfo {
        private String item_name;
        private String item_order;

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public String getItem_order() {
            return item_order;
        }

        public void setItem_order(String item_order) {
            this.item_order = item_order;
        }
    }
}
