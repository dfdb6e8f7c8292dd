/*
 * Checks that module loading marks reach StatisticsService2.moduleInitDataList only once the
 * module's moduleEnd mark is given. setUp starts FakeCloud with a zero report interval, starts
 * CloudytraceStatisticsProcessor, and waits until the app key is stored. Because the marks are
 * handled on the service's handler, the test waits for that handler before it reads the list.
 */
package com.mivaro.statistics;

import android.app.Application;

import com.mivaro.cloud.FakeCloud;
import com.mivaro.statistics.agent.outenum.ModuleDataType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the crash and performance reports: a module's loading times are kept only once it
 * finished.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApmRulesTest {

    private FakeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        cloud.route("/cloudytrace/config", "{\"reportInterval\":0}");
        CloudytraceStatisticsProcessor.setAppKey("apm-key").setUrlsitOrprd(1).start(RuntimeEnvironment.getApplication());
        FakeCloud.await(() -> "apm-key".equals(StatisticsService2.getInstance().getStorage().getString("sysAppKey", "")));
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * An Android Handler runs posted tasks in order, so once this flag task has run, every mark
     * posted before it has been handled.
     */
    private void waitHandler() throws Exception {
        final boolean[] done = {false};
        StatisticsService2.getInstance().getHandler().post(() -> done[0] = true);
        FakeCloud.await(() -> done[0]);
    }

    @Test
    public void moduleTimesKeptOnlyWhenTheModuleEnded() throws Exception {
        StatisticsService2 service = StatisticsService2.getInstance();
        // The service is a singleton, so the list is cleared first and only this test's entries
        // are counted.
        service.moduleInitDataList.clear();
        String id = CloudytraceStatisticsProcessor.moduleStart("home", "http://app/home");
        assertTrue(id != null && !id.isEmpty());
        CloudytraceStatisticsProcessor.setModuleInitTimeData(ModuleDataType.viewStart, "home");
        CloudytraceStatisticsProcessor.setModuleInitTimeData(ModuleDataType.viewEnd, "home");
        waitHandler();
        // viewStart and viewEnd alone still leave the list empty.
        assertEquals(0, service.moduleInitDataList.size());

        CloudytraceStatisticsProcessor.setModuleInitTimeData(ModuleDataType.moduleEnd, "home");
        waitHandler();
        // moduleEnd turns the gathered marks into exactly one entry, and that entry names the
        // module.
        assertEquals(1, service.moduleInitDataList.size());
        assertTrue(service.moduleInitDataList.get(0).contains("home"));
    }
}
