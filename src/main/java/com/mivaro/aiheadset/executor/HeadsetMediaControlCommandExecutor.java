/*
 * Carries out voice media-control commands (play, pause, seeking, item jumps, loop modes, replay,
 * the now-playing query and playing favourites) against a remote player reached through
 * MediaControllerProxy. Most handlers follow one path. They do nothing unless the player service
 * is connected, and some stop early when a login is required. Otherwise they read the current
 * AudioList, act on the player, push a feedback string to the UI through IUiEventFirer and set the
 * command's recommended output. Most handlers finish in notifyResult, which reports success or
 * failure to the listener. The three collaborators are injected once through the constructor and
 * shared by every handler.
 */
package com.mivaro.aiheadset.executor;

import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.aiheadset.recognition.RecognitionUtils;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.MediaControlCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.MediaControlCommandExecutor;
import com.mivaro.voicecontroller.sdk.tencent.TencentCommandParser;

import java.util.List;

/**
 * Fills in the base executor's per-command hooks. init and release are empty, so the class holds
 * nothing beyond the three objects passed to its constructor.
 */
public class HeadsetMediaControlCommandExecutor extends MediaControlCommandExecutor {

    /**
     * Handle to the player service that every handler queries and drives. Its calls can throw
     * RemoteException, which each handler catches and prints instead of rethrowing.
     */
    private MediaControllerProxy mediaControllerProxy;

    /**
     * Used only to resolve string resources for UI feedback and recommended output.
     */
    private Context context;
    /**
     * Receives the feedback text shown to the user. Some failure branches set only the recommended
     * output and never fire a UI string.
     */
    private IUiEventFirer uiEventFirer;

    /**
     * Stores the collaborators without null checks. checkIfNeedLogin tolerates a null proxy, but
     * every handler calls isServiceConnected on it directly.
     */
    public HeadsetMediaControlCommandExecutor(Context context, MediaControllerProxy mediaControllerProxy, IUiEventFirer uiEventFirer) {
        this.context = context;
        this.mediaControllerProxy = mediaControllerProxy;
        this.uiEventFirer = uiEventFirer;
    }

