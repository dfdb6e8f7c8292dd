/*
 * Base type for a stored media favourite that can be turned into a cloud record and back. The
 * getters return null or zero and the setters do nothing, so subclasses override the ones whose
 * fields they keep. toCloudCollection builds the cloud record from the getters and from the JSON
 * that writeJSONObject fills. readJSONObject restores the shared fields from that JSON. compareTo
 * sorts by collection time.
 */
package com.mivaro.aiheadset.collection.bean;

import android.support.annotation.CallSuper;

import com.mivaro.aiheadset.tostring.AutoToString;
import com.mivaro.aiheadset.tostring.Ignore;
import com.mivaro.aiheadset.tostring.ToStringProcess;
import com.mivaro.cloud.collection.CloudCollection;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@AutoToString(withSuper = AutoToString.WithSuperOperation.WITH_SUPER_FIELDS)
public abstract class AbstractMediaCollection implements Serializable, Cloneable, Comparable<AbstractMediaCollection> {

    private static final long serialVersionUID = 1L;

    /**
     * 云端id
     */
    private int cloudId;

    @Ignore
    private boolean checked;

    public AbstractMediaCollection() {

    }

    public int getCloudId() {
        return cloudId;
    }

    public void setCloudId(int cloudId) {
        this.cloudId = cloudId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean check) {
        this.checked = check;
    }

    public abstract int getTypeInt();

    public String getMediaId() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getProvider() {
        return null;
    }

    public Long getCollectionTime() {
        return 0L;
    }

    public void setTitle(String title) {

    }

    public void setImageUrl(String imageUrl) {

    }

    public void setCollectionTime(Long time) {

    }

    public void setMediaId(String mediaId) {

    }

    public void setProvider(String provider) {

    }

    /**
     * Copies the media id, type number and cloud id, serialises the subclass fields into the
     * content string, then adds the collection time.
     */
    public CloudCollection toCloudCollection() throws JSONException {
        CloudCollection cloudCollection = new CloudCollection();
        cloudCollection.setMediaId(getMediaId());
        cloudCollection.setType(getTypeInt());
        cloudCollection.setId(getCloudId());
        JSONObject json = new JSONObject();
        writeJSONObject(json);
        cloudCollection.setContent(json.toString());
        cloudCollection.setCollectionTime(getCollectionTime());
        return cloudCollection;
    }

    /**
     * Overrides must call this first and then put their own keys, so that title, imageUrl and
     * provider always reach the content JSON.
     */
    @CallSuper
    public void writeJSONObject(JSONObject json) throws JSONException {
        json.put("title", getTitle());
        json.put("imageUrl", getImageUrl());
        json.put("provider", getProvider());
    }

    /**
     * Mirror of writeJSONObject; overrides call this and then read their own keys. optString does
     * not throw for a missing key.
     */
    @CallSuper
    public void readJSONObject(JSONObject json) throws JSONException {
        setTitle(json.optString("title"));
        setImageUrl(json.optString("imageUrl"));
        setProvider(json.optString("provider"));
    }

    /**
     * Orders newest first: if this time is 100 and o's is 200, Long.compare(200, 100) is positive,
     * so this sorts after o. A null argument compares as equal.
     */
    @Override
    public int compareTo(AbstractMediaCollection o) {
        if (o == null) {
            return 0;
        }
        return Long.compare(o.getCollectionTime(), this.getCollectionTime());
    }

    @Override
    public final String toString() {
        return ToStringProcess.toString(this);
    }

    /**
     * Returns a shallow copy made by Object.clone. If cloning is refused, the same instance is
     * returned instead of a copy.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }
}
