/*
 * Lists the kinds of audio the player handles, each with the loop modes it allows, sorted once at
 * construction. isSupportLoopMode checks whether a mode is among them. A type crosses a Parcel as
 * its ordinal, so reordering the constants changes what a written value reads back as.
 */
package com.mivaro.player.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.player.constant.LoopMode;

import java.util.Arrays;

/**
 * 音频类型
 */
public enum AudioType implements Parcelable {
    TYPE_NONE(),
    TYPE_MUSIC(LoopMode.SINGLE, LoopMode.LIST, LoopMode.RANDOM),
    TYPE_STORY(LoopMode.SINGLE, LoopMode.SEQUENTIAL),
    TYPE_RADIO(),//生活电台
    TYPE_JOKE(),//快报
    TYPE_NET_FM(LoopMode.SINGLE,LoopMode.SEQUENTIAL),//网台
    TYPE_NEWS(LoopMode.SINGLE,LoopMode.SEQUENTIAL),//新闻
    TYPE_SOUND(LoopMode.SINGLE,LoopMode.SEQUENTIAL),
    TYPE_QT_FM(LoopMode.SINGLE,LoopMode.SEQUENTIAL),//趣听电台
    TYPE_QT_RADIO(),//趣听电台
    TYPE_LT_URL(LoopMode.SINGLE,LoopMode.SEQUENTIAL),
    TYPE_THIRD_URL(LoopMode.SINGLE,LoopMode.SEQUENTIAL),
    TYPE_DUER(),
    ;

    private LoopMode[] supportedLoopModes;

    AudioType(LoopMode... supportedLoopModes) {
        // A type declared with no modes gets a zero-length array, not null, so isSupportLoopMode
        // returns false for it, as it does for TYPE_RADIO.
        Arrays.sort(supportedLoopModes);
        this.supportedLoopModes = supportedLoopModes;
    }

    public LoopMode[] getSupportedLoopModes() {
        return supportedLoopModes;
    }

    public boolean isSupportLoopMode(LoopMode loopMode) {
        if (supportedLoopModes == null || supportedLoopModes.length == 0) {
            return false;
        }
        // Compares by identity, one mode at a time; for TYPE_STORY, RANDOM finds no match and the
        // method returns false.
        for (LoopMode mode : supportedLoopModes) {
            if (mode == loopMode) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Creator<AudioType> CREATOR = new Creator<AudioType>() {
        @Override
        public AudioType createFromParcel(Parcel source) {
            // An int outside the range of constants throws ArrayIndexOutOfBoundsException.
            return values()[source.readInt()];
        }

        @Override
        public AudioType[] newArray(int size) {
            return new AudioType[size];
        }
    };
}
