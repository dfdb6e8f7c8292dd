/*
 * Checks that each statistics path ends in HTTP requests caught by a FakeCloud server. The paths
 * are a custom click event sent when the only activity is paused and stopped, page-visit and
 * voice-file uploads from StatisticsProcessor, and crash and kept-queue uploads from
 * CloudytraceStatisticsProcessor. Each test starts one of these entry points against the
 * Robolectric application and drives activity lifecycle or handler calls. It then polls
 * FakeCloud.await until the expected path has requests, and reads their form fields as JSON.
 */
package com.mivaro.statistic;

import android.app.Activity;
import android.app.Application;

import com.mivaro.cloud.FakeCloud;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.sastatistics.tools.StatisticsService;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.tools.ConfigFlags;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J58: the three statistics the app keeps reach their report addresses: clicks of the headset app
 * (sent when the app goes to the background), page visits and voice files of the speaker app,
 * and a crash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J58AnalyticsTest {

    /**
     * Fake server that records requests by path; setUp starts a new one before each test and
     * tearDown stops it.
     */
    private FakeCloud cloud;
    private Application app;

    @Before
    public void setUp() {
        cloud = FakeCloud.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void clickReportedWhenAppGoesToBackground() throws Exception {
        StatisticsUtils.getInstance().init(app);
        // setup() moves the activity through create, start and resume, so the pause and stop below
        // take the app from the foreground to the background.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();

        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_MY, "mine");
        // Pausing and stopping the only started activity is the background transition on which the
        // test expects the click upload.
        screen.pause().stop();
        // Uploads may arrive on another thread, so this polls until the log path has at least one
        // request before anything is read.
        FakeCloud.await(() -> !cloud.requests("/sa/log").isEmpty());

        // The config fetch carries the app key in query parameter i, the same value each matching
        // upload carries in its sys JSON.
        assertEquals("YOUR_APP_KEY", cloud.requests("/sa/conf/appSDKConfig.gif").get(0).query.get("i"));
        boolean found = false;
        for (FakeCloud.Req req : cloud.requests("/sa/log")) {
            // Only uploads whose t field is "5" hold custom events; the rest are skipped.
            if (!"5".equals(req.form.get("t"))) {
                continue;
            }
            // biz is a JSON array of events; the click event has eid click_my, and its evi.param1
            // must be the label given to sendClickParamsLog.
            JSONArray biz = new JSONArray(req.form.get("biz"));
            for (int i = 0; i < biz.length(); i++) {
                JSONObject event = biz.getJSONObject(i);
                if ("click_my".equals(event.getString("eid"))) {
                    assertEquals("mine", event.getJSONObject("evi").getString("param1"));
                    assertEquals("YOUR_APP_KEY", new JSONObject(req.form.get("sys")).getString("i"));
                    found = true;
                }
            }
        }
        // found stays false unless some t=5 upload held the click, so the test fails if the event
        // never left the device.
        assertTrue("custom event upload (t=5) received", found);
    }

    @Test
    public void speakerAppPageVisitReported() throws Exception {
        StatisticsProcessor.init().setChannel("test").setUrlsitOrprd(1).start(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A resume followed by a pause that names the page records one visit, which the upload
        // must list in info_page.
        StatisticsProcessor.onResume(activity);
        StatisticsProcessor.onPause(activity, "SoundboxManageActivity", "", "");
        FakeCloud.await(() -> !cloud.requests("/sa/phoneSDK4.gif").isEmpty());

        FakeCloud.Req upload = cloud.requests("/sa/phoneSDK4.gif").get(0);
        assertEquals("POST", upload.method);
        assertTrue(upload.headers.get("content-type"), upload.headers.get("content-type").startsWith("multipart/form-data"));
        // saData is JSON whose typedata field is itself a JSON string, hence the two parses.
        JSONObject types = new JSONObject(new JSONObject(upload.form.get("saData")).getString("typedata"));
        assertTrue(types.getString("info_page"), types.getString("info_page").contains("SoundboxManageActivity"));
    }

    @Test
    public void speakerAppVoiceFileLetGoOnceUploaded() throws Exception {
        StatisticsProcessor.init().setChannel("test").setUrlsitOrprd(1).start(app);
        File voice = new File(app.getCacheDir(), "voice1.amr");
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        // Registers the voice file under serial sn1; the first upload should carry it as a form
        // part keyed by its file name.
        StatisticsProcessor.setVoiceFile(voice, "sn1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatisticsProcessor.onPause(activity, "SoundboxManageActivity", "", "");
        // Waits for exactly one upload before the second pause, since a second upload only starts
        // after the first one's answer was handled.
        FakeCloud.await(() -> cloud.requests("/sa/phoneSDK4.gif").size() == 1);
        // a second upload starts only once the first one's answer was handled
        StatisticsProcessor.onPause(activity, "SoundboxManageActivity", "", "");
        FakeCloud.await(() -> cloud.requests("/sa/phoneSDK4.gif").size() == 2);

        assertTrue(cloud.requests("/sa/phoneSDK4.gif").get(0).form.containsKey("voice1.amr"));
        // voiceFiles is read by reflection; printing as {} after both uploads shows the registered
        // file was dropped once sent.
        Field voiceFiles = StatisticsService.class.getDeclaredField("voiceFiles");
        voiceFiles.setAccessible(true);
        assertEquals("{}", voiceFiles.get(StatisticsService.getInstance()).toString());
    }

    @Test
    public void crashReportedToApm() throws Exception {
        // The config path answers with a reportInterval of 0 for this test.
        cloud.route("/cloudytrace/config", "{\"reportInterval\":0}");
        CloudytraceStatisticsProcessor.setAppKey("apm-key").setChannel("test").setUrlsitOrprd(1)
                .enableCrash(true).start(app);
        // The SDK is up once it has stored the app's facts.
        FakeCloud.await(() -> "apm-key".equals(StatisticsService2.getInstance().getStorage().getString("sysAppKey", "")));

        // The handler installed with crash reporting on is called directly, so no thread dies;
        // whatever it rethrows is caught and ignored.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom in test"));
        } catch (Throwable passedOn) {
            // the handler hands the crash on to the one the app had before
        }
        // Polls until some upload's queue field is sendQueueCrash.
        FakeCloud.await(() -> {
            for (FakeCloud.Req req : cloud.requests("/cloudytrace/upload")) {
                if ("sendQueueCrash".equals(req.form.get("queue"))) {
                    return true;
                }
            }
            return false;
        });
        List<FakeCloud.Req> uploads = cloud.requests("/cloudytrace/upload");
        for (FakeCloud.Req req : uploads) {
            if ("sendQueueCrash".equals(req.form.get("queue"))) {
                JSONObject crash = new JSONObject(req.form.get("crash_data"));
                // stackTrace is Base64 without line wraps over UTF-8 text; decoded, it must
                // contain the thrown message.
                String trace = new String(android.util.Base64.decode(crash.getString("stackTrace"), android.util.Base64.NO_WRAP), "UTF-8");
                assertTrue(trace, trace.contains("boom in test"));
                assertEquals("apm-key", new JSONObject(req.form.get("sys_data")).getString("appKey"));
            }
        }
    }

    @Test
    public void keptReportsSentPastOneCutShort() throws Exception {
        cloud.route("/cloudytrace/config", "{\"reportInterval\":0}");
        CloudytraceStatisticsProcessor.setAppKey("apm-key").setChannel("test").setUrlsitOrprd(1).start(app);
        FakeCloud.await(() -> "apm-key".equals(StatisticsService2.getInstance().getStorage().getString("sysAppKey", "")));
        // Directory where sendQueueCustom payloads are kept as files.
        File dir = ConfigFlags.queueDir("sendQueueCustom");
        dir.mkdirs();
        // the oldest kept payload was cut short by a crash while it was written
        Files.write(new File(dir, "0_0.json").toPath(), "{\"key\":\"\",\"da".getBytes("UTF-8"));
        ConfigFlags.saveData("sendQueueCustom", Collections.<String, Object>singletonMap("custom_data", "kept"));

        // Each poll calls sendRemainData again, so the queue is retried until the payload holding
        // "kept" shows up or await gives up.
        FakeCloud.await(() -> {
            StatisticsService2.getInstance().sendRemainData();
            for (FakeCloud.Req req : cloud.requests("/cloudytrace/upload")) {
                if ("kept".equals(req.form.get("custom_data"))) {
                    return true;
                }
            }
            return false;
        });
    }
}
