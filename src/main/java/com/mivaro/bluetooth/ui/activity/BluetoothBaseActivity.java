/*
 * Keeps an activity aware of the Bluetooth adapter's state and closes it when a logout broadcast
 * arrives. The logout receiver stays registered from onCreate to onDestroy, while the state
 * receiver is registered only between onResume and onPause. Each state broadcast goes first to
 * onBluetoothStateChanged and then, for OFF or ON, to onBluetoothDisabled or onBluetoothEnabled.
 * Subclasses override these empty hooks. enableBluetooth first tries the manager and falls back to
 * a request whose OK result also calls onBluetoothEnabled.
 */
package com.mivaro.bluetooth.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothUtils;

public class BluetoothBaseActivity extends BaseActivity {

    private static final int REQUEST_CODE_ENABLE_BLUETOOTH = 1234;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This registration is paired with the unregister in onPause, so changes that happen while
        // paused are never delivered and subclasses must re-check the state on resume.
        registerReceiver(bluetoothStatusReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(bluetoothStatusReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutReceiver);
    }

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private BroadcastReceiver bluetoothStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // When the extra is missing the state is ERROR: it still reaches
                // onBluetoothStateChanged but matches no case below.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                onBluetoothStateChanged(state);
                // Intermediate states such as TURNING_ON and TURNING_OFF reach only
                // onBluetoothStateChanged.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF: {
                        onBluetoothDisabled();
                        break;
                    }
                    case BluetoothAdapter.STATE_ON: {
                        onBluetoothEnabled();
                        break;
                    }
                }
            }
        }
    };

    protected void onBluetoothDisabled() {

    }

    protected void onBluetoothEnabled() {

    }

    protected void onBluetoothStateChanged(int state) {

    }

    protected void enableBluetooth() {
        // If the manager reports it could not enable the adapter itself, a request is started with
        // this request code, and its answer comes back through onActivityResult.
        if (!BluetoothDeviceManager.getInstance().setBluetoothEnabled(true)) {
            BluetoothUtils.enableBluetooth(this, REQUEST_CODE_ENABLE_BLUETOOTH);
        }
    }

    protected boolean isBluetoothEnabled() {
        return BluetoothDeviceManager.getInstance().isBluetoothEnabled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer to this class's own request counts, so onBluetoothEnabled can be
        // reached both from here and from the state broadcast.
        if (requestCode == REQUEST_CODE_ENABLE_BLUETOOTH && resultCode == Activity.RESULT_OK) {
            onBluetoothEnabled();
        }
    }
}
