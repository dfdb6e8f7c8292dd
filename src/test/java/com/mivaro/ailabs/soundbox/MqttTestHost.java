package com.mivaro.ailabs.soundbox;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.net.ServerSocket;
import java.util.Properties;

/**
 * For the job tests: a Moquette MQTT broker on loopback at the system property mqtt.url (surefire's run listener
 * ForkHosts picks a free port for it before any test class loads, because the app reads it when its domain table loads),
 * started once per JVM (the wait that idles the main looper is SpeakerTestSupport.waitFor).
 */
public final class MqttTestHost {

    private MqttTestHost() {
    }

    /**
     * Starts the JVM's one broker on mqtt.url's port (or a free port, setting mqtt.url, when it is absent); the
     * property mqtt.broker.running, shared by every sandbox class loader, marks it up.
     */
    public static void mqtt() throws Exception {
        synchronized ("mqtt.broker.lock".intern()) {
            if (System.getProperty("mqtt.broker.running") != null) {
                return;
            }
            String url = System.getProperty("mqtt.url");
            int port;
            if (url != null) {
                port = java.net.URI.create(url).getPort();
            } else {
                try (ServerSocket socket = new ServerSocket(0)) {
                    port = socket.getLocalPort();
                }
            }
            startBroker(port);
            System.setProperty("mqtt.url", "tcp://127.0.0.1:" + port);
            System.setProperty("mqtt.broker.running", "true");
        }
    }

    private static void startBroker(int port) throws Exception {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        new Server().startServer(new MemoryConfig(p));
    }
}
