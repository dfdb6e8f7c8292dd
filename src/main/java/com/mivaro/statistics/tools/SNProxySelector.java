package com.mivaro.statistics.tools;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.statistics.HttpAccelerateChecker;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * The proxy choice of okhttp clients the APM SDK builds: the accelerator's proxy for a plain HTTP
 * URL it says is fastest that way, else what the system would choose.
 */
public class SNProxySelector extends ProxySelector {

    private final ProxySelector system = ProxySelector.getDefault();

    @Override
    public List<Proxy> select(URI uri) {
        try {
            if ("http".equals(uri.getScheme())
                    && HttpAccelerateChecker.getAccelerateStatus(uri.toURL()) == MAAGlobal.WHITE_FAST
                    && MAAGlobal.getProxy().length() > 0) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(MAAGlobal.getProxy(), MAAGlobal.PROXY_PORT)));
            }
        } catch (Exception e) {
            Logger.debug("SNProxySelector", e.toString());
        }
        return system != null ? system.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        if (system != null) {
            system.connectFailed(uri, sa, ioe);
        }
    }
}
