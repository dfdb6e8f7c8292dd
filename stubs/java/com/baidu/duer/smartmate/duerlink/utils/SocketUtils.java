// Stand-in for the speaker SDK's socket helpers of AP provisioning (the speaker's setup server is reached on loopback, so binding to Wi-Fi always succeeds).
package com.baidu.duer.smartmate.duerlink.utils;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class SocketUtils {

    public interface IBindSocketListener {
        void onBindSuccess();

        void onBindFailure();
    }

    public static void bindToWifi(Context context, Socket socket, IBindSocketListener listener) {
        if (listener == null) {
            return;
        }
        if (socket != null && !socket.isClosed()) {
            listener.onBindSuccess();
        } else {
            listener.onBindFailure();
        }
    }

    public static void send(Socket socket, byte[] data) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(data);
        out.flush();
    }
}
