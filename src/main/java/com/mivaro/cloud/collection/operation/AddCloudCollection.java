/*
 * Builds the request parameters for adding a collection item: the ADD flag, its media ID and its
 * content re-serialized as JSON text.
 */
package com.mivaro.cloud.collection.operation;

import com.mivaro.cloud.collection.CloudCollection;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AddCloudCollection extends CloudCollectionOperation {
    public AddCloudCollection(CloudCollection collection) {
        super(collection);
    }

    @Override
    public Map<String, String> toParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("opt", "ADD");
        map.put("mediaId", collection.getMediaId());
        try {
            // When the content is not valid JSON, the map is returned without a content key.
            map.put("content", new JSONObject(collection.getContent()).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
