/*
 * Walks the home-address flow under Robolectric: the home/company list loads two saved addresses,
 * and a click on the home row starts the map with location type 1. The map locates the phone,
 * searches a place, picks the first result and saves it. The save is checked three ways: the map
 * finishes, the set-address body has type 1 and the shown address, and SimulatedSpeaker holds the
 * same family address. setUp resets CloudStandIn and the simulated speaker, readies the phone on a
 * Wi-Fi network and signs in the speaker account before each test. The second test turns both
 * location providers off and goes through the settings and back.
 */
package com.mivaro.ailabs.soundbox.mapmodule;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import standin.cloud.CloudStandIn;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J49: the home address: the home/company list (opened by class name) shows the saved addresses; the map
 * opens on the phone's position, a searched place can be picked, and saving stores the address at the cloud
 * and gives it to the speaker.
 */
@RunWith(RobolectricTestRunner.class)
public class J49SpeakerLocationTest {

    /**
     * Package-visible paths; setUp sets an answer for both before each test.
     */
    static final String USER_ADDRESS = "/shvoice-web/app/address/queryUserAddress.do";
    static final String SET_USER_ADDRESS = "/shvoice-web/app/address/setUserAddress.do";

    private Application app;

    @BeforeClass
    public static void hosts() throws Exception {
        CloudStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        CloudStandIn.reset();
        SimulatedSpeaker.reset();
        app = RuntimeEnvironment.getApplication();
        SpeakerTestSupport.phoneReady(app, "HomeWifi");
        SpeakerTestSupport.signInSpeakerAccount();
        // Type 1 comes with an empty address and type 2 with a filled one; the list test expects
        // the empty one to read as not set.
        CloudStandIn.answer(USER_ADDRESS, "{\"code\":\"0\",\"data\":[{\"type\":\"1\",\"address\":\"\"},"
                + "{\"type\":\"2\",\"address\":\"上海市浦东新区世纪大道1号\"}]}");
        CloudStandIn.answer(SET_USER_ADDRESS, "{\"code\":\"0\",\"desc\":\"ok\"}");
    }

    /**
     * Measures and lays out the window at a fixed 1080x1920, so the RecyclerView creates row
     * views; findViewHolderForAdapterPosition gives null for rows never laid out. The looper is
     * then idled so work posted during layout runs.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first direct child of the group that is a RecyclerView, or null; deeper children
     * are not searched.
     */
    private static RecyclerView poiList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void homeAddressIsPickedOnTheMapAndSaved() throws Exception {
        Intent listIntent = new Intent().setClassName(app, "com.mivaro.ailabs.soundbox.mapmodule.HomeOrCompanyActivity")
                .putExtra("name", "常用地址");
        HomeOrCompanyActivity places = Robolectric.buildActivity(HomeOrCompanyActivity.class, listIntent).setup().get();
        ListView list = places.findViewById(R.id.list);
        // Waits for the address query's answer to fill the adapter with both entries.
        assertTrue(SpeakerTestSupport.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
        // getView with no recycled view builds a fresh row view for position 0, read here without
        // any layout.
        View home = list.getAdapter().getView(0, null, list);
        assertEquals("家", ((TextView) home.findViewById(R.id.name_view)).getText().toString());
        // The empty address of type 1 shows as the not-set text.
        assertEquals("暂未设置", ((TextView) home.findViewById(R.id.location_view)).getText().toString());
        View company = list.getAdapter().getView(1, null, list);
        assertEquals("上海市浦东新区世纪大道1号", ((TextView) company.findViewById(R.id.location_view)).getText().toString());

        // Clicking the home row starts the map with locationType "1", the same type the saved
        // address carries at 512.
        list.performItemClick(home, 0, 0);
        Intent toMap = shadowOf(places).getNextStartedActivity();
        assertEquals(MapMainActivity.class.getName(), toMap.getComponent().getClassName());
        assertEquals("1", toMap.getStringExtra("locationType"));

        // the map opens on the phone's position (Beijing)
        MapMainActivity map = Robolectric.buildActivity(MapMainActivity.class, toMap).setup().get();
        TextView city = map.findViewById(R.id.map_city_textview);
        TextView info = map.findViewById(R.id.map_message_info);
        // The info text fills once a position is found; the city is checked only after that.
        assertTrue(SpeakerTestSupport.waitFor(() -> info.getText().length() > 0, 5000));
        assertEquals("北京市", city.getText().toString());

        // search a place in the city and pick it
        EditText search = map.findViewById(R.id.map_search_text);
        // Focus is given and the looper run before the text is set, so the search text goes into a
        // focused field.
        search.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        search.setText("故宫");
        ViewGroup back = map.findViewById(R.id.map_backview);
        // The result list is found as a direct child of the map's back view.
        RecyclerView results = poiList(back);
        assertNotNull(results);
        assertTrue(SpeakerTestSupport.waitFor(() -> results.getAdapter().getItemCount() >= 1, 5000));
        // Layout runs after the results arrive, so the first row has a view holder at 500.
        layout(map);
        RecyclerView.ViewHolder first = results.findViewHolderForAdapterPosition(0);
        assertTrue(SpeakerTestSupport.texts(first.itemView).contains("故宫"));
        first.itemView.performClick();
        // One second of looper time lets the pick update the place and address views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("故宫", ((TextView) map.findViewById(R.id.map_message_locaiton)).getText().toString());
        String address = info.getText().toString();
        // The address is the city followed by the place name: 北京市 plus 故宫 gives 北京市故宫.
        assertEquals("北京市故宫", address);

        // save: the cloud keeps it as the home address and the speaker learns it
        map.findViewById(R.id.common_toolbar_right_txt).performClick();
        // Saving finishes the map; the request and the speaker are checked only after that.
        assertTrue(SpeakerTestSupport.waitFor(map::isFinishing, 5000));
        // The set-address body is JSON with type and address fields.
        JSONObject body = new JSONObject(CloudStandIn.last(SET_USER_ADDRESS).body);
        assertEquals("1", body.getString("type"));
        assertEquals(address, body.getString("address"));
        // The same address has reached the simulated speaker as its family address.
        assertEquals(address, SimulatedSpeaker.get().getFamilyAddress());
    }

    @Test
    public void locationTurnedOffGoesToSettingsAndLocatesAfterwards() throws Exception {
        // With both providers off, the map cannot locate when it opens.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Intent intent = new Intent(app, MapMainActivity.class).putExtra("locationType", "2");
        MapMainActivity map = Robolectric.buildActivity(MapMainActivity.class, intent).setup().get();
        // Opening with location off starts the location source settings for a result.
        ShadowActivity.IntentForResult settings = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        // back from the settings with location still off
        shadowOf(map).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // The result is RESULT_CANCELED both times; what differs is whether a provider is on when
        // it comes back, here not, so the location-power toast shows.
        assertEquals(app.getString(R.string.map_getlocation_power), ShadowToast.getTextOfLatestToast());

        // turned on: the map locates
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The same cancelled result as before, now with GPS on, so the map locates and fills the
        // city.
        shadowOf(map).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        TextView info = map.findViewById(R.id.map_message_info);
        assertTrue(SpeakerTestSupport.waitFor(() -> info.getText().length() > 0, 5000));
        assertEquals("北京市", ((TextView) map.findViewById(R.id.map_city_textview)).getText().toString());
    }
}
