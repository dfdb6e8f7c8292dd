// Stand-in: Paho's IMqttActionListener under its ProGuard name (tokens wrapped as g).
package org.eclipse.paho.client.mqttv3;

public interface c_2 {
    void onSuccess(g asyncActionToken);

    void onFailure(g asyncActionToken, Throwable exception);
}
