/*
 * IMediaStatusListener.Stub whose callbacks all do nothing, so a subclass overrides only the
 * events it cares about and ignores the rest. As a Binder stub it can be handed across processes
 * through the interface's generated proxy, and calls arriving that way run on a Binder thread
 * rather than the main thread. Every method declares RemoteException to match the generated
 * interface, though these empty bodies never throw it.
 */
package com.mivaro.player.impl;

import android.os.RemoteException;

import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;

public class MediaStatusListenerStub extends IMediaStatusListener.Stub {

    @Override
    public void onPreparing(AudioItem playingItem) throws RemoteException {

    }

    @Override
    public void onPrepared() throws RemoteException {

    }

    @Override
    public void onAudioListChanged(AudioList audioList) throws RemoteException {

    }

    @Override
    public void onStarted() throws RemoteException {

    }

    @Override
    public void onStopped() throws RemoteException {

    }

    @Override
    public void onPlaySpeedChanged(String speed) throws RemoteException {

    }

    @Override
    public void onLoopModeChanged(int loopMode) throws RemoteException {

    }

    @Override
    public void onBufferStart() throws RemoteException {

    }

    @Override
    public void onBufferEnd() throws RemoteException {

    }

    @Override
    public void onBufferUpdated(int percent) throws RemoteException {

    }

    @Override
    public void onPause() throws RemoteException {

    }

    @Override
    public void onComplete(int cause) throws RemoteException {

    }

    @Override
    public void onError(int error) throws RemoteException {

    }
}
