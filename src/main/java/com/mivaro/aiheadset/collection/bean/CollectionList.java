package com.mivaro.aiheadset.collection.bean;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One page of collections, with the number of rows stored in all.
 */
public class CollectionList<T extends AbstractMediaCollection> extends ArrayList<T> {

    private final int totalSize;

    public CollectionList(Collection<? extends T> collections, int totalSize) {
        super(collections);
        this.totalSize = totalSize;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
