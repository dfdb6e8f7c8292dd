/*
 * Third connection step that lists nearby access-point devices. Each time discovery starts it
 * attaches a fresh, empty adapter to the list. The discovery manager is created in onResume and
 * stopped in onStop and onDestroy.
 */
package com.mivaro.ailabs.soundbox.bindmodule.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.adapter.WifiListAdapter;

import java.util.ArrayList;
import java.util.Set;

public class ConnectThirdStepActivity extends ConnectBaseApActivity {

    private ListView mWifiList;
    private WifiListAdapter wifiListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_activity_connect_third_step);
        initToolbar(true);
        setTitle("添加设备");
        initView();
    }

    void initView() {
        mWifiList = (ListView) findViewById(R.id.nearby_wifi_list);
    }

    @Override
    public void startDiscovery() {
        ArrayList<DuerApDevice> list = new ArrayList<>();
        // The adapter starts with an empty list. hasDuerDevices is empty here, so found devices
        // are not added from this class.
        wifiListAdapter = new WifiListAdapter(ConnectThirdStepActivity.this, list);
        mWifiList.setAdapter(wifiListAdapter);
        startApDiscovery(true);
    }

    @Override
    protected void hasDuerDevices(Set<DuerApDevice> devices) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here as well as in onDestroy means discovery halts once the page leaves the
        // screen, and onResume creates the manager again.
        stopDiscoveryManage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopDiscoveryManage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        createDiscoveryManager();
    }
}
