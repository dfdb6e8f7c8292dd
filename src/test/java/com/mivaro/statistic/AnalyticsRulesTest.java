package com.mivaro.statistic;

import android.app.Application;

import com.mivaro.cloud.FakeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Rules the statistics rest on: where (foreground or background) a voice use happened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsRulesTest {

    private FakeCloud cloud;

    @Before
    public void setUp() {
        cloud = FakeCloud.start();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void voiceWakeInBackgroundIsReportedAsBackgroundOnce() {
        StatisticsUtils.getInstance().init(RuntimeEnvironment.getApplication());
        UmengStatisticsUtils stats = UmengStatisticsUtils.getInstance();
        stats.sendFromBack(true);
        // The headset wakes the assistant while the app is in the background; the voice screen
        // then comes to the front.
        stats.sendWakeVoice(true);
        stats.sendFromBack(false);
        assertEquals("后台", stats.getSystem_running_type());

        stats.setCurrentUseType(Page.UseType.USE_VOICE);
        StatisticsUtils.getInstance().sendUMengCustomLog("music", "play");
        assertEquals("前台", stats.getSystem_running_type());
        assertEquals(null, stats.getCurrentUseType());

        // Without a voice wake, coming to the front is the foreground again.
        stats.sendFromBack(true);
        stats.sendFromBack(false);
        assertEquals("前台", stats.getSystem_running_type());
    }
}
