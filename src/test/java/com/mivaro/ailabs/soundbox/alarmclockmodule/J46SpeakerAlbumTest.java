/*
 * Checks two speaker features end to end under Robolectric. The first is the album screen: it
 * fetches the photo list from the cloud for the connected speaker, mirrors the speaker's album
 * state on a toggle, and sends the ids of deleted photos back. The second is the share flow: the
 * message picker leads to the photo page, picked images arrive through a deep-link intent, and
 * sending uploads each photo before the speaker gets "hasImage". Each test starts with
 * CloudStandIn and SimulatedSpeaker reset and the phone connected to the current speaker. Results
 * arrive asynchronously, so checks poll with SpeakerTestSupport.waitFor.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import standin.cloud.CloudStandIn;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;
import com.mivaro.ailabs.soundbox.alarmclockmodule.activity.ElectronicAlbumActivity;
import com.mivaro.ailabs.soundbox.alarmclockmodule.activity.MessageSelectActivity;
import com.mivaro.ailabs.soundbox.alarmclockmodule.activity.PhotoShareActivity;
import com.mivaro.ailabs.soundbox.alarmclockmodule.activity.VoiceMessageActivity;
import com.mivaro.ailabs.soundbox.alarmclockmodule.bean.AlbumBean;
import com.mivaro.ailabs.soundbox.alarmclockmodule.adapter.ElectronicAlbumAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J46: the speaker-screen album (opened by class name from the home feed): the cloud's photos are listed,
 * the speaker reports whether the album shows, and the switch turns it on at the speaker; photos picked on
 * the message page are uploaded and announced to the speaker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J46SpeakerAlbumTest {

    /**
     * Cloud paths that CloudStandIn answers and records: the first two serve the album screen, the
     * upload path serves shared photos.
     */
    static final String ALBUM = "/shvoice-web/app/album/fetch.do";
    static final String MODIFY = "/shvoice-web/app/album/modify.do";
    static final String UPLOAD = "/shvoice-web/app/leaveMsg/upload.do";

    private Application app;

    @BeforeClass
    public static void hosts() throws Exception {
        // Started once for the class; setUp only resets it, so every test in the class shares one
        // running instance.
        CloudStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        // Order matters: scripted answers and speaker state are cleared first, and only then is
        // the phone put on the network HomeWifi and connected, so each test begins with a freshly
        // connected speaker.
        CloudStandIn.reset();
        SimulatedSpeaker.reset();
        app = RuntimeEnvironment.getApplication();
        SpeakerTestSupport.phoneReady(app, "HomeWifi");
        SpeakerTestSupport.connectCurrentSpeaker(app);
    }

    @Test
    public void albumPhotosAreListedAndTheAlbumIsTurnedOnAtTheSpeaker() throws Exception {
        // The reply must be scripted before the activity is built, because the fetch is made as
        // the screen opens. It lists two photos so the size check and the index-1 URL below have
        // something to match.
        CloudStandIn.answer(ALBUM, "{\"code\":\"0\",\"data\":{\"albumList\":["
                + "{\"id\":\"p1\",\"url\":\"http://127.0.0.1/p1.jpg\"},{\"id\":\"p2\",\"url\":\"http://127.0.0.1/p2.jpg\"}]}}");
        Intent intent = new Intent().setClassName(app, "com.mivaro.ailabs.soundbox.alarmclockmodule.activity.ElectronicAlbumActivity");
        ElectronicAlbumActivity album = Robolectric.buildActivity(ElectronicAlbumActivity.class, intent).setup().get();
        GridView grid = album.findViewById(R.id.album_list);
        ElectronicAlbumAdapter adapter = (ElectronicAlbumAdapter) grid.getAdapter();
        // Polls for up to 5000 ms until the adapter holds both photos; the null check comes first
        // because the adapter's data may not be set yet.
        assertTrue(SpeakerTestSupport.waitFor(() -> adapter.getData() != null && adapter.getData().size() == 2, 5000));
        // The fetch body is JSON, and its deviceId must be the simulated speaker's, showing the
        // request targets the connected speaker.
        JSONObject fetch = new JSONObject(CloudStandIn.last(ALBUM).body);
        assertEquals(SimulatedSpeaker.get().getDeviceId(), fetch.getString("deviceId"));
        List<AlbumBean> photos = adapter.getData();
        assertEquals("http://127.0.0.1/p2.jpg", photos.get(1).getUrl());

        // the speaker answered the album query: off
        ToggleButton toggle = album.findViewById(R.id.album_toggle);
        assertFalse(toggle.isChecked());
        assertEquals(View.GONE, album.findViewById(R.id.album_root).getVisibility());

        // Clicking the toggle must reach the speaker: isAlbumMode turns true, and only after that
        // is the album root expected to be visible.
        toggle.performClick();
        assertTrue(SpeakerTestSupport.waitFor(() -> SimulatedSpeaker.get().isAlbumMode(), 5000));
        assertEquals(View.VISIBLE, album.findViewById(R.id.album_root).getVisibility());
        // each photo tile keeps its 110dp height (the adapter inflates it with no parent)
        assertTrue(SpeakerTestSupport.waitFor(() -> grid.getChildCount() > 0, 5000));
        // Worked example: at Robolectric's default mdpi density of 1.0 the tile must be 110 px
        // high; at a density of 2.0 it would be 220.
        assertEquals(Math.round(110 * album.getResources().getDisplayMetrics().density), grid.getChildAt(0).getHeight());

        // in edit mode each photo shows its delete control, the × picture, which takes the photo out; 完成 sends its id
        album.findViewById(R.id.album_edit).performClick();
        // isShown is true only when the icon and all its ancestors are visible, so this waits for
        // edit mode to actually reveal the control.
        assertTrue(SpeakerTestSupport.waitFor(() -> grid.getChildAt(0).findViewById(R.id.album_delete).isShown(), 5000));
        ImageView delete = grid.getChildAt(0).findViewById(R.id.album_delete);
        // The delete icon must be laid out at its drawable's natural width, neither stretched nor
        // squeezed.
        assertEquals(delete.getWidth(), delete.getDrawable().getIntrinsicWidth());
        delete.performClick();
        // Deleting p1 removes it from the adapter at once, so p2 moves up to index 0.
        assertEquals("p2", adapter.getData().get(0).getId());
        // A second press on the edit control ends edit mode, and ending it is what sends the
        // modify request.
        album.findViewById(R.id.album_edit).performClick();
        assertTrue(SpeakerTestSupport.waitFor(() -> !CloudStandIn.received(MODIFY).isEmpty(), 5000));
        // The ids parameter ends each id with a comma, so one deleted photo gives "p1," including
        // the trailing comma.
        assertEquals("p1,", CloudStandIn.last(MODIFY).param("ids"));
    }

    /**
     * A fixed 360x640 dp screen at xhdpi gives a known width for checking that the third tile fits
     * inside its parent.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void photosAreSharedToTheSpeaker() throws Exception {
        // The upload reply is scripted as success so the flow goes on to notify the speaker.
        CloudStandIn.answer(UPLOAD, "{\"code\":\"0\",\"desc\":\"ok\"}");
        MessageSelectActivity select = Robolectric.buildActivity(MessageSelectActivity.class).setup().get();
        select.findViewById(R.id.voice_message_root).performClick();
        // getNextStartedActivity consumes the recorded intent, so the next call returns the
        // photo-share intent rather than this one.
        assertEquals(VoiceMessageActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        select.findViewById(R.id.photo_share_root).performClick();
        Intent toShare = shadowOf(select).getNextStartedActivity();
        assertEquals(PhotoShareActivity.class.getName(), toShare.getComponent().getClassName());

        // The controller is kept so the picker's result can be delivered later through newIntent
        // to this running activity.
        ActivityController<PhotoShareActivity> controller = Robolectric.buildActivity(PhotoShareActivity.class, toShare).setup();
        PhotoShareActivity share = controller.get();
        // Before any photo is picked, the toolbar's send text is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, share.findViewById(R.id.common_toolbar_right_txt).getVisibility());

        // the picker hands back two photos (the deep link soundbox://alarm:8888/share)
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(photo("a.png"));
        picked.add(photo("b.png"));
        // The picked URIs ride in the imagesource extra of an ACTION_VIEW intent, delivered to the
        // already running activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("soundbox://alarm:8888/share"))
                .putParcelableArrayListExtra("imagesource", picked));
        // With two photos picked, the second image slot becomes visible.
        assertEquals(View.VISIBLE, share.findViewById(R.id.forum_topic_image2).getVisibility());
        // the third tile (添加) ends inside the screen
        assertTrue(SpeakerTestSupport.waitFor(() -> share.findViewById(R.id.alarmclock_imageview3).getWidth() > 0, 5000));
        View third = share.findViewById(R.id.alarmclock_imageview3);
        // The tile's right edge, in parent coordinates, must not pass the parent's width.
        assertTrue(third.getRight() <= ((View) third.getParent()).getWidth());
        assertEquals(View.VISIBLE, share.findViewById(R.id.common_toolbar_right_txt).getVisibility());

        share.findViewById(R.id.common_toolbar_right_txt).performClick();
        // Polls for up to 10 s because both uploads have to finish before the speaker is told.
        assertTrue(SpeakerTestSupport.waitFor(() -> SimulatedSpeaker.get().getReceivedMessages().contains("hasImage"), 10000));
        // one upload per photo, before the speaker is told
        assertEquals(2, CloudStandIn.received(UPLOAD).size());
    }

    /**
     * Writes a 64x48 solid blue PNG into the app cache and returns its file URI, so the picker
     * result points at real, decodable images. Calling it again with the same name overwrites the
     * earlier file.
     */
    private Uri photo(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
