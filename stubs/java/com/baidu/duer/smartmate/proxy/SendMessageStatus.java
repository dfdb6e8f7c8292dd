// Stand-in for the result of a command sent to the speaker.
package com.baidu.duer.smartmate.proxy;

public enum SendMessageStatus {
    SUCCESS,
    FAILED
}
