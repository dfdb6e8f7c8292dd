package com.mivaro.aiheadset.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.P1Bench;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J28: Discover audio. a.MAIN_DISCOVERY_AUDIO opens the audio page with the cloud's rows (stubs/data/cloud/
 * audio.json); tapping an album opens its detail page with the album's title, reader and episodes (newest
 * first) that the stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class J28OpenAlbumTest {

    @BeforeClass
    public static void hosts() {
        // the pages bind the player service (a.PLAYER_SERVICE) declared in the manifest
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void albumOfADiscoverRowShowsTheCloudsTitleAndEpisodes() throws Exception {
        MainScreen.signIn(P1Bench.start());
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_AUDIO");
        View audio = MainScreen.child(main.getCurrentFragment(), DiscoveryAudioFragment.class).getView();
        List<String> shown = MainScreen.texts(audio);
        assertTrue(shown.toString(), shown.containsAll(List.of("今晚听故事", "睡前小故事")));

        MainScreen.tap(audio, "睡前小故事");
        Fragment detail = MainScreen.top(main);
        assertTrue(String.valueOf(detail), detail instanceof AudioDetailFragment);
        TextView title = detail.getView().findViewById(R.id.audio_detail_information_title_tv);
        RecyclerView episodes = detail.getView().findViewById(R.id.audio_detail_information_rv);
        P1Bench.waitFor(() -> "睡前小故事".contentEquals(title.getText()) && episodes.getChildCount() >= 4);
        // an ongoing album lists its newest episode first (the app asks for sort=1)
        assertEquals("爱睡觉的猫头鹰", ((TextView) episodes.getChildAt(0).findViewById(R.id.audio_program_list_title_tv))
                .getText().toString());
        assertEquals("1", CloudStandIn.last("/audio/programSeriesList").param("sort"));
        assertTrue(((TextView) detail.getView().findViewById(R.id.audio_detail_information_speaker_tv))
                .getText().toString().contains("梅阿姨"));
        assertEquals("1001", CloudStandIn.last("/audio/programDetail").param("programId"));
        assertEquals("1001", CloudStandIn.last("/audio/programSeriesList").param("programId"));
    }
}
