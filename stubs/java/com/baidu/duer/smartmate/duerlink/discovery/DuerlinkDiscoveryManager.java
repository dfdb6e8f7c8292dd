// Stand-in for the speaker SDK's setup-mode discovery: scans in rounds (on the main looper) for the access point and BLE advert of the simulated speaker, plus Wi-Fi scan results.
package com.baidu.duer.smartmate.duerlink.discovery;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.sim.SimulatedSpeaker;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DuerlinkDiscoveryManager {
    private static final long FIRST_ROUND_MS = 500;
    private static final long ROUND_INTERVAL_MS = 2000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable apRound;
    private Runnable bleRound;

    public DuerlinkDiscoveryManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void startApDiscovery(final IDuerlinkApDiscoveryListener listener) {
        stopApDiscovery();
        final Set<DuerApDevice> found = new LinkedHashSet<>();
        apRound = new Runnable() {
            @Override
            public void run() {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifi == null || !wifi.isWifiEnabled()) {
                    stopApDiscovery();
                    listener.onDiscoveryFail(DuerlinkApDiscoveryError.WIFI_NOT_ENABLED);
                    return;
                }
                List<DuerApDevice> round = new ArrayList<>();
                String speakerSsid = SimulatedSpeaker.get().getSetupSsid();
                if (speakerSsid != null) {
                    round.add(new DuerApDevice(speakerSsid, SimulatedSpeaker.get().getMac()));
                }
                try {
                    List<ScanResult> results = wifi.getScanResults();
                    if (results != null) {
                        for (ScanResult r : results) {
                            if (!TextUtils.isEmpty(r.SSID)) {
                                round.add(new DuerApDevice(r.SSID, r.BSSID));
                            }
                        }
                    }
                } catch (SecurityException e) {
                    // Without the location grant the platform scan list is not readable.
                }
                for (DuerApDevice d : round) {
                    if (found.add(d)) {
                        listener.onDiscovery(d);
                    }
                }
                listener.onDiscoveryComplete(new ArrayList<>(found));
                if (apRound == this) {
                    handler.postDelayed(this, ROUND_INTERVAL_MS);
                }
            }
        };
        handler.postDelayed(apRound, FIRST_ROUND_MS);
    }

    public void stopApDiscovery() {
        if (apRound != null) {
            handler.removeCallbacks(apRound);
            apRound = null;
        }
    }

    public void startBleDiscovery(final IDuerlinkBleDiscoveryListener listener) {
        stopBleDiscovery();
        final Set<DuerBleDevice> found = new LinkedHashSet<>();
        bleRound = new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    stopBleDiscovery();
                    listener.onDiscoveryFail(DuerlinkBleDiscoveryError.BLE_NOT_SUPPORTED);
                    return;
                }
                if (!adapter.isEnabled()) {
                    stopBleDiscovery();
                    listener.onDiscoveryFail(DuerlinkBleDiscoveryError.BT_NOT_ENABLED);
                    return;
                }
                String name = SimulatedSpeaker.get().getSetupBleName();
                if (name != null) {
                    String mac = SimulatedSpeaker.get().getBleMac();
                    DuerBleDevice d = new DuerBleDevice(name, mac, adapter.getRemoteDevice(mac));
                    if (found.add(d)) {
                        listener.onDiscovery(d);
                    }
                }
                listener.onDiscoveryComplete(new ArrayList<>(found));
                if (bleRound == this) {
                    handler.postDelayed(this, ROUND_INTERVAL_MS);
                }
            }
        };
        handler.postDelayed(bleRound, FIRST_ROUND_MS);
    }

    public void stopBleDiscovery() {
        if (bleRound != null) {
            handler.removeCallbacks(bleRound);
            bleRound = null;
        }
    }
}
