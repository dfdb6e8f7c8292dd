/*
 * One pending change to a single favourite. The same change can be applied to three targets: a
 * cloud operation builder, an in-memory map keyed by media id, or a greenDAO table. Callers pick
 * the overload for each place that has to stay in sync.
 */
package com.mivaro.aiheadset.collection.operation;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.mivaro.aiheadset.collection.bean.AbstractMediaCollection;
import com.mivaro.aiheadset.tostring.AutoToString;
import com.mivaro.aiheadset.tostring.ToStringProcess;
import com.mivaro.cloud.collection.operation.CloudCollectionOperationList;

import java.util.HashMap;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONException;

@AutoToString(withSuper = AutoToString.WithSuperOperation.WITH_SUPER_FIELDS)
public abstract class AbstractCollectionOperation<T extends AbstractMediaCollection> {
    /**
     * Package-private so that the concrete operations in this package can read it directly.
     */
    T collection;

    public AbstractCollectionOperation(@NonNull T collection) {
        this.collection = collection;
    }

    public T getCollection() {
        return collection;
    }

    public void setCollection(T collection) {
        this.collection = collection;
    }

    @Override
    public String toString() {
        return ToStringProcess.toString(this);
    }

    public abstract void operate(CloudCollectionOperationList.Builder builder) throws JSONException;

    public abstract void operate(@NonNull HashMap<String, AbstractMediaCollection> map);

    /**
     * Does database I/O, so it is meant to run off the main thread; true means the change was
     * stored.
     */
    @WorkerThread
    public abstract boolean operate(AbstractDao<T, String> dao);
}
