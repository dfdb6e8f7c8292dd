package com.mivaro.aiheadset.fragment;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.cloud.audio.AudioDataManager;
import com.mivaro.cloud.audio.AudioDataManagerImpl;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J28: open an album from Discover audio. The discover page comes from the cloud stand-in's audio data
 * (stubs/data/cloud/audio.json) through the app's AudioDataManager; tapping the first album of a row opens
 * AudioDetailFragment as JumpClassification does (programId, jump type 0), which shows the album's title,
 * reader and episodes (newest first) that the stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class J28OpenAlbumTest {

    @BeforeClass
    public static void cloud() {
        // the detail page binds the player service (a.PLAYER_SERVICE) declared in the manifest
        System.setProperty("robolectric.bindRealServices", "true");
        CloudStandIn.start();
    }

    @Before
    public void reset() {
        CloudStandIn.reset();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void albumOfADiscoverRowShowsTheCloudsTitleAndEpisodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioDataManager.getInstance().init(app);
        AtomicReference<List<AudioNavigationBlock>> rows = new AtomicReference<>();
        AudioDataManager.getInstance().getDiscoveryAudio(false, new AudioDataManagerImpl.DiscoveryAudioImpl() {
            @Override
            public void audioNavigationList(List<AudioNavigationBlock> list) {
                rows.set(list);
            }

            @Override
            public void audioBannerList(List<AudioNavigationElementInfo> bannerList) {
            }

            @Override
            public void audioError(int errorNo) {
            }
        });
        await(() -> rows.get() != null);
        AudioNavigationBlock stories = null;
        for (AudioNavigationBlock row : rows.get()) {
            if ("Stories for tonight".equals(row.getScreen_name())) {
                stories = row;
            }
        }
        AudioNavigationElementInfo first = stories.getAudioNavigationElementList().get(0);
        assertEquals("Bedtime Tales", first.getElement_title());
        assertEquals("1", first.getAudioLinkPackage().getAction_type());

        // the tap: JumpClassification.jumpToDetail hands the element's programId to the detail page
        AudioDetailFragment detail = new AudioDetailFragment();
        Bundle args = new Bundle();
        args.putInt("jumpType", 0);
        args.putString("programId", first.getAudioLinkPackage().getProgramId());
        detail.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();

        TextView title = detail.getView().findViewById(R.id.audio_detail_information_title_tv);
        RecyclerView episodes = detail.getView().findViewById(R.id.audio_detail_information_rv);
        await(() -> "Bedtime Tales".contentEquals(title.getText()) && episodes.getAdapter() != null
                && episodes.getAdapter().getItemCount() >= 4);
        episodes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        episodes.layout(0, 0, 1080, 4000);
        TextView firstEpisode = episodes.getChildAt(0).findViewById(R.id.audio_program_list_title_tv);
        // an ongoing album lists its newest episode first (the app asks for sort=1)
        assertEquals("The Sleepy Owl", firstEpisode.getText().toString());
        assertEquals("1", CloudStandIn.last("/audio/programSeriesList").param("sort"));
        assertTrue(((TextView) detail.getView().findViewById(R.id.audio_detail_information_speaker_tv))
                .getText().toString().contains("Aunt Mei"));
        assertEquals("1001", CloudStandIn.last("/audio/programDetail").param("programId"));
        assertEquals("1001", CloudStandIn.last("/audio/programSeriesList").param("programId"));
    }
}
