package com.mivaro.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.aiheadset.hipermission.PermissionActivity;
import com.mivaro.ailabs.soundbox.activity.SelectDeviceActivity;
import com.mivaro.bluetooth.ui.activity.ConnectionStepsActivity;
import com.mivaro.bluetooth.ui.activity.DiscoveryAndConnectActivity;
import com.mivaro.bluetooth.ui.activity.EnableBluetoothActivity;
import com.mivaro.bluetooth.ui.fragment.SupportedDeviceListFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import simulated.headset.SimulatedHeadset;
import standin.cloud.CloudStandIn;

import static com.mivaro.aiheadset.fragment.MainScreen.withText;
import static com.mivaro.bluetooth.HeadsetBench.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17: with Bluetooth off, the user adds a headset from the device list: picks the model, turns
 * Bluetooth on, goes through the model's steps, allows location, picks the headset the app finds,
 * and the app links it and binds it to the account in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHeadsetLinkDevice.class, ShadowHeadsetLinkDevice.LinkSocket.class})
public class J17AddHeadsetTest {

    @BeforeClass
    public static void host() {
        CloudStandIn.start();
    }

    /** The screens this test opened; closed after it so none stays listening to the headset link. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        // Destroying each screen stops it from reacting to link events after the test has ended.
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        // Signs out and clears the simulated headsets, so the next test starts with no account and
        // no headset.
        HeadsetBench.signOut();
        SimulatedHeadset.clear();
    }

    @Test
    public void picksModelTurnsBluetoothOnFollowsStepsFindsLinksAndBindsTheHeadset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice headset = HeadsetBench.headsetInRange("2.1.7");
        // Bluetooth starts off, so choosing a model must lead to the enable-Bluetooth screen
        // instead of straight to the steps.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        HeadsetBench.signIn();

        // the model list, filled from the cloud
        SelectDeviceActivity select = open(SelectDeviceActivity.class, new Intent("com.mivaro.ailabs.soundbox.action.SELECT_HEADSET_MODEL"));
        // If several fragments match, the last one wins; if none does, the assertNotNull below
        // fails.
        Fragment list = null;
        for (Fragment f : select.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupportedDeviceListFragment) {
                list = f;
            }
        }
        assertNotNull(list);
        View listRoot = list.getView();
        // `withText` returns null until the cloud reply has filled the list, so this polls until
        // the row exists.
        waitFor(() -> withText(listRoot, "Biu TWS") != null);
        // The click goes to the whole row, not the label, since the row is the list item.
        itemOf(withText(listRoot, "Biu TWS")).performClick();

        // Bluetooth is off: the app asks to turn it on
        Intent enableIntent = next(select, "com.mivaro.ailabs.soundbox.action.ENABLE_BLUETOOTH");
        EnableBluetoothActivity enable = open(EnableBluetoothActivity.class, enableIntent);
        // Finds the enable button by its shown text, so a hidden view with the same text is
        // skipped.
        button(enable.getWindow().getDecorView(), enable.getString(R.string.discovery_and_connect_status_enable_bluetooth)).performClick();
        // the system turns it on, and the paired headset joins for music and calls
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The test plays the system's part in a device's order: the adapter reaches ON, the
        // headset joins for audio, then A2DP and the call profile report CONNECTED. The enable
        // screen finishes only after that.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_TURNING_ON)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        HeadsetBench.joinsForAudio(headset);
        app.sendBroadcast(profileConnected(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, headset));
        app.sendBroadcast(profileConnected(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, headset));
        // The enable screen finishes by itself; the test waits for that before reading its result.
        waitFor(enable::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(enable).getResultCode());
        // Hands RESULT_OK back to the model list, which then starts the steps screen.
        shadowOf(select).receiveResult(enableIntent, Activity.RESULT_OK, null);

        // the model's steps: tick each one and go on
        Intent stepsIntent = next(select, "com.mivaro.ailabs.soundbox.action.DEVICE_CONNECTION_STEPS");
        ConnectionStepsActivity steps = open(ConnectionStepsActivity.class, stepsIntent);
        View stepsRoot = steps.getWindow().getDecorView();
        // The title names the chosen model together with its colour.
        assertEquals("添加Biu TWS(白色)", ((TextView) steps.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> withText(stepsRoot, "打开充电盒") != null);
        ViewPager pager = steps.findViewById(R.id.vp_steps);
        String[] titles = {"打开充电盒", "进入配对模式"};
        // Each step must be on its own page when reached. Ticking the step and pressing next moves
        // the pager from i to i+1. After the last title, next leaves the steps and starts
        // discovery.
        for (int i = 0; i < titles.length; i++) {
            assertEquals(i, pager.getCurrentItem());
            View page = stepOf(withText(pager, titles[i]));
            page.findViewById(R.id.view_step_done_bg).performClick();
            page.findViewById(R.id.tv_next_step).performClick();
        }

        // discovery asks for location first
        Intent discoveryIntent = next(steps, "com.mivaro.ailabs.soundbox.action.DISCOVERY_AND_CONNECT");
        // The model travels to discovery as the "device_model" extra.
        assertEquals(HeadsetBench.MODEL, discoveryIntent.getStringExtra("device_model"));
        DiscoveryAndConnectActivity discovery = open(DiscoveryAndConnectActivity.class, discoveryIntent);
        // Discovery first starts the permission screen, without asking for a result.
        Intent permissionIntent = shadowOf(discovery).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permissionIntent.getComponent().getClassName());
        PermissionActivity permission = open(PermissionActivity.class, permissionIntent);
        Dialog explain = ShadowDialog.getLatestDialog();
        // Confirming the explanation dialog is what makes the permission screen ask the system.
        button(explain.getWindow().getDecorView(), "确认").performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // the user allows it in the system prompt
        shadowOf(app).grantPermissions(request.requestedPermissions);
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // the headset shows up; the user picks it
        View discoveryRoot = discovery.getWindow().getDecorView();
        String shownName = HeadsetBench.MODEL + "-BBCC";
        // The headset only appears once discovery has found it, so this polls for its row.
        waitFor(() -> withText(discoveryRoot, shownName) != null);
        // While found devices are listed, the title reads the select status.
        assertEquals(discovery.getString(R.string.discovery_and_connect_status_select),
                ((TextView) discovery.findViewById(R.id.tv_discovery_and_connect_discovery_title)).getText().toString());
        itemOf(withText(discoveryRoot, shownName)).performClick();

        // linked over the data channel and bound to the account
        TextView title = discovery.findViewById(R.id.tv_discovery_and_connect_discovery_title);
        // The title turns to the connected text only after the data link is up and the headset is
        // bound.
        waitFor(() -> discovery.getString(R.string.discovery_and_connect_connected_title).equals(title.getText().toString()));
        assertTrue(BluetoothDeviceManager.getInstance().isDeviceConnected());
        assertTrue(SimulatedHeadset.get(HeadsetBench.ADDRESS).isConnected());
        TextView tips = discovery.findViewById(R.id.tv_discovery_and_connect_discovery_tips);
        assertEquals("Biu TWS(白色)已连接，可以开始使用了", tips.getText().toString());
        // the headset's picture sits under the tips, which stay readable
        assertTrue(discovery.findViewById(R.id.bdv_device).getTop() >= tips.getBottom());
        JsonObject bound = null;
        // Finds the entry for this headset's MAC among the cloud's bound devices; a later match
        // replaces an earlier one.
        for (JsonElement e : CloudStandIn.state("devices").getAsJsonObject().getAsJsonArray("bound")) {
            if (HeadsetBench.ADDRESS.equals(e.getAsJsonObject().get("deviceMac").getAsString())) {
                bound = e.getAsJsonObject();
            }
        }
        assertNotNull("the headset is bound in the cloud", bound);
        assertEquals(HeadsetBench.MODEL, bound.get("modelId").getAsString());
        assertEquals("902-WHT", bound.get("productId").getAsString());
        // Discovery has already set RESULT_OK by the time the link is bound, before skip is
        // pressed.
        assertEquals(Activity.RESULT_OK, shadowOf(discovery).getResultCode());

        // "skip" ends the flow on the main screen
        discovery.findViewById(R.id.tv_discovery_and_connect_skip).performClick();
        // Passes the result up the chain, discovery to steps to model list. Each screen finishes
        // on the result it receives.
        shadowOf(steps).receiveResult(discoveryIntent, shadowOf(discovery).getResultCode(), shadowOf(discovery).getResultIntent());
        assertTrue(steps.isFinishing());
        shadowOf(select).receiveResult(stepsIntent, shadowOf(steps).getResultCode(), shadowOf(steps).getResultIntent());
        // The model list ends the flow by starting the main screen with this action.
        assertEquals("com.mivaro.ailabs.soundbox.action.MAIN_SMART", shadowOf(select).getNextStartedActivity().getAction());
        assertTrue(select.isFinishing());
    }

    /** Opens the screen an intent the app sent names (a copy: the intent stays as the app sent it). */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A copy is used so the intent returned by `next` stays as the app sent it, which matters
        // for the later `receiveResult` matching.
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(intent));
        screens.add(controller);
        // `setup` takes the screen through create and resume, and `visible` attaches its window so
        // views lay out and `isShown` can be true.
        return controller.setup().visible().get();
    }

    private static Intent next(Activity from, String action) {
        // Takes the next intent the screen started for a result, so each call moves one entry
        // further; the action check catches a flow that went elsewhere.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(action, intent.getAction());
        return intent;
    }

    // Builds the profile broadcast for one device, with the state moving from CONNECTING to
    // CONNECTED.
    private static Intent profileConnected(String action, BluetoothDevice device) {
        return new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTING)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED);
    }

    /** The shown button (a clickable view) with this text, or null. */
    private static View button(View root, String text) {
        // Depth-first, in child order: the first clickable, shown TextView whose text is exactly
        // this text is returned.
        if (root instanceof TextView && root.isClickable() && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Nothing under `root` matched.
        return null;
    }

    /** The list row holding this view. */
    private static View itemOf(View view) {
        // Climbs parents until the view is a direct child of the RecyclerView, which is the row.
        // The view must sit inside a RecyclerView.
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The step page holding this view. */
    private static View stepOf(View view) {
        // Same climb, stopping at the enclosing step page; the view itself counts if it is one.
        while (!(view instanceof com.mivaro.bluetooth.ui.widget.ConnectionStepView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
