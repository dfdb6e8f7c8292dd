package com.mivaro.aiheadset.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.receiver.LoginWatcherReceiver;
import com.mivaro.ailabs.soundbox.commonlib.auth.LoginAuthBindHelper;
import com.mivaro.ailabs.soundbox.AppStart;
import com.mivaro.ailabs.soundbox.activity.NewMainActivity;

import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The headset app's main screen as the job tests reach it: by the action the app sends, then by taps. */
public final class MainScreen {

    /** A phone's screen, as the start command shows the app (Robolectric's default is 320x470 dp). */
    public static final String PHONE = "w360dp-h640dp-xhdpi";

    private MainScreen() {
    }

    /**
     * Signed in as the start screen leaves a login it restored (InitialActivity.handleLoginedStatusFromLocal):
     * the account, the sticky note that no speaker-maker account is bound (the main screen waits for it before
     * it shows a page) and the auto-login broadcast; then the network comes up and the app gets its cloud token.
     */
    public static void signIn(Application app) throws InterruptedException {
        HeadsetAppBench.signIn();
        LoginAuthBindHelper.sendNullEventBus();
        LoginWatcherReceiver.autoLoginSuccess(app);
        HeadsetAppBench.online(app);
    }

    /** Opens the screen the manifest gives a.action (the main screen) and lets the cloud's answers come in. */
    public static MainActivity open(String action) throws InterruptedException {
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action." + action)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(NewMainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        RuntimeEnvironment.setQualifiers(PHONE);
        MainActivity main = Robolectric.buildActivity(NewMainActivity.class, intent).setup().visible().get();
        AppStart.settle();
        return main;
    }

    /**
     * Runs the steps while the phone's database (Rx's io scheduler) holds its answers, then lets them come
     * and returns what they threw on the main thread: Rx's error handler, which crashes the app.
     */
    public static List<Throwable> crashesOfAnswersAfter(ThrowingRunnable steps) throws Throwable {
        TestScheduler database = new TestScheduler();
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> database);
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            steps.run();
            database.triggerActions();
            AppStart.settle();
            return crashes;
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /** The page on top: the last one a tap opened, else the tab's. */
    public static Fragment top(MainActivity main) {
        return main.getFragmentStack().isEmpty() ? main.getCurrentFragment() : main.getFragmentStack().peek();
    }

    /** The child page of this type (e.g. a Discover category). */
    public static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Taps the shown text (its nearest clickable view) and lets the app settle. */
    public static void tap(View root, String text) throws InterruptedException {
        View v = withText(root, text);
        assertNotNull(text + " not shown in " + texts(root), v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppStart.settle();
    }

    public static View withText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every text shown under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
