/*
 * Exercises the decisions of the add-speaker flow against CloudStandIn and SimulatedSpeaker. The
 * Wi-Fi step refuses a 5 GHz network and questions a blank password, and the static
 * ConnectUtils.mConnectType picks the AP or BLE tutorial. A refused configuration leads from
 * ConnectingActivity to ConnectFailedActivity, which shows the model's help text and retries with
 * the same modelId. ConnectUtils keeps its values in static fields, so setUp clears mConnectType
 * and tests set ssid and password directly. The speaker starts unbound and the model help is
 * scripted before any screen opens.
 */
package com.mivaro.ailabs.soundbox.bindmodule;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import standin.cloud.CloudStandIn;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectFailedActivity;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectFirstStepActivity;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectTutorialByApActivity;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectTutorialByBleActivity;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectingActivity;
import com.mivaro.ailabs.soundbox.bindmodule.utils.ConnectUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the add-speaker flow: which networks the Wi-Fi step accepts, which tutorial a speaker type
 * gets, and that a provisioning failure lands on the failure screen with the model's own hint.
 */
@RunWith(RobolectricTestRunner.class)
public class BindFlowRulesTest {

    /**
     * The application of the current test, taken from RuntimeEnvironment in setUp.
     */
    private Application app;

    @BeforeClass
    public static void hosts() throws Exception {
        CloudStandIn.start();
    }

    @Before
    public void setUp() {
        CloudStandIn.reset();
        SimulatedSpeaker.reset();
        // The speaker starts unbound, so the failure test can check it stays unbound after a
        // refused configuration.
        SimulatedSpeaker.get().setBound(false);
        // Static state outlives a test; clearing it keeps the Bluetooth test's value from steering
        // the AP cases.
        ConnectUtils.mConnectType = "";
        app = RuntimeEnvironment.getApplication();
        SpeakerTestSupport.phoneReady(app, "HomeWifi");
        // The help reply carries bindFailMessage, which the failure screen is later expected to
        // show word for word.
        CloudStandIn.answer(J39AddSpeakerTest.HELP, "{\"code\":\"0\",\"data\":{\"bindFailMessage\":\"请长按Wi-Fi键三秒后重试\"}}");
    }

    /**
     * Opens the Wi-Fi step for the shared model id and waits up to 5000 ms until the help query
     * has been sent. It then waits 200 ms more, a waitFor whose condition is never true, so the
     * reply can be handled before the test touches the screen.
     */
    private ConnectFirstStepActivity wifiStep() throws InterruptedException {
        Intent intent = new Intent(app, ConnectFirstStepActivity.class).putExtra("modelId", J39AddSpeakerTest.MODEL);
        ConnectFirstStepActivity first = Robolectric.buildActivity(ConnectFirstStepActivity.class, intent).setup().get();
        assertTrue(SpeakerTestSupport.waitFor(() -> CloudStandIn.last(J39AddSpeakerTest.HELP) != null, 5000));
        SpeakerTestSupport.waitFor(() -> false, 200);
        return first;
    }

    /**
     * Reads the text of a TextView inside a dialog; it fails with a ClassCastException if the id
     * is not a TextView.
     */
    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void fiveGigahertzNetworkIsRefusedAndEmptyPasswordAsksFirst() throws Exception {
        // The scan lists HomeWifi, the network phoneReady joined, at 5180 MHz, which is a 5 GHz
        // channel.
        ScanResult fiveG = new ScanResult();
        fiveG.SSID = "HomeWifi";
        fiveG.frequency = 5180;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(fiveG));
        ConnectFirstStepActivity first = wifiStep();
        ((EditText) first.findViewById(R.id.config_passwd_input)).setText("secret123");
        first.findViewById(R.id.config_start_button_2).performClick();
        // No screen was started: the click only raised a warning dialog.
        assertNull(shadowOf(first).getNextStartedActivity());
        Dialog warning = ShadowDialog.getLatestDialog();
        // The warning's content text must mention 5G.
        assertTrue(dialogText(warning, R.id.content).contains("5G"));
        warning.dismiss();

