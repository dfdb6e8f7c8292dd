package com.mivaro.ailabs.soundbox.p4;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.HomeDefault;
import com.mivaro.ailabs.soundbox.skillmodule.activity.SkillDetailNewActivity;
import com.mivaro.ailabs.soundbox.util.HomeLogicUtil;
import com.mivaro.cloud.FakeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J50: a home shortcut naming a skill opens the skill's detail, which shows the description and
 * the things to say that the cloud sends for that skill.
 */
@RunWith(RobolectricTestRunner.class)
public class J50SkillStoreTest {
    private static final String DETAIL = "/shvoice-web/app/skill/querySkillDetail.do";
    private FakeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        cloud.route(DETAIL, "{\"code\":\"0\",\"data\":{\"skillId\":42"
                + ",\"skillName\":\"天气\",\"skillDesc\":\"查询各地天气\",\"skillIntroductType\":1,"
                + "\"commandDescList\":[\"今天天气怎么样\",\"明天会下雨吗\"]}}");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void shortcutOpensTheSkillDetailFromTheCloud() throws Exception {
        P4Screens.appStarted();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeDefault shortcut = new HomeDefault();
        shortcut.setFunctionName("天气");
        shortcut.setSkillId("42");
        HomeLogicUtil.getInstance().gotoDefaultDetailActivity(home, shortcut);
        Intent toDetail = shadowOf(home).getNextStartedActivity();
        assertEquals(SkillDetailNewActivity.class.getName(), toDetail.getComponent().getClassName());

        Activity detail = P4Screens.start(toDetail);
        TextView desc = detail.findViewById(R.id.skill_detail_tv_desc);
        FakeCloud.await(() -> "查询各地天气".contentEquals(desc.getText()));
        assertEquals("42", cloud.requests(DETAIL).get(0).query.get("skillId"));
        String talk = ((TextView) detail.findViewById(R.id.skill_detail_tv_talk)).getText().toString();
        assertTrue(talk, talk.contains("今天天气怎么样") && talk.contains("明天会下雨吗"));
    }
}
