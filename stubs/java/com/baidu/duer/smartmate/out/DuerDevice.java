// Stand-in for the speaker SDK's handle of one bound speaker: connects to the simulated speaker when it is this speaker, bound and online; callbacks on the main looper.
package com.baidu.duer.smartmate.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.sim.SimulatedSpeaker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DuerDevice {
    private final String deviceId;
    private final String clientId;
    private volatile String macAddress;
    private volatile boolean connected;
    private volatile boolean verifySucc;
    private final List<IConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private final ControllerManager controllerManager;

    DuerDevice(String deviceId, String clientId) {
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.controllerManager = new ControllerManager(this);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public boolean isConnected() {
        return connected;
    }

    public ControllerManager getControllerManager() {
        return controllerManager;
    }

    public void connect(Context context) {
        connect(context, null);
    }

    /** Connects in the background; the listener (kept until unregistered) hears the outcome. */
    public void connect(Context context, final IConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        post(() -> {
            if (connected) {
                if (listener != null) {
                    listener.onConnected();
                }
                return;
            }
            SimulatedSpeaker speaker = SimulatedSpeaker.get();
            if (DuerApp.getInstance().isLogin() && speaker.accepts(deviceId)) {
                connected = true;
                if (TextUtils.isEmpty(macAddress)) {
                    macAddress = speaker.getMac();
                }
                speaker.attach(controllerManager);
                for (IConnectionListener l : listeners) {
                    l.onConnected();
                }
            } else {
                for (IConnectionListener l : listeners) {
                    l.onConnectionFailed();
                }
            }
        });
    }

    public void disconnect() {
        boolean was = connected;
        connected = false;
        verifySucc = false;
        SimulatedSpeaker.get().detach(controllerManager);
        if (was) {
            post(() -> {
                for (IConnectionListener l : listeners) {
                    l.onDisconnected();
                }
            });
        }
    }

    /** The speaker dropped the connection (went offline or was unbound). */
    public void onSpeakerLost() {
        disconnect();
    }

    public void unregisterConnectionListener(IConnectionListener listener) {
        listeners.remove(listener);
    }

    public void setVerifySucc() {
        verifySucc = true;
        controllerManager.setVerifySucc(true);
    }

    public boolean isVerifySucc() {
        return verifySucc;
    }

    /** Blocking: asks the speaker for its name; "" when it cannot be reached. */
    public String syncGetDeviceName(Context context) {
        SimulatedSpeaker speaker = SimulatedSpeaker.get();
        if (DuerApp.getInstance().isLogin() && speaker.accepts(deviceId)) {
            return speaker.getName();
        }
        return "";
    }

    public void asyncSetDeviceName(Context context, final String name, final IResponseCallback callback) {
        post(() -> {
            SimulatedSpeaker speaker = SimulatedSpeaker.get();
            if (!DuerApp.getInstance().isLogin()) {
                callback.onError(401, "not logged in");
            } else if (!speaker.accepts(deviceId)) {
                callback.onError(404, "device offline");
            } else if (!speaker.setName(name)) {
                callback.onError(400, "invalid name");
            } else {
                callback.onSuccess();
            }
        });
    }

    /** Removes the speaker from the account; it drops the connection and waits in setup mode. */
    public void unoauth(final IResponseCallback callback) {
        post(() -> {
            SimulatedSpeaker speaker = SimulatedSpeaker.get();
            if (!DuerApp.getInstance().isLogin()) {
                callback.onError(401, "not logged in");
            } else if (!deviceId.equals(speaker.getDeviceId()) || !speaker.isBound()) {
                callback.onError(404, "device not bound");
            } else {
                speaker.setBound(false);
                disconnect();
                callback.onSuccess();
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DuerDevice)) {
            return false;
        }
        DuerDevice d = (DuerDevice) o;
        return TextUtils.equals(deviceId, d.deviceId) && TextUtils.equals(clientId, d.clientId);
    }

    @Override
    public int hashCode() {
        return (deviceId == null ? 0 : deviceId.hashCode()) * 31 + (clientId == null ? 0 : clientId.hashCode());
    }

    @Override
    public String toString() {
        return "DuerDevice{" + deviceId + ", " + clientId + ", connected=" + connected + "}";
    }
}
