/*
 * Covers two paths: forwarding notifications and reading them out, and the switch list on the info
 * broadcast screen. In the first test, a notification posted with no headset gives no forwarded
 * broadcast. After connectedHeadset, the same notification is forwarded with its package name and
 * with title and text joined. That text then goes as a PLAY_TTS command to a newly built
 * recognition service, and the speech is detected in the log under the TtsStandIn tag. The second
 * test installs twenty apps, saves one as switched on, toggles another and scrolls to check that
 * the saved one still shows on.
 */
package com.mivaro.aiheadset.service;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.InfoBroadcastActivity;
import com.mivaro.aiheadset.fragment.MainScreen;
import com.mivaro.aiheadset.recognition.IRecognitionController;
import com.mivaro.aiheadset.recognition.RecognitionService;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.bluetooth.ShadowHeadsetLinkDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import simulated.headset.SimulatedHeadset;

import static com.mivaro.aiheadset.HeadsetAppBench.lastBroadcast;
import static com.mivaro.aiheadset.HeadsetAppBench.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J26: while a headset is connected, the notification listener hands each notification's title
 * and text to the app, and the voice service reads out what the main screen passes on for the
 * apps the user chose. Without a headset nothing is passed on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHeadsetLinkDevice.class, ShadowHeadsetLinkDevice.LinkSocket.class})
public class J26ReadNotificationsTest {

    // The action of the broadcast that passes a notification on; lastBroadcast returns null for it
    // until one has been sent.
    private static final String FORWARDED = "com.mivaro.ailabs.soundbox.action.RECEIVER_NOTIFICATION";

    @After
    public void tearDown() {
        // Clears the simulated headset, so the next test starts with no connection.
        SimulatedHeadset.clear();
    }

    // The package name given here is what the forwarded broadcast must report, and the title and
    // text are what it must join.
    private static StatusBarNotification chatMessage(Application app) {
        Notification n = new Notification.Builder(app, "chat").setContentTitle("张三").setContentText("晚上一起吃饭").build();
        return new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 10001, 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis());
    }

    // Speech is detected through the log: this returns true once any TtsStandIn message ends with
    // the text.
    private static boolean spoken(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TtsStandIn")) {
            if (item.msg.endsWith(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void notificationIsReadOutOnTheHeadset() throws Exception {
        Application app = HeadsetAppBench.start();
        InfoNotificationService listener = Robolectric.buildService(InfoNotificationService.class).create().get();
        listener.onNotificationPosted(chatMessage(app));
        // Before any headset connects, the listener passes nothing on.
        assertNull(lastBroadcast(FORWARDED));

        HeadsetAppBench.connectedHeadset(app, "2.1.7");
        listener.onNotificationPosted(chatMessage(app));
        Intent forwarded = lastBroadcast(FORWARDED);
        assertEquals("com.tencent.mm", forwarded.getStringExtra("packageName"));
        // The title and text are joined with a full-width comma.
        assertEquals("张三，晚上一起吃饭", forwarded.getStringExtra("text"));

        // what the main screen sends for an app the user switched on
        Intent read = new Intent("com.mivaro.ailabs.soundbox.action.PLAY_TTS").setPackage(app.getPackageName())
                .putExtra("tts_text", forwarded.getStringExtra("text"));
        // The service is built with the PLAY_TTS intent, which the later startCommand delivers
        // once initialisation has succeeded.
        ServiceController<RecognitionService> voice = Robolectric.buildService(RecognitionService.class, read).create();
        IRecognitionController controller = (IRecognitionController) voice.get()
                .onBind(new Intent("com.mivaro.ailabs.soundbox.action.RECOGNITION"));
        waitFor(controller::isInitSuccess);
        voice.startCommand(0, 1);
        waitFor(() -> spoken("张三，晚上一起吃饭"));
    }

    @Test
    public void anAppSavedOnShowsOnWhenScrolledToAfterAnotherIsSwitched() throws Exception {
        Application app = HeadsetAppBench.start();
        // Twenty apps, App10 to App29, so App29 is reached only after scrolling to the end of the
        // list.
        for (int i = 10; i < 30; i++) {
            PackageInfo p = new PackageInfo();
            p.packageName = "com.example.app" + i;
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = p.packageName;
            p.applicationInfo.nonLocalizedLabel = "App" + i;
            shadowOf(app.getPackageManager()).installPackage(p);
        }
        // Before the screen opens, only app29 is saved as switched on.
        PreferenceUtils.saveStringList(app, "preference_state_name", "preference_state_key",
                new ArrayList<>(List.of("com.example.app29")));
        RecyclerView list = Robolectric.buildActivity(InfoBroadcastActivity.class).setup().visible().get()
                .findViewById(R.id.info_broadcast_rv);
        // The switch is a sibling of the label in the same row, so it is found through the label's
        // parent.
        waitFor(() -> MainScreen.withText(list, "App10") != null);
        ((View) MainScreen.withText(list, "App10").getParent()).findViewById(R.id.switch_button).performClick();
        // Rows are recycled while scrolling, so App29's row may reuse a view whose switch was set
        // for another app; the check shows the saved state still wins.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> MainScreen.withText(list, "App29") != null);
        ImageView on = ((View) MainScreen.withText(list, "App29").getParent()).findViewById(R.id.switch_button);
        // Compares the resource the drawable was created from, because the drawables themselves
        // cannot be compared.
        assertEquals(R.mipmap.switch_on, shadowOf(on.getDrawable()).getCreatedFromResId());
    }
}
