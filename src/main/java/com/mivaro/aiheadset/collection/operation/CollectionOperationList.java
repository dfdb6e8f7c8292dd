/*
 * List of pending favourite changes, built only through the nested Builder. Operations keep the
 * order in which the Builder's add, delete and update calls were made.
 */
package com.mivaro.aiheadset.collection.operation;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.collection.bean.AbstractMediaCollection;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionOperationList<T extends AbstractMediaCollection>
        extends ArrayList<AbstractCollectionOperation<T>> {

    /**
     * Constructors are protected, so instances come from Builder or from subclasses.
     */
    protected CollectionOperationList() {
        super();
    }

    protected CollectionOperationList(@NonNull Collection<? extends AbstractCollectionOperation<T>> c) {
        super(c);
    }

    public static class Builder<T extends AbstractMediaCollection> {

        /**
         * Collects operations in call order; the same favourite can appear more than once.
         */
        private ArrayList<AbstractCollectionOperation<T>> operationList = new ArrayList<>();

        public CollectionOperationList.Builder<T> addCollection(T collection) {
            operationList.add(new AddCollection<>(collection));
            return this;
        }

        public CollectionOperationList.Builder<T> deleteCollection(T collection) {
            operationList.add(new DeleteCollection<>(collection));
            return this;
        }

        public CollectionOperationList.Builder<T> updateCollection(T collection) {
            operationList.add(new UpdateCollection<>(collection));
            return this;
        }

        /**
         * Copies the operations, so calls made on this Builder after build do not change a list
         * already returned.
         */
        public CollectionOperationList<T> build() {
            return new CollectionOperationList<>(operationList);
        }
    }
}
