// Stand-in for the speaker's answer to a device-code pairing.
package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

public class DeviceCodePairReturnPayload {
    private String status;

    public DeviceCodePairReturnPayload(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
