// Stand-in for the speaker SDK's logout callback.
package com.baidu.duer.smartmate.out.oauth;

public interface LogoutAccountCallback {
    void onComplete();
}
