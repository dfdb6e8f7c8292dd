/*
 * Builds the request parameters for updating a collection item: the UPDATE flag, its media ID and
 * its content re-serialized as JSON text, in the same layout as the add action.
 */
package com.mivaro.cloud.collection.operation;

import com.mivaro.cloud.collection.CloudCollection;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCloudCollection extends CloudCollectionOperation {
    public UpdateCloudCollection(CloudCollection collection) {
        super(collection);
    }

    @Override
    public Map<String, String> toParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("opt", "UPDATE");
        map.put("mediaId", collection.getMediaId());
        try {
            // Content that is not valid JSON leaves the map without a content key.
            map.put("content", new JSONObject(collection.getContent()).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
