/*
 * Checks that the ringtone screen marks the tone the simulated speaker reports and that picking a
 * row sets it on the speaker and plays it. A SetRing message sets the speaker's tone first.
 * Robolectric's media player is given a length for every source, and the screen is then opened and
 * laid out so its rows exist. The test taps row 3, then checks the speaker's tone, the preview
 * player's state and the moved mark.
 */
package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import com.mivaro.ailabs.soundbox.activity.RingtoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J43: the ringtone screen marks the tone the speaker uses, sets the one the user picks and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class J43RingtoneTest {

    @Before
    public void speaker() {
        // The reset comes before the connect so a tone set by an earlier test is not carried over.
        SimulatedSpeaker.reset();
        SpeakerScreens.connectSpeaker();
    }

    @Test
    public void speakersToneIsMarkedAndAPickedToneIsSet() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.get();
        // The speaker receives a SetRing message whose payload url is the Cuckoo tone, so that
        // tone is current before the screen opens.
        speaker.thirdParty("{\"toServer\":{\"header\":{\"namespace\":\"dlp.thirdparty\",\"name\":\"SetRing\"},"
                + "\"payload\":{\"url\":\"/duer/appresources/Cuckoo.mp3\"}}}");

        // what a device reads from each sound file: its length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        Activity activity = SpeakerScreens.start(new Intent(RuntimeEnvironment.getApplication(), RingtoneActivity.class));
        ListView list = activity.findViewById(R.id.Ring_ListView);
        // Measuring and laying out creates the row views that getChildAt reads.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // The screen lists five tones.
        assertEquals(5, list.getAdapter().getCount());
        // Row 1 is marked because it matches the Cuckoo tone set above; row 0 is not.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.choose_image).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.choose_image).getVisibility());

        // Tapping row 3 picks the Joyful tone; idle runs the main-thread work that sends it to the
        // speaker.
        list.performItemClick(list.getChildAt(3), 3, 3);
        SpeakerScreens.idle();
        assertEquals("/duer/appresources/Joyful.mp3", speaker.getRing());
        // the picked tone plays from the app's assets
        MediaPlayer preview = ReflectionHelpers.getField(activity, "player");
        // The private field "player" is read by reflection; STARTED means playback began.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(preview).getState());
        // A second layout rebinds the rows, so the mark now shows on row 3.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.choose_image).getVisibility());
    }
}
