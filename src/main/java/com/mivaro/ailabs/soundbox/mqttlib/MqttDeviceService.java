/*
 * Runs as a sticky background service that owns a single process-wide IotStatusClient and drives
 * it from start intents. Every start except a stop request creates the client if needed and
 * connects it. The intent's action then decides whether to subscribe, unsubscribe or stop, with
 * topic lists carried in a string-array-list extra. A partial wake lock is taken on the first
 * start that is not a stop request and is released when the service is destroyed.
 */
package com.mivaro.ailabs.soundbox.mqttlib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.util.ArrayList;

/**
 * Mqtt 核心服务，负责订阅各种消息
 */
public class MqttDeviceService extends Service {

    private static final  String TAG = "MqttDeviceService";

    /**
     * Static, so the client and its connection outlive a destroyed service instance and are reused
     * when the service is started again in the same process.
     */
    private static IotStatusClient mIotStatusClient;
    /**订阅
     * action ：mqtt.SUB_TOPIC
     *intent.putStringArrayListExtra("topicNames");
     **/
    public static final String ACTION_SUBTOPIC = "mqtt.SUB_TOPIC";
    /**取消订阅 topic
     * action ：mqtt.UN_SUB_TOPIC
     *intent.putStringArrayListExtra("topicNames");
     **/
    public static final String ACTION_UNSUBTOPIC = "mqtt.UN_SUB_TOPIC";
    /** 停服
     *action ：mqtt.STOP
     **/
    public static final String ACTION_STOP = "mqtt.STOP";
    /**
     *intent.getStringArrayListExtra("topicNames");
     **/
    public static final String MQTT_TOPICS = "topicNames";

    /**
     * mqtt 链接设备ID
     **/
    public static final String MQTT_CLIENT_ID = "mqtt";

    private PowerManager.WakeLock mWakeLock = null;

    @Override
    public void onCreate() {
        super.onCreate();
        LogX.d(TAG, "-----------------mqttstart-----------------");
    }

    public MqttDeviceService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is what the system delivers when it restarts this START_STICKY service, so
        // that path reconnects too; a stop request never creates or connects the client.
        if (intent == null || !ACTION_STOP.equals(intent.getAction())) {
            initConnect();
            doConnect();
        }
        if (intent != null) {
            String action = intent.getAction();
            if(!TextUtils.isEmpty(action)){
                switch (action) {
                    case ACTION_SUBTOPIC:
                        // The topicNames extra is required for both subscribe and unsubscribe;
                        // without it topicName is null and toArray throws.
                        ArrayList<String> topicName = intent.getStringArrayListExtra(MQTT_TOPICS);
                        String[] toipcs= topicName.toArray(new String[topicName.size()]);
                        mIotStatusClient.subTopic(toipcs);
                        break;
                    case ACTION_UNSUBTOPIC:
                        topicName = intent.getStringArrayListExtra(MQTT_TOPICS);
                        toipcs= topicName.toArray(new String[topicName.size()]);
                        mIotStatusClient.unSubTopic(toipcs);
                        break;
                    case ACTION_STOP:
                        // Returning here skips the wake lock and asks the system not to restart
                        // the service.
                        stopSelf();
                        return Service.START_NOT_STICKY;
                    default:
                        break;
                }
            }
        }
        // Only the first start acquires the lock; later starts reuse it.
        if (mWakeLock == null) {
            //使用电源锁，保证mqtt在灭屏之后系统不会休眠
            getLock(this);
        }
        // START_STICKY has the system recreate the service after it is killed, redelivering a null
        // intent that reconnects.
        return Service.START_STICKY;
    }

    private void initConnect() {
        if (mIotStatusClient == null) {
            mIotStatusClient = new IotStatusClient();
        }
    }

    private void doConnect() {
        mIotStatusClient.doConnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogX.d(TAG, "-------------------service destroy----------------------");
        // Only the wake lock is released here; the static client is not disconnected and is reused
        // on the next start.
        releaseWakeLock();
    }

    private synchronized void getLock(Context context) {
        //使用电源锁，保证Mqtt在灭屏之后，系统不会休眠
        if (mWakeLock == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MqttDeviceService.class.getName());
            // With reference counting and a single acquire, the single release in releaseWakeLock
            // frees the lock.
            mWakeLock.setReferenceCounted(true);
            mWakeLock.acquire();
        }
        LogX.d(TAG, "get lock");
    }
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            // isHeld guards against releasing a lock that is no longer held, which throws for a
            // reference-counted lock.
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }
}
