/*
 * Gathers collection actions in the order they are requested and turns them into parameter maps.
 * The builder appends one add, delete or update action per call, and build copies them into a list
 * whose toParamMap returns one map per action in that same order.
 */
package com.mivaro.cloud.collection.operation;

import android.support.annotation.NonNull;

import com.mivaro.cloud.collection.CloudCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 云收藏功能行为列表，通过{@link CloudCollectionOperationList.Builder}构建行为列表。
 */
public class CloudCollectionOperationList extends ArrayList<CloudCollectionOperation> {
    private CloudCollectionOperationList() {
        super();
    }

    public CloudCollectionOperationList(@NonNull Collection<? extends CloudCollectionOperation> collection) {
        super(collection);
    }

    /**
     * For example, building add(a) then delete(b) yields two maps: the first with opt ADD and the
     * second with opt DELETE.
     */
    public List<Map<String,String>> toParamMap(){
        List<Map<String,String>> list = new LinkedList<>();
        for (CloudCollectionOperation operation :
                this) {
            list.add(operation.toParamMap());
        }
        return list;
    }

    /**
     * 构造云收藏功能行为列表
     */
    public static class Builder {
        ArrayList<CloudCollectionOperation> list;

        public Builder() {
            list = new ArrayList<>();
        }

        public Builder addCloudCollection(CloudCollection collection) {
            list.add(new AddCloudCollection(collection));
            return this;
        }

        public Builder deleteCloudCollection(CloudCollection collection) {
            list.add(new DeleteCloudCollection(collection));
            return this;
        }

        public Builder updateCloudCollection(CloudCollection collection) {
            list.add(new UpdateCloudCollection(collection));
            return this;
        }

        /**
         * The elements are copied, so later builder calls do not change a list that was already
         * built.
         */
        public CloudCollectionOperationList build() {
            return new CloudCollectionOperationList(list);
        }


    }
}
