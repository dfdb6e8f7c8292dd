package com.mivaro.mobile.yunxin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.base.login.P8Cloud;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.yunxin.activity.NewsListActivity;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.YunXinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.service.ChatService;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J57: the customer-service messages. Logging in to the chat (as YxPushUtils.yxLogin does after
 * the profile arrives) loads the user's messages and announces the unread count; the Mine tab's
 * message entry opens the list, which shows them and marks them read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J57CustomerChatTest {

    private Application app;
    private final List<MessageEvent> heard = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onMessage(MessageEvent event) {
        heard.add(event);
    }

    @Before
    public void setUp() throws Exception {
        P8Cloud.start();
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        P8Cloud.answer("/yunxin/login", "{\"messages\":["
                + "{\"title\":\"Order shipped\",\"content\":\"Your headset is on its way\",\"time\":\"10:02\",\"read\":false},"
                + "{\"title\":\"Welcome\",\"content\":\"Ask us anything\",\"time\":\"09:00\",\"read\":false}]}");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void chatLoginAnnouncesUnreadAndListShowsThem() throws Exception {
        UserInfoBean user = new UserInfoBean();
        user.setCustNum("700001");
        user.setNickname("Tester");
        YXUserService.getInstance().setParams(user);
        YunXinConfig.getInstance().setLoginParams("700001", "push-1", 0, 0, 0);
        YunXinDepend.getInstance().init(app);
        YunXinDepend.getInstance().login();

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ChatService.class.getName(), start.getComponent().getClassName());
        assertEquals("login", start.getStringExtra("source"));
        Robolectric.buildService(ChatService.class, start).create().startCommand(0, 1);
        P8Cloud.await(() -> !heard.isEmpty());
        assertEquals("700001", P8Cloud.received("/yunxin/login").get(0).form.get("userId"));
        assertEquals(1, heard.get(0).messageType);
        assertEquals("2", heard.get(0).numText);

        YunXinUtils.launchNewsListActivity(app);
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(NewsListActivity.class, open).setup().get();
        ListView listView = list.findViewById(R.id.yx_news_list);
        assertEquals(2, listView.getAdapter().getCount());
        android.view.View first = listView.getAdapter().getView(0, null, listView);
        assertEquals("Order shipped", ((TextView) first.findViewById(R.id.yx_news_title)).getText().toString());
        P8Cloud.await(() -> heard.size() == 2);
        assertEquals(0, heard.get(1).messageType);
    }
}
