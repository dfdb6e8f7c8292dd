/*
 * Dispatches a MediaControlCommand to one abstract hook per control value, so a subclass only
 * implements the player actions. The value from getControl picks the hook, and the time-based
 * controls also receive getTime while SEEK_ITEM receives getItemIndex. Each hook's boolean is
 * returned unchanged, and CommandExecutors turns false into an onFailed call.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.MediaControlCommand;

public abstract class MediaControlCommandExecutor implements ICommandExecutor<MediaControlCommand> {
    @Override
    public boolean execute(MediaControlCommand mediaControlCommand, @Nullable CommandExecuteListener listener) {
        // Switching on a null enum value throws NullPointerException, so the command must carry a
        // control.
        switch (mediaControlCommand.getControl()) {
            case PLAY:
                return play(mediaControlCommand, listener);
            case PAUSE:
                return pause(mediaControlCommand, listener);
            case STOP:
                return stop(mediaControlCommand, listener);
            case SEEK_TIME:
                // SEEK_TIME, FASTFORWARD and REWIND all receive the same getTime value unchanged,
                // so what that value means for each control is left to the hook.
                return seekTime(mediaControlCommand, mediaControlCommand.getTime(), listener);
            case FASTFORWARD:
                return fastforward(mediaControlCommand, mediaControlCommand.getTime(), listener);
            case REWIND:
                return rewind(mediaControlCommand, mediaControlCommand.getTime(), listener);
            case PRE_ITEM:
                return preItem(mediaControlCommand, listener);
            case NEXT_ITEM:
                return nextItem(mediaControlCommand, listener);
            case LAST_ITEM:
                return lastItem(mediaControlCommand, listener);
            case SEEK_ITEM:
                // The index is passed exactly as read, with no range check at this level.
                return seekItem(mediaControlCommand, mediaControlCommand.getItemIndex(), listener);
            case BUY:
                return buy(mediaControlCommand, listener);
            case ORDER_SINGLE_CYCLE:
                return singleCycleOrder(mediaControlCommand, listener);
            case ORDER_LIST_CYCLE:
                return listCycleOrder(mediaControlCommand, listener);
            case ORDER_RANDOM:
                return randomOrder(mediaControlCommand, listener);
            case ORDER_SEQUENTIAL:
                return sequentialOrder(mediaControlCommand, listener);
            case ORDER_BREAK_CYCLE:
                return breakCycleOrder(mediaControlCommand, listener);
            case REPLAY:
                return replay(mediaControlCommand, listener);
            case REPLAY_ALL:
                return replayAll(mediaControlCommand, listener);
            case QUERY_CURRENT_PLAY:
                return queryCurrentPlay(mediaControlCommand, listener);
            case PLAY_FAVORITE:
                return playFavorite(mediaControlCommand, listener);
        }
        // Reached by any control value that has no case above. The false result makes
        // CommandExecutors report onFailed.
        return false;
    }

    protected abstract boolean play(MediaControlCommand command, CommandExecuteListener listener);

    protected abstract boolean pause(MediaControlCommand command, CommandExecuteListener listener);

    protected abstract boolean stop(MediaControlCommand command, CommandExecuteListener listener);

    protected abstract boolean seekTime(MediaControlCommand command, int time, CommandExecuteListener listener);

    protected abstract boolean fastforward(MediaControlCommand command, int time, CommandExecuteListener listener);

    protected abstract boolean rewind(MediaControlCommand command, int time, CommandExecuteListener listener);

    protected abstract boolean preItem(MediaControlCommand command, CommandExecuteListener listener);

    protected abstract boolean nextItem(MediaControlCommand command, CommandExecuteListener listener);

    protected abstract boolean lastItem(MediaControlCommand command, CommandExecuteListener listener);

    protected abstract boolean seekItem(MediaControlCommand command, int itemIndex, CommandExecuteListener listener);

    protected abstract boolean buy(MediaControlCommand command, CommandExecuteListener listener);

    /**
     * Each of the five ORDER_ controls maps to its own hook instead of passing the order as a
     * value. Adding a new order therefore needs both a case in execute and a new hook.
     */
    protected abstract boolean singleCycleOrder(MediaControlCommand command, CommandExecuteListener listener);

    protected abstract boolean listCycleOrder(MediaControlCommand command, CommandExecuteListener listener);

    protected abstract boolean randomOrder(MediaControlCommand command, CommandExecuteListener listener);

    protected abstract boolean sequentialOrder(MediaControlCommand command, CommandExecuteListener listener);

    protected abstract boolean breakCycleOrder(MediaControlCommand command, CommandExecuteListener listener);

    protected abstract boolean replay(MediaControlCommand command, CommandExecuteListener listener);

    protected abstract boolean replayAll(MediaControlCommand command, CommandExecuteListener listener);

    protected abstract boolean queryCurrentPlay(MediaControlCommand command, CommandExecuteListener listener);

    protected abstract boolean playFavorite(MediaControlCommand command, CommandExecuteListener listener);
}
