// Stand-in: Paho's MqttMessage under its ProGuard name; hands on to the real class.
package org.eclipse.paho.client.mqttv3;

public class n extends MqttMessage {

    public n(byte[] payload) {
        super(payload);
    }

    /** getPayload */
    public byte[] a() {
        return getPayload();
    }
}
