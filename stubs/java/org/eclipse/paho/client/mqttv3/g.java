// Stand-in: Paho's IMqttToken under its ProGuard name; wraps the real token.
package org.eclipse.paho.client.mqttv3;

public class g {
    private final IMqttToken token;

    public g(IMqttToken token) {
        this.token = token;
    }

    /** getTopics */
    public String[] d() {
        return token == null ? null : token.getTopics();
    }
}
