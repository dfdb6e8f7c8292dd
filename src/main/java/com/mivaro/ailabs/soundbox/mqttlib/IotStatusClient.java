/*
 * Maintains one MQTT connection for the device and turns each message arriving on its subscribed
 * topics into an in-app broadcast. The constructor builds the client and registers its callback,
 * then prepares the connection options; doConnect must be called afterwards to actually connect.
 * The client id combines the Android ID with a persisted three-digit number. Every completed
 * connect or automatic reconnect re-subscribes the device's own encrypted topic. Each arriving
 * payload is XXTea-decrypted with the fixed key, trimmed, and sent as a package-scoped broadcast
 * carrying the topic and the plain text, while subTopic and unSubTopic add or remove topics on the
 * same client.
 */
package com.mivaro.ailabs.soundbox.mqttlib;

import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;

import java.util.Random;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * iot 链接实现类
 */
public class IotStatusClient {


    private static final String TAG = "IotStatusClient";

    /**
     * receiver广播标识
     */
    final int FLAG_RECEIVER_INCLUDE_BACKGROUND = 0x01000000;

    /**
     * 加密key
     */
    private String XXTEA_KEY = "YOUR_XXTEA_KEY";
    /**
     * mqtt 连接账号密码
     */
    private String USERNAME = "YOUR_MQTT_USERNAME";
    private String PASSWORLD = "YOUR_MQTT_PASSWORD";
    /**
     * mqtt 域名地址
     */
    private String serverUri;
    /**
     * mqtt 设备链接ID
     **/
    private String clientId;

    /**
     * mqtt 链接工具
     */
    private MqttAndroidClient mqttAndroidClient;
    /**
     * mqtt 连接基本配置
     */
    private MqttConnectOptions mqttConnectOptions;


