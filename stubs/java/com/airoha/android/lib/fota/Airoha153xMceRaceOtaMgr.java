// Stand-in for the headset chip SDK's TWS firmware-update manager (com.airoha.android.lib.fota.Airoha153xMceRaceOtaMgr). The chip's RACE protocol is not rebuilt: every query or update reports an error to the listeners.
package com.airoha.android.lib.fota;

import com.airoha.android.lib.fota.fotaSetting.FotaDualSettings;
import com.airoha.android.lib.transport.AirohaLink;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Airoha153xMceRaceOtaMgr {

    private static final String NOT_SUPPORTED = "RACE firmware update is not available on this headset link";

    private final AirohaLink link;
    private final Map<String, OnAirohaFotaStatusClientAppListener> listeners = new ConcurrentHashMap<>();

    public Airoha153xMceRaceOtaMgr(AirohaLink link) {
        this.link = link;
    }

    public void registerListener(String tag, OnAirohaFotaStatusClientAppListener listener) {
        listeners.put(tag, listener);
    }

    public void unregisterListener(OnAirohaFotaStatusClientAppListener listener) {
        listeners.values().remove(listener);
    }

    public void queryDualFotaInfo() {
        fail(link.isConnected() ? NOT_SUPPORTED : "link is not connected");
    }

    public void startDualFota(String agentPath, String partnerPath, FotaDualSettings settings) {
        fail(link.isConnected() ? NOT_SUPPORTED : "link is not connected");
    }

    public void cancelDualFota() {
        for (OnAirohaFotaStatusClientAppListener l : listeners.values()) {
            l.notifyInterrupted("canceled");
        }
    }

    private void fail(String error) {
        for (OnAirohaFotaStatusClientAppListener l : listeners.values()) {
            l.notifyError(error);
        }
    }
}
