// Stand-in for the headset chip SDK's link state listener (com.airoha.android.lib.transport.connection.OnAirohaConnStateListener).
package com.airoha.android.lib.transport.connection;

public interface OnAirohaConnStateListener {
    void OnConnected(String address);

    void OnConnectionTimeout();

    void OnDisconnected();

    void OnConnecting();

    void OnDisConnecting();

    void OnUnexpectedDisconnected();
}
