// Stand-in for the wrapper of a message the app sends to the speaker over the third-party channel (serialized with Gson).
package com.baidu.duer.smartmate.protocol.dlp.bean;

public class ToServer {
    private ToServerPayload toServer;

    public ToServer(ToServerPayload toServer) {
        this.toServer = toServer;
    }

    public ToServerPayload getToServer() {
        return toServer;
    }
}
