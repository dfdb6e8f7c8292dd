// Stand-in for the speaker SDK's callback with a result value.
package com.baidu.duer.smartmate.out.oauth;

public interface IResponseWithParamCallback<T> {
    void onSuccess(T result);

    void onError(long code, String message);
}
