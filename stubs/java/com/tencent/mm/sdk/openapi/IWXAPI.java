// Stand-in for the WeChat SDK's handle.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    /** Hands the message to the WeChat app; false when it cannot be reached. */
    boolean sendReq(SendMessageToWX.Req req);
}
