/*
 * Holds one greenDAO row per radio channel, keyed by channelId, with a single long time value. It
 * has no display fields, transient flags or clone.
 */
package com.mivaro.aiheadset.playhistory.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * Last play of a radio channel. One row per channel.
 */
@Entity
public class RadioHistoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key: a channel id appears in at most one row.
     */
    @Id
    private long channelId;
    private long time;

    public RadioHistoryBean() {
    }

    public RadioHistoryBean(long channelId, long time) {
        this.channelId = channelId;
        this.time = time;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
