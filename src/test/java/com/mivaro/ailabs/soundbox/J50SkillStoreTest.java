/*
 * Exercises the skill store screens against a FakeCloud that each test starts and stops. Tests
 * either route a canned answer to a path or use what the cloud answers unrouted. The store
 * fragment is opened in a bare FragmentActivity. Under Robolectric taps only record the intents
 * they start, so tests read those intents and start each screen themselves. Helpers lay views out,
 * tap rows by their text, wait for pending answers, and destroy a screen while its request is
 * still unanswered. Each test then checks what the screen shows or that it finished.
 */
package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.bean.HomeDefault;
import com.mivaro.ailabs.soundbox.skillmodule.activity.SkillDetailActivity;
import com.mivaro.ailabs.soundbox.skillmodule.activity.SkillDetailNewActivity;
import com.mivaro.ailabs.soundbox.skillmodule.activity.SkillListActivity;
import com.mivaro.ailabs.soundbox.skillmodule.bean.PitListBean;
import com.mivaro.ailabs.soundbox.skillmodule.fragment.SkillGroupFragment;
import com.mivaro.ailabs.soundbox.util.HomeLogicUtil;
import com.mivaro.cloud.FakeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J50: the skill store lists the cloud's skill groups, a group opens its skill list and a skill its
 * detail; a home shortcut naming a skill opens the skill's detail, which shows the description and
 * the things to say that the cloud sends for that skill.
 */
@RunWith(RobolectricTestRunner.class)
public class J50SkillStoreTest {
    /**
     * Paths that routes and recorded requests are keyed by.
     */
    private static final String DETAIL = "/shvoice-web/app/skill/querySkillDetail.do";
    private static final String GROUPS = "/shvoice-web/app/skill/queryGroupList.do";
    private static final String CATEGORY = "/shvoice-web/app/skill/queryCategorySkillList.do";
    private static final String BANNER = "/shvoice-web/app/resource/queryResourceList.do";
    /**
     * A new server for each test, started in setUp and stopped in tearDown, so a route set in one
     * test does not reach the next.
     */
    private FakeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void shortcutOpensTheSkillDetailFromTheCloud() throws Exception {
        // The detail answer has skillIntroductType 1, a description and two commands; the test
        // expects all of them shown.
        cloud.route(DETAIL, "{\"code\":\"0\",\"data\":{\"skillId\":42"
                + ",\"skillName\":\"天气\",\"skillDesc\":\"查询各地天气\",\"skillIntroductType\":1,"
                + "\"commandDescList\":[\"今天天气怎么样\",\"明天会下雨吗\"]}}");
        // Every test marks the app started before it opens any screen.
        SpeakerScreens.appStarted();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeDefault shortcut = new HomeDefault();
        shortcut.setFunctionName("天气");
        // The skill id is set as the String "42", and the detail request must carry it unchanged
        // as its skillId query parameter.
        shortcut.setSkillId("42");
        HomeLogicUtil.getInstance().gotoDefaultDetailActivity(home, shortcut);
        // gotoDefaultDetailActivity only records the intent; the test checks its target and starts
        // it.
        Intent toDetail = shadowOf(home).getNextStartedActivity();
        assertEquals(SkillDetailNewActivity.class.getName(), toDetail.getComponent().getClassName());

        Activity detail = SpeakerScreens.start(toDetail);
        TextView desc = detail.findViewById(R.id.skill_detail_tv_desc);
        FakeCloud.await(() -> "查询各地天气".contentEquals(desc.getText()));
        // Reads the skillId query parameter of the first request recorded for DETAIL.
        assertEquals("42", cloud.requests(DETAIL).get(0).query.get("skillId"));
        String talk = ((TextView) detail.findViewById(R.id.skill_detail_tv_talk)).getText().toString();
        assertTrue(talk, talk.contains("今天天气怎么样") && talk.contains("明天会下雨吗"));
    }

