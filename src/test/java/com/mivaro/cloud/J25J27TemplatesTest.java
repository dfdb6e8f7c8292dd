/*
 * Drives the page-template and music-tag managers against a local fake cloud, checking both the
 * requests they send and the objects they hand back. Each test routes canned answers, starts an
 * asynchronous call whose callback stores its result in an AtomicReference, then waits with
 * FakeCloud.await until that reference is set before asserting. setUp must init both manager
 * singletons with the Robolectric application before any call, and tearDown stops the server and
 * releases the music-tag manager. The first test also relies on the template stored by the network
 * load being readable afterwards through the local path.
 */
package com.mivaro.cloud;

import android.app.Application;

import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.PageTemplate;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.mainpage.MainPageTemplate;
import com.mivaro.cloud.templete.mainpage.MusicTag;
import com.mivaro.cloud.templete.mainpage.MusicTagManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J27 (discovery page templates, music tags) and J25 (the skill lists are template modules): the
 * page template is loaded from the cloud into typed modules, kept, and the user's music tags are
 * edited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J25J27TemplatesTest {

    /**
     * Builds one music-tag element as JSON, with the icon set to the id prefixed by "i" and actId
     * fixed at 1; for example, tag(2, "Rock", 2) gives id 2, icon "i2" and sort 2.
     */
    private static String tag(int id, String title, int sort) {
        return "{\"id\":" + id + ",\"resTitle\":\"" + title + "\",\"icon\":\"i" + id + "\",\"sort\":" + sort + ",\"actId\":1}";
    }

    /**
     * Three modules are listed out of order (moduleSort 3, 1, 2) so sorting can be checked. They
     * are a skill module with one group, a tag module whose tags are also out of order (Rock sort
     * 2 before Jazz sort 1) with a More link, and a module with style id 99. Its updateTime of 5
     * is later read back from the kept copy.
     */
    private static final String MAIN = "{\"updateTime\":5,\"content\":["
            + "{\"moduleId\":3,\"title\":\"Skills\",\"subTitle\":\"\",\"moduleSort\":3,\"moduleStyleId\":3,\"res\":["
            + "{\"groupRes\":1,\"groupId\":30,\"groupTitle\":\"Music\",\"groupSubtitle\":\"\",\"res\":["
            + "{\"id\":31,\"resTitle\":\"Play songs\",\"icon\":\"s\",\"attribute\":[{\"attrTitle\":\"play a song\",\"attrSort\":1}]}]}]},"
            + "{\"moduleId\":1,\"title\":\"Tags\",\"subTitle\":\"pick\",\"moduleSort\":1,\"moduleStyleId\":1,"
            + "\"haveMore\":1,\"moreText\":\"More\",\"moreParam\":\"p\",\"res\":[" + tag(2, "Rock", 2) + "," + tag(1, "Jazz", 1) + "]},"
            + "{\"moduleId\":9,\"title\":\"New kind\",\"subTitle\":\"\",\"moduleSort\":2,\"moduleStyleId\":99,\"res\":[]}]}";

    /**
     * Local server started in setUp and stopped in tearDown; each test routes its canned answers
     * to it.
     */
    private FakeCloud cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        app = RuntimeEnvironment.getApplication();
        // Both managers are singletons and need the application context before any load call.
        PageTemplateManager.getInstance().init(app);
        MusicTagManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        cloud.stop();
        MusicTagManager.getInstance().release();
    }

    /**
     * Adapts the template callback to an AtomicReference. A failure stores an empty PageTemplate
     * rather than leaving null, so the await condition is met either way and the assertions after
     * it report the problem.
     */
    private static PageTemplateManager.LoadPageTemplateCallback into(AtomicReference<PageTemplate> out) {
        return new PageTemplateManager.LoadPageTemplateCallback() {
            @Override
            public void onSuccess(PageTemplate template) {
                out.set(template);
            }

            @Override
            public void onFailed(int code, String message) {
                out.set(new PageTemplate());
            }
        };
    }

    @Test
    public void j27MainPageTemplateFromCloudThenFromCache() throws Exception {
        cloud.route("/headset/template/getPageTemplate", FakeCloud.ok(MAIN));
        AtomicReference<PageTemplate> got = new AtomicReference<>();
        PageTemplateManager.getInstance().loadPageTemplateFromNetwork(PageTemplateManager.Page.MAIN_PAGE, into(got));
        FakeCloud.await(() -> got.get() != null);
        // MAIN_PAGE is sent as pageId 1.
        assertEquals("1", cloud.requests("/headset/template/getPageTemplate").get(0).query.get("pageId"));

        // MainPageTemplate builds the typed views, the music-tag module and the recommend-skill
        // module, from the plain PageTemplate the callback delivered.
        MainPageTemplate page = new MainPageTemplate(got.get());
        // Modules and elements come in their sort order; a module of a kind the app does not know
        // is kept but gets no typed module.
        List<Module> modules = page.getModules();
        assertEquals(Arrays.asList("Tags", "New kind", "Skills"),
                Arrays.asList(modules.get(0).getTitle(), modules.get(1).getTitle(), modules.get(2).getTitle()));
        // Style id 99 maps to UNKNOWN, yet the module stays in the list at its sorted place.
        assertEquals(Module.Style.UNKNOWN, modules.get(1).getStyle());
        List<MusicTag> tags = page.getMusicTagModule().getMusicTags();
        // Jazz comes first because its sort of 1 is below Rock's 2, even though Rock is listed
        // first in the JSON.
        assertEquals("Jazz", tags.get(0).getTitle());
        // The link text comes from the module's moreText.
        assertEquals("More", page.getMusicTagModule().getMoreLink().getText());
        assertEquals(1, page.getMusicTagModule().getMoreLink().getMoreModuleId());
        // A skill's recommend statement is read from its attribute's attrTitle.
        assertEquals("play a song", page.getRecommendSkillModule().getSkillGroups().get(0).getSkills().get(0).getRecommendStatement());

        // The next start shows the kept copy.
        got.set(null);
        assertTrue(PageTemplateManager.getInstance().havePageCache(PageTemplateManager.Page.MAIN_PAGE));
        // The local load answers synchronously: its result is asserted with no await.
        PageTemplateManager.getInstance().loadLocalPageTemplate(PageTemplateManager.Page.MAIN_PAGE, into(got));
        // DataFrom.CACHE tells the kept copy apart from a network answer, and updateTime 5 shows
        // it is the MAIN payload.
        assertEquals(PageTemplate.DataFrom.CACHE, got.get().getDataFrom());
        assertEquals(5, got.get().getUpdateTime());
    }

    @Test
    public void j27EditMyMusicTagsSendsTheDifference() throws Exception {
        // The initial user list is Jazz (id 1, sort 0) and Rock (id 2, sort 1).
        cloud.route("/headset/template/getUserModuleData", FakeCloud.ok("[" + tag(1, "Jazz", 0) + "," + tag(2, "Rock", 1) + "]"));
        cloud.route("/headset/template/setUserModuleData", FakeCloud.ok("1"));
        AtomicReference<List<MusicTag>> got = new AtomicReference<>();
        // The same callback serves both the load and the update; a failure stores an empty list so
        // each await ends either way.
        MusicTagManager.MusicTagCallback cb = new MusicTagManager.MusicTagCallback() {
            @Override
            public void onSuccess(List<MusicTag> musicTags) {
                got.set(musicTags);
            }

            @Override
            public void onFailed(int code, String msg) {
                got.set(new ArrayList<>());
            }
        };
        MusicTagManager.getInstance().loadMyMusicTags(cb);
        FakeCloud.await(() -> got.get() != null);
        assertEquals("Jazz", got.get().get(0).getTitle());

        // The cloud's list after the change, which the app reloads.
        cloud.route("/headset/template/getUserModuleData", FakeCloud.ok("[" + tag(2, "Rock", 0) + "," + tag(3, "Pop", 1) + "]"));
        // Rock is taken from the loaded list so it keeps its cloud data, while Pop is built new
        // with id and resId 3.
        MusicTag rock = got.get().get(1);
        MusicTag pop = new MusicTag();
        pop.setId(3);
        pop.setResId(3);
        pop.setTitle("Pop");
        got.set(null);
        // The new order is Rock, Pop against the old Jazz, Rock. Pop is added with sort 1, Rock
        // moves from sort 1 to 0, and Jazz (id 1) is deleted.
        MusicTagManager.getInstance().updateMyMusicTags(Arrays.asList(rock, pop), cb);
        FakeCloud.await(() -> got.get() != null);

        // The difference is POSTed with moduleId 1 in the query and a JSON body of ADD, UPDATE and
        // DEL arrays.
        FakeCloud.Req req = cloud.requests("/headset/template/setUserModuleData").get(0);
        assertEquals("POST", req.method);
        assertEquals("1", req.query.get("moduleId"));
        JSONObject diff = req.postJson();
        JSONArray added = diff.getJSONArray("ADD");
        assertEquals(1, added.length());
        assertEquals(3, added.getJSONObject(0).getInt("resId"));
        assertEquals(1, added.getJSONObject(0).getInt("sort"));
        // UPDATE carries Rock with its new sort 0, while DEL carries bare ids, here Jazz's 1.
        assertEquals(0, diff.getJSONArray("UPDATE").getJSONObject(0).getInt("sort"));
        assertEquals(1, diff.getJSONArray("DEL").getInt(0));
        // The callback list matches the second getUserModuleData answer routed above.
        assertEquals(Arrays.asList("Rock", "Pop"), Arrays.asList(got.get().get(0).getTitle(), got.get().get(1).getTitle()));
    }
}
