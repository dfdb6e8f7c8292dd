/*
 * A typed list wrapper that gives each collection a random UUID id at creation; adding an element
 * through add or addAll stamps nested lists with this id as their parent, while reads go straight
 * to the backing list.
 */
package com.mivaro.voicecontroller.bean.audio;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 一组音频，带自己的 id。A list added to another list (a set of sets) takes the outer list's id
 * as its parent id.
 */
public class AudioInfoList<T extends AudioInfo> implements Iterable<T>, Serializable {

    private final List<T> items = new ArrayList<>();
    /**
     * A fresh random id per instance; setId replaces it, but parent ids already stamped on nested
     * lists keep the old value.
     */
    private String id = UUID.randomUUID().toString();
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean add(T t) {
        adopt(t);
        return items.add(t);
    }

    public boolean addAll(Collection<? extends T> c) {
        for (T t : c) {
            adopt(t);
        }
        // Parents are set before any element is stored, and elements are added in the collection's
        // iteration order.
        return items.addAll(c);
    }

    public T get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    private void adopt(T t) {
        if (t instanceof AudioInfoList) {
            ((AudioInfoList<?>) t).setParentId(id);
        }
    }

    @Override
    public String toString() {
        return "[" + items.size() + " items]" + items;
    }
}