    @Test
    public void storeListsItsGroupsAndOpensAGroupAndASkill() throws Exception {
        SkillGroupFragment store = openStore();
        RecyclerView groups = store.getView().findViewById(R.id.fragment_skill_recyclerView);
        // Layout runs inside each poll, so the rows the adapter adds after its answer become
        // children. The test waits for one group title, then checks the rest.
        FakeCloud.await(() -> SpeakerScreens.texts(layout(groups)).contains("推荐"));
        assertTrue(SpeakerScreens.texts(groups).containsAll(Arrays.asList("笑话", "分类", "生活", "儿童", "语音电视")));

        // click finds the TextView with exactly this text and taps its nearest clickable ancestor.
        click(groups, "生活");
        Intent toList = shadowOf(store.getActivity()).getNextStartedActivity();
        assertEquals(SkillListActivity.class.getName(), toList.getComponent().getClassName());
        Activity list = SpeakerScreens.start(toList);
        RecyclerView skills = list.findViewById(R.id.skill_list_recyclerView);
        FakeCloud.await(() -> SpeakerScreens.texts(layout(skills)).contains("语音电视"));

        click(skills, "天气");
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(SkillDetailNewActivity.class.getName(), toDetail.getComponent().getClassName());
        TextView desc = SpeakerScreens.start(toDetail).findViewById(R.id.skill_detail_tv_desc);
        // With no DETAIL route in this test, the expected description differs from the shortcut
        // test's.
        FakeCloud.await(() -> "查询任意城市今天的天气和未来的预报。".contentEquals(desc.getText()));
    }

    @Test
    public void aStoreWithAnEmptyGridGroupStillListsItsListGroup() throws Exception {
        // Three groups, the middle one with an empty pitList; the third group's skill must still
        // be listed.
        cloud.route(GROUPS, "{\"code\":\"0\",\"data\":[{\"pitGroupName\":\"热门\",\"pitList\":[{\"pitType\":2,"
                + "\"pitId\":42,\"pitName\":\"天气\"}]},{\"pitGroupName\":\"分类\",\"pitList\":[]},"
                + "{\"pitGroupName\":\"推荐\",\"pitList\":[{\"pitType\":2,\"pitId\":45,\"pitName\":\"语音电视\"}]}]}");
        SkillGroupFragment store = openStore();
        RecyclerView groups = store.getView().findViewById(R.id.fragment_skill_recyclerView);
        FakeCloud.await(() -> SpeakerScreens.texts(layout(groups)).contains("推荐"));
        assertTrue(SpeakerScreens.texts(groups).toString(), SpeakerScreens.texts(groups).contains("语音电视"));
    }

    @Test
    public void aBannerOfTwoImagesShowsAnImageOnEachPageBesideTheCurrentOne() throws Exception {
        // The same image entry is sent twice, with its URL served by CloudStandIn.
        String image = "{\"downloadUrl\":\"" + CloudStandIn.url() + "/media/cover/skill-banner-1.png\"}";
        cloud.route(BANNER, FakeCloud.ok("[" + image + "," + image + "]"));
        SkillGroupFragment store = openStore();
        ViewPager banner = store.getView().findViewById(R.id.fragment_skill_viewPager);
        FakeCloud.await(() -> banner.getAdapter() != null);
        // Moving to item 1 without animation puts a page on each side of the current one; layout
        // then places them.
        banner.setCurrentItem(1, false);
        layout(banner);
        // Checks pages 0 to 2, bounded by the adapter count; with two images only pages 0 and 1
        // are checked.
        for (int page = 0; page <= 2 && page < banner.getAdapter().getCount(); page++) {
            boolean shown = false;
            for (int i = 0; i < banner.getChildCount(); i++) {
                // A page counts as shown when some child starts at page * width; with width 1080,
                // page 1 needs a child with left 1080.
                shown |= banner.getChildAt(i).getLeft() == page * banner.getWidth();
            }
            assertTrue("page " + page + " is blank", shown);
        }
    }

