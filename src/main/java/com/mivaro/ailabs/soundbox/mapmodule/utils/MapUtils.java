/*
 * Drives the map page. initMap wires up the map, a reverse geocoder, a POI search and a
 * single-shot location client, and it must run before any other method. locationPoint checks the
 * location permission and the system switch, then gets one fix that places the my-location dot,
 * sets the city and recentres the map. Each time the map stops moving, the centre is stored in
 * mLatLng and reverse-geocoded, and the resulting name, address and city go to MapLocationMessage.
 * doPioSearch searches in mCity and, for same-city searches, sorts results nearest-first.
 * mapDestory releases everything and drops the page listener.
 */
package com.mivaro.ailabs.soundbox.mapmodule.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.mivaro.aiheadset.location.BaiduMapLocator;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.mapmodule.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 地图页的地图、定位与搜索：定位到手机所在位置；地图中心点每次停下都反查地址，经 MapLocationMessage
 * 交给地图页；按关键字在当前城市搜索地点。
 */
public class MapUtils {

    private static final String TAG = "MapUtils";
    private static final float LOCATION_ZOOM = 17f;

    private Activity mActivity;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private MapLocationMessage mLocationMessage;
    private LocationClient mLocationClient;
    private GeoCoder mGeoCoder;
    private PoiSearch mPoiSearch;
    private PermissionLocationUtils mPermissionLocationUtils;

    /**
     * 地图中心点所在（或用户选的）城市
     */
    private String mCity;
    /**
     * 地图中心点
     */
    private LatLng mLatLng;
    /**
     * 点选搜索结果后地图移过去，此时位置名称用所选地点的名称
     */
    private boolean mPoiItemClick = false;
    private String mName;
    /**
     * 最近一次搜索是否在地图所在城市（是则结果按离中心点的距离排序）
     */
    private boolean mSearchInSameCity = true;

