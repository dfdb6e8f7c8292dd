package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the speaker screens the way the app does: by the intent it sends, resolved through the
 * manifest, and collects what the screen shows.
 */
final class SpeakerScreens {
    static final String ACTION = "com.mivaro.ailabs.soundbox.action.";

    private SpeakerScreens() {
    }

    /** The activity class the manifest maps this intent to. */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> resolve(Intent intent) throws ClassNotFoundException {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity declared for " + intent, info);
        return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
    }

    private static Object initializedApp;

    /**
     * The app's global init, which the start screen runs once the privacy statement is accepted
     * (statistics, login, network watch, page templates...); once per application instance.
     */
    static void appStarted() {
        // a screen's bindService creates the declared service and hands back its binder, as on a device
        System.setProperty("robolectric.bindRealServices", "true");
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (initializedApp != app) {
            initializedApp = app;
            // the network watch is a process singleton: a new process (this test's application)
            // starts it afresh
            com.mivaro.aiheadset.utils.InternetChecker.getInstance().release();
            com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication.getInstance().globalInit();
            idle();
        }
    }

    /** Starts the activity the intent resolves to, up to resumed, and runs the main looper. */
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        appStarted();
        @SuppressWarnings("unchecked")
        ActivityController<T> controller = (ActivityController<T>) Robolectric.buildActivity(resolve(intent), intent);
        controller.setup();
        idle();
        return controller.get();
    }

    /**
     * The simulated speaker, connected and chosen as the current device, the way the app gets
     * there after the maker-account login: the SDK signs in, the device connects, and
     * SoundBoxManager makes it current.
     */
    static com.baidu.duer.smartmate.out.DuerDevice connectSpeaker() {
        com.baidu.duer.smartmate.sim.SimulatedSpeaker speaker = com.baidu.duer.smartmate.sim.SimulatedSpeaker.get();
        com.baidu.duer.smartmate.out.DuerSDK.login(null, "shop-auth-code",
                new com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback<String>() {
                    @Override
                    public void onSuccess(String authCode) {
                    }

                    @Override
                    public void onError(long code, String message) {
                    }
                });
        idle();
        com.baidu.duer.smartmate.out.DuerDevice device =
                com.baidu.duer.smartmate.out.DuerSDK.getDuerDevice(speaker.getDeviceId(), speaker.getClientId());
        com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager manager =
                com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager.getInstance();
        manager.connect(RuntimeEnvironment.getApplication(), device);
        idle();
        org.junit.Assert.assertTrue("the simulated speaker did not connect", device.isConnected());
        manager.setCurrentDevice(device);
        manager.setCurrentManagementDevice(device);
        return device;
    }

    /** The phone's network comes up: what the connectivity service tells registered callbacks. */
    static void networkUp() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.Network network = org.robolectric.shadows.ShadowNetwork.newInstance(100);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(network, caps);
        for (android.net.ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onAvailable(network);
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets more than the app's 500 ms double-tap guard pass (on the real and the looper clock). */
    static void pauseBetweenTaps() throws InterruptedException {
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /** Every non-empty text shown under the view (visible views only). */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
