// Stand-in for the speaker SDK's connection callback of a DuerDevice.
package com.baidu.duer.smartmate.proxy;

public interface IConnectionListener {
    void onConnected();

    void onLocalConnected();

    void onConnectionFailed();

    void onDisconnected();
}
