// Stand-in for the speaker SDK's Wi-Fi switcher: "joins" the setup access point the simulated speaker opens and gives its gateway (loopback).
package com.baidu.duer.smartmate.duerlink.utils;

import android.content.Context;

import com.baidu.duer.smartmate.sim.SimulatedSpeaker;

public class DuWifiManager {
    private final Context context;
    private String joinedSsid;

    public DuWifiManager(Context context) {
        this.context = context;
    }

    public void init() {
        joinedSsid = null;
    }

    /** Joins the access point when it is on air; false when no such access point is there. */
    public boolean connect(String ssid) {
        if (ssid != null && SimulatedSpeaker.get().openSetupServer(ssid)) {
            joinedSsid = ssid;
            return true;
        }
        return false;
    }

    public boolean connectAndWait(String ssid, int timeoutMs) {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < timeoutMs) {
            if (connect(ssid)) {
                return true;
            }
            DuerlinkCommonUtils.sleep(300L);
        }
        return false;
    }

    public String getGatewayAddress() {
        return joinedSsid == null ? null : SimulatedSpeaker.SETUP_HOST;
    }
}
