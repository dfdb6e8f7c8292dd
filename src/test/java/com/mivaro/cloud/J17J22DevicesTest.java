/*
 * Exercises SupportedDeviceManager and CloudBoundedDeviceManager against canned FakeCloud replies.
 * The model list loads first; then a model is matched by Bluetooth name, its connection steps are
 * fetched, and a headset is bound. The bound list is read, renamed and unbound. setUp routes the
 * model list for every test, and tearDown resets FakeCloud and releases both singletons so one
 * test's state does not reach the next. Callbacks record outcomes in atomics that FakeCloud.await
 * polls while running the main looper: 0 pending, 1 success, 2 failure. Models load before bound
 * devices, since j22 expects records to be filtered against them.
 */
package com.mivaro.cloud;

import android.app.Application;

import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.DeviceConnectionStepInfo;
import com.mivaro.cloud.device.DeviceControlProtocol;
import com.mivaro.cloud.device.SupportedDeviceInfo;
import com.mivaro.cloud.device.SupportedDeviceManager;

import org.json.JSONObject;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J17 (add a headset: models, pairing steps, bind to the account) and J22 (my devices: list,
 * rename, unbind) as the screens drive the two cloud device managers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J17J22DevicesTest {

    /**
     * Two models. m1 is a headset whose frThirdModelId is a regular expression matching SEWD-901
     * and SEWD-902, with linkType 1, voiceFlag true in config, and product p1 with a guide
     * resource. m2 is a speaker matched by the plain name BT_Speaker, with linkType 0. config is
     * JSON inside a JSON string, hence the double escaping.
     */
    private static final String MODELS = "[{\"modelId\":\"m1\",\"modelName\":\"SEWD\",\"typeId\":\"t1\",\"typeName\":\"Headset\","
            + "\"modelSort\":1,\"frThirdModelId\":\"^SEWD-90[12]$\",\"config\":\"{\\\"voiceFlag\\\":true}\",\"linkType\":1,"
            + "\"productList\":[{\"productId\":\"p1\",\"productName\":\"SEWD black\",\"iconResourceId\":\"http://x/p1.png\","
            + "\"resource\":[{\"key\":\"guide\",\"url\":\"http://x/g\"}]}]},"
            + "{\"modelId\":\"m2\",\"modelName\":\"Speaker\",\"frThirdModelId\":\"BT_Speaker\",\"linkType\":0,"
            + "\"productList\":[{\"productId\":\"p2\",\"productName\":\"Speaker\"}]}]";

    private FakeCloud cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        app = RuntimeEnvironment.getApplication();
        cloud.route("/headset/device/getSupportDeviceList", FakeCloud.ok(MODELS));
    }

    @After
    public void tearDown() {
        cloud.stop();
        SupportedDeviceManager.getInstance().release();
        CloudBoundedDeviceManager.getInstance().release();
    }

    /**
     * Loads the routed model list and fails unless onSuccess was called; the later lookups by
     * device name and the bound-device filtering read this list.
     */
    private void loadModels() throws Exception {
        SupportedDeviceManager.getInstance().init(app);
        AtomicInteger done = new AtomicInteger();
        SupportedDeviceManager.getInstance().updateSupportedDevices(new SupportedDeviceManager.SupportedDevicesCallback() {
            @Override
            public void onSuccess() {
                done.set(1);
            }

            @Override
            public void onFailed() {
                done.set(2);
            }
        });
        FakeCloud.await(() -> done.get() != 0);
        assertEquals(1, done.get());
    }

    /**
     * Uses the same 0/1/2 marker; callers reset done to 0 before reusing it for the next call.
     */
    private static CloudBoundedDeviceManager.CloudBoundedDevicesCallback callback(AtomicInteger done) {
        return new CloudBoundedDeviceManager.CloudBoundedDevicesCallback() {
            @Override
            public void onSuccess() {
                done.set(1);
            }

            @Override
            public void onFailed() {
                done.set(2);
            }
        };
    }

    @Test
    public void j17PickModelFollowStepsAndBindHeadset() throws Exception {
        // The steps arrive out of order (addSort 2, then 1), and tipPic and tip are JSON arrays
        // held in strings, so the asserts below check both the sorting and the inner parse.
        cloud.route("/headset/device/getConnectionSteps", FakeCloud.ok(
                "[{\"addName\":\"Pair\",\"addSort\":2,\"tipPicInterval\":500,\"tipPic\":\"[\\\"b.png\\\"]\",\"tip\":\"[\\\"press\\\"]\"},"
                        + "{\"addName\":\"Charge\",\"addSort\":1,\"tipPicInterval\":0,\"tipPic\":\"[]\",\"tip\":\"[\\\"wait\\\"]\"}]"));
        cloud.route("/headset/device/createBound", FakeCloud.ok(
                "{\"id\":7,\"deviceId\":70,\"bindFlag\":1,\"farFieldVoiceFalg\":0,\"productId\":\"p1\",\"modelId\":\"m1\"}"));
        loadModels();

        // The headset found over Bluetooth is matched by the model's name pattern.
        SupportedDeviceInfo model = SupportedDeviceManager.getInstance().getSupportedDeviceInfoByDeviceModel("SEWD-902");
        // SEWD-902 matches m1's pattern ^SEWD-90[12]$, so m1 is returned, and its settings are
        // expected to give the SNMA protocol and far-field wakeup support.
        assertNotNull(model);
        assertEquals(DeviceControlProtocol.SNMA, model.getDeviceControlProtocol());
        assertTrue(model.isSupportFarfeildWakeup());
        assertEquals(2, SupportedDeviceManager.getInstance().getSupportedDevices().size());

        AtomicReference<List<DeviceConnectionStepInfo>> steps = new AtomicReference<>();
        SupportedDeviceManager.getInstance().loadDeviceConnectionStepInfo("m1", "p1",
                new SupportedDeviceManager.LoadDeviceConnectionStepInfosCallback() {
                    @Override
                    public void onSuccess(List<DeviceConnectionStepInfo> stepInfos) {
                        steps.set(stepInfos);
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                    }
                });
        FakeCloud.await(() -> steps.get() != null);
        // Charge has addSort 1, so it comes first although it is second in the reply; index 1 is
        // then Pair, whose tipPic array holds b.png.
        assertEquals("Charge", steps.get().get(0).getStepTitle());
        assertEquals("b.png", steps.get().get(1).getImageUrls().get(0));
        // The model and product ids travel as query parameters, not in a body.
        FakeCloud.Req stepReq = cloud.requests("/headset/device/getConnectionSteps").get(0);
        assertEquals("m1", stepReq.query.get("modelId"));
        assertEquals("p1", stepReq.query.get("productId"));

        CloudBoundedDeviceManager bound = CloudBoundedDeviceManager.getInstance();
        bound.init(app);
        AtomicInteger done = new AtomicInteger();
        // Only the MAC, device name and product are passed, yet the posted body must also carry
        // modelId m1.
        bound.createCloudBound("AA:BB:CC:DD:EE:01", "SEWD-902", model.getProductInfoById("p1"), callback(done));
        FakeCloud.await(() -> done.get() != 0);
        assertEquals(1, done.get());
        JSONObject body = cloud.requests("/headset/device/createBound").get(0).postJson();
        assertEquals("AA:BB:CC:DD:EE:01", body.getString("deviceMac"));
        assertEquals("p1", body.getString("productId"));
        assertEquals("m1", body.getString("modelId"));
        // Lookup by MAC ignores case: the device was bound in upper case and is found in lower
        // case. Its name is the product name SEWD black, which the createBound reply does not
        // carry.
        assertTrue(bound.isCloundBounded("aa:bb:cc:dd:ee:01"));
        assertEquals("SEWD black", bound.getCloudBoundedDevice("AA:BB:CC:DD:EE:01").getChineseName());
    }

    @Test
    public void j17ModelsArrivingAfterLogoutAreStillKept() throws Exception {
        SupportedDeviceManager.getInstance().init(app);
        AtomicInteger done = new AtomicInteger();
        SupportedDeviceManager.getInstance().updateSupportedDevices(new SupportedDeviceManager.SupportedDevicesCallback() {
            @Override
            public void onSuccess() {
                done.set(1);
            }

            @Override
            public void onFailed() {
                done.set(2);
            }
        });
        // Logout releases the manager while the model list is still on its way.
        SupportedDeviceManager.getInstance().release();
        // Though release ran before the reply arrived, the callback must still report success and
        // the model list must reach preferences, checked by finding the product name in the cached
        // text.
        FakeCloud.await(() -> done.get() != 0);
        assertEquals(1, done.get());
        assertTrue(PreferenceUtils.getSupportedDevices(app).contains("SEWD black"));
    }

    @Test
    public void j17ModelsAfterAnUnreadableOneAreStillListed() throws Exception {
        // A model without products and one whose config is not JSON come before the speaker.
        cloud.route("/headset/device/getSupportDeviceList", FakeCloud.ok(MODELS.replace("]}]},{", "]}]},"
                + "{\"modelId\":\"m3\",\"frThirdModelId\":\"NoProducts\"},"
                + "{\"modelId\":\"m4\",\"frThirdModelId\":\"BadConfig\",\"config\":\"voiceFlag\",\"productList\":[]},{")));
        // The replace inserts m3, with no productList, and m4, whose config is the bare word
        // voiceFlag, between m1 and m2. Loading must still succeed and keep the two readable
        // models, so a bad entry does not cut off the ones after it.
        loadModels();
        assertEquals(2, SupportedDeviceManager.getInstance().getSupportedDevices().size());
        assertNotNull(SupportedDeviceManager.getInstance().getSupportedDeviceInfoByDeviceModel("BT_Speaker"));
    }

    @Test
    public void j22ListRenameAndUnbindDevices() throws Exception {
        // Four records: 1 is m1 with far-field on; 2 names model gone, which is absent from the
        // loaded models; 3 has bindFlag 0; 4 is the m2 speaker. Only 1 and 4 are expected to
        // remain.
        cloud.route("/headset/device/getBoundDeviceList", FakeCloud.ok("["
                + "{\"id\":1,\"deviceId\":10,\"bindFlag\":1,\"farFieldVoiceFalg\":1,\"modelId\":\"m1\",\"productId\":\"p1\","
                + "\"deviceMac\":\"aa:00:00:00:00:01\",\"deviceName\":\"SEWD-901\",\"productName\":\"SEWD black\",\"createTime\":\"2020-01-02 10:00:00\"},"
                + "{\"id\":2,\"deviceId\":20,\"bindFlag\":1,\"farFieldVoiceFalg\":0,\"modelId\":\"gone\",\"deviceMac\":\"AA:00:00:00:00:02\"},"
                + "{\"id\":3,\"deviceId\":30,\"bindFlag\":0,\"farFieldVoiceFalg\":0,\"modelId\":\"m1\",\"deviceMac\":\"AA:00:00:00:00:03\"},"
                + "{\"id\":4,\"deviceId\":40,\"bindFlag\":1,\"farFieldVoiceFalg\":0,\"modelId\":\"m2\",\"productId\":\"p2\","
                + "\"deviceMac\":\"AA:00:00:00:00:04\",\"deviceName\":\"BT_Speaker\",\"createTime\":\"2020-01-01 10:00:00\"}]"));
        cloud.route("/headset/device/updateNickname", FakeCloud.ok("null"));
        cloud.route("/headset/device/deleteBound", FakeCloud.ok("null"));
        loadModels();
        CloudBoundedDeviceManager bound = CloudBoundedDeviceManager.getInstance();
        bound.init(app);
        AtomicInteger done = new AtomicInteger();
        bound.updateCloudBoundedDevices(callback(done));
        FakeCloud.await(() -> done.get() != 0);

        // Unsupported models and unbound records are not the user's devices.
        assertEquals(2, bound.getCloudBoundedDevices().size());
        // The reply stores this MAC in lower case, and it is found here in upper case.
        CloudBoundedDeviceInfo headset = bound.getCloudBoundedDevice("AA:00:00:00:00:01");
        // farFieldVoiceFalg 1 in the record is expected to read as far-field wakeup enabled.
        assertTrue(headset.isFarfieldWakeupEnabled());
        // The guide URL is not in the bound record; it comes from product p1's resource list in
        // the model data.
        assertEquals("http://x/g", headset.getResourceUrlMap().get("guide"));

        done.set(0);
        // 1 is the record id, not the deviceId 10. The name is posted as nickName and must also
        // update the headset object already held, so getShowName shows it without a reload.
        bound.updateDeviceNickname("My buds", 1, callback(done));
        FakeCloud.await(() -> done.get() != 0);
        assertEquals("My buds", cloud.requests("/headset/device/updateNickname").get(0).postJson().getString("nickName"));
        assertEquals("My buds", headset.getShowName());

        done.set(0);
        // Unbinding also goes by record id, posted as userDeviceId, and the device must drop out
        // of the in-memory set.
        bound.deleteBound(1, callback(done));
        FakeCloud.await(() -> done.get() != 0);
        assertEquals(1, cloud.requests("/headset/device/deleteBound").get(0).postJson().getInt("userDeviceId"));
        assertFalse(bound.isCloundBounded("AA:00:00:00:00:01"));

        // The list kept on the phone no longer holds it either.
        String cached = PreferenceUtils.getCloudBoundedDevices(app);
        // The cached text is upper-cased before the search because record 1's MAC came in lower
        // case; record 4, left bound, must still be there.
        assertFalse(cached.toUpperCase().contains("AA:00:00:00:00:01"));
        assertTrue(cached.contains("AA:00:00:00:00:04"));
    }
}
