/*
 * Tests the voice chat screen and the cards it shows. Two tests run the whole app: they accept the
 * first-use statement and send requests through the text bar. Answers come from CloudStandIn, and
 * every media source the player opens is recorded through ShadowMediaPlayer's info provider. Four
 * more tests put one card in a bare Activity and bind it twice. The second bind must show the new
 * data, since the chat reuses cards. Small builders make list, station, rank and radio data of
 * given sizes and pages. type() sends one request and returns its card, and requests() counts
 * request items.
 */
package com.mivaro.aiheadset.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ImageView;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.MainScreen;
import com.mivaro.aiheadset.vui.bean.MusicMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmSingleResponseItem;
import com.mivaro.aiheadset.vui.card.GangedRecycleviewCard;
import com.mivaro.aiheadset.vui.card.MusicMultipleCard;
import com.mivaro.aiheadset.vui.card.NetFmMultipleCard;
import com.mivaro.aiheadset.vui.card.RankRecycleviewHorizontalCard;
import com.mivaro.cloud.templete.musicpage.MusicRadioModule;
import com.mivaro.cloud.templete.musicpage.MusicRankModule;
import com.mivaro.cloud.templete.musicpage.MusicRankTag;
import com.mivaro.cloud.templete.skill.Skill;
import com.mivaro.cloud.templete.skill.SkillGroup;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.J32MusicAppPlaybackTest;
import com.mivaro.player.ShadowSpeedMediaPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.cloud.CloudStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J24: a tip tapped elsewhere sends a.TEXT_REQUEST with its text; the voice chat screen, after its first-use
 * statement, sends the text through the voice service and shows the request and the answer's card (here the
 * poem card of the voice stand-in's poem), with no network warning while the cloud is reachable (its ping).
 * The keyboard shows the text bar; each typed request shows once, with
 * its card (jokes, audio, a music list); an audio row opens the album screen.
 */
@RunWith(RobolectricTestRunner.class)
// the station plays through the player service; Robolectric's MediaPlayer keeps no playback speed, which it reads
@Config(shadows = ShadowSpeedMediaPlayer.class)
public class J24VoiceChatTest {

    @BeforeClass
    public static void hosts() {
        // Lets bindService reach the app's real services, which the chat and playback go through;
        // setting it before any test starts keeps it in force for every bind.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void textRequestShowsItsCard() throws Exception {
        Application app = HeadsetAppBench.start();
        // what the user allowed
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.TEXT_REQUEST").setPackage(app.getPackageName())
                .putExtra("text", "背一首静夜思");
        assertEquals(VUIActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity vui = Robolectric.buildActivity(VUIActivity.class, intent).setup().visible().get();
        // The first-use statement is the latest dialog; the queued text request only goes out once
        // it is allowed.
        Dialog statement = ShadowDialog.getLatestDialog();
        statement.findViewById(R.id.allow_btn).performClick();

        View chat = vui.findViewById(R.id.recycler_view);
        // The chat's texts are searched as a whole, so the request, the poem title and its lines
        // may sit in any rows.
        HeadsetAppBench.waitFor(() -> MainScreen.texts(chat).containsAll(List.of("背一首静夜思", "《静夜思》，唐，李白。",
                "床前明月光，疑是地上霜。举头望明月，低头思故乡。")));
        assertFalse(ShadowToast.showedToast(vui.getString(R.string.network_connect_tip)));

        // streams play as on a device
        List<Object> played = new CopyOnWriteArrayList<>();
        // Every data source given to a player is recorded, and each gets a 60000 ms stream with no
        // preparation delay, so any URL can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        vui.findViewById(R.id.iv_keyboard).performClick();
        assertTrue(vui.findViewById(R.id.input_content).isShown());
        View jokes = type(vui, "讲个笑话");
        assertFalse(jokes.findViewById(R.id.fl_root3).isShown());
        View audio = type(vui, "我想听有声书");
        // after its answer the card's first album plays, and the card shows which row plays
        HeadsetAppBench.waitFor(() -> played.contains(DataSource.toDataSource(CloudStandIn.url() + "/media/fm/0.mp3")));
        // A drawable on the first row's control marks that row as the one playing.
        assertNotNull(((ImageView) audio.findViewById(R.id.iv_control0)).getDrawable());
        audio.findViewById(R.id.fl_root0).performClick();
        // The row's start is recorded on the application, so the album screen's action is read
        // there.
        assertEquals("com.mivaro.ailabs.soundbox.action.ALBUM_DETAIL_ACTIVITY", shadowOf(app).getNextStartedActivity().getAction());

        // a named station plays that station, while 播放新闻 still plays the bulletin
        for (String[] ask : new String[][]{{"我想听新闻广播", "/media/radio/1.mp3"}, {"播放新闻", "/media/news/0.mp3"}}) {
            vui.findViewById(R.id.iv_keyboard).performClick();
            ((TextView) vui.findViewById(R.id.input_content)).setText(ask[0]);
            vui.findViewById(R.id.iv_send).performClick();
            // The loop variable is effectively final in each pass, so the lambda can capture it.
            HeadsetAppBench.waitFor(() -> played.contains(DataSource.toDataSource(CloudStandIn.url() + ask[1])));
        }
    }

    @Test
    public void aMusicListCardShowsItsPagerAndIndicator() throws Exception {
        Application app = HeadsetAppBench.start();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the music app is installed, with its API service
        J32MusicAppPlaybackTest.installMusicApp();
        // The plain VUI action carries no text, so nothing is sent until a request is typed.
        Activity vui = Robolectric.buildActivity(VUIActivity.class, new Intent("com.mivaro.ailabs.soundbox.action.VUI"))
                .setup().visible().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.allow_btn).performClick();
        vui.findViewById(R.id.iv_keyboard).performClick();
        // all five songs: a music list of two pages, its page indicator under the pager
        View music = type(vui, "我想听音乐");
        View pager = music.findViewById(R.id.vp_multiple_music);
        View indicator = music.findViewById(R.id.spi_vp_music);
        // The pager must have laid out with a real height, and the indicator must show at or below
        // its bottom edge.
        assertTrue(pager.getHeight() > 0 && indicator.isShown() && indicator.getTop() >= pager.getBottom());
    }

