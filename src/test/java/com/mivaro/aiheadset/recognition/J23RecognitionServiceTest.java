/*
 * Drives the voice recognition service through its controller binder, the way the chat screen
 * does, and records every listener callback in a list. Each test first calls bound(), which
 * creates the service, registers a proxy listener and waits for isInitSuccess. The test then sends
 * typed text and waits for a particular callback. Only after that does it check the activities the
 * service started and, for the alarm, the card saved in the chat history table. The cases cover an
 * alarm, a music app that cannot be bound, a phone call and opening an installed app by its label.
 */
package com.mivaro.aiheadset.recognition;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.AlarmClock;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.db.VUIMsgDao;
import com.mivaro.player.J32MusicAppPlaybackTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.mivaro.aiheadset.HeadsetAppBench.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23: the voice chat screen binds the recognition service and sends what the user typed; the
 * service understands it, runs the command (here: the clock app gets a daily alarm) and keeps the
 * alarm card in the chat history.
 */
@RunWith(RobolectricTestRunner.class)
public class J23RecognitionServiceTest {

    /** A status listener that writes down each event (with its text for string results). */
    private static RecognitionStatusListener recorder(List<String> events) {
        // A dynamic proxy implements every listener method at once, so the recorder needs no
        // change when the interface gains callbacks.
        return (RecognitionStatusListener) Proxy.newProxyInstance(RecognitionStatusListener.class.getClassLoader(),
                new Class<?>[]{RecognitionStatusListener.class}, (proxy, method, args) -> {
                    // Calls declared by Object, such as equals and hashCode, are answered by
                    // identity and are not recorded as events.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : (Object) System.identityHashCode(proxy);
                    }
                    // String results are stored as "say " followed by the text, so prompts can be
                    // counted. Other callbacks are stored by method name alone, and returning null
                    // suits void callbacks.
                    events.add(method.getName().equals("onReceiveStringResult") ? "say " + args[0] : method.getName());
                    return null;
                });
    }

    @Test
    public void typedAlarmRequestReachesTheClockApp() throws Exception {
        Application app = HeadsetAppBench.start();
        List<String> events = new CopyOnWriteArrayList<>();
        IRecognitionController controller = bound(app, events);

        controller.sendText("每天早上7点半叫醒我", false);
        // onDialogEnd marks that the service has finished with the request, so the checks below
        // see its full outcome.
        waitFor(() -> events.contains("onDialogEnd"));

        assertTrue(events.toString(), events.contains("onReceiveNewAlarm"));
        Intent alarm = null;
        // Drains every started activity and keeps the last SET_ALARM intent, so other activities
        // started around it do not break the check.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (AlarmClock.ACTION_SET_ALARM.equals(started.getAction())) {
                alarm = started;
            }
        }
        assertNotNull(alarm);
        // Hour 7 and minute 30 come from the typed request, and a days list with seven entries
        // means the alarm repeats every day.
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals(7, alarm.getIntegerArrayListExtra(AlarmClock.EXTRA_DAYS).size());

        // The card is stored as JSON, and the two LIKE patterns match hour 7 and minute 30.
        // Exactly one matching row must appear, so the card is saved once and not twice.
        VUIMsgDao history = ((HeadsetApplication) app).getAiHeadsetDaoSession().getVUIMsgDao();
        waitFor(() -> history.queryBuilder().where(VUIMsgDao.Properties.JsonContent.like("%\"hour\":7,%"),
                VUIMsgDao.Properties.JsonContent.like("%\"minute\":30%")).count() == 1);
    }

    @Test
    public void musicAppErrorIsSpokenAndEndsTheDialog() throws Exception {
        // the voice service reaches the player service, and the installed music app cannot be bound
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = HeadsetAppBench.start();
        // The music app is installed but its API action cannot be bound, so the player service's
        // attempt to bind it fails.
        J32MusicAppPlaybackTest.installMusicApp();
        shadowOf(app).declareActionUnbindable(J32MusicAppPlaybackTest.API_ACTION);
        List<String> events = new CopyOnWriteArrayList<>();
        IRecognitionController controller = bound(app, events);

        controller.sendText("播放林一舟的歌", false);
        // The service reports the bind failure through its bind-error callback before it speaks
        // the error prompt.
        waitFor(() -> events.contains("onReceiveQQMusicBindError"));
        // the error's prompt has a dialog of its own, which ends once it is said
        waitFor(() -> events.lastIndexOf("onDialogEnd") > events.indexOf("onReceiveQQMusicBindError"));
    }

    @Test
    public void typedCallIsAnnouncedOnceAndDialled() throws Exception {
        Application app = HeadsetAppBench.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        List<String> events = new CopyOnWriteArrayList<>();
        IRecognitionController controller = bound(app, events);

        controller.sendText("打电话给13800138000", false);
        waitFor(() -> events.contains("onDialogEnd"));

        // the service shows the prompt before it speaks; the call itself adds none
        assertEquals(events.toString(), 1, Collections.frequency(events, "say 正在呼叫13800138000"));
        // The dialled number arrives as a tel: URI in the started intent's data.
        assertEquals("tel:13800138000", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void typedOpenAppStartsAnAppWithAnAdaptiveIcon() throws Exception {
        Application app = HeadsetAppBench.start();
        // an installed app with an adaptive launcher icon, as most apps have since Android 8
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.MainActivity");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(notes);
        // The label is what the typed request names, so the service can only find the app by
        // matching this label.
        pm.getInternalMutablePackageInfo(notes.getPackageName()).applicationInfo.nonLocalizedLabel = "记事本";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(notes, launcher);
        // An adaptive icon is set so that the service meets an AdaptiveIconDrawable while it
        // collects app info, and onReceiveAppInfos must still fire.
        pm.setApplicationIcon(notes.getPackageName(),
                new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(Color.BLUE)));
        List<String> events = new CopyOnWriteArrayList<>();
        IRecognitionController controller = bound(app, events);

        controller.sendText("打开记事本", false);
        waitFor(() -> events.contains("onDialogEnd"));

        assertTrue(events.toString(), events.contains("onReceiveAppInfos"));
        assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent());
    }

    /** Binds the voice service as the app does and records what it tells its listener. */
    private static IRecognitionController bound(Application app, List<String> events) throws Exception {
        Intent bind = new Intent("com.mivaro.ailabs.soundbox.action.RECOGNITION").setPackage(app.getPackageName());
        // onBind is called directly and its binder is cast to the controller, so calls stay in the
        // test's process.
        RecognitionService service = Robolectric.buildService(RecognitionService.class, bind).create().get();
        IRecognitionController controller = (IRecognitionController) service.onBind(bind);
        controller.registerRecognitionStatusListener(recorder(events));
        // Text is sent only after initialisation has succeeded.
        waitFor(controller::isInitSuccess);
        return controller;
    }
}
