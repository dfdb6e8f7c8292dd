/*
 * Exercises the audio data and search managers against the fake cloud. The discovery navigation is
 * split into a banner list and grid rows, a classification list is read with per-item flags, and a
 * keyword search is paged. The element and screen helpers generate navigation JSON so each
 * screen's style and block count can be chosen per case. Each call is asynchronous, reports
 * through a callback interface, and is awaited by polling the AtomicReference that callback fills.
 * Both singletons get the Robolectric application in setUp.
 */
package com.mivaro.cloud;

import android.app.Application;

import com.mivaro.cloud.audio.AudioDataManager;
import com.mivaro.cloud.audio.AudioDataManagerImpl;
import com.mivaro.cloud.audio.AudioSearchManager;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;
import com.mivaro.cloud.audio.bean.SearchResultList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J28: the audio discovery page (rows, banner), a news list of the LeTing source, and search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J28AudioTest {

    /**
     * Builds one navigation block holding a single element whose programme id is 100 + i; for
     * example, element(1) links programme 101.
     */
    private static String element(int i) {
        return "{\"block_index\":" + i + ",\"list_block_element\":[{\"element_title\":\"E" + i + "\",\"recommend_pic\":\"p" + i
                + "\",\"linkPackage\":{\"action_type\":\"1\",\"action_para\":{\"programId\":\"" + (100 + i) + "\"}}}]}";
    }

    /**
     * Builds a navigation screen with the given fr_style and the given number of blocks, each from
     * element(i). Its topic id is "t-" plus the name.
     */
    private static String screen(String name, String style, int elements) {
        StringBuilder sb = new StringBuilder("{\"action_type\":\"3\",\"fr_style\":\"" + style + "\",\"screen_type\":\"1\","
                + "\"subtitle\":\"\",\"is_resource_relative\":1,\"screen_name\":\"" + name + "\","
                + "\"linkPackage\":{\"action_type\":\"3\",\"action_para\":{\"topicId\":\"t-" + name + "\"}},\"list_navigation_block\":[");
        for (int i = 0; i < elements; i++) {
            // A comma goes before every block after the first, which keeps the JSON array valid.
            sb.append(i == 0 ? "" : ",").append(element(i));
        }
        return sb.append("]}").toString();
    }

    private FakeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        Application app = RuntimeEnvironment.getApplication();
        AudioDataManager.getInstance().init(app);
        AudioSearchManager.getInstance().initContext(app);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void discoveryRowsBannerNewsAndSearch() throws Exception {
        // Four screens: Banner with style 4 and 10 blocks, Grid with style 5 and 7 blocks, Small
        // with style 5 and 2 blocks, and List with style 2 and 3 blocks.
        cloud.route("/audio/navigation", "{\"success\":true,\"data\":{\"list_navigation_page\":[{\"list_navigation_screen\":["
                + screen("Banner", "4", 10) + "," + screen("Grid", "5", 7) + "," + screen("Small", "5", 2) + ","
                + screen("List", "2", 3) + "]}]}}");
        AtomicReference<List<AudioNavigationBlock>> rows = new AtomicReference<>();
        AtomicReference<List<AudioNavigationElementInfo>> banner = new AtomicReference<>();
        AudioDataManager.getInstance().getDiscoveryAudio(false, new AudioDataManagerImpl.DiscoveryAudioImpl() {
            @Override
            public void audioNavigationList(List<AudioNavigationBlock> list) {
                rows.set(list);
            }

            @Override
            public void audioBannerList(List<AudioNavigationElementInfo> bannerList) {
                banner.set(bannerList);
            }

            @Override
            public void audioError(int errorNo) {
            }
        });
        // Only the banner is awaited; the rows assertions rely on audioNavigationList having been
        // called by then.
        FakeCloud.await(() -> banner.get() != null);
        // The banner screen gives 8 entries from its 10 blocks.
        assertEquals(8, banner.get().size());
        // The three-column grid keeps whole rows (6 of 7); a grid with less than a row is dropped.
        assertEquals(2, rows.get().size());
        // Rows come back in screen order: Grid, then List.
        assertEquals("Grid", rows.get().get(0).getScreen_name());
        assertEquals(6, rows.get().get(0).getAudioNavigationElementList().size());
        assertEquals("t-Grid", rows.get().get(0).getAudioLinkPackage().getTopicId());
        // In the List row the second element is element(1), so its programme id is 100 + 1 = 101.
        assertEquals("101", rows.get().get(1).getAudioNavigationElementList().get(1).getAudioLinkPackage().getProgramId());
        // The navigation request carries appplt set to sam.
        assertEquals("sam", cloud.requests("/audio/navigation").get(0).query.get("appplt"));

        // The two programmes differ in source_code: one has 10004 with a third_id, the other 10001
        // without one.
        cloud.route("/audio/classificationList", "{\"success\":true,\"data\":{\"current_page\":1,\"total_datas\":2,\"total_pages\":1,"
                + "\"list_program\":[{\"id\":1,\"img\":\"a\",\"play\":3,\"title\":\"News 1\",\"description\":\"d\",\"source_code\":\"10004\",\"third_id\":\"x1\"},"
                + "{\"id\":2,\"img\":\"b\",\"play\":4,\"title\":\"Story\",\"description\":\"d\",\"source_code\":\"10001\"}]}}");
        AtomicReference<AudioPageBase<AudioMoreInfo>> news = new AtomicReference<>();
        AtomicReference<String> order = new AtomicReference<>();
        // All arguments are strings. The fourth, "2", comes back as the callback's orderFlag.
        AudioDataManager.getInstance().getAudioMoreClassificationList("37", "1", "热门", "2",
                new AudioDataManagerImpl.AudioMoreClassificationListImpl() {
                    @Override
                    public void audioMoreClassificationList(AudioPageBase<AudioMoreInfo> list, String orderFlag) {
                        order.set(orderFlag);
                        news.set(list);
                    }

                    @Override
                    public void audioError(int errorNo) {
                    }
                });
        FakeCloud.await(() -> news.get() != null);
        assertEquals("2", order.get());
        // The 10004 programme reports true from isObdeLia, and the 10001 one reports false.
        assertTrue(news.get().getList().get(0).isObdeLia());
        assertTrue(!news.get().getList().get(1).isObdeLia());
        FakeCloud.Req listReq = cloud.requests("/audio/classificationList").get(0);
        assertEquals("37", listReq.query.get("programType"));
        // The first argument is sent as programType, and no subType parameter is added.
        assertTrue(!listReq.query.containsKey("subType"));

        cloud.route("/audio/search", "{\"success\":true,\"data\":{\"page_num\":2,\"page_size\":1,\"total_page\":3,\"total_count\":3,"
                + "\"items\":[{\"title\":\"moon story\",\"description\":\"d\",\"img\":\"i\",\"id\":\"9\",\"source_name\":\"s\"}]}}");
        AtomicReference<SearchResultList> found = new AtomicReference<>();
        AtomicInteger failed = new AtomicInteger();
        // Searches for the keyword at page 2 with page size 1. The answer's page_num and
        // total_count are read back through SearchResultList.
        AudioSearchManager.getInstance().requestSearchData("moon", 2, 1, new AudioSearchManager.LoadSearchCallback() {
            @Override
            public void onSuccess(SearchResultList result) {
                found.set(result);
            }

            @Override
            public void onFailed(IOException e) {
                failed.incrementAndGet();
            }
        });
        // Waits for either outcome. After a failure found stays null, so the next line fails the
        // test.
        FakeCloud.await(() -> found.get() != null || failed.get() > 0);
        assertEquals("moon story", found.get().get(0).getTitle());
        assertEquals(2, found.get().getCurrentPage());
        assertEquals(3, found.get().getTotalCount());
        // The keyword goes out as the kw query parameter.
        assertEquals("moon", cloud.requests("/audio/search").get(0).query.get("kw"));
    }
}
