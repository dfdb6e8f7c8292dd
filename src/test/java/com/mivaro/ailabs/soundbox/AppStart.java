package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.cloud.CloudStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (not a test): starts an activity under Robolectric, idles the main looper,
 * prints the view tree and writes a PNG of the screen to target/screens/.
 *
 *   mvn -B test -Dtest=AppStart [-Dstart.activity=a.b.SomeActivity] [-Dstart.action=com.mivaro.ailabs.soundbox.action.X]
 *       [-Dstart.accept=false] [-Dstart.follow=N] [-Dstart.settle=N]
 *
 * Default: the manifest's launcher activity; then, as a user who agrees, the privacy statement, the permission
 * statement and the permissions are accepted and the screens the app starts are followed (up to start.follow),
 * each given start.settle steps of 100 ms on the looper's clock. start.accept=false stops at the first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * The cloud stand-in (at the system property cloud.url) runs before the application starts; bound services
     * (the player service the main screen binds) are created from the manifest and hand back their binder.
     */
    @BeforeClass
    public static void hosts() {
        System.setProperty("robolectric.bindRealServices", "true");
        CloudStandIn.start();
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "");
        String action = System.getProperty("start.action", "");
        Intent intent;
        if (!action.isEmpty()) {
            intent = new Intent(action);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (name.isEmpty()) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new IllegalStateException("no activity answers " + intent);
            name = found.get(0).activityInfo.name;
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        Activity activity = open(intent);
        boolean accept = Boolean.parseBoolean(System.getProperty("start.accept", "true"));
        int follow = Integer.getInteger("start.follow", 3);
        // as a user who waits would see them: follow the screens the app starts; with start.accept, also
        // agree to what the screen asks (the privacy and permission statements, the permissions requested)
        for (int step = 0; step < 20 && follow > 0; step++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                continue; // the system's permission prompt: answered below
            } else if (next != null) {
                if (next.getComponent() == null) {
                    List<ResolveInfo> r = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(next, 0);
                    if (r.isEmpty()) { System.out.println("no activity answers " + next); break; }
                    next.setClassName(RuntimeEnvironment.getApplication(), r.get(0).activityInfo.name);
                }
                System.out.println("\n--> " + next);
                activity = open(next);
                follow--;
            } else if (accept && grantPermissions(activity)) {
                System.out.println("\n--> permissions granted");
            } else if (accept && tap(activity, "agree", "allow_btn")) {
                settle();
            } else {
                break;
            }
        }
    }

    /** Starts the activity the intent names, lets it settle and shows it. */
    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        settle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content.getChildCount() > 0) shot(activity, cls.getSimpleName()); // not an empty go-between screen
        return activity;
    }

    /** Runs the main looper for a few seconds of its clock, letting the stand-ins' answers come in. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < Integer.getInteger("start.settle", 50); i++) {
            online();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static final Set<Object> TOLD = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * The phone is online (Wi-Fi): as the connectivity service does on a device, a network callback the app
     * registers hears at once of the network that is up (Robolectric's shadow tells it nothing).
     */
    private static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = ShadowNetwork.newInstance(100);
        if (cm.getNetworkCapabilities(network) == null) {
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(cm).setNetworkCapabilities(network, caps);
        }
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (TOLD.add(callback)) callback.onAvailable(network);
        }
    }

    /** Taps the first shown view with one of these ids, in the latest dialog or else the activity. */
    private static boolean tap(Activity activity, String... ids) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (View root : new View[]{dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
                activity.getWindow().getDecorView()}) {
            for (String id : ids) {
                View v = root == null ? null : root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
                if (v != null && v.isShown()) {
                    if (root != activity.getWindow().getDecorView()) shot(root, dialog.getClass().getName(), dialog.getClass().getSimpleName());
                    System.out.println("\n--> tap #" + id);
                    v.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    private static final Set<Object> ANSWERED = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Answers the activity's pending permission request as a user who allows all. */
    private static boolean grantPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || activity.isFinishing() || !ANSWERED.add(request)) return false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** Prints the view tree of the activity and writes its screenshot; public for the job tests. */
    public static File shot(Activity activity, String name) throws Exception {
        return shot(activity.getWindow().getDecorView(), activity.getClass().getName(), name);
    }

    private static File shot(View root, String title, String name) throws Exception {
        System.out.println("== " + title);
        print(root, 0);
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        }
        return file;
    }

    private static void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth + 1);
        }
    }
}
