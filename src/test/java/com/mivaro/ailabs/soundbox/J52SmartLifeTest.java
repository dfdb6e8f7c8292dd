/*
 * Walks the smart-life guide to a product page against a fake cloud that answers three endpoints:
 * the guide's device and scene info, the category list and one category's products. The guide is
 * started by class name, and the test waits until the scene appears, then checks the device and
 * its quoted commands. Each later screen is started from the intent the previous screen recorded.
 * So the category clicked decides the categoryId the product request sends, and the product
 * clicked decides the url handed on. The cloud is started before each test and stopped after it.
 */
package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.mivaro.ailabs.soundbox.topicmodule.smarthome.SmartHomeDeviceCategoryActivity;
import com.mivaro.ailabs.soundbox.topicmodule.smarthome.SmartHomeDeviceListActivity;
import com.mivaro.cloud.FakeCloud;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J52: the smart-life guide (opened by class name from the feed) shows the devices and scenes the
 * voice controls, then leads from the device categories to a category's products and a product's page.
 */
@RunWith(RobolectricTestRunner.class)
public class J52SmartLifeTest {
    private static final String INFO = "/shvoice-web/app/skill/querySHSkillInfo.do";
    private static final String CATEGORIES = "/shvoice-web/app/category/queryCategoryList.do";
    private static final String SKUS = "/shvoice-web/app/model/queryCategorySkuList.do";
    private FakeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        // One device and one scene, each with a single command, so the guide's texts hold a fixed,
        // small set of strings to check.
        cloud.route(INFO, "{\"code\":\"0\",\"data\":{\"introduceInfo\":{\"introduceType\":1,\"introduceUrl\":\"\"},"
                + "\"deviceList\":[{\"deviceName\":\"空调\",\"commandList\":[\"打开空调\"]}],"
                + "\"sceneList\":[{\"sceneName\":\"回家模式\",\"commandList\":[\"我回来了\"]}]}}");
        cloud.route(CATEGORIES, "{\"code\":\"0\",\"data\":[{\"categoryId\":\"9\",\"categoryName\":\"空调\",\"categoryIcon\":\"\"}]}");
        // The product's b2cUrl is checked verbatim at the end as the url extra of the page the
        // product opens.
        cloud.route(SKUS, "{\"code\":\"0\",\"data\":[{\"skuCode\":\"a1\",\"skuName\":\"变频空调\",\"b2cUrl\":\"http://127.0.0.1:1/sku/a1\"}]}");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void guideListsWhatTheVoiceControlsAndLeadsToAProduct() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.mivaro.ailabs.soundbox.topicmodule.smarthome.SmartHomeActivity").putExtra("name", "智能生活");
        Activity guide = SpeakerScreens.start(intent);
        View root = guide.getWindow().getDecorView();
        // List rows exist only after a layout pass, so each poll lays the window out again before
        // reading its texts.
        FakeCloud.await(() -> {
            layout(root);
            return SpeakerScreens.texts(root).contains("回家模式");
        });
        List<String> shown = SpeakerScreens.texts(root);
        // Commands are expected wrapped in curly quotes, while the device name is expected bare.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("空调", "“打开空调”", "“我回来了”")));

        guide.findViewById(R.id.smarthome_all_device_rl).performClick();
        // The shadow records the started intent instead of launching it. The test then starts it
        // itself, so the manifest resolution and the extras are exercised.
        Intent toCategories = shadowOf(guide).getNextStartedActivity();
        assertEquals(SmartHomeDeviceCategoryActivity.class.getName(), toCategories.getComponent().getClassName());
        Activity categories = SpeakerScreens.start(toCategories);
        AbsListView grid = categories.findViewById(R.id.device_category_grid);
        // A count of 1 matches the single category in the CATEGORIES reply. Clicking before the
        // adapter fills would find no child.
        FakeCloud.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        layout(grid);
        // Child 0 exists only after the layout above; position 0 is the one category.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        Intent toProducts = shadowOf(categories).getNextStartedActivity();
        assertEquals(SmartHomeDeviceListActivity.class.getName(), toProducts.getComponent().getClassName());
        Activity products = SpeakerScreens.start(toProducts);
        FakeCloud.await(() -> !cloud.requests(SKUS).isEmpty());
        // The request body is JSON, and its categoryId must equal the clicked category's id "9",
        // carried through the intent.
        assertEquals("9", new JSONObject(cloud.requests(SKUS).get(0).body).getString("categoryId"));
        AbsListView list = products.findViewById(R.id.device_list);
        FakeCloud.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        layout(list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("http://127.0.0.1:1/sku/a1", shadowOf(products).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Lays a view out 1080 wide and at most 6000 tall to measure, then at least 1920 tall. For
     * example, content measured at 400 gets 1920, while 3000 stays 3000.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, Math.max(view.getMeasuredHeight(), 1920));
    }
}
