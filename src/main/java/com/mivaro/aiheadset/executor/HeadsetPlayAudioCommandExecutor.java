/*
 * Plays audio chosen by voice commands through a MediaControllerProxy. Every play method has the
 * same shape. If the proxy's service is connected, the command's list is converted with
 * RecognitionUtils and played from index 0. A RemoteException or a disconnected service leaves
 * result false, and notifyResult then reports to the listener, setting the play-failed text on
 * failure. Music requests also adjust the loop mode and broadcast the queued tracks.
 */
package com.mivaro.aiheadset.executor;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.recognition.RecognitionUtils;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.voicecontroller.bean.audio.AudioInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.JokeInfo;
import com.mivaro.voicecontroller.bean.audio.MusicInfo;
import com.mivaro.voicecontroller.bean.audio.NetFMInfo;
import com.mivaro.voicecontroller.bean.audio.NetFMSet;
import com.mivaro.voicecontroller.bean.audio.NewsInfo;
import com.mivaro.voicecontroller.bean.audio.RadioInfo;
import com.mivaro.voicecontroller.bean.audio.SoundInfo;
import com.mivaro.voicecontroller.bean.audio.StoryInfo;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayJokeCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.PlayNetFMCommand;
import com.mivaro.voicecontroller.command.PlayNetFMSetCommand;
import com.mivaro.voicecontroller.command.PlayNewsCommand;
import com.mivaro.voicecontroller.command.PlayRadioCommand;
import com.mivaro.voicecontroller.command.PlaySoundCommand;
import com.mivaro.voicecontroller.command.PlayStoryCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.PlayAudioCommandExecutor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放指令执行器。
 */
public class HeadsetPlayAudioCommandExecutor extends PlayAudioCommandExecutor {
    private Context context;
    private MediaControllerProxy mediaControllerProxy;

    public HeadsetPlayAudioCommandExecutor(Context context, MediaControllerProxy mediaControllerProxy) {
        this.context = context;
        this.mediaControllerProxy = mediaControllerProxy;
    }

    /**
     * After queueing, if more than one item was queued and the loop mode is SINGLE, the mode is
     * switched to LIST; a one-item list leaves the mode alone. Modes are compared as enum
     * ordinals, so LoopMode's order must match the indices the proxy uses.
     */
    @Override
    protected boolean playMusic(PlayMusicCommand command, AudioInfoList<MusicInfo> list, CommandExecuteListener executeListener) {
        boolean result = false;
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                mediaControllerProxy.playAudioList(RecognitionUtils.createAudioList(list), 0);
                if (list.size() > 1 && mediaControllerProxy.getCurrLoopModeIndex() == LoopMode.SINGLE.ordinal()) {
                    mediaControllerProxy.setLoopMode(LoopMode.LIST.ordinal());
                }

                // 上传播放的歌曲数据
                upLoadMusicData(list);

                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(executeListener, command, result);
    }

    /**
     * A null or empty list sends nothing.
     */
    private void upLoadMusicData(AudioInfoList<MusicInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // The tracks are copied into an ArrayList, which is Serializable, so the cast in putExtra
        // holds.
        List<MusicInfo> parcelables = new ArrayList<>();
            for (MusicInfo mc : list) {
                parcelables.add(mc);
            }
        Intent i = new Intent();
        i.setAction("com.mivaro.ailabs.soundbox.action.ACTION_UPLOAD_PERSON_DATA");
        // setPackage limits delivery of the broadcast to receivers in this app's own package.
        i.setPackage(context.getPackageName());
        i.putExtra("type", 3);
        i.putExtra("data", (Serializable) parcelables);
        context.sendBroadcast(i);
    }

    /**
     * Story, radio, news, joke, sound and the two NetFM handlers repeat the playMusic pattern
     * without the loop-mode change or the upload.
     */
    @Override
    protected boolean playStory(PlayStoryCommand command, AudioInfoList<StoryInfo> list, CommandExecuteListener executeListener) {
        boolean result = false;
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                mediaControllerProxy.playAudioList(RecognitionUtils.createAudioList(list), 0);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(executeListener, command, result);
    }

    @Override
    protected boolean playRadio(PlayRadioCommand command, AudioInfoList<RadioInfo> list, CommandExecuteListener executeListener) {
        boolean result = false;
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                mediaControllerProxy.playAudioList(RecognitionUtils.createAudioList(list), 0);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(executeListener, command, result);
    }

    @Override
    protected boolean playNews(PlayNewsCommand command, AudioInfoList<NewsInfo> list, CommandExecuteListener executeListener) {
        boolean result = false;
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                mediaControllerProxy.playAudioList(RecognitionUtils.createAudioList(list), 0);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(executeListener, command, result);
    }

    @Override
    protected boolean playJokes(PlayJokeCommand command, AudioInfoList<JokeInfo> list, CommandExecuteListener executeListener) {
        boolean result = false;
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                mediaControllerProxy.playAudioList(RecognitionUtils.createAudioList(list), 0);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(executeListener, command, result);
    }

    @Override
    protected boolean playSounds(PlaySoundCommand command, AudioInfoList<SoundInfo> list, CommandExecuteListener executeListener) {
        boolean result = false;
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                mediaControllerProxy.playAudioList(RecognitionUtils.createAudioList(list), 0);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(executeListener, command, result);
    }

    @Override
    protected boolean playNetFM(PlayNetFMCommand command, AudioInfoList<NetFMInfo> netFMList, CommandExecuteListener executeListener) {
        boolean result = false;
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                mediaControllerProxy.playAudioList(RecognitionUtils.createAudioList(netFMList), 0);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(executeListener, command, result);
    }

    @Override
    protected boolean playNetFMSet(PlayNetFMSetCommand command, AudioInfoList<NetFMSet> netFMSetList, CommandExecuteListener executeListener) {
        boolean result = false;
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                mediaControllerProxy.playAudioList(RecognitionUtils.createAudioList(netFMSetList), 0);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(executeListener, command, result);
    }

    /**
     * The list's element type is only bounded by AudioInfo, so the untyped converter is used
     * instead of createAudioList.
     */
    @Override
    protected boolean playAudios(PlayAudioCommand<? extends AudioInfo> command, AudioInfoList<? extends AudioInfo> list, CommandExecuteListener executeListener) {
        boolean result = false;
        if (mediaControllerProxy.isServiceConnected()) {
            try {
                mediaControllerProxy.playAudioList(RecognitionUtils.createAudioListNoType(list), 0);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return notifyResult(executeListener, command, result);
    }

    /**
     * A false return means no listener was given, not that playback failed. The failure text is
     * set only when a listener exists, and nothing here is sent to the UI.
     */
    private boolean notifyResult(CommandExecuteListener executeListener, Command command, boolean result) {
        if (executeListener != null) {
            if (result) {
                executeListener.onSuccess(command);
            } else {
                command.setRecommendOutput(context.getString(R.string.play_failed_tips));
                executeListener.onFailed(command);
            }
            return true;
        }
        return false;
    }

    /**
     * The proxy is supplied to the constructor, and neither init nor release connects or releases
     * it.
     */
    @Override
    public void init() {
    }

    @Override
    public void release() {

    }
}
