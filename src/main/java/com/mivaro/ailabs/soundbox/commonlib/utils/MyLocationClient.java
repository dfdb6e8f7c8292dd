/*
 * Asks the location SDK for one fix as soon as an instance is created, with address details turned
 * on. When a fix arrives it logs the address parts and saves the city and province to shared
 * preferences. It then stops the client and unregisters itself, so each instance reports at most
 * one usable result and has no separate start call.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;

/**
 * @Description: 获取定位信息
 */
public class MyLocationClient extends BDAbstractLocationListener {
    private final String TAG = "MyLocationClient";
    public LocationClient mLocationClient = null;

    public MyLocationClient(Context context) {
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//必须设置 否则获取不到地址信息
        mLocationClient.setLocOption(option);
        // Locating starts inside the constructor, so creating the object is what starts it; the
        // client stays public, so callers can still reach it.
        mLocationClient.start();
    }


    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix returns before stop, so the client keeps running and this listener stays
        // registered until a non-null fix comes in.
        if (location == null) {
            return;
        }
        String address = location.getAddrStr();
        String country = location.getCountry();
        String province = location.getProvince();
        String city = location.getCity();
        String district = location.getDistrict();
        String street = location.getStreet();

        LogX.e(TAG, "获取详细地址信息===" + address);
        LogX.e(TAG, "获取国家===" + country);
        LogX.e(TAG, "获取省份===" + province);
        LogX.e(TAG, "获取城市===" + city);
        LogX.e(TAG, "获取区县===" + district);
        LogX.e(TAG, "获取街道信息===" + street);

        // Example: "北京市" is stored as "北京", and a city without a trailing 市 is stored unchanged;
        // an empty or null city skips both writes, so the province is saved only together with a
        // city and may itself be null.
        if (!TextUtils.isEmpty(city)) {
            String cityNameResult = city;
            if (city.endsWith("市")) {
                cityNameResult = city.substring(0, city.length() - 1);
            }
            SharedPreferencesUtils.setParam(AiSoundboxApplication.getInstance(), "cityName", cityNameResult);
            SharedPreferencesUtils.setParam(AiSoundboxApplication.getInstance(), "provinceName", province);

        }
        //只定位一次，拿到结果后结束定位
        mLocationClient.stop();
        // Unregistering after stop means no later callback reaches this instance.
        mLocationClient.unRegisterLocationListener(this);
    }


}
