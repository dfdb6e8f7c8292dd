/*
 * Controls a remote player service and relays its playback events to one UI callback.
 * creatMediaPlayer binds to the service in the given package, and onServiceConnected stores the
 * IMediaController proxy and registers a PlayStatusListener stub. Every control and query method
 * first checks isInit(), so before the connection completes it does nothing or returns null, 0 or
 * false. Status callbacks arrive on binder threads and are reposted with RxJava to the Android
 * main thread before they reach AudioPlayerManagerImpl. cancelMediaPlayer unregisters, unbinds and
 * clears every reference, including the connection object, so each instance is bound once.
 */
package com.mivaro.aiheadset.fragment.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.util.IDTransformUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 本应用的音频播放器模块：调用远程播放服务
 **/
public class AudioPlayerManager {
    /**
     * State codes passed to changePlayerStateListener. Completion is reported as STOP_TYPE, so
     * callers cannot tell a finished track from an explicit stop.
     */
    public static final int START_TYPE = 1;
    public static final int PAUSE_TYPE = 2;
    public static final int STOP_TYPE = 3;
    public static final int ERROR_TYPE = 4;
    /**
     * Non-null only between onServiceConnected and either onServiceDisconnected or
     * cancelMediaPlayer; isInit() tests this field.
     */
    private IMediaController controller;
    private PlayStatusListener palyListener;
    private AudioPlayerManagerImpl audioPlayerManagerImpl;
    /**
     * Baseline for onAudioListChanged, which notifies only when the size differs. Lists of 20 then
     * 20 give no callback; 20 then 21 gives one and stores 21.
     */
    private int lastAudioListSize = 0;
    /**
     * Holds the last tid returned by getCurPlayerTid.
     */
    private String curTId = null;

    public interface AudioPlayerManagerImpl {
        void changePlayerStateListener(int state);

        void onAudioListChanged();

        void preparingPlayerStateListener(AudioItem item);

    }

    /**
     * Lets the caller reset the baseline. Setting 0 makes the next non-empty list trigger
     * onAudioListChanged.
     */
    public void setLastAudioListSize(int lastAudioListSize) {
        this.lastAudioListSize = lastAudioListSize;
    }

