/*
 * Carries one playback control and a single int value, both fixed at construction, under the type
 * "media_control".
 */
package com.mivaro.voicecontroller.command;

/**
 * 播放控制
 */
public class MediaControlCommand extends Command {

    public enum MediaControl {
        PLAY, PAUSE, STOP, SEEK_TIME, FASTFORWARD, REWIND, PRE_ITEM, NEXT_ITEM, LAST_ITEM, SEEK_ITEM, BUY,
        ORDER_SINGLE_CYCLE, ORDER_LIST_CYCLE, ORDER_RANDOM, ORDER_SEQUENTIAL, ORDER_BREAK_CYCLE, REPLAY,
        REPLAY_ALL, QUERY_CURRENT_PLAY, PLAY_FAVORITE
    }

    private final MediaControl control;
    /**
     * Seconds for SEEK_TIME, FASTFORWARD and REWIND; the 1-based item for SEEK_ITEM.
     */
    private final int value;

    public MediaControlCommand(MediaControl control) {
        // Controls that need no number are given the value 0.
        this(control, 0);
    }

    public MediaControlCommand(MediaControl control, int value) {
        this.control = control;
        this.value = value;
    }

    public MediaControl getControl() {
        return control;
    }

    /**
     * getTime and getItemIndex both return the same field, and which one applies depends on the
     * control. For example, new MediaControlCommand(SEEK_ITEM, 3) answers 3 to both, but only the
     * item reading fits SEEK_ITEM.
     */
    public int getTime() {
        return value;
    }

    public int getItemIndex() {
        return value;
    }

    @Override
    public String getCommandType() {
        return "media_control";
    }
}
