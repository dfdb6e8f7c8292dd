/*
 * Checks that the speaker player screen shows the track the simulated speaker plays, that "next"
 * changes the speaker's track, and that the screen follows the speaker's reports. Two tracks are
 * queued on the speaker. The screen is started with the speaker's render message as JSON, as the
 * mini bar starts it. The test then taps next and play and waits each time for the speaker and the
 * screen to agree.
 */
package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.AudioItemType;
import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import com.google.gson.Gson;
import com.mivaro.cloud.FakeCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J45: the mini bar opens the speaker player with what the speaker plays; its buttons drive the
 * speaker, and the screen follows the speaker's reports (the play button shows pause while it plays).
 */
@RunWith(RobolectricTestRunner.class)
public class J45SpeakerPlayerTest {

    @Before
    public void speaker() {
        SimulatedSpeaker.reset();
        SpeakerScreens.connectSpeaker();
    }

    @Test
    public void playerShowsTheSpeakersTrackAndNextChangesIt() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.get();
        // Two tracks are queued and t1 plays first; idle lets the speaker's reports reach the app.
        speaker.play(Arrays.asList(
                new SimulatedSpeaker.Track("t1", "晴天", "周同学", "专辑一", "", "http://127.0.0.1:1/t1.mp3", 200000, AudioItemType.MUSIC),
                new SimulatedSpeaker.Track("t2", "七里香", "周同学", "专辑二", "", "http://127.0.0.1:1/t2.mp3", 180000, AudioItemType.MUSIC)));
        SpeakerScreens.idle();

        // what the mini bar puts into the intent
        Intent intent = new Intent(SpeakerScreens.ACTION + "SOUND_BOX_PLAYER")
                .putExtra("RenderPlayerMessage", new Gson().toJson(speaker.renderPlayerMessage()));
        // The screen reads the current track from the JSON extra, so its title is the first
        // track's.
        Activity player = SpeakerScreens.start(intent);
        TextView title = player.findViewById(R.id.title);
        assertEquals("晴天", title.getText().toString());

        // "next" switches the speaker to t2, and the title follows asynchronously.
        player.findViewById(R.id.next).performClick();
        FakeCloud.await(() -> "七里香".contentEquals(title.getText()));
        assertEquals("t2", speaker.getCurrentTrack().id);
        ImageView play = player.findViewById(R.id.play);
        // getCurrent resolves a state or level drawable to the one shown; the test waits until it
        // was created from app_ic_pause, shown while the speaker plays.
        FakeCloud.await(() -> shadowOf(play.getDrawable().getCurrent()).getCreatedFromResId() == R.drawable.app_ic_pause);

        // After a pause, a second tap on play must stop the speaker.
        SpeakerScreens.pauseBetweenTaps();
        player.findViewById(R.id.play).performClick();
        FakeCloud.await(() -> !speaker.isPlaying());
    }
}