    @Test
    public void aReusedListCardOpensTheNewListAtItsPage() {
        // A bare Activity hosts the card, so only the card's own binding is under test.
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        MusicMultipleCard card = new MusicMultipleCard(host);
        card.setOnPageSelectedListener((position, page) -> { });
        host.setContentView(card);
        card.setData(list(3, 0), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // the chat reuses the card for a longer list that was left on its second page
        card.setData(list(9, 1), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) card.findViewById(R.id.vp_multiple_music)).getCurrentItem());
    }

    @Test
    public void aReusedStationCardOpensTheNewListAtItsPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        NetFmMultipleCard card = new NetFmMultipleCard(host);
        card.setOnFMMultipleCardPageSelectedListener((position, page) -> { });
        host.setContentView(card);
        card.setData(stations(3, 0), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Same as the music card: three stations on page 0, then nine on page 1, and the pager
        // must follow to item 1.
        card.setData(stations(9, 1), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) card.findViewById(R.id.vp_multiple_netfm)).getCurrentItem());
    }

    @Test
    public void rankAndRadioCardsShowTheRowsOfTheirNewData() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        RankRecycleviewHorizontalCard rank = new RankRecycleviewHorizontalCard(host);
        GangedRecycleviewCard radio = new GangedRecycleviewCard(host);
        LinearLayout cards = new LinearLayout(host);
        cards.setOrientation(LinearLayout.VERTICAL);
        cards.addView(rank);
        cards.addView(radio);
        // The first data is bound before the cards are attached, the second after, which is the
        // refresh case.
        rank.setData(rank(2));
        radio.setData(radio(4));
        host.setContentView(cards);
        shadowOf(Looper.getMainLooper()).idle();
        // a page refresh binds the same cards to shorter lists
        rank.setData(rank(1));
        radio.setData(radio(2));
        shadowOf(Looper.getMainLooper()).idle();
        // getChildCount counts rows laid out: one rank tag gives one row, and two skills, two to a
        // row, give one row, so rows left from the longer lists must be gone.
        assertEquals(1, ((RecyclerView) rank.findViewById(R.id.rv_item)).getChildCount());
        assertEquals(1, ((RecyclerView) radio.findViewById(R.id.rv_item)).getChildCount());
    }

    @Test
    public void aRecycledRadioTitleShowsOnlyItsOwnSelection() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        GangedRecycleviewCard radio = new GangedRecycleviewCard(host);
        // Twenty titled groups of two skills each, enough titles to scroll well past the first.
        radio.setData(radio(20, 2));
        host.setContentView(radio);
        shadowOf(Looper.getMainLooper()).idle();
        // the user scrolls the titles along, so the selected title's holder is bound to later titles
        RecyclerView titles = radio.findViewById(R.id.rv_sort);
        // Twenty scrolls of 40 px, with an idle after each, push titles off screen so their
        // holders are recycled and rebound to later positions.
        for (int i = 0; i < 20; i++) {
            titles.scrollBy(40, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // mCurrentIndex is read reflectively, as the card offers no getter for it.
        int selected = ReflectionHelpers.getField(radio, "mCurrentIndex");
        for (int i = 0; i < titles.getChildCount(); i++) {
            View title = titles.getChildAt(i);
            // Each attached title must be selected exactly when its adapter position is the
            // selected index, so a recycled holder must not keep an old selection.
            assertEquals(titles.getChildAdapterPosition(title) == selected, title.findViewById(R.id.tv_sort).isSelected());
        }
    }

    /**
     * Stations are blank items; only the count and the page index matter to the pager.
     */
    private static NetFmMultipleResponseItem stations(int size, int page) {
        NetFmMultipleResponseItem item = new NetFmMultipleResponseItem();
        List<NetFmSingleResponseItem> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            items.add(new NetFmSingleResponseItem());
        }
        item.setNetFmSingleResponseItemList(items);
        item.setPageIndex(page);
        return item;
    }

    private static MusicRankModule rank(int size) {
        MusicRankModule module = new MusicRankModule();
        List<MusicRankTag> tags = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            tags.add(new MusicRankTag());
        }
        module.setMusicBannerTags(tags);
        return module;
    }

    /** One group of skills, two to a row. */
    private static MusicRadioModule radio(int skills) {
        // One group gives one title with all its skills under it.
        return radio(1, skills);
    }

    /** Titled groups of skills, two to a row. */
    private static MusicRadioModule radio(int groups, int skills) {
        List<SkillGroup> all = new ArrayList<>();
        for (int g = 0; g < groups; g++) {
            SkillGroup group = new SkillGroup();
            // Each group gets its own title, 分类0, 分类1 and so on.
            group.setTitle("分类" + g);
            List<Skill> list = new ArrayList<>();
            for (int i = 0; i < skills; i++) {
                list.add(new Skill());
            }
            group.setSkills(list);
            all.add(group);
        }
        MusicRadioModule module = new MusicRadioModule();
        module.setSkillGroups(all);
        return module;
    }

    private static MusicMultipleResponseItem list(int size, int page) {
        // Both the list and each item are typed as news, and each item gets its own name, 新闻0,
        // 新闻1, ….
        MusicMultipleResponseItem item = new MusicMultipleResponseItem(AudioType.TYPE_NEWS);
        List<MusicSingleResponseItem> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MusicSingleResponseItem one = new MusicSingleResponseItem(AudioType.TYPE_NEWS);
            one.setName("新闻" + i);
            items.add(one);
        }
        item.setMusicSingleResponseItemList(items);
        item.setPageIndex(page);
        return item;
    }

    /** Types and sends a request; it shows once (one more request item), then its card (returned) comes. */
    private static View type(Activity vui, String text) throws InterruptedException {
        RecyclerView chat = vui.findViewById(R.id.recycler_view);
        // Taken before sending: with 5 items, the request lands at position 5 and its card at 6,
        // so a last child past position 5 means the card has come.
        int before = chat.getAdapter().getItemCount();
        int requests = requests(chat);
        ((TextView) vui.findViewById(R.id.input_content)).setText(text);
        vui.findViewById(R.id.iv_send).performClick();
        // The last child must also hold a card row, so a reply without one keeps the wait going.
        HeadsetAppBench.waitFor(() -> chat.getChildAdapterPosition(chat.getChildAt(chat.getChildCount() - 1)) > before
                && chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.fl_root0) != null);
        // Exactly one new request item: a request shown twice fails here.
        assertEquals(requests + 1, requests(chat));
        // Tapping iv_keyboard again brings the text bar back, so the next call can type into it
        // without a tap of its own.
        vui.findViewById(R.id.iv_keyboard).performClick();
        // The last attached child is the card the wait above found.
        return chat.getChildAt(chat.getChildCount() - 1);
    }

    /** Request items (voice or text) have negative view types. */
    private static int requests(RecyclerView chat) {
        int count = 0;
        // Counts over the adapter's items, not the attached children, so requests scrolled off
        // screen still count.
        for (int i = 0; i < chat.getAdapter().getItemCount(); i++) {
            count += chat.getAdapter().getItemViewType(i) < 0 ? 1 : 0;
        }
        return count;
    }
}
