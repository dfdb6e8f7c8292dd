/*
 * Checks that the alarm screen lists the alarms held by a simulated speaker, and that the
 * long-press delete dialog removes one alarm on the speaker and then from the list. Before each
 * test the speaker is reset and connected. The test then seeds two alarms, opens the screen and
 * waits for the list to fill. Next it confirms the delete dialog and waits first on the speaker's
 * count, then on the list's.
 */
package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import com.mivaro.ailabs.soundbox.activity.AlarmAndAlertActivity;
import com.mivaro.cloud.FakeCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J41: the alarm page lists the speaker's alarms; a long press and OK delete one on the speaker.
 */
@RunWith(RobolectricTestRunner.class)
public class J41AlarmsTest {

    @Before
    public void speaker() {
        // The speaker is reset before it is connected, so alarms left by an earlier test do not
        // count; the later checks for 2 and then 1 rely on starting empty.
        SimulatedSpeaker.reset();
        SpeakerScreens.connectSpeaker();
    }

    @Test
    public void alarmsAreListedAndOneIsDeleted() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.get();
        // 24 * 3600 * 1000L is one day, 86,400,000 ms; the L makes the last product long. The
        // second alarm is set an hour after the first.
        long tomorrow = System.currentTimeMillis() + 24 * 3600 * 1000L;
        speaker.addAlarm(tomorrow, "起床");
        speaker.addAlarm(tomorrow + 3600 * 1000L, "开会");

        Activity activity = SpeakerScreens.start(new Intent(RuntimeEnvironment.getApplication(), AlarmAndAlertActivity.class));
        ListView list = activity.findViewById(R.id.alarm_alert_view);
        // The adapter is filled asynchronously, so the test waits until it exists and holds both
        // alarms.
        FakeCloud.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The ListView creates its child rows only after it is measured and laid out; getChildAt
        // and texts need those rows.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> shown = SpeakerScreens.texts(list);
        assertTrue(shown.toString(), shown.contains("起床") && shown.contains("开会"));

        // The long-click listener is called directly for row 0, and the dialog it opens is taken
        // as the latest dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(SpeakerScreens.texts(dialog.getWindow().getDecorView()).contains("确定删除此闹钟"));
        dialog.findViewById(R.id.alert_ok_btn).performClick();
        // Waits on the speaker first, then on the list, which must drop to one row.
        FakeCloud.await(() -> speaker.getAlarmCount() == 1);
        FakeCloud.await(() -> list.getAdapter().getCount() == 1);
    }
}
