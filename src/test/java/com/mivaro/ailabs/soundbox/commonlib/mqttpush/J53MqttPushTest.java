/*
 * Exercises the MQTT push path and the checks that decide whether a push is shown. The first test
 * starts MqttDeviceService through MQTTPushService.actionStart, publishes XXTea-encrypted JSON to
 * the phone's topic on the broker MqttTestHost provides, and checks the notification that results.
 * The second skips the broker and broadcasts decoded pushes straight to the receiver action,
 * checking that only a service-type push to a logged-in user with service messages switched on is
 * shown. The third checks that ACTION_STOP makes a running service stop itself; @After destroys
 * any service a test built.
 */
package com.mivaro.ailabs.soundbox.commonlib.mqttpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mivaro.ailabs.soundbox.MqttTestHost;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.mqttlib.MqttDeviceService;
import com.mivaro.ailabs.soundbox.mqttlib.XXTea;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import standin.cloud.CloudStandIn;

/**
 * J53: global init starts the MQTT push service, which connects to the broker and subscribes to this phone's
 * topic; an encrypted service push then shows a notification that opens the app's main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class J53MqttPushTest {

    /**
     * Kept in a field so stop() can destroy whichever service a test built; it stays null for the
     * broadcast-only test.
     */
    private ServiceController<MqttDeviceService> service;

    @BeforeClass
    public static void hosts() throws Exception {
        // Asks Robolectric to bind real services; it is set before any test builds a service.
        System.setProperty("robolectric.bindRealServices", "true");
        CloudStandIn.start();
        // The publisher later reads the broker address from the mqtt.url system property.
        MqttTestHost.mqtt();
    }

    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void servicePushShowsNotification() throws Exception {
        AiSoundboxApplication app = (AiSoundboxApplication) RuntimeEnvironment.getApplication();
        // A customer number and the login flag are set first, because the push is shown only to a
        // logged-in user.
        UserBean user = new UserBean();
        user.setCustNum("7001");
        app.setUserBean(user);
        app.setSuningLoginFlag(true);

        // global init starts the push service by intent
        MQTTPushService.actionStart(app);
        // actionStart only sends an intent, so the service is built from that intent and its start
        // command run by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MqttDeviceService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(MqttDeviceService.class, started).create().startCommand(0, 1);

        // The topic is per phone, built from the Android ID, and the "/ENC" suffix matches the
        // encrypted payload sent to it.
        String topic = "/BIU/S2H/MESSAGE/" + DeviceUtils.getAndroidID(app) + "/ENC";
        // The content field is itself a JSON string with serviceId and title; serviceId 12 is the
        // id the notification is then looked up by, and pushTime becomes its when.
        String push = "{\"type\":\"100\",\"pushTime\":1600000000000,"
                + "\"content\":\"{\\\"serviceId\\\":\\\"12\\\",\\\"title\\\":\\\"您的快递已送达\\\"}\"}";
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        MqttClient publisher = new MqttClient(System.getProperty("mqtt.url"), "test-publisher", new MemoryPersistence());
        publisher.connect();
        // the app subscribes after it connects; publish until its notification shows
        boolean shown = false;
        // MQTT drops QoS 0 messages that arrive before a subscription exists, so publishing
        // repeats: up to 50 tries with 200 ms waits, about 10 seconds in all.
        for (int i = 0; i < 50 && !shown; i++) {
            publisher.publish(topic, XXTea.encrypt(push, "YOUR_XXTEA_KEY"), 0, false);
            shown = SpeakerTestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0, 200);
        }
        publisher.disconnect();
        assertTrue("no notification for the push", shown);

        Notification notification = shadowOf(nm).getNotification(12);
        assertNotNull(notification);
        assertEquals("您的快递已送达", shadowOf(notification).getContentText());
        assertEquals(1600000000000L, notification.when);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("soundbox://app:8888/main", open.getDataString());
    }

    @Test
    public void onlyServicePushesToLoggedInUsersWithSwitchOnNotify() throws Exception {
        AiSoundboxApplication app = (AiSoundboxApplication) RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A type "100" push with serviceId 5, sent as plain JSON because the broadcast carries the
        // already-decoded message.
        String service = "{\"type\":\"100\",\"content\":\"{\\\"serviceId\\\":\\\"5\\\",\\\"title\\\":\\\"t\\\"}\"}";

        // not logged in: nothing shown
        app.setSuningLoginFlag(false);
        app.sendBroadcast(push(service));
        // The condition never holds, so waitFor just pauses 100 ms to give a notification time to
        // post before counting.
        SpeakerTestSupport.waitFor(() -> false, 100);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // logged in but service messages switched off in the message settings
        UserBean user = new UserBean();
        user.setCustNum("7001");
        app.setUserBean(user);
        app.setSuningLoginFlag(true);
        // Logged in now, but the service-message switch is off, so the same push must still show
        // nothing.
        ServiceMsgSwitchUtil.getInstance().setReceiveServiceMsg(false);
        app.sendBroadcast(push(service));
        SpeakerTestSupport.waitFor(() -> false, 100);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // switched on again: another push type still shows nothing, a service push does
        ServiceMsgSwitchUtil.getInstance().setReceiveServiceMsg(true);
        // Type "200" stays hidden even with the switch on; only the type "100" push that follows
        // is shown.
        app.sendBroadcast(push("{\"type\":\"200\",\"content\":\"{\\\"serviceId\\\":\\\"6\\\",\\\"title\\\":\\\"t\\\"}\"}"));
        SpeakerTestSupport.waitFor(() -> false, 100);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        app.sendBroadcast(push(service));
        assertTrue(SpeakerTestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1, 1000));
    }

    @Test
    public void theStopActionStopsARunningService() {
        AiSoundboxApplication app = (AiSoundboxApplication) RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MqttDeviceService.class, new Intent(app, MqttDeviceService.class))
                .create().startCommand(0, 1);
        // The same service gets a second start command, with start id 2, carrying ACTION_STOP.
        service.withIntent(new Intent(MqttDeviceService.ACTION_STOP)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * Builds the broadcast the receiver handles: its action, a topic name and the decoded JSON as
     * the message extra.
     */
    private static Intent push(String json) {
        Intent intent = new Intent(MqttConstants.MQTT_RECEIVER_ACTION);
        intent.putExtra(MqttConstants.MQTT_TOPIC_NAME, "t");
        intent.putExtra(MqttConstants.MQTT_PUSH_MESSAGE, json);
        return intent;
    }
}
