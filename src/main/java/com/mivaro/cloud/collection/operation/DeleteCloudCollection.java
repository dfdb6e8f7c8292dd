/*
 * Builds the request parameters for deleting a collection item: only the DELETE flag and the
 * item's media ID, with no content key.
 */
package com.mivaro.cloud.collection.operation;

import com.mivaro.cloud.collection.CloudCollection;

import java.util.HashMap;
import java.util.Map;

class DeleteCloudCollection extends CloudCollectionOperation {
    public DeleteCloudCollection(CloudCollection collection) {
        super(collection);
    }

    @Override
    public Map<String, String> toParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("opt", "DELETE");
        map.put("mediaId", collection.getMediaId());
        return map;
    }
}
