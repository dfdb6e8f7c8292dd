/*
 * Holds the fields every template entry shares and orders entries by sort; the copy constructor
 * lets a subclass or caller start from another element's values.
 */
package com.mivaro.cloud.templete;

import android.support.annotation.NonNull;

/**
 * Common part of every template entry (single element or group). Lists of elements are sorted by
 * sort, ascending.
 */
public class BaseElement implements Comparable<BaseElement> {
    private int id;
    private int resId;
    private String title;
    private int sort;
    /**
     * Starts true, so an element whose online state is never set counts as online.
     */
    private boolean online = true;

    public BaseElement() {
    }

    /**
     * Copies all five fields; a null argument throws NullPointerException, and the title reference
     * is shared, as Strings are immutable.
     */
    public BaseElement(BaseElement other) {
        this.id = other.id;
        this.resId = other.resId;
        this.title = other.title;
        this.sort = other.sort;
        this.online = other.online;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public int compareTo(@NonNull BaseElement o) {
        // Only sort matters, so elements with equal sort compare as 0 whatever their id or title.
        return Integer.compare(sort, o.sort);
    }
}
