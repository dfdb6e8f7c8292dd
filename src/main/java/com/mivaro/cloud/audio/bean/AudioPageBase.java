/*
 * Generic holder for one page of a paged list: the paging counters sit beside the items of type T,
 * and nothing checks that the list size, current_page and total_pages agree.
 */
package com.mivaro.cloud.audio.bean;

import java.util.List;

/**
 * One page of an audio list response: data.current_page, total_datas, total_pages and the items.
 */
public class AudioPageBase<T> {
    private int current_page;
    private int total_datas;
    private int total_pages;
    /**
     * Null until set, so an unset list and an empty page are different cases for callers.
     */
    private List<T> list;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_datas() {
        return total_datas;
    }

    public void setTotal_datas(int total_datas) {
        this.total_datas = total_datas;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
