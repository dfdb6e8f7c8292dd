/*
 * Checks that TopAppRequestManager fetches a list of app package names from the fake cloud and
 * reports a malformed answer through onError. The single test routes the same path twice. The
 * first answer carries data.app_list; the second has a success flag but no data and must end in
 * LoadCallback.DATA_ERROR.
 */
package com.mivaro.cloud;

import android.app.Application;

import com.mivaro.cloud.notification.TopAppRequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/**
 * J26: the apps whose notifications are offered first for reading aloud come from the cloud; a
 * broken answer is a data error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J26TopAppsTest {

    private FakeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        TopAppRequestManager.getInstance().initContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Sends success and error into separate holders. The error code is awaited as any non-zero
     * value.
     */
    private static TopAppRequestManager.LoadCallback into(AtomicReference<List<String>> apps, AtomicInteger error) {
        return new TopAppRequestManager.LoadCallback() {
            @Override
            public void onSuccess(List<String> infoList) {
                apps.set(infoList);
            }

            @Override
            public void onError(int errorCode) {
                error.set(errorCode);
            }
        };
    }

    @Test
    public void topAppsThenBrokenAnswer() throws Exception {
        // This body is raw JSON with the success flag and the data written out.
        cloud.route("/headset/notification/topApps",
                "{\"success\":true,\"data\":{\"app_list\":[\"com.tencent.mm\",\"com.android.mms\"]}}");
        AtomicReference<List<String>> apps = new AtomicReference<>();
        AtomicInteger error = new AtomicInteger();
        TopAppRequestManager.getInstance().requestSearchData(into(apps, error));
        FakeCloud.await(() -> apps.get() != null);
        assertEquals(Arrays.asList("com.tencent.mm", "com.android.mms"), apps.get());
        // The request carries the application's package name as the appid query parameter.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                cloud.requests("/headset/notification/topApps").get(0).query.get("appid"));

        // An answer with success true but no data object is reported as a data error, not as
        // success.
        cloud.route("/headset/notification/topApps", "{\"success\":true}");
        TopAppRequestManager.getInstance().requestSearchData(into(apps, error));
        // apps still holds the first list, so only the error code can signal the end of this
        // second call.
        FakeCloud.await(() -> error.get() != 0);
        assertEquals(TopAppRequestManager.LoadCallback.DATA_ERROR, error.get());
    }
}
