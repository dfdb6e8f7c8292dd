/*
 * Registers on the default EventBus to collect each MessageEvent, then sends LOGIN_SUCCESS and
 * drains started services until a ChatService start turns up, checking that the profile was
 * queried first. Robolectric records started services without running them, so the test builds
 * ChatService itself with each recorded intent. The chat login is checked for user id and push
 * token, and the first event for an unread count of 1; opening the message list shows two rows and
 * posts a read event. A logout broadcast then starts ChatService with source "logout", after which
 * the message store is empty.
 */
package com.mivaro.mobile.yunxin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.yunxin.activity.NewsListActivity;
import com.mivaro.mobile.yunxin.depend.YunXinUtils;
import com.mivaro.mobile.yunxin.service.ChatService;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.yxpush.lib.YxPushManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J57: the customer-service chat. After sign-in the app logs the user in to the chat
 * (the login broadcast's watcher calls YxPushUtils.yxLogin: the profile from the cloud, then the chat session with the push token),
 * which loads the user's messages and announces the unread count; the Mine tab's message entry
 * opens the list, which shows them and marks them read; at logout (the watcher's yxLogout with the custNum the
 * logout broadcast carries) the session ends.
 */
@RunWith(RobolectricTestRunner.class)
public class J57CustomerChatTest {

    private Application app;
    /**
     * A concurrent list, so the test thread can poll it in waitFor while another thread adds
     * events.
     */
    private final List<MessageEvent> heard = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onMessage(MessageEvent event) {
        heard.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = HeadsetAppBench.start();
        // Emptying the queue here keeps chatStart from returning the ChatService start left by
        // that logout.
        while (shadowOf(app).getNextStartedService() != null) {
            // the bench's start logs out (and ends any chat session) first
        }
        HeadsetAppBench.signIn();
        HeadsetAppBench.online(app);
        // Registered last, so events posted during setup are not collected and heard.get(0) is the
        // login's event.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus lives for the whole process and would keep this test instance as a
        // subscriber into later tests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pops recorded service starts until one targets ChatService; any others are discarded, and
     * null means the queue ran empty.
     */
    private Intent chatStart() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && ChatService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void chatLoginUnreadListAndLogout() throws Exception {
        String custNum = SuningAuthManager.getInstance().getLoginCustNum();
        app.sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS").setPackage(app.getPackageName()));
        // chatStart removes intents from the queue, so a found intent is kept here rather than
        // looked up again on the next poll.
        AtomicReference<Intent> start = new AtomicReference<>();
        HeadsetAppBench.waitFor(() -> {
            Intent next = chatStart();
            if (next != null) {
                start.set(next);
            }
            return start.get() != null;
        });
        assertFalse(CloudStandIn.received("/headset/user/queryUserInfo").isEmpty());
        assertEquals("login", start.get().getStringExtra("source"));
        // Flags 0 and start id 1; the second start below uses id 2.
        Robolectric.buildService(ChatService.class, start.get()).create().startCommand(0, 1);
        HeadsetAppBench.waitFor(() -> !heard.isEmpty());
        CloudStandIn.Received login = CloudStandIn.received("/yunxin/login").get(0);
        assertEquals(HeadsetAppBench.CUST_NUM, login.param("userId"));
        assertEquals(YxPushManager.getCurrentToken(app), login.param("pushToken"));
        // Type 1 with "1" is the unread announcement after login; the read event below has type 0.
        assertEquals(1, heard.get(0).messageType);
        assertEquals("1", heard.get(0).numText);

        YunXinUtils.launchNewsListActivity(app);
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(NewsListActivity.class, open).setup().get();
        ListView listView = list.findViewById(R.id.yx_news_list);
        // The list adapter holds two rows.
        assertEquals(2, listView.getAdapter().getCount());
        android.view.View first = listView.getAdapter().getView(0, null, listView);
        assertEquals("客服", ((TextView) first.findViewById(R.id.yx_news_title)).getText().toString());
        HeadsetAppBench.waitFor(() -> heard.size() == 2);
        assertEquals(0, heard.get(1).messageType);

        app.sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.logout").setPackage(app.getPackageName()).putExtra("custNum", custNum));
        // Broadcast receivers run on the main looper, so idling it delivers the logout before
        // chatStart looks for the service start.
        shadowOf(Looper.getMainLooper()).idle();
        Intent end = chatStart();
        assertEquals("logout", end.getStringExtra("source"));
        assertEquals(custNum, end.getStringExtra("userId"));
        Robolectric.buildService(ChatService.class, end).create().startCommand(0, 2);
        assertTrue(ChatService.getMessages().isEmpty());
    }
}
