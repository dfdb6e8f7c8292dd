// Stand-in for the speaker SDK's observer of one kind of data the speaker reports (name of the event, payload).
package com.baidu.duer.smartmate.proxy.controller;

public interface DCSDataObserver<T> {
    void onDataChanaged(String name, T data);
}
