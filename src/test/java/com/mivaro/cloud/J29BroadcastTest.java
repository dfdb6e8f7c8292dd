/*
 * Checks BroadcastDataManager against the fake cloud in one test. The broadcast list for a module
 * id becomes a list of tabs, each a list of stations, and a station's resId fetches its programme
 * list. A refused answer reaches onFailed with the cloud's code. Both routes are set before the
 * first call. The list route is later replaced with a failure answer so the same call can be
 * driven down its error path.
 */
package com.mivaro.cloud;

import android.app.Application;

import com.mivaro.cloud.broadcast.BroadcastDataManager;
import com.mivaro.cloud.broadcast.BroadcastInfoList;
import com.mivaro.cloud.broadcast.BroadcastOperateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/**
 * J29: the broadcast tabs with their stations, a station's programme list, and a refused answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J29BroadcastTest {

    private FakeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        BroadcastDataManager.getInstance().initContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void tabsStationsAndProgrammes() throws Exception {
        // Two groups: Local, with two stations (resId 11 and 12, styleId 7 and 6), and News, with
        // an empty res array.
        cloud.route("/headset/broadcast/getBroadcastList", FakeCloud.ok("{\"content\":{\"res\":["
                + "{\"groupTitle\":\"Local\",\"res\":[{\"actCmd\":\"play 1\",\"actId\":0,\"icon\":\"i\",\"resId\":11,\"resTitle\":\"City FM\",\"styleId\":7},"
                + "{\"actCmd\":\"play 2\",\"actId\":0,\"icon\":\"i\",\"resId\":12,\"resTitle\":\"Traffic\",\"styleId\":6}]},"
                + "{\"groupTitle\":\"News\",\"res\":[]}]}}"));
        cloud.route("/headset/broadcast/getStationList", FakeCloud.ok("{\"content\":{\"resourceList\":["
                + "{\"actCmd\":\"play news\",\"icon\":\"n\",\"resTitle\":\"Morning news\"}]}}"));
        AtomicReference<List<BroadcastInfoList>> tabs = new AtomicReference<>();
        // Module id 5 goes out as the moduleId query parameter.
        BroadcastDataManager.getInstance().loadBroadcastData(5, new BroadcastDataManager.LoadDataCallback() {
            @Override
            public void onSuccess(List<BroadcastInfoList> list) {
                tabs.set(list);
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        FakeCloud.await(() -> tabs.get() != null);
        assertEquals("5", cloud.requests("/headset/broadcast/getBroadcastList").get(0).query.get("moduleId"));
        assertEquals("Local", tabs.get().get(0).getGroupTitle());
        // BroadcastInfoList is indexed directly, so get(0) is the tab's first station.
        assertEquals(7, tabs.get().get(0).get(0).getStyleId());
        assertEquals("Traffic", tabs.get().get(0).get(1).getResTitle());
        // An empty group still becomes a tab, with size 0.
        assertEquals(0, tabs.get().get(1).size());

        AtomicReference<List<BroadcastOperateInfo>> programmes = new AtomicReference<>();
        // Passing resId 11, City FM's id, asks for that station's programmes, which are read from
        // resourceList.
        BroadcastDataManager.getInstance().loadBroadcastOperateListData(11, new BroadcastDataManager.LoadOperateListCallback() {
            @Override
            public void onSuccess(List<BroadcastOperateInfo> list) {
                programmes.set(list);
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        FakeCloud.await(() -> programmes.get() != null);
        assertEquals("Morning news", programmes.get().get(0).getResTitle());
        assertEquals("11", cloud.requests("/headset/broadcast/getStationList").get(0).query.get("resId"));

        // success false with code 4001: that code is expected in onFailed unchanged.
        cloud.route("/headset/broadcast/getBroadcastList", "{\"success\":false,\"code\":4001,\"msg\":\"no city\"}");
        AtomicInteger code = new AtomicInteger();
        BroadcastDataManager.getInstance().loadBroadcastData(5, new BroadcastDataManager.LoadDataCallback() {
            @Override
            public void onSuccess(List<BroadcastInfoList> list) {
            }

            @Override
            public void onFailed(int c, String msg) {
                code.set(c);
            }
        });
        // Waits for a non-zero code. onSuccess stores nothing, so only the failure path can end
        // the wait.
        FakeCloud.await(() -> code.get() != 0);
        assertEquals(4001, code.get());
    }
}
