/*
 * Follows the voice TV page, opened from the speaker settings hub, through a bind and an unbind.
 * CloudStandIn records the page's requests, and the simulated speaker holds the TV status. Each
 * step taps the bind button, waits for the description text to change, then checks the speaker
 * status, the button label, the request parameters and the visibility of the commands block. Setup
 * resets both the cloud and the speaker before each test, and teardown clears the cloud's record
 * again.
 */
package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import com.mivaro.ailabs.soundbox.activity.SoundboxManageActivity;
import com.mivaro.ailabs.soundbox.activity.TelevisionSetActivity;
import com.mivaro.cloud.FakeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J42: the voice TV page, opened from the speaker settings, shows the TV bind help while the
 * speaker has no TV, binds the TV through the speaker and then shows the voice TV skill and its
 * commands; "unbind" releases the TV again.
 */
@RunWith(RobolectricTestRunner.class)
public class J42VoiceTvTest {
    /**
     * Request paths whose recorded requests the test reads through CloudStandIn.last and
     * CloudStandIn.received.
     */
    private static final String HELP = "/shvoice-web/app/model/queryModelBindHelp.do";
    private static final String SKILL = "/shvoice-web/app/skill/querySkillDetail.do";

    @Before
    public void speaker() {
        // The server is started before its record is cleared, so last() and received() see only
        // this test's requests.
        CloudStandIn.start();
        CloudStandIn.reset();
        SimulatedSpeaker.reset();
        SpeakerScreens.connectSpeaker();
    }

    @After
    public void tearDown() {
        CloudStandIn.reset();
    }

    @Test
    public void tvIsBoundAndUnboundThroughTheSpeaker() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.get();
        Activity hub = SpeakerScreens.start(new Intent(RuntimeEnvironment.getApplication(), SoundboxManageActivity.class));
        // Under Robolectric the tap only records the intent it starts; the test reads that intent
        // and starts the screen itself.
        hub.findViewById(R.id.soundbox_manage_rlayout03).performClick();
        Intent toTv = shadowOf(hub).getNextStartedActivity();
        assertEquals(TelevisionSetActivity.class.getName(), toTv.getComponent().getClassName());

        Activity tv = SpeakerScreens.start(toTv);
        TextView button = tv.findViewById(R.id.television_set_bind_title);
        TextView desc = tv.findViewById(R.id.television_set_bind_desc);
        // The help text arrives asynchronously while no TV is bound, so the test waits on it
        // before checking the button label.
        FakeCloud.await(() -> "插上电源，等待指示灯亮起".contentEquals(desc.getText()));
        assertEquals("绑定电视", button.getText().toString());
        // The help request carries this model id, compared literally.
        assertEquals("Izk47rmNqoG8ncKEK6Gdikn4", CloudStandIn.last(HELP).param("thirdPartyModelId"));
        assertEquals(View.GONE, tv.findViewById(R.id.television_set_talk_root).getVisibility());

        // The first tap binds. The description switches to the skill text once the skill detail
        // has been fetched with skillId 45.
        button.performClick();
        FakeCloud.await(() -> "用语音打开电视、切换频道。".contentEquals(desc.getText()));
        assertEquals("ONLINE", speaker.getTvStatus());
        assertEquals("解除绑定", button.getText().toString());
        assertEquals("45", CloudStandIn.last(SKILL).param("skillId"));
        assertEquals(View.VISIBLE, tv.findViewById(R.id.television_set_talk_root).getVisibility());
        // The commands are each quoted and joined by a newline.
        assertEquals("“打开电视”\n“下一个频道”",
                ((TextView) tv.findViewById(R.id.television_set_talk)).getText().toString());

        // Lets time pass between the bind tap and the unbind tap on the same button.
        SpeakerScreens.pauseBetweenTaps();
        button.performClick();
        FakeCloud.await(() -> "绑定电视".contentEquals(button.getText()));
        assertEquals("OFFLINE", speaker.getTvStatus());
        // One help request was made on opening and at least one more after unbinding; ">="
        // tolerates extra refreshes.
        assertTrue(CloudStandIn.received(HELP).size() >= 2);
    }
}
