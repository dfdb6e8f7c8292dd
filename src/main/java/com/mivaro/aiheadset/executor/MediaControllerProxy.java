/*
 * Wraps a remote media controller reached over Binder and keeps a snapshot of playback taken just
 * before speech recognition. Playback calls are forwarded only while a controller is set, with
 * fixed defaults otherwise. checkMediaScene turns the snapshot, together with a flag for whether
 * the last request was a media command, into a Scene, and it only reads stored fields, so
 * savePlayStatusBeforeRecognition must run first. A status listener registered on the controller
 * routes its callbacks into this class's on* methods.
 */
package com.mivaro.aiheadset.executor;

import android.os.RemoteException;

import com.mivaro.aiheadset.vui.bean.Scene;
import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;

public class MediaControllerProxy {
    /**
     * Null until setMediaController is called; every forwarding method checks it.
     */
    private IMediaController mMediaController = null;
    /**
     * 上一次请求是否为媒体指令
     */
    private boolean isLastRequestMediaCommand = false;
    /**
     * 识别前是否在播放
     */
    private boolean isPlaying;
    /**
     * 识别前媒体播放类型
     */
    private AudioType lastPlayingType;

    /**
     * The shared listener is unregistered from the old controller before the swap so its callbacks
     * stop; passing null only detaches. A RemoteException is printed and swallowed, so the new
     * controller is stored even if unregistering fails.
     */
    public void setMediaController(IMediaController mediaController) {
        if (mMediaController != null) {
            try {
                mMediaController.unregisterPlayStatusListener(mediaStatusListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        this.mMediaController = mediaController;
        if (this.mMediaController != null) {
            try {
                this.mMediaController.registerPlayStatusListener(mediaStatusListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isPlaying is assigned before the list is fetched, so if getAudioList throws, the play flag
     * is fresh while lastPlayingType keeps its earlier value. With no controller the snapshot
     * becomes false and null.
     */
    public void savePlayStatusBeforeRecognition() {
        try {
            isPlaying = isPlaying();
            lastPlayingType = getAudioType(getAudioList());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlayingBeforeRecognition() {
        return isPlaying;
    }

    /**
     * True only when nothing was playing, an audio type was known and the last request was a media
     * command; e.g. paused music after a media request gives true, the same state after a
     * non-media request gives false.
     */
    public boolean isPausedBeforeRecognition() {
        if (!isPlaying && lastPlayingType != null && isLastRequestMediaCommand) {
            return true;
        } else {
            return false;
        }
    }

    public void setLastRequestMediaCommand(boolean lastRequestMediaCommand) {
        isLastRequestMediaCommand = lastRequestMediaCommand;
    }

    public AudioType getLastPlayingType() {
        return lastPlayingType;
    }

    /**
     * The type is read from the first item only; a null or empty list gives null.
     */
    private AudioType getAudioType(AudioList audioList) {
        if (audioList != null && audioList.size() > 0) {
            AudioItem audioItem = audioList.get(0);
            return audioItem.getType();
        } else {
            return null;
        }
    }

    /**
     * 检测媒体类场景
     *
     * @return 场景实体
     */
    public Scene checkMediaScene() {
        // Only playback that was running before recognition yields a scene, e.g. TYPE_RADIO maps
        // to BROADCAST_PLAYING and any unlisted type to AUDIO_PLAYING; paused, idle or
        // unknown-type states all return null.
        if (isPlayingBeforeRecognition()) {
            AudioType audioType = getLastPlayingType();
            if (audioType == null) {
                return null;
            }
            switch (audioType) {
                case TYPE_MUSIC:
                    return Scene.MUSIC_PLAYING;
                case TYPE_NEWS:
                    return Scene.NEWS_PLAYING;
                case TYPE_JOKE:
                    return Scene.JOKE_PLAYING;
                case TYPE_RADIO:
                    return Scene.BROADCAST_PLAYING;
                case TYPE_SOUND:
                    return Scene.SOUND_PLAYING;
                default:
                    return Scene.AUDIO_PLAYING;
            }
        } else if (isPausedBeforeRecognition()) {
            return null;
        } else {
            return null;
        }
    }

    /**
     * Reports only that a controller object has been set; it does not check the remote side.
     */
    public boolean isServiceConnected() {
        return mMediaController != null;
    }

    /**
     * Control calls do nothing without a controller, but a RemoteException from the remote side is
     * passed to the caller, unlike in setMediaController.
     */
    public void play() throws RemoteException {
        if (mMediaController != null) {
            mMediaController.play();
        }
    }

    public void pause() throws RemoteException {
        if (mMediaController != null) {
            mMediaController.pause();
        }
    }

    public void stop() throws RemoteException {
        if (mMediaController != null) {
            mMediaController.stop();
        }
    }

    public void previous() throws RemoteException {
        if (mMediaController != null) {
            mMediaController.previous();
        }
    }

    public void next() throws RemoteException {
        if (mMediaController != null) {
            mMediaController.next();
        }
    }

    public void delete(int i) throws RemoteException {
        if (mMediaController != null) {
            mMediaController.delete(i);
        }
    }

    public void seekTo(int pos) throws RemoteException {
        if (mMediaController != null) {
            mMediaController.seekTo(pos);
        }
    }

    /**
     * Queries fall back to false, 0 or null without a controller, so getDuration returning 0 can
     * mean either no controller or a zero length.
     */
    public boolean isPlaying() throws RemoteException {
        if (mMediaController != null) {
            return mMediaController.isPlaying();
        }
        return false;
    }

    public int getCurrentPosition() throws RemoteException {
        if (mMediaController != null) {
            return mMediaController.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() throws RemoteException {
        if (mMediaController != null) {
            return mMediaController.getDuration();
        }
        return 0;
    }

    public AudioList getAudioList() throws RemoteException {
        if (mMediaController != null) {
            return mMediaController.getAudioList();
        }
        return null;
    }

    public void playAudioList(AudioList audioList, int i) throws RemoteException {
        if (mMediaController != null) {
            mMediaController.playAudioList(audioList, i);
        }
    }

    public int getCurrentIndex() throws RemoteException {
        if (mMediaController != null) {
            return mMediaController.getCurrentIndex();
        }
        return 0;
    }

    public void setLoopMode(int i) throws RemoteException {
        if (mMediaController != null) {
            mMediaController.setLoopMode(i);
        }
    }

    public void playIndex(int i) throws RemoteException {
        if (mMediaController != null) {
            mMediaController.playIndex(i);
        }
    }

    public int getCurrLoopModeIndex() throws RemoteException {
        if (mMediaController != null) {
            return mMediaController.getCurrLoopModeIndex();
        }
        return 0;
    }

    /**
     * These hooks are empty here; subclasses can override them to react to playback events
     * forwarded by the listener below.
     */
    public void onAudioListChanged(AudioList audioList) throws RemoteException {
    }

    public void onBufferEnd() throws RemoteException {
    }

    public void onBufferStart() throws RemoteException {
    }

    public void onBufferUpdated(int percent) throws RemoteException {
    }

    public void onComplete(int code) throws RemoteException {
    }

    public void onError(int code) throws RemoteException {
    }

    public void onLoopModeChanged(int mode) throws RemoteException {
    }

    public void onPause() throws RemoteException {
    }

    public void onPrepared(AudioItem audioItem) throws RemoteException {
    }

    public void onStarted() throws RemoteException {
    }

    public void onStopped() throws RemoteException {
    }

    /**
     * A single listener instance, so the same object is unregistered from the old controller and
     * registered on the new one.
     */
    private IMediaStatusListener mediaStatusListener = new IMediaStatusListener.Stub() {
        @Override
        public void onAudioListChanged(AudioList audioList) throws RemoteException {
            MediaControllerProxy.this.onAudioListChanged(audioList);
        }

        // Speed changes and the argument-less onPrepared are dropped; only the other callbacks
        // reach the proxy.
        @Override
        public void onPlaySpeedChanged(String s) throws RemoteException {

        }

        @Override
        public void onPrepared() throws RemoteException {

        }

        // onPreparing carries the item about to play and is the callback that calls this class's
        // onPrepared(AudioItem).
        @Override
        public void onPreparing(AudioItem audioItem) throws RemoteException {
            MediaControllerProxy.this.onPrepared(audioItem);
        }

        @Override
        public void onStarted() throws RemoteException {
            MediaControllerProxy.this.onStarted();
        }

        @Override
        public void onPause() throws RemoteException {
            MediaControllerProxy.this.onPause();
        }

        @Override
        public void onStopped() throws RemoteException {
            MediaControllerProxy.this.onStopped();
        }

        @Override
        public void onComplete(int i) throws RemoteException {
            MediaControllerProxy.this.onComplete(i);
        }

        @Override
        public void onBufferUpdated(int i) throws RemoteException {
            MediaControllerProxy.this.onBufferUpdated(i);
        }

        @Override
        public void onBufferStart() throws RemoteException {
            MediaControllerProxy.this.onBufferStart();
        }

        @Override
        public void onBufferEnd() throws RemoteException {
            MediaControllerProxy.this.onBufferEnd();
        }

        @Override
        public void onError(int i) throws RemoteException {
            MediaControllerProxy.this.onError(i);
        }

        @Override
        public void onLoopModeChanged(int i) throws RemoteException {
            MediaControllerProxy.this.onLoopModeChanged(i);
        }
    };
}
