/*
 * Base for one collection action: each subclass turns the item it holds into a string parameter
 * map, and the list's builder creates the concrete subclasses.
 */
package com.mivaro.cloud.collection.operation;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.tostring.AutoToString;
import com.mivaro.aiheadset.tostring.ToStringProcess;
import com.mivaro.cloud.collection.CloudCollection;

import java.util.Map;

/**
 * 云收藏功能行为的基类。通过{@link CloudCollectionOperationList.Builder}构建具体的云收藏功能行为
 */
@AutoToString(withSuper = AutoToString.WithSuperOperation.WITH_SUPER_FIELDS)
public abstract class CloudCollectionOperation {
    /**
     * Subclasses read this directly inside toParamMap, so calling setCollection after construction
     * changes the parameters they produce.
     */
    CloudCollection collection;

    public CloudCollectionOperation(@NonNull CloudCollection collection) {
        this.collection = collection;
    }

    public CloudCollection getCollection() {
        return collection;
    }

    public void setCollection(CloudCollection collection) {
        this.collection = collection;
    }

    public abstract Map<String,String> toParamMap();

    @Override
    public String toString() {
        return ToStringProcess.toString(this);
    }
}