    public IotStatusClient() {
        // Both values are read only once here, so a later change of the configured domain or
        // Android ID needs a new instance.
        serverUri = SoundBoxConfig.getInstance().mMqttDomain;
        clientId = getClientId();
        //初始化client
        if(mqttAndroidClient == null){
            mqttAndroidClient = new MqttAndroidClient(AiSoundboxApplication.getInstance(), serverUri, clientId);
            // The callback is installed before any connect so that the first connectComplete and
            // every arriving message are seen.
            mqttAndroidClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    LogX.e(TAG, "-----------connect Complete-----------");
                    //连接成功后重新订阅
                    String topic =SoundBoxConfig.getInstance().mMqttTopicS2H+"MESSAGE/"+ DeviceUtils.getAndroidID(AiSoundboxApplication.getInstance())+"/ENC";
                    String [] topics={topic};
                    subTopic(topics);
                }

                @Override
                public void connectionLost(Throwable cause) {
                    LogX.e(TAG, "-----------connect lost-----------", cause);
                }
                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }
                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    // Decryption uses the payload bytes directly, so the sender must publish raw
                    // XXTea ciphertext; a payload whose length is not a multiple of eight decrypts
                    // to an empty array and the broadcast carries an empty string.
                    String encHex = new String(message.getPayload());
                    LogX.d(TAG, "------------------from topic: " + topic+"------------------");
                    LogX.d(TAG, "Incoming code: " + encHex);
                    byte[] decrypt = XXTea.decrypt(message.getPayload(), XXTEA_KEY);
                    // trim() strips the zero bytes that XXTea.encrypt pads onto the end, along
                    // with ordinary surrounding whitespace.
                    String decryptHex = new String(decrypt, "UTF-8").trim();
                    LogX.d(TAG, "Incoming code: " + decryptHex);
                    LogX.d(TAG, "--------------------------end----------------------------");
                    Intent intent = new Intent();
                    intent.putExtra("mqtt_topic_name", topic);
                    intent.putExtra("mqtt_push_msg", decryptHex);
                    intent.addFlags(FLAG_RECEIVER_INCLUDE_BACKGROUND);
                    intent.setAction("com.mivaro.ailabs.soundbox.mqtt.receiver");
                    // Restricting the intent to this app's package keeps the broadcast from
                    // reaching receivers in other apps.
                    intent.setPackage(AiSoundboxApplication.getInstance().getPackageName());
                    AiSoundboxApplication.getInstance().sendBroadcast(intent);
                }
            });
        }
        //配置连接参数
        if(mqttConnectOptions == null){
            mqttConnectOptions = new MqttConnectOptions();
            // With automatic reconnect the library re-establishes a lost link itself and reports
            // it through connectComplete with reconnect true, which re-subscribes the device
            // topic.
            mqttConnectOptions.setAutomaticReconnect(true);
            // A persistent session lets the broker keep this client id's subscriptions and queued
            // messages across reconnects, which is why the client id is kept stable.
            mqttConnectOptions.setCleanSession(false);
            mqttConnectOptions.setUserName(USERNAME);
            mqttConnectOptions.setPassword(PASSWORLD.toCharArray());
        }
    }


    /**
     * 订阅 topic
     */
    public void subTopic(String[] topics) {
        try {
            // Every topic gets QoS 0, at most once delivery; the two arrays must have the same
            // length because subscribe pairs them by index.
            int[] Qos = new int[topics.length];
            for (int i = 0; i < topics.length; i++) {
                Qos[i] = 0;
            }
            // subscribe returns at once and the outcome arrives in this listener, which only logs
            // it; a synchronous exception is caught below, so callers never learn of a failure.
            mqttAndroidClient.subscribe(topics, Qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    String[] topics = asyncActionToken.getTopics();
                    for (String topic : topics) {
                        LogX.d(TAG, "connect topic : " + topic);
                    }
                }
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    LogX.e(TAG, "connect topic :  failure", exception);
                }
            });
        } catch (Exception e) {
            LogX.e(TAG, e.getMessage(), e);
        }
    }
    /**
     * 取消订阅 topic
     */
    public void unSubTopic(String[] topics) {
        try {
            // The unsubscribe result is not observed; only an exception thrown at call time is
            // logged.
            mqttAndroidClient.unsubscribe(topics);
        } catch (MqttException e) {
            LogX.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 连接
     */
    public void doConnect() {
        try {
            // Skipping when already connected makes repeated calls, such as one per service start
            // command, harmless.
            if(!mqttAndroidClient.isConnected()){
                mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        // Applied only after a successful connect: from then on up to 100 messages
                        // published while offline are held in memory, are not persisted, and once
                        // the buffer is full new ones are refused instead of the oldest being
                        // evicted.
                        DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                        disconnectedBufferOptions.setBufferEnabled(true);
                        disconnectedBufferOptions.setBufferSize(100);
                        disconnectedBufferOptions.setPersistBuffer(false);
                        disconnectedBufferOptions.setDeleteOldestMessages(false);
                        mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);
                    }
                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        LogX.e(TAG, "-----------connect lost-----------", exception);
                    }
                });
           }
        } catch (Exception e) {
            LogX.e(TAG, e.getMessage(), e);
        }
    }
    /**
     * 拼接 mqtt_clientid
     */
    private String getClientId() {
        String token = DeviceUtils.getAndroidID(AiSoundboxApplication.getInstance());
        LogX.d(TAG, "token =" + token);
        // TextUtils.isEmpty also covers null; a null ID falls through, and the string
        // concatenation below turns it into the text "null".
        if(!TextUtils.isEmpty(token)){
            int tolenSize=token.length();
            // IDs longer than 16 characters keep their first and last eight, so a 20-character
            // "abcdefghijklmnopqrst" becomes "abcdefghmnopqrst".
            if(tolenSize>16){
                token=token.substring(0,8)+token.substring(tolenSize-8,tolenSize);
                LogX.d(TAG, "substring token = " + token);
            }
        }
        // Example: token "abcdefghmnopqrst" and random number 512 give "abcdefghmnopqrst512AND".
        String clientId = token + getRandomInt() + "AND";
        LogX.d(TAG, "getClientId clientId=" +clientId);
        return clientId;
    }

    /**
     * 获取随机三位数
     */
    private int getRandomInt() {
        //缓存中没有有效值时生成新的随机数并保存
        int randomInt = (int) SharedPreferencesUtils.getParam(AiSoundboxApplication.getInstance(), "client_id_random", -1);
        // The default -1, or any stored value below 100, means none was saved yet. nextInt(899)
        // yields 0..898, so the new value lies in 100..998, and it is persisted so the client id
        // stays the same across restarts.
        if (randomInt < 100) {
            randomInt = new Random().nextInt(899) + 100;
            SharedPreferencesUtils.setParam(AiSoundboxApplication.getInstance(), "client_id_random", randomInt);
        }
        LogX.d(TAG, "getRandomInt ==>" + randomInt);
        return randomInt;

    }


}
