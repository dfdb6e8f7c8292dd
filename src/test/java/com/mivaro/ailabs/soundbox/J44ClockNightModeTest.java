package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import com.mivaro.ailabs.soundbox.activity.AlarmTimeSettingActivity;
import com.mivaro.ailabs.soundbox.activity.DisplayBrightnessActivity;
import com.mivaro.ailabs.soundbox.activity.SoundboxManageActivity;
import com.mivaro.ailabs.soundbox.fragment.DuerSmartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J44: night-mode times: the clock settings hand the shown begin time to the time picker, which
 * returns the picked "HH:mm" and refuses a time equal to the other end of the night; the wallpaper
 * (and the hub's album) row shows once the clock has reported its firmware version.
 */
@RunWith(RobolectricTestRunner.class)
public class J44ClockNightModeTest {

    @Test
    public void beginTimeGoesToThePickerAndThePickedTimeComesBack() throws Exception {
        Activity settings = SpeakerScreens.start(new Intent(RuntimeEnvironment.getApplication(), DisplayBrightnessActivity.class));
        ((TextView) settings.findViewById(R.id.alarm_time_begin)).setText("22:30");
        settings.findViewById(R.id.rl_alarm_begin_time).performClick();
        Intent toPicker = shadowOf(settings).getNextStartedActivity();
        assertEquals(AlarmTimeSettingActivity.class.getName(), toPicker.getComponent().getClassName());
        // the old time travels as a String, the type the picker reads it with
        assertEquals("22:30", toPicker.getExtras().getString("oldTime"));

        toPicker.putExtra("otherTime", "07:00");
        Activity picker = SpeakerScreens.start(toPicker);
        ViewGroup minutes = picker.findViewById(R.id.minute_container);
        View minutePicker = minutes.getChildAt(0);
        // one item (44 dp) up: the next minute
        drag(minutePicker, -44 * picker.getResources().getDisplayMetrics().density);
        picker.findViewById(R.id.common_toolbar_right_txt).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(AlarmTimeSettingActivity.RESULT_SUCCESS, shadow.getResultCode());
        assertEquals("22:31", shadow.getResultIntent().getStringExtra("newTime"));
    }

    @Test
    public void aTimeEqualToTheOtherEndIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmTimeSettingActivity.class)
                .putExtra("title", "结束").putExtra("oldTime", "07:00").putExtra("otherTime", "07:00");
        Activity picker = SpeakerScreens.start(intent);
        picker.findViewById(R.id.common_toolbar_right_txt).performClick();
        assertEquals(picker.getString(R.string.app_alarm_clock_time_same), ShadowToast.getTextOfLatestToast());
        assertEquals(false, picker.isFinishing());
    }

    @Test
    public void clockRowsShowOnceTheClockReportedItsVersion() throws Exception {
        SimulatedSpeaker.reset();
        SpeakerScreens.connectSpeaker();
        // the speaker home feed, which files the version the clock reports
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DuerSmartFragment()).commitNow();
        // the settings hub asks the speaker for its info
        Intent toHub = new Intent(RuntimeEnvironment.getApplication(), SoundboxManageActivity.class);
        SpeakerScreens.start(toHub);
        Activity display = SpeakerScreens.start(new Intent(RuntimeEnvironment.getApplication(), DisplayBrightnessActivity.class));
        assertEquals(View.VISIBLE, display.findViewById(R.id.alarm_wallpaper_set).getVisibility());
        assertEquals(View.VISIBLE, SpeakerScreens.start(toHub).findViewById(R.id.electronic_album_root).getVisibility());
    }

    /** A vertical drag by dy pixels over the view, as a finger would do it. */
    private static void drag(View view, float dy) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 600);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 150, 300 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 150, 300 + dy, 0));
    }
}
