// Stand-in: Paho's IMqttDeliveryToken under its ProGuard name; wraps the real token.
package org.eclipse.paho.client.mqttv3;

public class e {
    private final IMqttDeliveryToken token;

    public e(IMqttDeliveryToken token) {
        this.token = token;
    }
}
