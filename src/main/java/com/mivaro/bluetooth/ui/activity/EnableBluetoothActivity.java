/*
 * Asks the user to switch Bluetooth on and finishes with RESULT_OK as soon as it is on. The check
 * is made at creation, on resume, on a button tap, on an ON broadcast and on an OK answer to the
 * system request. A loading view is shown only while the adapter is turning on.
 */
package com.mivaro.bluetooth.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.R;

public class EnableBluetoothActivity extends BluetoothBaseActivity {

    private View rootView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If Bluetooth is already on, it returns before setContentView, so rootView and
        // loadingView are never assigned on this path.
        if(BluetoothDeviceManager.getInstance().isBluetoothEnabled()){
            gotoSuccess();
            return;
        }
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_enable_bluetooth);
        rootView = findViewById(R.id.enable_bluetooth_root_view);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            rootView.setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
        }
        loadingView = findViewById(R.id.layout_enable_bluetooth_loading);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on resume because the state receiver is not registered while paused, so a
        // change made elsewhere in the meantime is caught here.
        if(BluetoothDeviceManager.getInstance().isBluetoothEnabled()){
            gotoSuccess();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    private void gotoSuccess() {
        setResult(RESULT_OK);
        finish();
    }
    
    /**
     * Takes a View so it can serve as a click handler. It finishes at once if Bluetooth is already
     * on, and otherwise uses the base class's enable path.
     */
    public void enableBluetooth(View view) {
        if(BluetoothDeviceManager.getInstance().isBluetoothEnabled()){
            gotoSuccess();
        } else {
            enableBluetooth();
        }
    }

    @Override
    protected void onBluetoothEnabled() {
        // Also reached from the base class's onActivityResult when the system enable request
        // returns OK.
        gotoSuccess();
    }

    @Override
    protected void onBluetoothStateChanged(int state) {
        // The loading view is visible only during TURNING_ON. ON, TURNING_OFF and OFF all hide it.
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                loadingView.setVisibility(View.GONE);
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                loadingView.setVisibility(View.GONE);
                break;
            case BluetoothAdapter.STATE_OFF:
                loadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        
        }
    }

    public void gotoBack(View view) {
        finish();
    }
}