        // on 2.4 GHz an empty password is questioned; confirming "no password" goes on
        fiveG.frequency = 2412;
        ((EditText) first.findViewById(R.id.config_passwd_input)).setText("  ");
        // A password of only spaces counts as empty, so the click asks for confirmation instead of
        // moving on.
        first.findViewById(R.id.config_start_button_2).performClick();
        assertNull(shadowOf(first).getNextStartedActivity());
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog's left button carries the confirm-no-password label, and clicking it goes on
        // without a password.
        assertEquals(app.getString(R.string.bind_confirm_no_pass), dialogText(ask, R.id.left));
        ask.findViewById(R.id.left).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        // With no Bluetooth bind type the AP tutorial opens, and the SSID is kept in the static
        // ConnectUtils.ssid for later steps.
        assertEquals(ConnectTutorialByApActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HomeWifi", ConnectUtils.ssid);
    }

    @Test
    public void bluetoothSpeakerTypesGetTheBluetoothTutorial() throws Exception {
        // The Bluetooth bind type is set before the Wi-Fi step opens, so the click picks the BLE
        // tutorial.
        ConnectUtils.mConnectType = ConnectUtils.TYPE_BLUETOOTH_CONNECT;
        ConnectFirstStepActivity first = wifiStep();
        ((EditText) first.findViewById(R.id.config_passwd_input)).setText("secret123");
        first.findViewById(R.id.config_start_button_2).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ConnectTutorialByBleActivity.class.getName(), next.getComponent().getClassName());

        // and the Bluetooth tutorial goes to the device search, as a Bluetooth connection
        ConnectTutorialByBleActivity tutorial = Robolectric.buildActivity(ConnectTutorialByBleActivity.class, next).setup().get();
        tutorial.findViewById(R.id.bind_connect_tutorial_scan).performClick();
        Intent search = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(com.mivaro.ailabs.soundbox.bindmodule.activity.SelectDeviceActivity.class.getName(),
                search.getComponent().getClassName());
        // The search learns it is a Bluetooth connection through the CONNECT_TYPE boolean extra,
        // which reads false when absent.
        assertTrue(search.getBooleanExtra("CONNECT_TYPE", false));
    }

    @Test
    public void failedProvisioningOpensTheFailureScreenWithTheModelsHint() throws Exception {
        // Opening the Wi-Fi step fetches the model help, which the failure screen later shows.
        wifiStep();
        // not signed in to the speaker account: the speaker refuses the configuration
        DuerSDK.logout(app, null);
        // Set directly, in place of the values the Wi-Fi step would leave in these static fields.
        ConnectUtils.ssid = "HomeWifi";
        ConnectUtils.password = "secret123";
        ArrayList<DuerApDevice> aps = new ArrayList<>();
        // The AP list holds the speaker's own setup network name and MAC, the device the
        // connection screen will configure.
        aps.add(new DuerApDevice(SimulatedSpeaker.get().getSetupSsid(), SimulatedSpeaker.get().getMac()));
        Intent intent = new Intent(app, ConnectingActivity.class)
                .putExtra("modelId", J39AddSpeakerTest.MODEL)
                .putParcelableArrayListExtra("ap_device", aps);
        ConnectingActivity connecting = Robolectric.buildActivity(ConnectingActivity.class, intent).setup().get();
        // Waits up to 30 s for the next started activity; null means none was started.
        Intent failed = SpeakerTestSupport.waitForNext(connecting, 30000);
        assertNotNull(failed);
        assertEquals(ConnectFailedActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals(J39AddSpeakerTest.MODEL, failed.getStringExtra("modelId"));
        // On failure the connecting screen finishes, the speaker stays unbound, and nothing is
        // stored in shared preferences under the key HomeWifi.
        assertTrue(connecting.isFinishing());
        assertFalse(SimulatedSpeaker.get().isBound());
        assertEquals("", com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils.getParam(app, "HomeWifi", ""));

        ConnectFailedActivity failure = Robolectric.buildActivity(ConnectFailedActivity.class, failed).setup().get();
        assertEquals("请长按Wi-Fi键三秒后重试",
                ((TextView) failure.findViewById(R.id.box_connecting_failed_txt_content)).getText().toString());
        // Retry goes back to the Wi-Fi step and carries the same modelId.
        failure.findViewById(R.id.button_retry).performClick();
        Intent retry = shadowOf(failure).getNextStartedActivity();
        assertEquals(ConnectFirstStepActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(J39AddSpeakerTest.MODEL, retry.getStringExtra("modelId"));
    }
}
