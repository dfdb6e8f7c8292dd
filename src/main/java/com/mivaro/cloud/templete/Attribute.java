/*
 * Holds one template-element attribute as plain fields, ordered only by its sort number.
 */
package com.mivaro.cloud.templete;

import android.support.annotation.NonNull;

/**
 * One attribute of a template element (attrId, attrTitle, attrValue, attrExt, attrSort); lists
 * are sorted by sort, ascending.
 */
public class Attribute implements Comparable<Attribute> {
    private int id;
    private String title;
    private String value;
    private String ext;
    private int sort;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int compareTo(@NonNull Attribute o) {
        // Integer.compare avoids the overflow of subtracting sorts; e.g. sort 2 against 5 gives a
        // negative result, so sort 2 comes first, and attributes with equal sort compare as 0 even
        // when id and value differ.
        return Integer.compare(sort, o.sort);
    }
}
