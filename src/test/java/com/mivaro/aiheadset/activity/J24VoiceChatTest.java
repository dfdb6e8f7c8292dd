package com.mivaro.aiheadset.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.mivaro.aiheadset.P1Bench;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.MainScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * J24: a tip tapped elsewhere sends a.TEXT_REQUEST with its text; the voice chat screen, after its first-use
 * statement, sends the text through the voice service and shows the request and the answer's card (here the
 * poem card of the voice stand-in's poem), with no network warning while the cloud is reachable (its ping).
 */
@RunWith(RobolectricTestRunner.class)
public class J24VoiceChatTest {

    @BeforeClass
    public static void hosts() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void textRequestShowsItsCard() throws Exception {
        Application app = P1Bench.start();
        // what the user allowed
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.TEXT_REQUEST").setPackage(app.getPackageName())
                .putExtra("text", "背一首静夜思");
        assertEquals(VUIActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity vui = Robolectric.buildActivity(VUIActivity.class, intent).setup().visible().get();
        Dialog statement = ShadowDialog.getLatestDialog();
        statement.findViewById(R.id.allow_btn).performClick();

        View chat = vui.findViewById(R.id.recycler_view);
        P1Bench.waitFor(() -> MainScreen.texts(chat).containsAll(List.of("背一首静夜思", "《静夜思》，唐，李白。",
                "床前明月光，疑是地上霜。举头望明月，低头思故乡。")));
        assertFalse(ShadowToast.showedToast(vui.getString(R.string.network_connect_tip)));
    }
}