    /**
     * Reports success on every path that reaches the end, including a disconnected service, a
     * required login, an already-playing player, an empty list and a RemoteException; only the UI
     * text and recommended output differ. Playback is started only when the list has at least one
     * item.
     */
    @Override
    protected boolean play(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            if (checkIfNeedLogin()) {
                uiEventFirer.fireStringResult(context.getString(R.string.need_login_player));
                mediaControlCommand.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    // Decides from the proxy's pre-recognition playing state rather than
                    // isPlaying. A player that was already playing gets only the "already playing"
                    // notice and no play call.
                    if (mediaControllerProxy.isPlayingBeforeRecognition()) {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_already_play));
                        mediaControlCommand.setRecommendOutput(null);
                    } else {
                        AudioList audioList = mediaControllerProxy.getAudioList();
                        if (audioList != null && audioList.size() != 0) {
                            mediaControllerProxy.play();
                            uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_common));
                            mediaControlCommand.setRecommendOutput(null);
                        } else {
                            uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                            mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                        }
                    }
                } catch (RemoteException e) {
                    // After the stack trace is printed, control falls through to the success
                    // result below.
                    e.printStackTrace();
                }
            }
        }
        return notifyResult(listener, mediaControlCommand, true);
    }


    /**
     * Unlike play, pause skips the login check, so it works on any content type. The feedback text
     * depends on whether the player was playing before recognition, and success is reported in
     * every branch that reaches the end.
     */
    @Override
    protected boolean pause(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                AudioList audioList = mediaControllerProxy.getAudioList();
                if (audioList != null && audioList.size() != 0) {
                    if (!mediaControllerProxy.isPlayingBeforeRecognition()) {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_already_pause));
                    } else {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_pause));
                    }
                    mediaControlCommand.setRecommendOutput(null);
                    // pause is called in both branches, so a player that was already paused is
                    // also sent the pause call.
                    mediaControllerProxy.pause();
                } else {
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                    mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(listener, mediaControlCommand, true);
    }

    /**
     * Stop has no separate behaviour; it runs exactly the pause path, including its feedback and
     * result.
     */
    @Override
    protected boolean stop(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        return pause(mediaControlCommand, listener);
    }

    /**
     * Returns false without touching the listener, so a caller waiting on the listener gets no
     * callback for this command.
     */
    @Override
    protected boolean buy(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        return false;
    }

    /**
     * Treats second as an absolute target position in seconds and converts it to milliseconds for
     * the player. Only the first list item's type is checked: joke, radio and music content refuse
     * seeking with a not-supported failure.
     */
    @Override
    protected boolean seekTime(MediaControlCommand mediaControlCommand, int second, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            if (checkIfNeedLogin()) {
                uiEventFirer.fireStringResult(context.getString(R.string.need_login_player));
                mediaControlCommand.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    AudioList audioList = mediaControllerProxy.getAudioList();
                    if (audioList != null && audioList.size() != 0) {
                        if (audioList.getList().get(0).getType() == AudioType.TYPE_JOKE
                                || audioList.getList().get(0).getType() == AudioType.TYPE_RADIO
                                || audioList.getList().get(0).getType() == AudioType.TYPE_MUSIC) {
                            mediaControlCommand.setRecommendOutput(context.getString(R.string.command_execute_failed_not_support));
                            return notifyResult(listener, mediaControlCommand, false);
                        }
                        int duration = mediaControllerProxy.getDuration();
                        // Worked example: second = 90 becomes 90000 ms. With a duration of 60000
                        // ms, the check below rejects it with the seek-time error and reports
                        // failure.
                        second = second * 1000;
                        // A target equal to the duration is also rejected, so the valid range is 0
                        // up to duration minus one millisecond.
                        if (second < 0 || second >= duration) {
                            mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_seek_time_error));
                            return notifyResult(listener, mediaControlCommand, false);
                        }
                        mediaControllerProxy.seekTo(second);
                        // Records the progress adjustment in the statistics log under a fixed
                        // label argument. This happens only after a seek is actually issued.
                        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.ADJUST_PLAY_PROGRESS, "\u8bed\u97f3");
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_common));
                        mediaControlCommand.setRecommendOutput(null);
                    } else {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                        mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return notifyResult(listener, mediaControlCommand, true);
    }

    /**
     * Forward seeks require a positive step. Zero or a negative second is reported as not
     * supported rather than treated as a seek backwards. The same first-item type restriction as
     * seekTime applies.
     */
    @Override
    protected boolean fastforward(MediaControlCommand mediaControlCommand, int second, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            if (checkIfNeedLogin()) {
                uiEventFirer.fireStringResult(context.getString(R.string.need_login_player));
                mediaControlCommand.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    AudioList audioList = mediaControllerProxy.getAudioList();
                    if (second > 0) {
                        if (audioList != null && audioList.size() != 0) {
                            if (audioList.getList().get(0).getType() == AudioType.TYPE_JOKE
                                    || audioList.getList().get(0).getType() == AudioType.TYPE_RADIO
                                    || audioList.getList().get(0).getType() == AudioType.TYPE_MUSIC) {
                                mediaControlCommand.setRecommendOutput(context.getString(R.string.command_execute_failed_not_support));
                                return notifyResult(listener, mediaControlCommand, false);
                            }
                            int currentTime = mediaControllerProxy.getCurrentPosition();
                            int duration = mediaControllerProxy.getDuration();
                            // The target is relative to the current position. Example: currentTime
                            // = 30000 ms and second = 15 give 45000 ms, which fails if duration is
                            // 40000 ms. No lower bound is needed, because the step is positive.
                            second = currentTime + second * 1000;
                            if (second >= duration) {
                                mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_fastforward_time_error));
                                return notifyResult(listener, mediaControlCommand, false);
                            }
                            mediaControllerProxy.seekTo(second);
                            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.ADJUST_PLAY_PROGRESS, "\u8bed\u97f3");
                            uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_common));
                            mediaControlCommand.setRecommendOutput(null);
                        } else {
                            uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                            mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                        }
                    } else {
                        mediaControlCommand.setRecommendOutput(context.getString(R.string.command_execute_failed_not_support));
                        return notifyResult(listener, mediaControlCommand, false);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return notifyResult(listener, mediaControlCommand, true);
    }

    /**
     * Mirrors fastforward: a positive step in seconds, the same type restriction, and a relative
     * seek backwards from the current position.
     */
    @Override
    protected boolean rewind(MediaControlCommand mediaControlCommand, int second, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            if (checkIfNeedLogin()) {
                uiEventFirer.fireStringResult(context.getString(R.string.need_login_player));
                mediaControlCommand.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    AudioList audioList = mediaControllerProxy.getAudioList();
                    if (second > 0) {
                        if (audioList != null && audioList.size() != 0) {
                            if (audioList.getList().get(0).getType() == AudioType.TYPE_JOKE
                                    || audioList.getList().get(0).getType() == AudioType.TYPE_RADIO
                                    || audioList.getList().get(0).getType() == AudioType.TYPE_MUSIC) {
                                mediaControlCommand.setRecommendOutput(context.getString(R.string.command_execute_failed_not_support));
                                return notifyResult(listener, mediaControlCommand, false);
                            }
                            int currentTime = mediaControllerProxy.getCurrentPosition();
                            second = second * 1000;
                            // Rejects steps larger than the elapsed time rather than clamping to
                            // zero. Example: currentTime = 10000 ms and second = 15 give 15000 ms,
                            // which exceeds 10000, so the rewind-time error is returned. A step
                            // equal to the elapsed time seeks to 0.
                            if (currentTime < second) {
                                mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_rewind_time_error));
                                return notifyResult(listener, mediaControlCommand, false);
                            }
                            mediaControllerProxy.seekTo(currentTime - second);
                            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.ADJUST_PLAY_PROGRESS, "\u8bed\u97f3");
                            uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_common));
                            mediaControlCommand.setRecommendOutput(null);
                        } else {
                            uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                            mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                        }
                    } else {
                        mediaControlCommand.setRecommendOutput(context.getString(R.string.command_execute_failed_not_support));
                        return notifyResult(listener, mediaControlCommand, false);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return notifyResult(listener, mediaControlCommand, true);
    }

    /**
     * Fires success feedback before calling previous. No bounds check is made here, so what
     * happens at the first item is left to the player.
     */
    @Override
    protected boolean preItem(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            if (checkIfNeedLogin()) {
                uiEventFirer.fireStringResult(context.getString(R.string.need_login_player));
                mediaControlCommand.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    AudioList audioList = mediaControllerProxy.getAudioList();
                    if (audioList != null && audioList.size() != 0) {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_common));
                        mediaControlCommand.setRecommendOutput(null);
                        mediaControllerProxy.previous();
                    } else {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                        mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return notifyResult(listener, mediaControlCommand, true);
    }

    /**
     * Same shape as preItem: feedback first, then next, with no check for being on the last item.
     */
    @Override
    protected boolean nextItem(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            if (checkIfNeedLogin()) {
                uiEventFirer.fireStringResult(context.getString(R.string.need_login_player));
                mediaControlCommand.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    AudioList audioList = mediaControllerProxy.getAudioList();
                    if (audioList != null && audioList.size() != 0) {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_common));
                        mediaControlCommand.setRecommendOutput(null);
                        mediaControllerProxy.next();
                    } else {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                        mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return notifyResult(listener, mediaControlCommand, true);
    }

    /**
     * Jumps to the final entry by index. Example: a list of 5 items plays index 4.
     */
    @Override
    protected boolean lastItem(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            if (checkIfNeedLogin()) {
                uiEventFirer.fireStringResult(context.getString(R.string.need_login_player));
                mediaControlCommand.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    AudioList audioList = mediaControllerProxy.getAudioList();
                    if (audioList != null && audioList.size() != 0) {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_common));
                        mediaControlCommand.setRecommendOutput(null);
                        // Indexes passed to playIndex are zero-based. The size check above
                        // guarantees size - 1 is at least 0.
                        mediaControllerProxy.playIndex(audioList.size() - 1);
                    } else {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                        mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return notifyResult(listener, mediaControlCommand, true);
    }


    /**
     * number is one-based as spoken, for example "episode 3". It must lie between 1 and the list
     * size. Anything else gives the seek-episode error and failure, with no UI string fired.
     */
    @Override
    protected boolean seekItem(MediaControlCommand mediaControlCommand, int number, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            if (checkIfNeedLogin()) {
                uiEventFirer.fireStringResult(context.getString(R.string.need_login_player));
                mediaControlCommand.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    AudioList audioList = mediaControllerProxy.getAudioList();
                    if (audioList != null && audioList.size() != 0) {
                        if (number > 0 && number <= audioList.size()) {
                            // Compares against the zero-based current index plus one. Example:
                            // list size 5, current index 2, number 3: 3 == 2 + 1, so the command
                            // fails with the "already on episode 3" message instead of restarting
                            // it.
                            if (number == mediaControllerProxy.getCurrentIndex() + 1) {
                                mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_seek_episode_current, number));
                                return notifyResult(listener, mediaControlCommand, false);
                            }
                            uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_common));
                            mediaControlCommand.setRecommendOutput(null);
                            // Converts the spoken number back to a zero-based index, so episode 3
                            // plays index 2.
                            mediaControllerProxy.playIndex(number - 1);
                        } else {
                            mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_seek_episode_error));
                            return notifyResult(listener, mediaControlCommand, false);
                        }
                    } else {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                        mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return notifyResult(listener, mediaControlCommand, true);
    }

    @Override
    protected boolean singleCycleOrder(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        // Each loop-order command forwards a fixed LoopMode to handleLoopMode, which does the
        // checks and feedback.
        return handleLoopMode(mediaControlCommand, listener, LoopMode.SINGLE);
    }

    @Override
    protected boolean listCycleOrder(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        return handleLoopMode(mediaControlCommand, listener, LoopMode.LIST);
    }

    @Override
    protected boolean randomOrder(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        return handleLoopMode(mediaControlCommand, listener, LoopMode.RANDOM);
    }

    @Override
    protected boolean sequentialOrder(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        return handleLoopMode(mediaControlCommand, listener, LoopMode.SEQUENTIAL);
    }

    @Override
    protected boolean breakCycleOrder(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        // Breaking the cycle is handled as switching to sequential order.
        return sequentialOrder(mediaControlCommand, listener);
    }

    /**
     * Unlike the playback handlers, this path has no login check. It maps the target mode to a
     * label, refuses modes the first item's AudioType does not support, and either reports that
     * the mode is already active or switches to it. Both outcomes count as success, and both fire
     * UI text and set the same recommended output.
     */
    private boolean handleLoopMode(MediaControlCommand mediaControlCommand, CommandExecuteListener listener, LoopMode targetLoopMode) {
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                String type;
                switch (targetLoopMode) {
                    case LIST:
                        type = context.getString(R.string.media_control_feedback_list);
                        break;
                    case RANDOM:
                        type = context.getString(R.string.media_control_feedback_random);
                        break;
                    case SINGLE:
                        type = context.getString(R.string.media_control_feedback_single);
                        break;
                    case SEQUENTIAL:
                        type = context.getString(R.string.media_control_feedback_sequential);
                        break;
                    default:
                        // Reached only for a LoopMode not listed above. It returns false before
                        // any player call and without notifying the listener.
                        return false;
                }
                AudioList audioList = mediaControllerProxy.getAudioList();
                if (audioList != null && audioList.size() != 0) {
                    if (!audioList.get(0).getType().isSupportLoopMode(targetLoopMode)) {
                        mediaControlCommand.setRecommendOutput(context.getString(R.string.command_execute_failed_not_support));
                        return notifyResult(listener, mediaControlCommand, false);
                    }
                    // Loop modes are exchanged with the player as LoopMode ordinals. Reordering
                    // the enum constants would change both the value compared here and the value
                    // sent by setLoopMode.
                    if (mediaControllerProxy.getCurrLoopModeIndex() == targetLoopMode.ordinal()) {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_loopmode_current, type));
                        mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_feedback_loopmode_current, type));
                    } else {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_loopmode_start, type));
                        mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_feedback_loopmode_start, type));
                        // The player is changed only when the mode differs. Example: current index
                        // equal to LIST.ordinal() and a LIST request give the "already in list
                        // mode" text and no setLoopMode call.
                        mediaControllerProxy.setLoopMode(targetLoopMode.ordinal());
                    }
                } else {
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                    mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(listener, mediaControlCommand, true);
    }

    /**
     * Restarts the current item from the beginning. Radio and music are refused, but jokes are
     * allowed here, unlike in the seek handlers.
     */
    @Override
    protected boolean replay(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            if (checkIfNeedLogin()) {
                uiEventFirer.fireStringResult(context.getString(R.string.need_login_player));
                mediaControlCommand.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    AudioList audioList = mediaControllerProxy.getAudioList();
                    if (audioList != null && audioList.size() != 0) {
                        if (audioList.getList().get(0).getType() == AudioType.TYPE_RADIO
                                || audioList.getList().get(0).getType() == AudioType.TYPE_MUSIC) {
                            mediaControlCommand.setRecommendOutput(context.getString(R.string.command_execute_failed_not_support));
                            return notifyResult(listener, mediaControlCommand, false);
                        }
                        // Playback is started first when needed, then the position is reset, so a
                        // paused item restarts playing from 0 instead of just being rewound.
                        if (!mediaControllerProxy.isPlaying()) {
                            mediaControllerProxy.play();
                        }
                        mediaControllerProxy.seekTo(0);
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_common));
                        mediaControlCommand.setRecommendOutput(null);
                    } else {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                        mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return notifyResult(listener, mediaControlCommand, true);
    }

    /**
     * Restarts the whole list from the first item.
     */
    @Override
    protected boolean replayAll(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            if (checkIfNeedLogin()) {
                uiEventFirer.fireStringResult(context.getString(R.string.need_login_player));
                mediaControlCommand.setRecommendOutput(context.getString(R.string.need_login_player));
            } else {
                try {
                    AudioList audioList = mediaControllerProxy.getAudioList();
                    if (audioList != null && audioList.size() != 0) {
                        // When the first item is already current, this delegates to replay. That
                        // re-runs the connection and login checks and applies replay's radio and
                        // music refusal and its result, rather than calling playIndex(0).
                        if (mediaControllerProxy.getCurrentIndex() == 0) {
                            return replay(mediaControlCommand, listener);
                        }
                        mediaControllerProxy.playIndex(0);
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_feedback_common));
                        mediaControlCommand.setRecommendOutput(null);
                    } else {
                        uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                        mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return notifyResult(listener, mediaControlCommand, true);
    }

    /**
     * Builds a spoken description of the current item and both fires it to the UI and sets it as
     * the recommended output. Unlike most handlers, the text is kept on success.
     */
    @Override
    protected boolean queryCurrentPlay(MediaControlCommand mediaControlCommand, CommandExecuteListener listener) {
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                AudioList audioList = mediaControllerProxy.getAudioList();
                if (audioList != null && audioList.size() != 0) {
                    // The current index from the player is used directly to pick the item from the
                    // list, so it is expected to lie within the list.
                    AudioItem audioItem = audioList.get(mediaControllerProxy.getCurrentIndex());
                    String current;
                    // Title and album pass through clearMarks before being placed into the
                    // response text.
                    String title = TencentCommandParser.clearMarks(audioItem.getTitle());
                    String album = TencentCommandParser.clearMarks(audioItem.getAlbum());
                    // The text is chosen in order. Music gives artist plus title. A title
                    // recognised as a subtitle, with an album present, gives album and title
                    // joined. An audio set with an album gives just the album. Anything else gives
                    // the title.
                    if (audioItem.getType() == AudioType.TYPE_MUSIC) {
                        current = context.getString(R.string.media_control_current_play_music, audioItem.getArtist(), title);
                    } else if (TencentCommandParser.isSubtitle(title) && !TextUtils.isEmpty(album)) {
                        current = context.getString(R.string.media_control_current_play, album + title);
                    } else if (audioList.isAudioSet() && !TextUtils.isEmpty(album)) {
                        current = context.getString(R.string.media_control_current_play, album);
                    } else {
                        current = context.getString(R.string.media_control_current_play, title);
                    }
                    uiEventFirer.fireStringResult(current);
                    mediaControlCommand.setRecommendOutput(current);
                } else {
                    uiEventFirer.fireStringResult(context.getString(R.string.media_control_list_empty));
                    mediaControlCommand.setRecommendOutput(context.getString(R.string.media_control_list_empty));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(listener, mediaControlCommand, true);
    }

    /**
     * Logs the request, then, when the user is logged in, loads music favourites asynchronously.
     * It returns true right away, whether or not a listener exists. The real outcome reaches the
     * listener later from the callback. When the user is not logged in, it fails immediately with
     * a login prompt.
     */
    @Override
    protected boolean playFavorite(final MediaControlCommand mediaControlCommand, final CommandExecuteListener listener) {
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.PLAY_COLLECTION_MUSIC_USE_VOICE);
        if (SuningAuthManager.getInstance().isLogin()) {
            MediaCollectionManager.getInstance().loadMusicCollections(new MediaCollectionManager.LoadCollectionsCallback<MusicCollection>() {
                @Override
                public void onLoadCollectionsSuccess(@NonNull List<MusicCollection> list, int offset) {
                    // An empty favourites list is treated as "no collection" and reported as
                    // failure, the same as a load error.
                    if (list.size() > 0) {
                        if (HeadsetMediaControlCommandExecutor.this.mediaControllerProxy.isServiceConnected()) {
                            try {
                                // The favourites replace the player's list and start at index 0.
                                HeadsetMediaControlCommandExecutor.this.mediaControllerProxy.playAudioList(RecognitionUtils.createAudioList(list), 0);
                                // With more than one favourite, single-track loop is switched to
                                // list loop. Otherwise the first favourite would repeat. A single
                                // favourite keeps its loop mode.
                                if (list.size() > 1 && HeadsetMediaControlCommandExecutor.this.mediaControllerProxy.getCurrLoopModeIndex() == LoopMode.SINGLE.ordinal()) {
                                    HeadsetMediaControlCommandExecutor.this.mediaControllerProxy.setLoopMode(LoopMode.LIST.ordinal());
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                // A remote failure while starting playback is reported as failure,
                                // and the return skips the success report below.
                                HeadsetMediaControlCommandExecutor.this.notifyResult(listener, mediaControlCommand, false);
                                return;
                            }
                        }
                        // Success is reported even when the player service was not connected,
                        // because that case does not change what is passed here.
                        HeadsetMediaControlCommandExecutor.this.notifyResult(listener, mediaControlCommand, true);
                    } else {
                        String noAlbumStr = HeadsetMediaControlCommandExecutor.this.context.getString(R.string.media_control_no_collection);
                        mediaControlCommand.setRecommendOutput(noAlbumStr);
                        HeadsetMediaControlCommandExecutor.this.notifyResult(listener, mediaControlCommand, false);
                    }
                }

                @Override
                public void onLoadCollectionsFailed(int errorCode, String message) {
                    // A failed load gives the same "no collection" message as an empty list; the
                    // error code and message are not used.
                    String noAlbumStr = HeadsetMediaControlCommandExecutor.this.context.getString(R.string.media_control_no_collection);
                    mediaControlCommand.setRecommendOutput(noAlbumStr);
                    HeadsetMediaControlCommandExecutor.this.notifyResult(listener, mediaControlCommand, false);
                }
            });
            return true;
        } else {
            String loginStr = context.getString(R.string.media_control_need_login_play_collection);
            mediaControlCommand.setRecommendOutput(loginStr);
            return notifyResult(listener, mediaControlCommand, false);
        }
    }

    /**
     * Requires login only when the user is not logged in and the first list item's type is one of
     * four login-gated types. A null proxy, an empty or null list, and a RemoteException all
     * return false, so playback handling continues.
     */
    private boolean checkIfNeedLogin() {
        if (mediaControllerProxy != null) {
            try {
                if (!SuningAuthManager.getInstance().isLogin()) {
                    AudioList audioList = mediaControllerProxy.getAudioList();
                    if (audioList != null && audioList.size() > 0) {
                        AudioType audioType = audioList.get(0).getType();
                        return audioType == AudioType.TYPE_QT_FM
                                || audioType == AudioType.TYPE_QT_RADIO
                                || audioType == AudioType.TYPE_LT_URL
                                || audioType == AudioType.TYPE_THIRD_URL;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The return value says whether a listener was notified, not whether the command succeeded.
     * With a null listener, even a successful action returns false, and handlers that return this
     * value pass that on.
     */
    private boolean notifyResult(CommandExecuteListener listener, Command command, boolean isSuccess) {
        if (null != listener) {
            if (isSuccess) {
                listener.onSuccess(command);
            } else {
                listener.onFailed(command);
            }
            return true;
        }
        return false;
    }

    /**
     * Nothing to set up or tear down; the executor keeps no state beyond its constructor
     * arguments.
     */
    @Override
    public void init() {
    }

    @Override
    public void release() {
    }
}
