// Stand-in for the speaker SDK's login-expiry callback (implemented by activities; the SDK calls it when the login expires).
package com.baidu.duer.libcore.api;

public interface IBdussExpiredCallback {
    void bdussHasExpired(int code, String message);
}
