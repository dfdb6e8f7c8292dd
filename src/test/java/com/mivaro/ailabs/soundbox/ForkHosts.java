package com.mivaro.ailabs.soundbox;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.cloud.CloudStandIn;

import java.net.ServerSocket;

/**
 * Surefire's run listener (pom.xml): each test JVM (one per test class, two side by side) starts its cloud
 * stand-in on a free loopback port, which sets cloud.url, and picks a free port for mqtt.url (the broker the
 * tests start, MqttTestHost), before any test class loads the app's static URLs.
 */
public class ForkHosts extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        CloudStandIn.start();
        if (System.getProperty("mqtt.url") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("mqtt.url", "tcp://127.0.0.1:" + socket.getLocalPort());
            }
        }
    }
}
