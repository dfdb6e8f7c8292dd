// Stand-in for the speaker's TV-link status (ONLINE when a TV is bound, OFFLINE otherwise).
package com.baidu.duer.smartmate.protocol.dlp.bean.tvlink;

public class TvLinkStatusPayload {
    private String connectedStatus;

    public TvLinkStatusPayload(String connectedStatus) {
        this.connectedStatus = connectedStatus;
    }

    public String getConnectedStatus() {
        return connectedStatus;
    }
}
