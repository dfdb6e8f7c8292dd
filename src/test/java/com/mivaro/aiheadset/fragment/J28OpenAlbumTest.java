package com.mivaro.aiheadset.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.ailabs.soundbox.AppStart;
import com.mivaro.player.ShadowSpeedMediaPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J28: Discover audio. a.MAIN_DISCOVERY_AUDIO opens the audio page with the cloud's rows (stubs/data/cloud/
 * audio.json); tapping an album opens its detail page with the album's title, reader and episodes (newest
 * first) that the stand-in serves; an album of the radio source plays its episode through the radio SDK.
 */
@RunWith(RobolectricTestRunner.class)
// Robolectric's MediaPlayer keeps no playback speed, which the player service reads
@Config(shadows = ShadowSpeedMediaPlayer.class)
public class J28OpenAlbumTest {

    @BeforeClass
    public static void hosts() {
        // the pages bind the player service (a.PLAYER_SERVICE) declared in the manifest
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void albumOfADiscoverRowShowsTheCloudsTitleAndEpisodes() throws Exception {
        MainScreen.signIn(HeadsetAppBench.start());
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_AUDIO");
        View audio = MainScreen.child(main.getCurrentFragment(), DiscoveryAudioFragment.class).getView();
        List<String> shown = MainScreen.texts(audio);
        assertTrue(shown.toString(), shown.containsAll(List.of("今晚听故事", "睡前小故事")));

        MainScreen.tap(audio, "睡前小故事");
        Fragment detail = MainScreen.top(main);
        assertTrue(String.valueOf(detail), detail instanceof AudioDetailFragment);
        TextView title = detail.getView().findViewById(R.id.audio_detail_information_title_tv);
        RecyclerView episodes = detail.getView().findViewById(R.id.audio_detail_information_rv);
        HeadsetAppBench.waitFor(() -> "睡前小故事".contentEquals(title.getText()) && episodes.getChildCount() >= 4);
        // an ongoing album lists its newest episode first (the app asks for sort=1)
        assertEquals("爱睡觉的猫头鹰", ((TextView) episodes.getChildAt(0).findViewById(R.id.audio_program_list_title_tv))
                .getText().toString());
        assertEquals("1", CloudStandIn.last("/audio/programSeriesList").param("sort"));
        assertTrue(((TextView) detail.getView().findViewById(R.id.audio_detail_information_speaker_tv))
                .getText().toString().contains("梅阿姨"));
        // the album's card lies whole on the coloured header
        assertTrue(detail.getView().findViewById(R.id.audio_detail_card).getBottom()
                <= detail.getView().findViewById(R.id.audio_detail_top_iv).getBottom());
        assertEquals("1001", CloudStandIn.last("/audio/programDetail").param("programId"));
        assertEquals("1001", CloudStandIn.last("/audio/programSeriesList").param("programId"));

        // an album of the radio source lists its episodes and plays one through the radio SDK (channel = album's third id)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        main.onBackPressed();
        AppStart.settle();
        MainScreen.tap(audio, "新说三国");
        View radio = MainScreen.top(main).getView();
        HeadsetAppBench.waitFor(() -> MainScreen.texts(radio).containsAll(List.of("桃园结义", "黄巾起义", "董卓进京")));
        MainScreen.tap(radio, "桃园结义");
        HeadsetAppBench.waitFor(() -> !CloudStandIn.received("/qtsdk/channels/31002/programs/100201/playinfo").isEmpty());
        // the playing row shows its number and, beside it, the beat
        RecyclerView rows = radio.findViewById(R.id.audio_detail_information_rv);
        HeadsetAppBench.waitFor(() -> beat(rows) != null);
        View beat = beat(rows);
        assertTrue(((View) beat.getParent()).findViewById(R.id.audio_program_list_number_tv).getRight() <= beat.getLeft());
    }

    @Test
    public void aCategoryShowsItsNewestProgramsFirst() throws Exception {
        MainScreen.signIn(HeadsetAppBench.start());
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_AUDIO");
        View audio = MainScreen.child(main.getCurrentFragment(), DiscoveryAudioFragment.class).getView();
        // the 分类 row's picture opens its first category, 儿童
        audio.findViewById(R.id.item_audio_navigation_photo_iv).performClick();
        AppStart.settle();
        View category = MainScreen.top(main).getView();
        HeadsetAppBench.waitFor(() -> MainScreen.texts(category).containsAll(List.of("睡前小故事", "儿童古诗")));
        // the cloud offers 最热 and 最新; 最近更新 is the one chosen and asked for
        assertTrue(((RadioButton) category.findViewById(R.id.audio_more_screen_new_rb)).isChecked());
        assertEquals("2", CloudStandIn.last("/audio/classificationList").param("orderFlag"));
    }

    @Test
    public void aSecondSearchShowsItsOwnResults() throws Exception {
        MainScreen.signIn(HeadsetAppBench.start());
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_AUDIO");
        View audio = MainScreen.child(main.getCurrentFragment(), DiscoveryAudioFragment.class).getView();
        audio.findViewById(R.id.audio_navigatin_search).performClick();
        AppStart.settle();
        View search = MainScreen.top(main).getView();
        EditText bar = search.findViewById(R.id.et_search_bar);
        // the second term is sent while the first is still being answered
        bar.setText("故事");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        bar.setText("三国");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HeadsetAppBench.waitFor(() -> MainScreen.texts(search).contains("新说三国"));
        assertFalse(MainScreen.texts(search).contains("睡前小故事"));
    }

    @Test
    public void aLongSearchHistoryShowsItsThirdRowWhole() throws Exception {
        Application app = HeadsetAppBench.start();
        List<String> history = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            history.add("故事" + i);
        }
        PreferenceUtils.setDataList(app, AudioSearchFragment.PREFERENCE_AUDIO_NAME, AudioSearchFragment.PREFERENCE_SEARCH_KEY, history);
        MainScreen.signIn(app);
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_AUDIO");
        View audio = MainScreen.child(main.getCurrentFragment(), DiscoveryAudioFragment.class).getView();
        audio.findViewById(R.id.audio_navigatin_search).performClick();
        AppStart.settle();
        ViewGroup tags = MainScreen.top(main).getView().findViewById(R.id.flow_layout);
        // the history is shown in three rows, and the tags past them are hidden
        int bottom = 0;
        for (int i = 0; i < tags.getChildCount(); i++) {
            bottom = Math.max(bottom, tags.getChildAt(i).getBottom());
        }
        assertEquals(0, tags.getChildAt(tags.getChildCount() - 1).getHeight());
        assertTrue(bottom + " > " + tags.getHeight(), bottom <= tags.getHeight());
    }

    private static View beat(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View beat = rows.getChildAt(i).findViewById(R.id.audio_program_list_player_beatview);
            if (beat.isShown()) {
                return beat;
            }
        }
        return null;
    }
}
