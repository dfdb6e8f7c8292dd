// Stand-in: Paho's Android MQTT client (ProGuard-renamed methods); hands on to the real Paho MqttAsyncClient.
package org.eclipse.paho.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.b_2;
import org.eclipse.paho.client.mqttv3.c_2;
import org.eclipse.paho.client.mqttv3.e;
import org.eclipse.paho.client.mqttv3.g;
import org.eclipse.paho.client.mqttv3.j;
import org.eclipse.paho.client.mqttv3.l;
import org.eclipse.paho.client.mqttv3.n;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Callbacks are delivered on the main thread, as the Android client does.
 */
public class MqttAndroidClient {

    private final MqttAsyncClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        try {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /** setCallback */
    public void a(final j callback) {
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(final boolean reconnect, final String serverURI) {
                mainHandler.post(() -> callback.connectComplete(reconnect, serverURI));
            }

            @Override
            public void connectionLost(final Throwable cause) {
                mainHandler.post(() -> callback.connectionLost(cause));
            }

            @Override
            public void messageArrived(final String topic, final MqttMessage message) {
                mainHandler.post(() -> {
                    try {
                        callback.messageArrived(topic, new n(message.getPayload()));
                    } catch (Exception ex) {
                        callback.connectionLost(ex);
                    }
                });
            }

            @Override
            public void deliveryComplete(final IMqttDeliveryToken token) {
                mainHandler.post(() -> callback.deliveryComplete(new e(token)));
            }
        });
    }

    /** isConnected */
    public boolean a() {
        return client.isConnected();
    }

    /** connect */
    public void a(l options, Object userContext, c_2 listener) throws MqttException {
        client.connect(options, userContext, wrap(listener));
    }

    /** subscribe */
    public void a(String[] topics, int[] qos, Object userContext, c_2 listener) throws MqttException {
        client.subscribe(topics, qos, userContext, wrap(listener));
    }

    /** unsubscribe */
    public void a(String[] topics) throws MqttException {
        client.unsubscribe(topics);
    }

    /** setBufferOpts */
    public void a(b_2 bufferOptions) {
        client.setBufferOpts(bufferOptions);
    }

    private IMqttActionListener wrap(final c_2 listener) {
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(final IMqttToken token) {
                mainHandler.post(() -> listener.onSuccess(new g(token)));
            }

            @Override
            public void onFailure(final IMqttToken token, final Throwable exception) {
                mainHandler.post(() -> listener.onFailure(new g(token), exception));
            }
        };
    }
}
