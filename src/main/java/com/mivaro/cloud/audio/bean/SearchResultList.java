/*
 * Search hits are the list's own elements, because the class is an ArrayList, while the paging
 * numbers live in four extra fields; list operations such as add or clear never update those
 * fields, so they must be set separately.
 */
package com.mivaro.cloud.audio.bean;

import java.util.ArrayList;

/**
 * One page of audio search hits with the paging numbers of the response.
 */
public class SearchResultList extends ArrayList<SearchResultInfo> {
    private int currentPage;
    /**
     * Kept apart from size(): nothing ties this stored count to the number of elements actually
     * added.
     */
    private int currentPageCount;
    private int totalPage;
    private int totalCount;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPageCount() {
        return currentPageCount;
    }

    public void setCurrentPageCount(int currentPageCount) {
        this.currentPageCount = currentPageCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
