// Stand-in for the location SDK's client: gives the fixed position of com.baidu.mapapi.sim.Geo (with its table city as address) to the listeners, on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.sim.Geo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = current();
            for (BDAbstractLocationListener l : listeners) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void requestLocation() {
        if (started) {
            handler.removeCallbacks(fix);
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Every fix is the fixed Geo position marked as a network fix, with country 中国, the nearest
     * table city and empty district and street, not a measured position.
     */
    private BDLocation current() {
        LatLng p = Geo.position();
        if (!option.needAddress) {
            return new BDLocation(p.latitude, p.longitude, BDLocation.TypeNetWorkLocation, null, null, null, null, null);
        }
        Geo.City city = Geo.nearest(p);
        return new BDLocation(p.latitude, p.longitude, BDLocation.TypeNetWorkLocation, "中国",
                city == null ? null : city.province, city == null ? null : city.name, "", "");
    }
}
