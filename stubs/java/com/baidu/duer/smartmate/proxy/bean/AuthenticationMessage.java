// Stand-in for the speaker's answer to a user verification.
package com.baidu.duer.smartmate.proxy.bean;

public class AuthenticationMessage {
    /** 0 verified, 1 another user is bound, 2 the speaker asks to verify again. */
    private int status;
    private boolean verifySucc;

    public AuthenticationMessage(int status, boolean verifySucc) {
        this.status = status;
        this.verifySucc = verifySucc;
    }

    public int getStatus() {
        return status;
    }

    public boolean isVerifySucc() {
        return verifySucc;
    }
}
