/*
 * Operation that removes a favourite. The cloud builder gets a delete carrying the full cloud
 * record, the map keeps the media id with a null value, and the favourite is deleted from the
 * table.
 */
package com.mivaro.aiheadset.collection.operation;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.collection.bean.AbstractMediaCollection;
import com.mivaro.cloud.collection.operation.CloudCollectionOperationList;

import java.util.HashMap;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONException;

class DeleteCollection<T extends AbstractMediaCollection> extends AbstractCollectionOperation<T> {

    public DeleteCollection(T collection) {
        super(collection);
    }

    @Override
    public void operate(CloudCollectionOperationList.Builder builder) throws JSONException {
        builder.deleteCloudCollection(getCollection().toCloudCollection());
    }

    @Override
    public void operate(@NonNull HashMap<String, AbstractMediaCollection> map) {
        // Keeps the key with a null value instead of removing it, so the map records that this id
        // was deleted.
        map.put(collection.getMediaId(), null);
    }

    @Override
    public boolean operate(AbstractDao<T, String> dao) {
        // Success is reported without checking that a row existed.
        dao.delete(collection);
        return true;
    }

}
