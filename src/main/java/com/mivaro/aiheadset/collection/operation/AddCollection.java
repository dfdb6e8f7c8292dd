/*
 * Operation that adds a favourite. It sends the favourite to the cloud builder as an add, puts it
 * into the map under its media id, and upserts it in the table.
 */
package com.mivaro.aiheadset.collection.operation;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.collection.bean.AbstractMediaCollection;
import com.mivaro.cloud.collection.operation.CloudCollectionOperationList;

import java.util.HashMap;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONException;

class AddCollection<T extends AbstractMediaCollection> extends AbstractCollectionOperation<T> {

    public AddCollection(T collection) {
        super(collection);
    }

    @Override
    public void operate(CloudCollectionOperationList.Builder builder) throws JSONException {
        builder.addCloudCollection(getCollection().toCloudCollection());
    }

    @Override
    public void operate(@NonNull HashMap<String, AbstractMediaCollection> map) {
        // A favourite with the same media id already in the map is replaced.
        map.put(collection.getMediaId(), collection);
    }

    @Override
    public boolean operate(AbstractDao<T, String> dao) {
        // insertOrReplace returns the row id, and any non-negative id counts as success here.
        long result = dao.insertOrReplace(collection);
        return result >= 0;
    }
}
