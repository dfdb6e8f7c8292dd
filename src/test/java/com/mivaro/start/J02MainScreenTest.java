/*
 * Starts the app as a returning user and follows it to the main screen. The test presets the
 * agreement and the initial dialog flag, launches whatever activity the launcher intent resolves
 * to, and takes the a.MAIN intent it starts; that intent must resolve to NewMainActivity, which is
 * then built and made visible. The Discover tab's music page is checked against the page template
 * the app requested: servedTitles gathers that page's module and item titles from CloudStandIn's
 * state, and at least two of them must appear on screen. tap then switches through all four tabs
 * and back.
 */
package com.mivaro.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.biushop.ui.ShopWebViewFragment;
import com.mivaro.aiheadset.fragment.DiscoveryFragment;
import com.mivaro.aiheadset.fragment.DiscoveryMusicFragment;
import com.mivaro.aiheadset.fragment.MainScreen;
import com.mivaro.aiheadset.fragment.MineFragment;
import com.mivaro.aiheadset.fragment.SmartFragment;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.ailabs.soundbox.AppStart;
import com.mivaro.ailabs.soundbox.activity.NewMainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J02: a later start (statement agreed before) goes from the launcher by a.MAIN to the main screen, which opens
 * on Discover with its music page filled from the cloud; each bottom tab shows its own page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J02MainScreenTest {

    @BeforeClass
    public static void hosts() {
        // Set before anything binds, so that any service the main screen binds is created for
        // real.
        System.setProperty("robolectric.bindRealServices", "true");
        CloudStandIn.start();
    }

    @Before
    public void reset() {
        CloudStandIn.reset();
    }

    @Test
    public void mainScreenOpensOnDiscoverMusicAndEachTabShowsItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Presets the agreement and the first-dialog flag so that start-up goes on past the
        // statement steps J01 walks through.
        PreferenceUtils.setUserAgree(app, true);
        PreferenceUtils.setFirstInitialDialog(app, false);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo entry = app.getPackageManager().resolveActivity(launcher, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> index = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
        Robolectric.buildActivity(index, launcher).setup();
        // settle lets the start screen run its posted work and start the next activity.
        AppStart.settle();

        // getNextStartedActivity returns the earliest started intent not yet taken, or null if
        // there is none.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertNotNull("the start screen opened nothing", main);
        assertEquals("com.mivaro.ailabs.soundbox.action.MAIN", main.getAction());
        ResolveInfo target = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(NewMainActivity.class.getName(), target.activityInfo.name);
        // Holding a NewMainActivity as a MainActivity compiles only because it extends
        // MainActivity, whose getCurrentFragment the test uses.
        MainActivity screen = Robolectric.buildActivity(NewMainActivity.class, main).setup().visible().get();
        AppStart.settle();

        // default tab: Discover, its music page filled with the modules of the page the app asked for
        assertTrue(screen.findViewById(R.id.mtv_main_tab_discovery).isSelected());
        Fragment discovery = screen.getCurrentFragment();
        assertTrue(discovery instanceof DiscoveryFragment && discovery.isVisible());
        DiscoveryMusicFragment music = null;
        // The music page is a child fragment of Discover; if several are present, the last one
        // found is used.
        for (Fragment f : discovery.getChildFragmentManager().getFragments()) {
            if (f instanceof DiscoveryMusicFragment) music = (DiscoveryMusicFragment) f;
        }
        assertNotNull(music);
        // A shown fail view would mean the page's content did not load.
        assertFalse(music.getView().findViewById(R.id.ll_content_fail).isShown());
        // The page id is taken from the request the app actually sent, so the check follows
        // whichever page it asked for.
        String pageId = CloudStandIn.last("/headset/template/getPageTemplate").param("pageId");
        Set<String> served = servedTitles(pageId);
        List<String> shown = MainScreen.texts(music.getView());
        // retainAll keeps the on-screen texts that are served titles, with duplicates kept, so a
        // title shown twice counts 2 toward the minimum of two.
        shown.retainAll(served);
        assertTrue("music page shows none of " + served, shown.size() >= 2);

        // each tab shows its page
        tap(screen, R.id.mtv_main_tab_smart, SmartFragment.class);
        tap(screen, R.id.mtv_main_tab_shop, ShopWebViewFragment.class);
        tap(screen, R.id.mtv_main_tab_mine, MineFragment.class);
        tap(screen, R.id.mtv_main_tab_discovery, DiscoveryFragment.class);
        // == compares identity, so returning to Discover must reuse the first fragment instance
        // rather than create a new one.
        assertTrue(screen.getCurrentFragment() == discovery);
    }

    private static void tap(MainActivity screen, int tab, Class<? extends Fragment> page) throws Exception {
        // Each tap must leave the tab selected and the current fragment of the given class,
        // visible and with its view shown; on failure the message names the fragment actually
        // found.
        screen.findViewById(tab).performClick();
        AppStart.settle();
        assertTrue(screen.findViewById(tab).isSelected());
        Fragment current = screen.getCurrentFragment();
        assertTrue(String.valueOf(current), page.isInstance(current) && current.isVisible() && current.getView().isShown());
    }

    /** Module and item titles of a page template, as the cloud stand-in holds them. */
    private static Set<String> servedTitles(String pageId) {
        // In the templates state, pages maps a page id to an array of module ids, and modules
        // lists each module with a moduleId, a title and res entries that carry a resTitle.
        JsonObject templates = CloudStandIn.state("templates").getAsJsonObject();
        Set<Integer> ids = new HashSet<>();
        for (JsonElement id : templates.getAsJsonObject("pages").getAsJsonArray(pageId)) ids.add(id.getAsInt());
        Set<String> titles = new HashSet<>();
        for (JsonElement m : templates.getAsJsonArray("modules")) {
            JsonObject module = m.getAsJsonObject();
            // Modules not listed for the page are skipped, and the set drops repeated titles.
            if (!ids.contains(module.get("moduleId").getAsInt())) continue;
            titles.add(module.get("title").getAsString());
            for (JsonElement r : module.getAsJsonArray("res")) titles.add(r.getAsJsonObject().get("resTitle").getAsString());
        }
        return titles;
    }
}
