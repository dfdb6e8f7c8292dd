package com.mivaro.ailabs.soundbox;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the speaker app's job tests: the phone's state, the speaker account and the current speaker. */
public final class SpeakerTestSupport {

    private SpeakerTestSupport() {
    }

    /**
     * The app after its start screen ran its one-time global init (statistics, map SDK, push service, login
     * SDK), with location granted and on and Wi-Fi on and joined to ssid.
     */
    public static void phoneReady(Application app, String ssid) {
        ((MyApplication) app).globalInit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Signs the speaker-maker account in (the SDK then holds an access token). */
    public static void signInSpeakerAccount() throws InterruptedException {
        final boolean[] done = {false};
        DuerSDK.login(null, "sn-code", new IResponseWithParamCallback<String>() {
            @Override
            public void onSuccess(String code) {
                done[0] = true;
            }

            @Override
            public void onError(long code, String msg) {
            }
        });
        assertTrue(SpeakerTestSupport.waitFor(() -> done[0], 5000));
    }

    /** The simulated speaker as the app's current, connected speaker. */
    public static DuerDevice connectCurrentSpeaker(Context context) throws InterruptedException {
        signInSpeakerAccount();
        SimulatedSpeaker s = SimulatedSpeaker.get();
        DuerDevice device = DuerSDK.getDuerDevice(s.getDeviceId(), s.getClientId());
        SoundBoxManager.getInstance().setCurrentDevice(device);
        device.connect(context);
        assertTrue(SpeakerTestSupport.waitFor(device::isConnected, 5000));
        return device;
    }

    /** Idles the main looper until done holds (work on other threads posts back to it), at most ms. */
    public static boolean waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The next activity the given one started, waiting up to ms while the main looper runs. */
    public static Intent waitForNext(Activity activity, long ms) throws InterruptedException {
        final Intent[] next = {null};
        SpeakerTestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, ms);
        return next[0];
    }

    /** Every text shown under root (visible views only). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
