/*
 * Gets one position from the map SDK's LocationClient, with address details requested. It starts
 * the client, waits up to ten seconds for the first callback and then stops the client. Only a
 * result that isFix accepts becomes a BD09LL Location with its address parts; otherwise, or when
 * no callback comes in time, the result is null.
 */
package com.mivaro.aiheadset.location;

import android.support.annotation.WorkerThread;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Second locator: one fix from the map SDK's location client. Blocking; null without a fix.
 */
public class BaiduMapLocator {

    private static final long TIMEOUT_SECONDS = 10;

    @WorkerThread
    public Location getLocation() {
        // Single-slot array lets the anonymous listener hand its result back to the thread blocked
        // on the latch.
        final BDLocation[] result = new BDLocation[1];
        final CountDownLatch latch = new CountDownLatch(1);
        final LocationClient client = new LocationClient(AiSoundboxApplication.getInstance());
        BDAbstractLocationListener listener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                result[0] = bdLocation;
                latch.countDown();
            }
        };
        LocationClientOption option = new LocationClientOption();
        // Requests the address fields that are read into the Location below.
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(listener);
        client.start();
        try {
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // Stopping and unregistering in finally means the client does not stay running after a
            // timeout or interrupt.
            client.stop();
            client.unRegisterLocationListener(listener);
        }
        BDLocation bdLocation = result[0];
        if (bdLocation == null) {
            return null;
        }
        // A callback that is not a fix, such as one reporting an error, counts as no location.
        if (!isFix(bdLocation)) {
            return null;
        }
        Location location = new Location();
        location.setLatitude(String.valueOf(bdLocation.getLatitude()));
        location.setLongitude(String.valueOf(bdLocation.getLongitude()));
        location.setType(Location.LocationType.BD09LL);
        location.setAddress(bdLocation.getAddrStr());
        location.setProvince(bdLocation.getProvince());
        location.setCity(bdLocation.getCity());
        location.setDistrict(bdLocation.getDistrict());
        location.setStreet(bdLocation.getStreet());
        return location;
    }

    /** Whether the SDK found a position (GPS, network, offline or cached) rather than an error's placeholder coordinates. */
    public static boolean isFix(BDLocation bdLocation) {
        int locType = bdLocation.getLocType();
        return locType == BDLocation.TypeGpsLocation
                || locType == BDLocation.TypeNetWorkLocation
                || locType == BDLocation.TypeOffLineLocation
                || locType == BDLocation.TypeCacheLocation;
    }

}
