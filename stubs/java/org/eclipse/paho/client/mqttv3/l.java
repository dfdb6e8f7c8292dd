// Stand-in: Paho's MqttConnectOptions under its ProGuard name; hands on to the real class.
package org.eclipse.paho.client.mqttv3;

public class l extends MqttConnectOptions {

    /** setCleanSession */
    public void a(boolean cleanSession) {
        setCleanSession(cleanSession);
    }

    /** setAutomaticReconnect */
    public void b(boolean automaticReconnect) {
        setAutomaticReconnect(automaticReconnect);
    }

    /** setUserName */
    public void a(String userName) {
        setUserName(userName);
    }

    /** setPassword */
    public void a(char[] password) {
        setPassword(password);
    }
}
