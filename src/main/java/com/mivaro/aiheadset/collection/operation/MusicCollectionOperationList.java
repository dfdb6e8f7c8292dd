/*
 * Builds change lists for reordering the music favourites. The Builder edits a copy of the
 * caller's list with delete, move and swap. build then gives each item a sort value that falls as
 * its position rises, and adds an update for each item whose value changed.
 */
package com.mivaro.aiheadset.collection.operation;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.collection.bean.MusicCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MusicCollectionOperationList extends CollectionOperationList<MusicCollection> {

    private MusicCollectionOperationList(@NonNull Collection<? extends AbstractCollectionOperation<MusicCollection>> c) {
        super(c);
    }

    public static class Builder extends CollectionOperationList.Builder<MusicCollection> {

        private List<MusicCollection> musicCollections;

        public Builder(List<MusicCollection> musicCollections) {
            // Only the list is copied; the elements are the caller's objects, so setSortValue in
            // build also changes them.
            this.musicCollections = new ArrayList<>(musicCollections);
        }

        /**
         * Indices refer to positions before this call and must be ascending. Each item gets a
         * delete operation before the list is changed.
         */
        public Builder delete(int... sort) {
            int i = 0;
            for (int index = 0, len = sort.length; index < len; index++) {
                // Adds up a cost estimate for removing each entry. Example: size 10, sort {2,5}
                // gives 8 + 4 = 12, which is not above 12, so items are removed by index. sort
                // {0,1,2} gives 24, which is above 13, so the list is rebuilt instead.
                int tempRangeCount = musicCollections.size() - sort[index] - index;
                deleteCollection(musicCollections.get(sort[index]));
                i += tempRangeCount;
            }
            if (i > musicCollections.size() + sort.length) {
                Set<Integer> set = new HashSet<>();
                for (int s : sort) {
                    set.add(s);
                }
                List<MusicCollection> temp = new ArrayList<>();
                for (int i1 = 0, len = musicCollections.size(); i1 < len; i1++) {
                    if (!set.contains(i1)) {
                        temp.add(musicCollections.get(i1));
                    }
                }
                musicCollections = temp;
            } else {
                // Works from the last index backward so that earlier indices stay valid;
                // remove(int) removes by position.
                for (int index = sort.length - 1; index >= 0; index--) {
                    musicCollections.remove(sort[index]);
                }
            }
            return this;
        }

        /**
         * Repeated neighbour swaps shift the items in between by one: move(1, 3) swaps 1↔2 and
         * then 2↔3, so item 1 ends at 3 and items 2 and 3 move up to 1 and 2.
         */
        public Builder move(int fromSort, int toSort) {
            if (fromSort < toSort) {
                for (int index = fromSort; index < toSort; index++) {
                    swap(index, index + 1);
                }
            } else if (fromSort > toSort) {
                for (int index = fromSort; index > toSort; index--) {
                    swap(index, index - 1);
                }
            }
            return this;
        }

        public Builder swap(int i1, int i2) {
            MusicCollection c1 = musicCollections.get(i1);
            musicCollections.set(i1, musicCollections.get(i2));
            musicCollections.set(i2, c1);
            return this;
        }

        @Override
        public MusicCollectionOperationList build() {
            // Position i gets sort value len − i. With three items, positions 0, 1 and 2 get 3, 2
            // and 1. Only items whose value differs are changed and queued as updates.
            for (int i = 0, len = musicCollections.size(); i < len; i++) {
                MusicCollection collection = musicCollections.get(i);
                if (collection.getSortValue() + i != len) {
                    collection.setSortValue(len - i);
                    updateCollection(collection);
                }
            }
            // Calls super.build() after the updates are added, so those updates are part of the
            // returned list.
            return new MusicCollectionOperationList(super.build());
        }
    }
}
