/*
 * Drives the settings screen of a simulated TWS headset, model SA-T1W on firmware 2.1.7, linked
 * through the shadowed link classes. The screen is opened from the same intent the device card
 * sends, and one test walks it in order: firmware, disconnect and reconnect, a long-press key, a
 * rename and an unbind. Robolectric only records activities started for a result. So each child
 * screen is built by hand from the recorded intent, and its result is fed back with receiveResult.
 * Each cloud call gets its answer queued on CloudStandIn before the tap, and the last request is
 * read back to check its body.
 */
package com.mivaro.aiheadset.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.MainScreen;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.ShadowHeadsetLinkDevice;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import simulated.headset.SimulatedHeadset;
import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19: the settings of the connected TWS headset (a.DEVICE_SETTINGS, as the device card sends it) show its firmware;
 * its 断开连接 drops the link and 连接设备 links it again; a long-press key set to another function reaches the headset, a new name goes to the cloud and shows, and
 * deleting the device unbinds it at the cloud and drops the connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHeadsetLinkDevice.class, ShadowHeadsetLinkDevice.LinkSocket.class, ShadowHeadsetLinkDevice.Advert.class,
        ShadowHeadsetLinkDevice.CallProfile.class})
public class J19HeadsetSettingsTest {

    @After
    public void tearDown() {
        // Runs after each test, even a failed one, so the simulated headset this test connected
        // does not carry into the next.
        SimulatedHeadset.clear();
    }

    @Test
    public void customKeyRenameAndUnbind() throws Exception {
        Application app = HeadsetAppBench.start();
        // the TWS model, linked over BLE (which needs location)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The model and firmware given here are what the screen must show and which rows it
        // offers.
        SimulatedHeadset headset = HeadsetAppBench.connectedHeadset(app, "SA-T1W", "2.1.7");
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.DEVICE_SETTINGS").setPackage(app.getPackageName())
                .putExtra("device_info", CloudBoundedDeviceManager.getInstance().getCloudBoundedDevice(HeadsetAppBench.HEADSET));
        // Resolving through the package manager proves the manifest routes this action to the
        // settings screen.
        assertEquals(DeviceSettingActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().visible().get();
        TextView firmware = settings.findViewById(R.id.tv_device_firmware);
        // The firmware is filled in asynchronously, so the check polls instead of asserting once.
        HeadsetAppBench.waitFor(() -> "2.1.7".contentEquals(firmware.getText()));

        // the name row: its title, then the headset's name
        assertEquals("设备名称", MainScreen.texts(settings.findViewById(R.id.ll_modify_nickname)).get(0));

        // linked: the screen offers 断开连接, which drops the link; 连接设备 then links again
        View root = settings.getWindow().getDecorView();
        // withText finds the view showing that label; it must be the connect/disconnect view, with
        // the plain connect view hidden.
        assertEquals(settings.findViewById(R.id.tv_device_connect_disconnect), MainScreen.withText(root, "断开连接"));
        assertEquals(View.GONE, settings.findViewById(R.id.tv_device_connect).getVisibility());
        MainScreen.tap(root, "断开连接");
        // Both sides must agree: the simulated headset and the app's device manager each report
        // the link gone.
        HeadsetAppBench.waitFor(() -> !headset.isConnected() && !BluetoothDeviceManager.getInstance().isDeviceConnected());
        // Waits past the screen's one-second tap guard, or the 连接设备 tap would be ignored.
        Thread.sleep(1100);
        MainScreen.tap(root, "连接设备");
        HeadsetAppBench.waitFor(() -> headset.isConnected() && BluetoothDeviceManager.getInstance().isDeviceConnected());
        // The disconnect control showing again confirms the screen noticed the new link.
        HeadsetAppBench.waitFor(() -> settings.findViewById(R.id.tv_device_connect_disconnect).isShown());

        // the left long press (its row shown for the TWS model): pick "volume up"
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_custom_key_l).getVisibility());
        settings.findViewById(R.id.rl_custom_key_l).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.mivaro.ailabs.soundbox.action.SELECT_CUSTOM_KEY_FUNC", pick.intent.getAction());
        // The child is built from a copy of the recorded intent, leaving the recorded one
        // untouched for receiveResult.
        Activity select = Robolectric.buildActivity(SelectCustomKeyFunctionActivity.class, new Intent(pick.intent)).setup().visible().get();
        MainScreen.tap(select.getWindow().getDecorView(), "音量加");
        // The request intent identifies which startActivityForResult call the result answers.
        shadowOf(settings).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The choice must reach the headset itself, as the function stored for the TWS left long
        // press.
        HeadsetAppBench.waitFor(() -> headset.getCustomKeys().get(CustomKeyAction.TWS_LEFT_LONG_CLICK) == CustomKeyFunction.VOLUME_UP);
        TextView left = settings.findViewById(R.id.tv_custom_key_value_l);
        HeadsetAppBench.waitFor(() -> "音量加".contentEquals(left.getText()));

        // rename
        CloudStandIn.answer("/headset/device/updateNickname", "{\"success\":true,\"code\":1000}");
        Thread.sleep(1100); // the screen ignores a second tap within a second
        settings.findViewById(R.id.ll_modify_nickname).performClick();
        ShadowActivity.IntentForResult rename = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(EditDeviceNameActivity.class.getName(),
                app.getPackageManager().resolveActivity(rename.intent, 0).activityInfo.name);
        Activity edit = Robolectric.buildActivity(EditDeviceNameActivity.class, new Intent(rename.intent)).setup().visible().get();
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("跑步耳机");
        edit.findViewById(R.id.btn_positive).performClick();
        // The rename screen finishes itself after the positive tap; waiting for that lets its
        // cloud call be recorded before it is read.
        HeadsetAppBench.waitFor(edit::isFinishing);
        assertEquals("跑步耳机", CloudStandIn.last("/headset/device/updateNickname").json().get("nickName").getAsString());
        // The new name must show because of the returned result, not just because the cloud
        // accepted it.
        shadowOf(settings).receiveResult(rename.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("跑步耳机", ((TextView) settings.findViewById(R.id.tv_device_nickname)).getText().toString());

        // unbind
        CloudStandIn.answer("/headset/device/deleteBound", "{\"success\":true,\"code\":1000}");
        Thread.sleep(1100);
        // This header icon opens the delete confirmation dialog, taken as the latest dialog.
        settings.findViewById(R.id.iv_right_img).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        MainScreen.tap(confirm.getWindow().getDecorView(), "确定");
        HeadsetAppBench.waitFor(() -> !BluetoothDeviceManager.getInstance().isDeviceConnected());
        // The unbind request names the device by userDeviceId, expected as the string 5002.
        assertEquals("5002", CloudStandIn.last("/headset/device/deleteBound").json().get("userDeviceId").getAsString());
    }
}
