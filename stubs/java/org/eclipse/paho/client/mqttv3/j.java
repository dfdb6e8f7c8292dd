// Stand-in: Paho's MqttCallbackExtended under its ProGuard name (token and message wrapped as e and n).
package org.eclipse.paho.client.mqttv3;

public interface j {
    void connectComplete(boolean reconnect, String serverURI);

    void connectionLost(Throwable cause);

    void messageArrived(String topic, n message) throws Exception;

    void deliveryComplete(e token);
}
