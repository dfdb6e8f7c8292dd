/*
 * Drives the whole add-speaker flow one screen at a time under Robolectric. Each step's activity
 * is built from the intent the previous screen started, read back with
 * shadowOf(...).getNextStartedActivity(), so a step only runs if the earlier click really launched
 * it. CloudStandIn serves fixed JSON for the help, type-list and bind paths and records every
 * request, while SimulatedSpeaker plays a device in setup mode. The test checks what each screen
 * sends (query parameters, extras, request bodies) and the state the speaker and app end in: bound
 * flag, Wi-Fi name, current device id and stored password.
 */
package com.mivaro.ailabs.soundbox.bindmodule;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import standin.cloud.CloudStandIn;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectFirstStepActivity;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectSuccessActivity;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectTutorialByApActivity;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectingActivity;
import com.mivaro.ailabs.soundbox.bindmodule.fragment.SoundBoxTypeListFragment;
import com.mivaro.ailabs.soundbox.bindmodule.utils.ConnectUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J39: add a speaker over Wi-Fi through its setup access point: "add a speaker" lists the speaker types, the
 * Wi-Fi step fills in the phone's network,
 * the tutorial finds the speaker's access point, the connecting screen provisions it and opens the success
 * screen, which binds the speaker to the account at the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class J39AddSpeakerTest {

    /**
     * MODEL must equal the modelId of the Wi-Fi entry in the TYPES reply; it is checked as the
     * extra handed to the Wi-Fi step and as the help request's parameter.
     */
    static final String MODEL = "0073006400020000";
    /**
     * Paths that CloudStandIn answers and records; the test reads each path's last request back
     * through CloudStandIn.last.
     */
    static final String HELP = "/shvoice-web/app/model/queryModelBindHelp.do";
    static final String TYPES = "/shvoice-web/app/model/queryVoiceBoxTypeList.do";
    static final String BIND = "/shvoice-web/app/device/bindVoiceDevice.do";

    private Application app;

    @BeforeClass
    public static void hosts() throws Exception {
        // The server is started once for the class; setUp only resets its answers and recorded
        // requests.
        CloudStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        // Cloud and speaker state are cleared before the speaker is put in unbound setup mode, so
        // each test starts from the answers and speaker configured below.
        CloudStandIn.reset();
        SimulatedSpeaker.reset();
        // a new speaker in setup mode
        SimulatedSpeaker.get().setBound(false);
        // mConnectType is a static field, so it is cleared here and not left at whatever an
        // earlier test set.
        ConnectUtils.mConnectType = "";
        app = RuntimeEnvironment.getApplication();
        // The network name passed here is the one the test later expects in the SSID field, on the
        // speaker and as the key of the stored password.
        SpeakerTestSupport.phoneReady(app, "HomeWifi");
        SpeakerTestSupport.signInSpeakerAccount();
        // The help reply feeds the Wi-Fi step; the test only checks that the step asks for it with
        // the chosen modelId.
        CloudStandIn.answer(HELP, "{\"code\":\"0\",\"data\":{\"bindHelpVideo\":\"\",\"bindFailMessage\":\"请确认音箱在配网模式\","
                + "\"bindHelpStep\":[{\"stepDesc\":\"长按Wi-Fi键\",\"stepImg\":\"\"}]}}");
        // listed newest first: the app shows the list reversed, so the speaker added last comes first
        CloudStandIn.answer(TYPES, "{\"code\":\"0\",\"data\":["
                + "{\"modelId\":\"0078006400020000\",\"skuName\":\"Biu 闹钟音箱\",\"skuDesc\":\"蓝牙配网\",\"bindType\":\"42\"},"
                + "{\"modelId\":\"" + MODEL + "\",\"skuName\":\"Biu 智能音箱\",\"skuDesc\":\"Wi-Fi 配网\",\"bindType\":\"41\"}]}");
        // A code "0" reply lets the success screen's bind go through; only the request body it
        // sends is checked.
        CloudStandIn.answer(BIND, "{\"code\":\"0\",\"desc\":\"ok\"}");
    }

    @Test
    public void speakerIsProvisionedOverItsAccessPointAndBound() throws Exception {
        // "add a speaker" sends a.SELECT_SOUND_BOX_MODEL; its screen lists the speaker types from the cloud
        Intent add = new Intent("com.mivaro.ailabs.soundbox.action.SELECT_SOUND_BOX_MODEL").setPackage(app.getPackageName());
        // Resolving the action first proves the manifest maps it to SelectDeviceActivity before
        // that activity is built directly.
        ResolveInfo entry = app.getPackageManager().resolveActivity(add, 0);
        assertEquals(com.mivaro.ailabs.soundbox.activity.SelectDeviceActivity.class.getName(), entry.activityInfo.name);
        FragmentActivity select = Robolectric.buildActivity(com.mivaro.ailabs.soundbox.activity.SelectDeviceActivity.class, add)
                .setup().get();
        View typesPage = null;
        // The type list lives in a fragment of SelectDeviceActivity; the loop keeps the view of
        // the last SoundBoxTypeListFragment found, and if none is found findViewById below throws.
        for (Fragment page : select.getSupportFragmentManager().getFragments()) {
            if (page instanceof SoundBoxTypeListFragment) {
                typesPage = page.getView();
            }
        }
        RecyclerView types = typesPage.findViewById(R.id.rv_device_list);
        // The list fills asynchronously, so waitFor polls up to 5000 ms for both types; on timeout
        // the message gives the count and the requests received.
        assertTrue("speaker types shown: " + types.getAdapter().getItemCount() + ", asked " + CloudStandIn.received(TYPES),
                SpeakerTestSupport.waitFor(() -> types.getAdapter().getItemCount() == 2, 5000));
        // The first page requested is numbered "0".
        assertEquals("0", CloudStandIn.last(TYPES).param("currentPage"));
        // The RecyclerView gets no layout pass by itself here, so it is measured and laid out as a
        // 1080x1920 screen to create view holders; without it findViewHolderForAdapterPosition
        // gives null.
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1080, 1920);
        // Position 0 holds the Wi-Fi model although it is second in the reply, because the list is
        // shown reversed.
        RecyclerView.ViewHolder row = types.findViewHolderForAdapterPosition(0);
        assertTrue(SpeakerTestSupport.texts(row.itemView).contains("Biu 智能音箱"));
        row.itemView.performClick();

        // the Wi-Fi step, for the chosen model
        Intent firstIntent = shadowOf(select).getNextStartedActivity();
        // Clicking the row starts the Wi-Fi step with the chosen model's id in the "modelId"
        // extra.
        assertEquals(ConnectFirstStepActivity.class.getName(), firstIntent.getComponent().getClassName());
        assertEquals(MODEL, firstIntent.getStringExtra("modelId"));
        ConnectFirstStepActivity first = Robolectric.buildActivity(ConnectFirstStepActivity.class, firstIntent).setup().get();
        // The Wi-Fi step requests the model's bind help on its own; waiting for that request
        // confirms it carried MODEL.
        assertTrue(SpeakerTestSupport.waitFor(() -> CloudStandIn.last(HELP) != null, 5000));
        assertTrue(CloudStandIn.last(HELP).param("modelId").equals(MODEL));
        EditText ssid = first.findViewById(R.id.config_ssid_input);
        assertEquals("HomeWifi", ssid.getText().toString());
        ((EditText) first.findViewById(R.id.config_passwd_input)).setText("secret123");
        // With SSID and password filled in, the start button opens the access-point tutorial,
        // still carrying modelId.
        first.findViewById(R.id.config_start_button_2).performClick();
        Intent tutorialIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(ConnectTutorialByApActivity.class.getName(), tutorialIntent.getComponent().getClassName());
        assertEquals(MODEL, tutorialIntent.getStringExtra("modelId"));

        // the tutorial looks for the speaker's setup access point while the user reads it
        ConnectTutorialByApActivity tutorial = Robolectric.buildActivity(ConnectTutorialByApActivity.class, tutorialIntent).setup().get();
        // Advancing the main looper one second lets the tutorial's scan find the speaker's setup
        // network before the scan button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tutorial.findViewById(R.id.bind_connect_tutorial_scan).performClick();
        Intent connectingIntent = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(ConnectingActivity.class.getName(), connectingIntent.getComponent().getClassName());
        // The found access points travel as the "ap_device" parcelable list, and the first must be
        // the speaker's setup SSID.
        ArrayList<DuerApDevice> aps = connectingIntent.getParcelableArrayListExtra("ap_device");
        assertEquals(SimulatedSpeaker.get().getSetupSsid(), aps.get(0).getSsid());

        // provisioning hands the phone's Wi-Fi to the speaker and opens the success screen
        ConnectingActivity connecting = Robolectric.buildActivity(ConnectingActivity.class, connectingIntent).setup().get();
        // Provisioning finishes asynchronously; waitForNext waits up to 30000 ms for the
        // connecting screen to start its next activity, and a null result means nothing was
        // started in time.
        Intent success = SpeakerTestSupport.waitForNext(connecting, 30000);
        assertNotNull("provisioning gave no result", success);
        assertEquals(ConnectSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The speaker's ids reach the success screen as the DUERDEVICE_ID and CLIENT_ID extras,
        // and the device becomes the app's current one.
        String deviceId = SimulatedSpeaker.get().getDeviceId();
        assertEquals(deviceId, success.getStringExtra("DUERDEVICE_ID"));
        assertEquals(SimulatedSpeaker.get().getClientId(), success.getStringExtra("CLIENT_ID"));
        assertTrue(SimulatedSpeaker.get().isBound());
        assertEquals("HomeWifi", SimulatedSpeaker.get().getWifiSsid());
        assertEquals(deviceId, SoundBoxManager.getInstance().getCurrentDuerDeviceDeviceId());
        // the Wi-Fi step offers this password next time
        assertEquals("secret123", SharedPreferencesUtils.getParam(app, "HomeWifi", ""));

        // the success screen connects to the speaker and binds it to the account
        Robolectric.buildActivity(ConnectSuccessActivity.class, success).setup();
        // Building the success screen alone triggers the bind request; the test waits up to 10000
        // ms for it.
        assertTrue(SpeakerTestSupport.waitFor(() -> CloudStandIn.last(BIND) != null, 10000));
        // The bind body carries the device id, the client id under thirdPartyModelId and the
        // speaker's MAC.
        JSONObject body = new JSONObject(CloudStandIn.last(BIND).body);
        assertEquals(deviceId, body.getString("deviceId"));
        assertEquals(SimulatedSpeaker.get().getClientId(), body.getString("thirdPartyModelId"));
        assertEquals(SimulatedSpeaker.get().getMac(), body.getString("mac"));
    }
}
