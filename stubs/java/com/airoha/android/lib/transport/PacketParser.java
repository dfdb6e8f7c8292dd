// Stand-in for the headset chip SDK's packet parser (com.airoha.android.lib.transport.PacketParser): only its response-timeout listener is used.
package com.airoha.android.lib.transport;

public class PacketParser {

    public interface OnAirohaRespTimeoutListener {
        void OnRespTimeout();
    }
}
