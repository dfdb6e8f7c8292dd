/*
 * Tracks whether any Internet-capable network is connected and pushes changes to listeners. init
 * registers a NetworkCallback for networks with NET_CAPABILITY_INTERNET. onAvailable records each
 * qualifying network with its main transport in mAvailableNetworks, and onLost removes it.
 * mInternetAvailable flips only when that map goes from empty to non-empty or back, so listeners
 * get one event per transition rather than one per network. init must be called first, because it
 * stores the context that notifyInternetAvailable uses to send its broadcast.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class InternetChecker {

    private Context context;

    public interface InternetStatusListener {
        void onInternetAvailable();

        void onInternetUnavailable();
    }

    private boolean initSuccess = false;
    /**
     * Summary of mAvailableNetworks: true while at least one tracked network exists, changed only
     * on empty/non-empty transitions.
     */
    private boolean mInternetAvailable = false;
    /**
     * CopyOnWriteArrayList lets the notify loops iterate while listeners register or unregister
     * from another thread or from inside a callback.
     */
    private List<InternetStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Maps each Internet-capable network to its main transport constant or -1, so hasTransport can
     * answer without querying ConnectivityManager again.
     */
    private ConcurrentHashMap<Network, Integer> mAvailableNetworks
            = new ConcurrentHashMap<>();

    private ConnectivityManager.NetworkCallback networkCallback
            = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            LogUtils.info("Network[" + network.toString() + "]-" + getTransportString(getNetworkMainTransport(network)) + " 已连接.");
            // Only networks whose current capabilities report INTERNET are tracked; a network
            // whose capabilities cannot be read is skipped.
            if (isSupportInternet(network)) {
                mAvailableNetworks.put(network, getNetworkMainTransport(network));
            }
            // Example: Wi-Fi connects (map size 1), so available is notified; cellular then
            // connects (size 2), but the flag is already true and no second event is sent.
            if (!mInternetAvailable && mAvailableNetworks.size() > 0) {
                mInternetAvailable = true;
                notifyInternetAvailable();
            }
        }

        @Override
        public void onLost(Network network) {
            LogUtils.info("Network[" + network.toString() + "]-" + getTransportString(getNetworkMainTransport(network)) + " 已断开.");
            // Example: with Wi-Fi and cellular tracked, losing cellular leaves size 1 and sends no
            // event; then losing Wi-Fi brings size 0 and one unavailable event. Removing an
            // untracked network changes nothing.
            mAvailableNetworks.remove(network);
            if (mInternetAvailable && mAvailableNetworks.size() == 0) {
                mInternetAvailable = false;
                notifyInternetUnavailable();
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            // Only logs the transports of validated networks; it never changes mAvailableNetworks
            // or the availability flag.
            super.onCapabilitiesChanged(network, networkCapabilities);

            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    LogUtils.debug("Network[" + network.toString() + "]支持有线网络");
                }
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    LogUtils.debug("Network[" + network.toString() + "]支持wifi网络");
                }
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    LogUtils.debug("Network[" + network.toString() + "]支持移动网络");
                }
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    LogUtils.debug("Network[" + network.toString() + "]支持蓝牙网络");
                }
            } else if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                LogUtils.debug("Network[" + network.toString() + "]支持Internet");
            }
        }
    };

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization ensures it is created once.
     */
    private static class InstanceHolder {
        private static InternetChecker INSTANCE = new InternetChecker();

    }

    private InternetChecker() {}

    private void notifyInternetUnavailable() {
        LogUtils.info("Internet已断开");
        for (InternetStatusListener listener : listeners) {
            listener.onInternetUnavailable();
        }
    }

    private void notifyInternetAvailable() {
        LogUtils.info("Internet已连接");
        // setPackage limits the broadcast to this app; there is no matching broadcast for the
        // unavailable transition.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.INTERNET_AVAILABLE");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        for (InternetStatusListener listener : listeners) {
            listener.onInternetAvailable();
        }
    }

    private NetworkCapabilities getNetworkCapabilities(Network network) {
        // Returns null before init and after release; isSupportInternet then reports no Internet
        // and getNetworkMainTransport reports -1.
        if (!initSuccess) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getNetworkCapabilities(network);
    }

    private boolean isSupportInternet(Network network) {
        NetworkCapabilities networkCapabilities = getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            return false;
        }
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Picks one transport in fixed priority order: Ethernet, Wi-Fi, cellular, Bluetooth. A network
     * with both Wi-Fi and cellular is recorded as Wi-Fi, and a VPN-only network yields -1.
     */
    private int getNetworkMainTransport(Network network) {
        NetworkCapabilities networkCapabilities = getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            return -1;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkCapabilities.TRANSPORT_ETHERNET;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkCapabilities.TRANSPORT_WIFI;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkCapabilities.TRANSPORT_CELLULAR;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return NetworkCapabilities.TRANSPORT_BLUETOOTH;
        }
        return -1;
    }

    /**
     * 判断当前可用网络中是否存在指定类型的网络
     * @param transport 网络类型
     * @return true - 存在, false - 不存在
     */
    public boolean hasTransport(int transport) {
        // Compares only against the stored main transport, so hasTransport(TRANSPORT_CELLULAR) is
        // false for a network recorded as Wi-Fi even if it also carries cellular. Unboxing makes
        // == a numeric comparison.
        for (Integer transport1 : mAvailableNetworks.values()) {
            if (transport1 == transport) {
                return true;
            }
        }
        return false;
    }

    public static InternetChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        // Repeated init calls are ignored, so the callback is registered at most once until
        // release.
        if (initSuccess) return;

        // Keeping the application context stops the singleton from holding on to an Activity
        // passed in.
        this.context = context.getApplicationContext();

        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The request filters on INTERNET capability, and onAvailable re-checks it against the
        // current capabilities before tracking.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        connectivityManager.registerNetworkCallback(request, networkCallback);
        initSuccess = true;
    }

    public void release() {
        if (!initSuccess) return;
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.unregisterNetworkCallback(networkCallback);
        // State is cleared before notifying, so listeners see isInternetAvailable() as false
        // inside onInternetUnavailable; after release, init can register again.
        initSuccess = false;
        mAvailableNetworks.clear();
        if (mInternetAvailable) {
            mInternetAvailable = false;
            notifyInternetUnavailable();
        }
    }

    public boolean isInternetAvailable() {
        // Before init or after release this reports false whatever the last flag was.
        if (!initSuccess) return false;
        return mInternetAvailable;
    }

    public void registerInternetStatusListener(InternetStatusListener listener) {
        // Duplicate registrations are ignored. A new listener is told the current state at once,
        // so it need not query isInternetAvailable itself.
        if (listeners.indexOf(listener) < 0) {
            listeners.add(listener);
            if (mInternetAvailable) {
                listener.onInternetAvailable();
            } else {
                listener.onInternetUnavailable();
            }
        }
    }

    public void unregisterInternetStatusListener(InternetStatusListener listener) {
        // indexOf uses equals; an unknown listener is ignored.
        int pos = listeners.indexOf(listener);
        if (pos >= 0) {
            listeners.remove(pos);
        }
    }

    /**
     * Produces log labels only; -1 is what getNetworkMainTransport returns when capabilities are
     * missing or no listed transport matches.
     */
    private String getTransportString(int transport) {
        switch (transport) {
            case -1:
                return "无网络";

            case NetworkCapabilities.TRANSPORT_BLUETOOTH:
                return "蓝牙网络";

            case NetworkCapabilities.TRANSPORT_CELLULAR:
                return "移动网络";

            case NetworkCapabilities.TRANSPORT_ETHERNET:
                return "有线网络";

            case NetworkCapabilities.TRANSPORT_LOWPAN:
                return "LoWPAN";

            case NetworkCapabilities.TRANSPORT_VPN:
                return "VPN";

            case NetworkCapabilities.TRANSPORT_WIFI:
                return "WiFi网络";

            case NetworkCapabilities.TRANSPORT_WIFI_AWARE:
                return "WiFi感知";

            default:
                return "未知网络";
        }
    }

}