    /**
     * Binding is asynchronous and controller stays null until onServiceConnected runs, so calls
     * made right after this one get the not-connected defaults. The application context is used,
     * so the binding is not tied to any activity.
     */
    public void creatMediaPlayer(String pkgname, AudioPlayerManagerImpl audioPlayerManagerImpl) {
        this.audioPlayerManagerImpl = audioPlayerManagerImpl;
        Intent intent = new Intent();
        intent.setAction("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
        intent.setPackage(pkgname);
        HeadsetApplication.instance.bindService(intent, playerServiceConnection, Context.BIND_AUTO_CREATE);
    }


    public boolean isInit() {
        return controller != null;
    }

    /**
     * Returns null before connection. A RemoteException from the service reaches the caller.
     */
    public AudioList getAudioList() throws RemoteException {
        if (isInit()) {
            return controller.getAudioList();
        } else {
            return null;
        }
    }

    /**
     * Returns 0 before connection, which is the same value as a real first index.
     */
    public int getCurrentIndex() throws RemoteException {
        if (isInit()) {
            return controller.getCurrentIndex();
        } else {
            return 0;
        }
    }

    /**
     * Any exception from the remote call is swallowed and reported as not playing.
     */
    public boolean isPlaying() {
        if (isInit()) {
            try {
                return controller.isPlaying();
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only switches SINGLE to SEQUENTIAL and returns true only when that switch is made. Other
     * modes, a null list, no connection or a remote failure all return false. Loop modes are sent
     * as enum ordinals.
     */
    public boolean allPlayChangeLoopMode() {
        if (isInit()) {
            int mode;
            try {
                if (controller.getAudioList() != null) {
                    if (controller.getCurrLoopModeIndex() == LoopMode.SINGLE.ordinal()) {
                        mode = LoopMode.SEQUENTIAL.ordinal();
                        controller.setLoopMode(mode);
                        return true;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Like play and the playAudioList methods, this is a silent no-op when not connected.
     */
    public void pause() throws RemoteException {
        if (isInit()) {
            controller.pause();
        }
    }
    public void play() throws RemoteException {
        if (isInit()) {
            controller.play();
        }
    }
    public void playAudioList(AudioList audios, int startIndex) throws RemoteException {
        if (isInit()) {
            controller.playAudioList(audios, startIndex);
        }
    }
    /**
     * Same as playAudioList but also passes position through to the service.
     */
    public void playAudioListWithPosition(AudioList audios, int startIndex, int position) throws RemoteException {
        if (isInit()) {
            controller.playAudioListWithPosition(audios, startIndex, position);
        }
    }

    private ServiceConnection playerServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // asInterface wraps the binder in a proxy, or returns the local object when the
            // service runs in this process.
            controller = IMediaController.Stub.asInterface(service);
            // A new listener is created for each connection and replaces the previous reference.
            palyListener = new PlayStatusListener();
            try {
                // If registration fails, controller stays set, so commands still work but no
                // status callbacks arrive.
                controller.registerPlayStatusListener(palyListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Called when the service process is lost. The listener reference is kept, and
            // cancelMediaPlayer will still try to unregister it through a null check on
            // controller.
            controller = null;
        }
    };

    /**
     * Binder stub, so its methods run on binder threads rather than the main thread.
     */
    class PlayStatusListener extends IMediaStatusListener.Stub {

        /**
         * just plus observeOn moves delivery to the main thread. The impl is checked again at
         * delivery time because cancelMediaPlayer may have cleared it in between.
         */
        private void changePlayerState(int state) {
            Observable.just(state)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            if (audioPlayerManagerImpl != null) {
                                audioPlayerManagerImpl.changePlayerStateListener(integer);
                            }
                        }
                    });
        }

        @Override
        public void onPreparing(final AudioItem audioItem) throws RemoteException {
            // The null check on the item is made inside the main-thread consumer, together with
            // the impl check.
            Observable.just(audioItem)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AudioItem>() {
                        @Override
                        public void accept(AudioItem item) throws Exception {
                            if (item != null) {
                                if (audioPlayerManagerImpl != null) {
                                    audioPlayerManagerImpl.preparingPlayerStateListener(item);
                                }
                            }
                        }
                    });
        }


        @Override
        public void onAudioListChanged(final AudioList list) throws RemoteException {
            // The size comparison and the baseline update both run on the main thread, the same
            // thread that applies setLastAudioListSize from UI code.
            Observable.just(list)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AudioList>() {
                        @Override
                        public void accept(AudioList list) throws Exception {
                            if (audioPlayerManagerImpl != null) {
                                // 仅在列表大小变化时通知
                                if (lastAudioListSize != list.size()) {
                                    // The baseline is updated before the callback, so a callback
                                    // that reads or resets it sees the new size.
                                    lastAudioListSize = list.size();
                                    audioPlayerManagerImpl.onAudioListChanged();
                                }
                            }
                        }
                    });
        }

        /**
         * Buffer, loop-mode, speed and prepared events are accepted but not forwarded.
         */
        @Override
        public void onBufferEnd() throws RemoteException {
        }

        @Override
        public void onBufferStart() throws RemoteException {
        }

        @Override
        public void onBufferUpdated(int arg0) throws RemoteException {
        }

        @Override
        public void onLoopModeChanged(int arg0) throws RemoteException {
        }

        @Override
        public void onPause() throws RemoteException {
            changePlayerState(PAUSE_TYPE);
        }

        @Override
        public void onPlaySpeedChanged(String arg0) throws RemoteException {
        }

        @Override
        public void onPrepared() throws RemoteException {
        }

        @Override
        public void onStarted() throws RemoteException {
            changePlayerState(START_TYPE);
        }

        @Override
        public void onStopped() throws RemoteException {
            changePlayerState(STOP_TYPE);
        }

        /**
         * The completion argument is ignored and the event is reported as STOP_TYPE.
         */
        @Override
        public void onComplete(int i) throws RemoteException {
            changePlayerState(STOP_TYPE);
        }

        /**
         * The error code is dropped; only ERROR_TYPE is forwarded.
         */
        @Override
        public void onError(int errorCode) throws RemoteException {
            changePlayerState(ERROR_TYPE);
        }

    }

    /**
     * Unregisters before unbinding so the service stops calling back. The fields are then cleared
     * so later calls behave as not connected and pending main-thread callbacks find a null impl.
     */
    public void cancelMediaPlayer() {
        if (controller != null && palyListener!=null) {
            try {
                controller.unregisterPlayStatusListener(palyListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (playerServiceConnection != null) {
            HeadsetApplication.instance.unbindService(playerServiceConnection);
        }
        palyListener = null;
        controller = null;
        playerServiceConnection = null;
        audioPlayerManagerImpl = null;
    }

    /**
     * 获取当前播放音频的tid
     */
    public String getCurPlayerTid(String sourceCode) {
        // Reads the list and the index through two separate remote calls. Any failure, including a
        // remote error, returns null. Example: a list of size 5 with index 5 fails the bounds
        // check and returns null.
        try {
            if (isInit()) {
                AudioList audioList = getAudioList();
                if (audioList != null && audioList.size() > 0) {
                    int index = getCurrentIndex();
                    if (audioList.size() > index) {
                        AudioItem audioItem = audioList.get(index);
                        // The id is cached in curTId as well as returned.
                        curTId = fromAudioItemGetTid(audioItem.getId(), sourceCode);
                        return curTId;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

    }
    /**
     * 获取当前播放的音频项
     */
    public AudioItem getCurPlayerAudioItem() {
        // Same lookup as getCurPlayerTid but returns the AudioItem itself. Any exception gives
        // null.
        try {
            if (isInit()) {
                AudioList audioList = getAudioList();
                if (audioList != null && audioList.size() > 0) {
                    int index = getCurrentIndex();
                    if (audioList.size() > index) {
                        return audioList.get(index);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * 获取当前播放音频的programId
     */
    public String getCurPlayerProgramId(String sourceCode) {
        // Same lookup, but decodes the program id. Unlike the other two getters, this one prints
        // the exception trace.
        try {
            if (isInit()) {
                AudioList audioList = getAudioList();
                if (audioList != null && audioList.size() > 0) {
                    int index = getCurrentIndex();
                    if (audioList.size() > index) {
                        AudioItem audioItem = audioList.get(index);
                        return fromAudioItemGetProgramId(audioItem.getId(), sourceCode);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从音频项id中解析tid，10001为青听站源
     */
    public String fromAudioItemGetTid(String audioItemID, String sourceCode) {
        // The source code picks which IDTransformUtils decoder reads the item id: 10001 uses the
        // QT decoder, any other non-null code uses the third-party decoder, and null gives null.
        // The numeric result is turned into a String by concatenation.
        if (sourceCode != null) {
            if (sourceCode.equals("10001")) {
                return ""+IDTransformUtils.getQTAudioProgramId(audioItemID);
            } else {
                return ""+IDTransformUtils.getThirdAudioThirdId(audioItemID);
            }
        } else {
            return null;
        }
    }

    /**
     * 从音频项id中解析programId，10001为青听站源
     */
    public String fromAudioItemGetProgramId(String audioItemID, String sourceCode) {
        // Same dispatch as fromAudioItemGetTid but uses the group-id decoders, so the item id must
        // have been built by the matching generator in AudioPlayerSet.
        if (sourceCode != null) {
            if (sourceCode.equals("10001")) {
                return ""+IDTransformUtils.getQTAudioGroupId(audioItemID);
            } else {
                return ""+IDTransformUtils.getThirdAudioGroupId(audioItemID);
            }
        } else {
            return null;
        }
    }
}
