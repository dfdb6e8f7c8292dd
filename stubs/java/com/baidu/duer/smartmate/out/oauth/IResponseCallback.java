// Stand-in for the speaker SDK's success/error callback.
package com.baidu.duer.smartmate.out.oauth;

public interface IResponseCallback {
    void onSuccess();

    void onError(long code, String message);
}