    @Test
    public void goingBackBeforeASkillListArrivesLeavesTheAppRunning() throws Exception {
        SpeakerScreens.appStarted();
        // A group of pitType 1 with id 7 is passed as ITEM_SKILL, and the list screen asks
        // CATEGORY for its skills.
        PitListBean life = new PitListBean();
        life.setPitType(1);
        life.setPitId(7);
        life.setPitName("生活");
        Intent toList = new Intent().putExtra("ITEM_SKILL", life);
        // The controller is driven by hand so that backBeforeTheAnswer can later pause, stop and
        // destroy the screen.
        ActivityController<SkillListActivity> list =
                Robolectric.buildActivity(SkillListActivity.class, toList).create().start().resume();
        backBeforeTheAnswer(list, CATEGORY);
    }

    @Test
    public void goingBackBeforeAVideoSkillArrivesLeavesTheAppRunning() throws Exception {
        // A detail of type 2 with a video URL; the screen is destroyed before this answer arrives.
        cloud.route(DETAIL, "{\"code\":\"0\",\"data\":{\"skillId\":47,\"skillName\":\"儿歌\",\"skillIntroductType\":2,"
                + "\"skillIntroduceUrl\":\"" + CloudStandIn.url() + "/media/skill-song.mp4\"}}");
        SpeakerScreens.appStarted();
        ActivityController<SkillDetailNewActivity> detail = Robolectric.buildActivity(SkillDetailNewActivity.class,
                new Intent().putExtra("SKILL_ID", "47")).create().start().resume();
        backBeforeTheAnswer(detail, DETAIL);
    }

    @Test
    public void aDetailOpenedWithoutItsSkillClosesWithoutAskingTheCloud() throws Exception {
        // An answer is routed so a request would succeed, yet none may be made.
        cloud.route(DETAIL, "{\"code\":\"0\",\"data\":{\"skillId\":42,\"skillIntroductType\":1}}");
        SpeakerScreens.appStarted();
        // The intent has no SKILL_ID. Only create runs, then letAnswersArrive gives the screen
        // time to finish or to send a request.
        SkillDetailActivity detail = Robolectric.buildActivity(SkillDetailActivity.class, new Intent()).create().get();
        letAnswersArrive();
        assertTrue(detail.isFinishing());
        assertTrue(cloud.requests(DETAIL).isEmpty());
    }

    /** Goes back once the screen's request to path is out, while its answer is still on its way; then it arrives. */
    private void backBeforeTheAnswer(ActivityController<?> screen, String path) throws InterruptedException {
        // Polls every 10 ms for up to 10 s until a request to the path is recorded, failing with a
        // message when time runs out.
        long end = System.currentTimeMillis() + 10000;
        while (cloud.requests(path).isEmpty()) {
            assertTrue("no request to " + path, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // Runs the rest of the lifecycle while the answer is still pending; letAnswersArrive then
        // delivers it to the destroyed screen, and the test passes if nothing throws.
        screen.pause().stop().destroy();
        letAnswersArrive();
    }

    /** Opens the skill store, what 热门技能 全部 on the home feed opens, once the app has started. */
    private static SkillGroupFragment openStore() {
        SpeakerScreens.appStarted();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SkillGroupFragment store = new SkillGroupFragment();
        // commitNow attaches the fragment at once, so getView works right after return.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
        return store;
    }

    /** Lets the app run for a second, so that answers on their way arrive and are handled. */
    private static void letAnswersArrive() throws InterruptedException {
        // 50 rounds of idle and a 20 ms sleep, about one second, so answers from other threads are
        // handled on the main looper.
        for (int i = 0; i < 50; i++) {
            SpeakerScreens.idle();
            Thread.sleep(20);
        }
    }

    private static View layout(View view) {
        // Exact specs of 1080 by 3000 make the view lay out its children; the view is returned so
        // a call can chain into texts.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 3000);
        return view;
    }

    /** Taps the shown text's clickable row, as a finger would. */
    private static boolean click(View view, String text) {
        // contentEquals needs the whole text to match, not a part of it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            // Climbs to the nearest clickable ancestor, which is the row that handles the tap.
            while (!row.isClickable()) {
                row = (View) row.getParent();
            }
            return row.performClick();
        }
        // Searches depth first in child order, and the first match found is tapped.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // false when no TextView below view holds the text.
        return false;
    }
}
