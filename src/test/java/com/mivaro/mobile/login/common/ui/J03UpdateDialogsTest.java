/*
 * Drives UpdateDialog through an OnUpdateApk listener that writes each callback into calls, so
 * every assertion checks the exact order in which the dialog called back. The network helper sets
 * the active network type: on Wi-Fi "update now" goes straight to apkDownload, while on mobile
 * data it hides the dialog and calls showFlowDataTips. That listener method builds a real
 * FlowDataTipsDialog whose confirm re-shows the update dialog and starts the download. The last
 * test calls DownloadUtil directly against CloudStandIn and expects only the failure callback.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.DownloadUtil;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.mobile.login.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J03: the app-update prompt as the main screen drives it: the new version and its notes; on Wi-Fi
 * "update now" turns the prompt into the download view and starts the download; on mobile data it
 * asks first (data-traffic tips) and downloads after "continue"; a forced update's other button
 * exits the app; "ignore this version" is remembered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J03UpdateDialogsTest {

    private Application app;
    private Activity main;
    /**
     * Shared by the dialog listener and the download listener of the third test; JUnit makes a new
     * test instance per method, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Set by showUpdate; the listener reads it only when a callback fires, so showUpdate must run
     * before any click.
     */
    private UpdateDialog dialog;

    private final OnUpdateApk listener = new OnUpdateApk() {
        @Override
        public void apkDownload(String url) {
            calls.add("download " + url);
        }

        @Override
        public void showFlowDataTips() {
            calls.add("flowTips");
            // Built on the same activity and style as the update dialog.
            FlowDataTipsDialog tips = new FlowDataTipsDialog(main, com.mivaro.aiheadset.R.style.tips_dialog);
            tips.show();
            // Confirm re-shows the hidden update dialog and calls downloadApk, which the second
            // test sees as a "download <url>" entry after "flowTips".
            tips.setOnComfimListener(() -> {
                dialog.show();
                dialog.downloadApk();
            });
            // Kept so the test can click the tips dialog's OK button; it stays null until
            // showFlowDataTips has run.
            flowTips = tips;
        }

        @Override
        public void exitApp() {
            calls.add("exit");
        }

        @Override
        public void cancelCall() {
            calls.add("cancel");
        }

        @Override
        public void showDownloadFailTips() {
            calls.add("failTips");
        }

        @Override
        public void reCheckUpdate() {
            calls.add("recheck");
        }
    };
    private FlowDataTipsDialog flowTips;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so dialogs shown on it have
        // a live window.
        main = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are the detailed state, the type passed in, subtype 0, available true and
        // state CONNECTED; only the type differs between tests.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds a new dialog on each call, so a second call in one test starts from a fresh prompt
     * while calls keeps its earlier entries.
     */
    private void showUpdate(boolean force) {
        dialog = new UpdateDialog(main, com.mivaro.aiheadset.R.style.tips_dialog);
        dialog.setForceUpdate(force);
        dialog.show();
        dialog.setVersionName("2.1.0");
        dialog.setDescription("new voice skills");
        dialog.setUrl("http://127.0.0.1/app.apk");
        dialog.setOnUpdateListener(listener);
    }

    @Test
    public void wifiUpdateDownloadsAtOnce() {
        network(ConnectivityManager.TYPE_WIFI);
        showUpdate(false);
        // endsWith, because the label may carry text before the version number.
        assertTrue(((TextView) dialog.findViewById(R.id.version_name_tv)).getText().toString().endsWith("2.1.0"));
        assertEquals("new voice skills", ((TextView) dialog.findViewById(R.id.tv_update_log)).getText().toString());

        ((CheckBox) dialog.findViewById(R.id.ignore_version)).setChecked(true);
        // Ticking the box stores the version at once, with no button press.
        assertEquals("2.1.0", PreferenceUtils.getIgnoreAppNewVersion(app));

        dialog.findViewById(R.id.update_now_btn).performClick();
        // A single entry: on Wi-Fi there is no "flowTips" before the download.
        assertEquals("[download http://127.0.0.1/app.apk]", calls.toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_downloading).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_button).getVisibility());
        assertEquals(app.getString(R.string.update_downloading),
                ((TextView) dialog.findViewById(R.id.dialog_title_tv)).getText().toString());
        // Progress 42 is shown as "42%".
        dialog.setCurrentCount(42);
        assertEquals("42%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void mobileDataAsksFirstAndForcedUpdateExits() {
        network(ConnectivityManager.TYPE_MOBILE);
        showUpdate(true);
        assertEquals(app.getString(R.string.exit_app),
                ((TextView) dialog.findViewById(R.id.update_exit_btn)).getText().toString());

        dialog.findViewById(R.id.update_now_btn).performClick();
        assertEquals("[flowTips]", calls.toString());
        // The update dialog is hidden while the data-traffic tips are up.
        assertFalse(dialog.isShowing());
        flowTips.findViewById(R.id.tv_ok).performClick();
        assertEquals("[flowTips, download http://127.0.0.1/app.apk]", calls.toString());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_cancel).performClick();
        // Cancel on the download view reports "cancel" and then "recheck", in that order.
        assertEquals("[flowTips, download http://127.0.0.1/app.apk, cancel, recheck]", calls.toString());

        showUpdate(true);
        // contains rather than equals, since calls still holds the four earlier entries.
        dialog.findViewById(R.id.update_exit_btn).performClick();
        assertTrue(calls.contains("exit"));
    }

    @Test
    public void packageTheServerDoesNotHaveIsAFailedDownload() throws Exception {
        // start() returns the base URL; the test expects a download from this path to fail.
        String url = CloudStandIn.start() + "/download/app-2.1.0.apk";
        CountDownLatch done = new CountDownLatch(1);
        DownloadUtil.getInstance(app).download(url, app.getCacheDir() + "/update.apk", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String apkPath) {
                calls.add("install " + apkPath);
                done.countDown();
            }

            @Override
            public void onDownloading(int progress, float downloadedSize, long totalSize) {
            }

            @Override
            public void onDownloadFailed() {
                calls.add("failTips");
                done.countDown();
            }
        });
        // await returns false after 10 s with no callback, which fails the assertion instead of
        // hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Exactly one entry, so no "install" callback came before or after the failure.
        assertEquals("[failTips]", calls.toString());
    }
}