    /**
     * The client is stopped on the first non-null reply, so each locationPoint call yields at most
     * one fix.
     */
    private BDAbstractLocationListener mLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mBaiduMap == null) {
                return;
            }
            mLocationClient.stop();
            // A reply that BaiduMapLocator.isFix rejects has still stopped the client, so
            // locationPoint must be called again to retry.
            if (!BaiduMapLocator.isFix(location)) {
                return;
            }
            // The address in this reply is not reported to the page; the page's name and address
            // come only from reverse geocoding the map centre.
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build());
            // When the reply carries no city, the previous one (the default or the last known) is
            // kept.
            if (!TextUtils.isEmpty(location.getCity())) {
                mCity = location.getCity();
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, LOCATION_ZOOM));
        }
    };

    private BaiduMap.OnMapStatusChangeListener mMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }

        @Override
        public void onMapStatusChange(MapStatus status) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // Moves without a centre are ignored, and mLatLng keeps its old value.
            if (status == null || status.target == null) {
                return;
            }
            // The centre is stored before the asynchronous lookup, so distance sorting uses the
            // newest centre even if the geocode fails.
            mLatLng = status.target;
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
        }
    };

    private OnGetGeoCoderResultListener mGeoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A failed lookup leaves the page's previous name and address in place. A null
            // listener means mapDestory has already run.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || mLocationMessage == null) {
                LogX.e(TAG, "reverse geocode failed");
                return;
            }
            // The city is updated before the POI-click check, so moving to a chosen search result
            // still changes the city used by later searches.
            if (result.getAddressDetail() != null && !TextUtils.isEmpty(result.getAddressDetail().city)) {
                mCity = result.getAddressDetail().city;
            }
            // The flag is used once: it is cleared here so the next ordinary drag resolves its own
            // name.
            if (mPoiItemClick) {
                // 地图页已按所选地点填好名称和详细地址，这里只更新城市
                mPoiItemClick = false;
                mLocationMessage.changeLocationMessage(mName, mLocationMessage.getLocationMessage(), mCity);
                return;
            }
            // The name falls back from the first nearby POI name, to the street, to the full
            // address. For example, with no POIs and an empty street, the full address becomes the
            // name.
            String name = null;
            List<PoiInfo> pois = result.getPoiList();
            if (pois != null && !pois.isEmpty()) {
                name = pois.get(0).name;
            }
            if (TextUtils.isEmpty(name) && result.getAddressDetail() != null) {
                name = result.getAddressDetail().street;
            }
            if (TextUtils.isEmpty(name)) {
                name = result.getAddress();
            }
            mLocationMessage.changeLocationMessage(name, result.getAddress(), mCity);
        }
    };

    private OnGetPoiSearchResultListener mPoiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            if (mLocationMessage == null) {
                return;
            }
            // Sorting happens in place, nearest first, only for same-city searches with a known
            // centre. A null result, or a search in another city, is passed on unsorted.
            if (result != null && mSearchInSameCity && mLatLng != null && result.getAllPoi() != null) {
                Collections.sort(result.getAllPoi(), new Comparator<PoiInfo>() {
                    @Override
                    public int compare(PoiInfo a, PoiInfo b) {
                        // Orders POIs by squared degree offset from the centre; POIs without a
                        // location get MAX_VALUE and sort last.
                        return Double.compare(distance(a.location), distance(b.location));
                    }
                });
            }
            mLocationMessage.doPoiSearch(result);
        }
    };

    public void initMap(Activity activity, MapView mapView, MapLocationMessage locationMessage) {
        mActivity = activity;
        mMapView = mapView;
        mLocationMessage = locationMessage;
        mPermissionLocationUtils = new PermissionLocationUtils(activity);
        // This default city is used until a fix or a geocode supplies one, so any search before
        // that goes to this city.
        mCity = activity.getString(R.string.map_default_city);

        mBaiduMap = mapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapStatusChangeListener(mMapStatusChangeListener);
        // Seeds the centre so that searches made before the first map move can still be sorted by
        // distance.
        mLatLng = mBaiduMap.getMapStatus().target;

        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(mGeoCoderListener);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(mPoiSearchListener);

        mLocationClient = new LocationClient(activity.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // The address is requested so that a fix carries a city name.
        option.setIsNeedAddress(true);
        // A scan span of 0 asks for a single location instead of periodic updates.
        option.setScanSpan(0);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(mLocationListener);
    }

    /**
     * 定位到手机所在位置：没有定位权限先请求，系统定位关着先去设置页，结果回到地图页后再调用本方法
     */
    public void locationPoint() {
        // Each missing precondition starts an asynchronous request and returns; the page calls
        // this method again once the result arrives.
        if (!mPermissionLocationUtils.hasLocationPermission()) {
            mPermissionLocationUtils.requestLocationPermission();
            return;
        }
        if (!mPermissionLocationUtils.isLocationEnabled()) {
            mPermissionLocationUtils.openLocationSetting();
            return;
        }
        // A started client is asked again. A stopped client, which the listener stops after each
        // reply, is started again.
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    /**
     * 在当前城市搜索地点；关键字为空时交给地图页一个空结果
     *
     * @param isSameCity 当前城市是否就是地图所在城市（用户另选了城市时为 false）
     */
    public void doPioSearch(String keyword, boolean isSameCity) {
        // Stored even for an empty keyword, so the flag always matches the latest call.
        mSearchInSameCity = isSameCity;
        // An empty keyword sends null to the page instead of running a search.
        if (TextUtils.isEmpty(keyword)) {
            if (mLocationMessage != null) {
                mLocationMessage.doPoiSearch(null);
            }
            return;
        }
        // Searches mCity, which is the geocoded or user-chosen city, and requests only the first
        // page (0).
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(mCity).keyword(keyword).pageNum(0));
    }

    /**
     * 把地图中心移到该点（点选搜索结果后）
     */
    public void pointToMap(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        // Set at once, so sorting uses the new target before the map move finishes.
        mLatLng = latLng;
        // Changes only the centre and keeps the current zoom.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    public String getmCity() {
        return mCity;
    }

    public void setmCity(String city) {
        mCity = city;
    }

    public LatLng getmLatLng() {
        return mLatLng;
    }

    /**
     * Set this together with setmName before pointToMap; the next successful reverse-geocode reply
     * consumes the flag and clears it.
     */
    public void setmPoiItemClick(boolean poiItemClick) {
        mPoiItemClick = poiItemClick;
    }

    public void setmName(String name) {
        mName = name;
    }

    /**
     * After this, mLocationMessage is null, so late geocode and search callbacks are dropped
     * instead of reaching the page.
     */
    public void mapDestory() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.stop();
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mLocationMessage = null;
    }

    /**
     * Squared Euclidean offset in degrees from mLatLng, which the only caller checks is non-null.
     * For example, offsets of 0.003 and 0.004 give 0.000025. A null location returns
     * Double.MAX_VALUE.
     */
    private double distance(LatLng latLng) {
        if (latLng == null) {
            return Double.MAX_VALUE;
        }
        double dLat = latLng.latitude - mLatLng.latitude;
        double dLng = latLng.longitude - mLatLng.longitude;
        return dLat * dLat + dLng * dLng;
    }
}
