/*
 * Walks one account through the cloud favourites flow of CloudMediaCollectionManager. A list read
 * that the cloud refuses with code 4009 must come back as an empty list; after that come an add, a
 * batch edit and a paged read. Each step routes a canned answer, runs the asynchronous call and
 * awaits the value its callback stores. It then inspects the request the fake cloud recorded,
 * including the JSON opts body. The manager is inited with the application before use and released
 * after the test.
 */
package com.mivaro.cloud;

import android.app.Application;

import com.mivaro.cloud.collection.CloudCollection;
import com.mivaro.cloud.collection.CloudMediaCollectionManager;
import com.mivaro.cloud.collection.operation.CloudCollectionOperationList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J30: favourites kept in the cloud: an empty account, adding one, editing the list, and reading
 * them back page by page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J30FavouritesTest {

    private FakeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        CloudMediaCollectionManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        cloud.stop();
        CloudMediaCollectionManager.getInstance().release();
    }

    /**
     * A favourite of type 1 whose content is a JSON string titled "song " plus the id; for
     * example, song("s1") carries the title "song s1".
     */
    private static CloudCollection song(String id) {
        CloudCollection c = new CloudCollection();
        c.setMediaId(id);
        c.setType(1);
        c.setContent("{\"title\":\"song " + id + "\"}");
        return c;
    }

    /**
     * Reads one page of up to 20 favourites from the given start, with 1 as the final argument. A
     * failure throws from the callback so it cannot pass as an empty page.
     */
    private List<CloudCollection> load(Integer start) throws Exception {
        AtomicReference<List<CloudCollection>> got = new AtomicReference<>();
        CloudMediaCollectionManager.getInstance().loadCollections(start, 20,
                new CloudMediaCollectionManager.LoadCloudCollectionsCallback() {
                    @Override
                    public void onLoadCollectionsSuccess(List<CloudCollection> collections, Integer startId, int totalCount) {
                        got.set(collections);
                    }

                    @Override
                    public void onLoadCollectionsFailed(int errorCode, String errorMsg) {
                        got.set(null);
                        throw new AssertionError(errorMsg);
                    }
                }, 1);
        FakeCloud.await(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void emptyAccountAddEditAndReadBack() throws Exception {
        cloud.route("/headset/collection/getCollections", "{\"success\":false,\"code\":4009,\"msg\":\"none\"}");
        // The 4009 answer must reach onLoadCollectionsSuccess as an empty list, since load turns
        // onLoadCollectionsFailed into an error.
        assertTrue(load(null).isEmpty());

        cloud.route("/headset/collection/addCollection", FakeCloud.ok("{\"updateTime\":100}"));
        AtomicLong added = new AtomicLong();
        CloudMediaCollectionManager.getInstance().addCollection(song("s1"),
                new CloudMediaCollectionManager.AddCloudCollectionCallback() {
                    @Override
                    public void onSuccess(CloudCollection collection, long updateTime) {
                        added.set(updateTime);
                    }

                    @Override
                    public void onFailed(CloudCollection collection, int errorCode, String errorMsg) {
                        added.set(-1);
                    }
                });
        // Zero marks a callback not yet called; a failure stores -1 so the wait ends either way.
        FakeCloud.await(() -> added.get() != 0);
        assertEquals(100, added.get());
        FakeCloud.Req add = cloud.requests("/headset/collection/addCollection").get(0);
        // The collection's type 1 shows up as the type query parameter.
        assertEquals("1", add.query.get("type"));
        // The add is sent as a one-entry opts array holding opt ADD and the media id, with content
        // as a JSON string that is parsed again here.
        JSONObject op = add.postJson().getJSONArray("opts").getJSONObject(0);
        assertEquals("ADD", op.getString("opt"));
        assertEquals("s1", op.getString("mediaId"));
        assertEquals("song s1", new JSONObject(op.getString("content")).getString("title"));

        cloud.route("/headset/collection/editCollections", FakeCloud.ok("{\"updateTime\":200}"));
        AtomicLong edited = new AtomicLong();
        // The builder keeps call order, so the delete of s1 becomes opts[0] and the add of s2
        // opts[1].
        CloudCollectionOperationList ops = new CloudCollectionOperationList.Builder()
                .deleteCloudCollection(song("s1")).addCloudCollection(song("s2")).build();
        CloudMediaCollectionManager.getInstance().operateCollections(ops,
                new CloudMediaCollectionManager.OperateCloudCollectionCallback() {
                    @Override
                    public void onSuccess(long updateTime) {
                        edited.set(updateTime);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        edited.set(-1);
                    }
                }, 1);
        FakeCloud.await(() -> edited.get() != 0);
        assertEquals(200, edited.get());
        JSONArray opts = cloud.requests("/headset/collection/editCollections").get(0).postJson().getJSONArray("opts");
        assertEquals("DELETE", opts.getJSONObject(0).getString("opt"));
        assertEquals("s2", opts.getJSONObject(1).getString("mediaId"));

        // One item with no type field; createTime is given as a date-time string.
        cloud.route("/headset/collection/getCollections", FakeCloud.ok("{\"totalCount\":2,\"list\":["
                + "{\"id\":8,\"mediaId\":\"s2\",\"createTime\":\"2021-03-04 05:06:07\",\"content\":\"{}\"}]}"));
        List<CloudCollection> page = load(7);
        assertEquals("s2", page.get(0).getMediaId());
        // The item JSON has no type, which matches the 1 that load passes.
        assertEquals(1, page.get(0).getType());
        // The createTime string must be turned into a positive collection time.
        assertTrue(page.get(0).getCollectionTime() > 0);
        // Index 1 is used because the empty-account read was the first request to this path.
        FakeCloud.Req read = cloud.requests("/headset/collection/getCollections").get(1);
        assertEquals("7", read.query.get("start"));
        assertEquals("20", read.query.get("numbers"));
    }
}
