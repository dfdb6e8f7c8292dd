// Stand-in for the headset chip SDK's link (com.airoha.android.lib.transport.AirohaLink): an RFCOMM socket to the headset whose state goes to the listeners.
package com.airoha.android.lib.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.airoha.android.lib.transport.connection.OnAirohaConnStateListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AirohaLink {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context context;
    private final Map<String, OnAirohaConnStateListener> connStateListeners = new ConcurrentHashMap<>();
    private final Map<String, PacketParser.OnAirohaRespTimeoutListener> timeoutListeners = new ConcurrentHashMap<>();
    private volatile BluetoothSocket socket;
    private volatile boolean closing;

    public AirohaLink(Context context) {
        this.context = context;
    }

    public void registerOnConnStateListener(String tag, OnAirohaConnStateListener listener) {
        connStateListeners.put(tag, listener);
    }

    public void unregisterOnConnStateListener(String tag) {
        connStateListeners.remove(tag);
    }

    public void registerOnRespTimeoutListener(String tag, PacketParser.OnAirohaRespTimeoutListener listener) {
        timeoutListeners.put(tag, listener);
    }

    public boolean isConnected() {
        BluetoothSocket s = socket;
        return s != null && s.isConnected();
    }

    /**
     * Connects on the calling thread; false when the address is not a Bluetooth address.
     */
    public boolean connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        for (OnAirohaConnStateListener l : connStateListeners.values()) {
            l.OnConnecting();
        }
        try {
            BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
            s.connect();
            socket = s;
            closing = false;
        } catch (IOException e) {
            for (OnAirohaConnStateListener l : connStateListeners.values()) {
                l.OnConnectionTimeout();
            }
            return true;
        }
        for (OnAirohaConnStateListener l : connStateListeners.values()) {
            l.OnConnected(address);
        }
        startWatch(socket);
        return true;
    }

    public void disconnect() {
        BluetoothSocket s = socket;
        if (s == null) {
            return;
        }
        closing = true;
        for (OnAirohaConnStateListener l : connStateListeners.values()) {
            l.OnDisConnecting();
        }
        try {
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
        for (OnAirohaConnStateListener l : connStateListeners.values()) {
            l.OnDisconnected();
        }
    }

    /**
     * Reads until the link drops; a drop not asked for is an unexpected disconnect.
     */
    private void startWatch(final BluetoothSocket s) {
        Thread thread = new Thread(() -> {
            try {
                InputStream in = s.getInputStream();
                byte[] buffer = new byte[256];
                while (in.read(buffer) >= 0) {
                    // the RACE protocol is not spoken here; incoming bytes are dropped
                }
            } catch (IOException ignored) {
            }
            if (!closing && socket == s) {
                socket = null;
                for (OnAirohaConnStateListener l : connStateListeners.values()) {
                    l.OnUnexpectedDisconnected();
                }
            }
        }, "AirohaLinkWatch");
        thread.setDaemon(true);
        thread.start();
    }
}
