/*
 * Runs the whole BLE add-speaker journey. With the Bluetooth bind type set, the Wi-Fi step opens
 * the BLE tutorial, the tutorial opens the device search, and the search lists one advert. Picking
 * it starts ConnectingActivity with the chosen DuerBleDevice. BleSetupBridge is attached to that
 * device before ConnectingActivity is built, so the app's GATT connection reaches the simulated
 * speaker's setup session. The test ends on the success screen with the speaker bound to HomeWifi.
 */
package com.mivaro.ailabs.soundbox.bindmodule;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectFirstStepActivity;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectSuccessActivity;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectTutorialByBleActivity;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectingActivity;
import com.mivaro.ailabs.soundbox.bindmodule.activity.SelectDeviceActivity;
import com.mivaro.ailabs.soundbox.bindmodule.utils.ConnectUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J39 over Bluetooth: for a speaker type set up over BLE, the Wi-Fi step leads to the BLE tutorial, the scan
 * lists the speaker's setup advert, and picking it provisions the speaker over GATT and opens the success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class J39AddSpeakerByBleTest {

    /**
     * Model id passed to the Wi-Fi step as the modelId extra.
     */
    static final String MODEL = "0078006400010000";
    static final String HELP = "/shvoice-web/app/model/queryModelBindHelp.do";

    private Application app;

    @BeforeClass
    public static void hosts() throws Exception {
        CloudStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        CloudStandIn.reset();
        SimulatedSpeaker.reset();
        // The speaker starts unbound, so being bound at the end shows that provisioning did it.
        SimulatedSpeaker.get().setBound(false);
        app = RuntimeEnvironment.getApplication();
        SpeakerTestSupport.phoneReady(app, "HomeWifi");
        // The BLE screens get the scan and connect permissions and an enabled adapter to work
        // with.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The speaker account is signed in, unlike BindFlowRulesTest's failure case, which logs
        // out to have the configuration refused.
        SpeakerTestSupport.signInSpeakerAccount();
        // The help reply carries one step and a failure message, enough for the tutorial to open.
        CloudStandIn.answer(HELP, "{\"code\":\"0\",\"data\":{\"bindHelpVideo\":\"\",\"bindFailMessage\":\"请确认音箱在配网模式\","
                + "\"bindHelpStep\":[{\"stepDesc\":\"长按配网键\",\"stepImg\":\"\"}]}}");
        // the type list leaves the chosen speaker type's bind type here
        ConnectUtils.mConnectType = ConnectUtils.TYPE_BLUETOOTH_CONNECT;
    }

    @Test
    public void speakerIsProvisionedOverBle() throws Exception {
        Intent firstIntent = new Intent(app, ConnectFirstStepActivity.class).putExtra("modelId", MODEL);
        ConnectFirstStepActivity first = Robolectric.buildActivity(ConnectFirstStepActivity.class, firstIntent).setup().get();
        ((EditText) first.findViewById(R.id.config_passwd_input)).setText("secret123");
        // A non-empty password on a network with no 5 GHz scan result moves straight on without a
        // dialog.
        first.findViewById(R.id.config_start_button_2).performClick();
        Intent tutorialIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(ConnectTutorialByBleActivity.class.getName(), tutorialIntent.getComponent().getClassName());

        ConnectTutorialByBleActivity tutorial = Robolectric.buildActivity(ConnectTutorialByBleActivity.class, tutorialIntent)
                .setup().get();
        tutorial.findViewById(R.id.bind_connect_tutorial_scan).performClick();
        Intent selectIntent = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(SelectDeviceActivity.class.getName(), selectIntent.getComponent().getClassName());

        // the scan lists the speaker's setup advert
        SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class, selectIntent).setup().get();
        ListView found = select.findViewById(R.id.ble_list);
        // Runs main-looper tasks that fall due within the next second, giving the scan time to
        // fill the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one entry is expected, the speaker's setup advert.
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        Intent connectingIntent = shadowOf(select).getNextStartedActivity();
        assertEquals(ConnectingActivity.class.getName(), connectingIntent.getComponent().getClassName());
        // The picked device travels as the BLE_device Parcelable extra, and its name must be the
        // speaker's setup BLE name.
        DuerBleDevice speaker = connectingIntent.getParcelableExtra("BLE_device");
        assertEquals(SimulatedSpeaker.get().getSetupBleName(), speaker.getBleDeviceName());

        // provisioning over GATT hands the phone's Wi-Fi to the speaker
        BleSetupBridge.attach(speaker.getBluetoothDevice());
        ConnectingActivity connecting = Robolectric.buildActivity(ConnectingActivity.class, connectingIntent).setup().get();
        // Waits up to 30 s for the next screen; null means provisioning never finished.
        Intent success = SpeakerTestSupport.waitForNext(connecting, 30000);
        assertNotNull("provisioning gave no result", success);
        assertEquals(ConnectSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success screen gets the speaker's deviceId as DUERDEVICE_ID, and the speaker reports
        // being bound to HomeWifi, the network sent over GATT.
        assertEquals(SimulatedSpeaker.get().getDeviceId(), success.getStringExtra("DUERDEVICE_ID"));
        assertTrue(SimulatedSpeaker.get().isBound());
        assertEquals("HomeWifi", SimulatedSpeaker.get().getWifiSsid());
    }
}
