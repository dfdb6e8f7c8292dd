// Stand-in: Paho's DisconnectedBufferOptions under its ProGuard name; hands on to the real class.
package org.eclipse.paho.client.mqttv3;

public class b_2 extends DisconnectedBufferOptions {

    /** setBufferEnabled */
    public void a(boolean bufferEnabled) {
        setBufferEnabled(bufferEnabled);
    }

    /** setBufferSize */
    public void a(int bufferSize) {
        setBufferSize(bufferSize);
    }

    /** setPersistBuffer */
    public void b(boolean persistBuffer) {
        setPersistBuffer(persistBuffer);
    }

    /** setDeleteOldestMessages */
    public void c(boolean deleteOldestMessages) {
        setDeleteOldestMessages(deleteOldestMessages);
    }
}
