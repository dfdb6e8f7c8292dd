/*
 * Drives the album screen both when it is opened with a list and when playback changes underneath
 * it. Each test builds an AudioList of TYPE_NET_FM items whose URLs have 120000 ms of media info,
 * puts it in the intent under "audiolist", and starts AlbumDetailActivity through Robolectric. The
 * playing row is read from the enabled state of its name and number views. The first test presses
 * play all on the screen. The second starts playback through bindPlayer, then plays another album
 * and waits for the mark to leave the shown rows.
 */
package com.mivaro.player;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.cloud.CloudStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static com.mivaro.player.J32PlayerServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J34: the voice card opens an album (a.ALBUM_DETAIL_ACTIVITY with the list under "audiolist");
 * the screen shows the album and its tracks, "play all" plays it through the player service and
 * the playing row is marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpeedMediaPlayer.class)
public class J34AlbumDetailTest {

    @BeforeClass
    public static void host() {
        System.setProperty("robolectric.bindRealServices", "true");
        CloudStandIn.start();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // only pass rows 0 and 1 of a visible screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsTheAlbumAndPlaysItAll() throws Exception {
        AudioList album = new AudioList();
        for (int i = 0; i < 3; i++) {
            String url = CloudStandIn.url() + "/media/fm/" + i + ".mp3";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
            AudioItem item = new AudioItem();
            item.setId("fm-" + i);
            item.setTitle("第" + (i + 1) + "集");
            item.setAlbum("相声精选");
            item.setArtist("老郭说唱");
            item.setPlayUrl(url);
            item.setType(AudioType.TYPE_NET_FM);
            album.add(item);
        }
        album.setAudioSet(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ALBUM_DETAIL_ACTIVITY").setPackage(app.getPackageName());
        // Checks that the action resolves in the manifest to AlbumDetailActivity; only the first
        // match is compared.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(AlbumDetailActivity.class.getName(), found.get(0).activityInfo.name);
        intent.putExtra("audiolist", album);

        // setup runs the lifecycle through resume, and visible attaches the window so the
        // RecyclerView lays out rows that row() can find.
        ActivityController<AlbumDetailActivity> screen = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().visible();
        AlbumDetailActivity activity = screen.get();
        // The condition is always true, so this call only idles the main looper once, letting work
        // posted during start-up run before the views are read.
        waitFor(() -> true);

        assertEquals("相声精选", ((TextView) activity.findViewById(R.id.album_name)).getText().toString());
        assertEquals("老郭说唱", ((TextView) activity.findViewById(R.id.album_author)).getText().toString());
        // The play-all label includes the track count, which is 3 here.
        assertEquals("播放全部（共3首）", ((TextView) activity.findViewById(R.id.tv_play_all)).getText().toString());
        RecyclerView tracks = activity.findViewById(R.id.album_detail_rv);
        assertEquals(3, tracks.getAdapter().getItemCount());
        TextView secondName = row(tracks, 1).findViewById(R.id.album_item_name);
        assertEquals("第2集", secondName.getText().toString());
        // Nothing is playing yet, so row 1's name is disabled, which is the unmarked state.
        assertFalse(secondName.isEnabled());

        // Play all starts from the first track, so the mark goes to row 0 while row 1 stays
        // unmarked.
        activity.findViewById(R.id.icon_play_all).performClick();
        waitFor(() -> row(tracks, 0).findViewById(R.id.album_item_name).isEnabled());
        assertTrue(row(tracks, 0).findViewById(R.id.album_item_number).isEnabled());
        assertFalse(row(tracks, 1).findViewById(R.id.album_item_name).isEnabled());
        // Ends the screen's lifecycle so it does not outlive the test.
        screen.pause().stop().destroy();
    }

    private static AudioList album(String key, String name) {
        // Builds a two-item album whose ids and URLs carry the key, so two albums never share an
        // item; for example, key "a" gives ids a0 and a1 and URLs ending in /media/fm/a0.mp3 and
        // a1.mp3. No artist is set and setAudioSet is not called.
        AudioList album = new AudioList();
        for (int i = 0; i < 2; i++) {
            String url = CloudStandIn.url() + "/media/fm/" + key + i + ".mp3";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
            AudioItem item = new AudioItem();
            item.setId(key + i);
            item.setTitle("第" + (i + 1) + "集");
            item.setAlbum(name);
            item.setPlayUrl(url);
            item.setType(AudioType.TYPE_NET_FM);
            album.add(item);
        }
        return album;
    }

    @Test
    public void theMarkLeavesTheAlbumWhenAnotherListPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMediaController controller = J32PlayerServiceTest.bindPlayer();
        AudioList shown = album("a", "相声精选");
        // Playback starts before the screen opens, so the screen has to pick up the item that is
        // already playing by itself.
        controller.playAudioList(shown, 0);
        waitFor(() -> controller.isPlaying());

        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ALBUM_DETAIL_ACTIVITY").setPackage(app.getPackageName());
        ActivityController<AlbumDetailActivity> screen = Robolectric.buildActivity(AlbumDetailActivity.class,
                intent.putExtra("audiolist", shown)).setup().visible();
        RecyclerView tracks = screen.get().findViewById(R.id.album_detail_rv);
        // Row 0 is marked once the screen sees the service playing the shown album's first item.
        waitFor(() -> row(tracks, 0).findViewById(R.id.album_item_name).isEnabled());

        // Album "b" has different ids, so once it plays no shown row matches and row 0 has to lose
        // its mark.
        controller.playAudioList(album("b", "评书联播"), 0);
        waitFor(() -> !row(tracks, 0).findViewById(R.id.album_item_name).isEnabled());
        screen.pause().stop().destroy();
    }
}
