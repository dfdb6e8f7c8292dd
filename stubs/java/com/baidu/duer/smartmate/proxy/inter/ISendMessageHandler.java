// Stand-in for the speaker SDK's result callback of a command sent to the speaker.
package com.baidu.duer.smartmate.proxy.inter;

import com.baidu.duer.smartmate.proxy.SendMessageStatus;

public interface ISendMessageHandler {
    void onStatus(SendMessageStatus status, String message);
}
