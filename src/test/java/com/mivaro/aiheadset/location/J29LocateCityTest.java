/*
 * Checks how LocationManager finds the city for the local stations. When the system has a GPS fix,
 * the city and province come from the geocoder's address for that fix; with location off, the map
 * SDK's fix is used instead. Both paths report through a LocationListener and keep the result as
 * the last location. The geocoder's answer is a static field on ShadowCityGeocoder, shared by the
 * tests and cleared after each one.
 */
package com.mivaro.aiheadset.location;

import android.Manifest;
import android.app.Application;
import android.location.Address;

import com.baidu.mapapi.sim.Geo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import static com.mivaro.aiheadset.HeadsetAppBench.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * J29: the broadcast tab asks LocationManager for the city whose local stations it lists: the
 * phone's own fix named by the system geocoder, or else the map SDK's fix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCityGeocoder.class)
public class J29LocateCityTest {

    private Application app;
    private android.location.LocationManager system;

    @After
    public void tearDown() {
        // The address is static, so clearing it keeps one test's geocoder answer out of the next
        // test.
        ShadowCityGeocoder.address = null;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        system = app.getSystemService(android.location.LocationManager.class);
    }

    /**
     * Holds either the Location or the string "failed". On failure, the caller's cast throws
     * ClassCastException instead of the test waiting on a missing value.
     */
    private static Object locate() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        LocationManager.getInstance().getLocation(new LocationListener() {
            @Override
            public void onLocateSuccess(Location location) {
                result.set(location);
            }

            @Override
            public void onLocateFailed() {
                result.set("failed");
            }
        });
        // The callback may come on a later loop pass, so the result is read only after one of the
        // callbacks has set it.
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void thePhoneFixIsNamedByTheGeocoder() throws Exception {
        shadowOf(system).setLocationEnabled(true);
        shadowOf(system).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.06);
        fix.setLongitude(118.79);
        // Dating the fix now gives the last-known location a current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(system).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("江苏省");
        address.setLocality("南京市");
        address.setSubLocality("玄武区");
        ShadowCityGeocoder.address = address;

        Location found = (Location) locate();
        assertEquals("南京市", found.getCity());
        assertEquals("江苏省", found.getProvince());
        // The latitude is compared as text, because getLatitude returns a String here.
        assertEquals("32.06", found.getLatitude());
        // The manager keeps the very object it gave the listener, not a copy.
        assertSame(found, LocationManager.getInstance().getLastLocation());
    }

    @Test
    public void withoutAPhoneFixTheMapSdkLocates() throws Exception {
        // With location off, the system has no fix to offer, which leaves only the map SDK path.
        shadowOf(system).setLocationEnabled(false);

        Location found = (Location) locate();
        assertEquals(Location.LocationType.BD09LL, found.getType());
        // The expected city is worked out through Geo at test time rather than written in.
        assertEquals(Geo.nearest(Geo.position()).name, found.getCity());
        assertSame(found, LocationManager.getInstance().getLastLocation());
    }
}
