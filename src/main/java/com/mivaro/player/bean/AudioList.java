/*
 * Holds an ordered list of AudioItem entries plus set metadata: an id, an optional parent id, an
 * audio-set flag and a separately stored total size. It can travel through a Parcel, and
 * writeToParcel and readFromParcel must keep the same field order because the reader takes the
 * values back by position. Equality looks only at the items, so two lists with different ids but
 * equal items compare equal.
 */
package com.mivaro.player.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.aiheadset.tostring.ToStringProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 播放列表
 */
@SuppressWarnings({"Since15", "unused"})
public class AudioList implements Parcelable {

    // getList returns this field itself, so callers that hold it see later changes made through
    // add, remove and clear.
    private ArrayList<AudioItem> list;
    //audio set id
    private String id;
    //parent id, may be null
    private String parentId;
    //set true if this is an audio set
    private boolean isAudioSet = false;
    // Changed only through setTotalSize and never derived from the list, so it can differ from
    // size().
    private int totalSize = 0;

    public AudioList() {
        list = new ArrayList<>();
        // Only this constructor generates a random id; the parcel constructor restores the id that
        // was written.
        id = UUID.randomUUID().toString();
    }

    protected AudioList(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list);
        dest.writeString(id);
        dest.writeString(parentId);
        dest.writeByte((byte) (isAudioSet ? 1 : 0));
        dest.writeInt(totalSize);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        // A fresh list is made before reading, so calling this on an existing instance replaces
        // its items and does not append to them.
        list = new ArrayList<>();
        // AudioList's own class loader is used to rebuild the items that writeList stored.
        in.readList(list, getClass().getClassLoader());
        id = in.readString();
        parentId = in.readString();
        isAudioSet = in.readByte() != 0;
        totalSize = in.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<AudioItem> getList() {
        return list;
    }

    public void add(AudioItem audioItem) {
        list.add(audioItem);
    }

    public void addAll(List<AudioItem> audioItems) {
        list.addAll(audioItems);
    }

    public void remove(AudioItem audioItem) {
        list.remove(audioItem);
    }

    // Removes by index, while remove(AudioItem) removes only the first item equal to the argument.
    public void remove(int position) {
        list.remove(position);
    }

    public int size() {
        return list.size();
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void clear() {
        list.clear();
    }

    public AudioItem get(int position) {
        return list.get(position);
    }

    public boolean isAudioSet() {
        return isAudioSet;
    }

    public void setAudioSet(boolean audioSet) {
        isAudioSet = audioSet;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int indexOf(AudioItem audioItem) {
        return list.indexOf(audioItem);
    }

    public boolean contains(AudioItem audioItem) {
        return list.contains(audioItem);
    }

    @Override
    public String toString() {
        return "[" + list.size() + " items]" + ToStringProcess.listToString(list);
    }

    @Override
    public boolean equals(Object obj) {
        // Object.equals is identity, so this returns early for the same instance.
        if (super.equals(obj)) {
            return true;
        }
        if (obj instanceof AudioList) {
            AudioList audioList = (AudioList) obj;
            return list.equals(audioList.list);
        }
        return false;
    }

    public static final Creator<AudioList> CREATOR = new Creator<AudioList>() {
        @Override
        public AudioList createFromParcel(Parcel in) {
            return new AudioList(in);
        }

        @Override
        public AudioList[] newArray(int size) {
            return new AudioList[size];
        }
    };

}
