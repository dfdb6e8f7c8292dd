/*
 * Drives the Mine tab of a signed-in user. It checks the nickname and the settings rows, then taps
 * each row that opens a screen and checks the intent the app recorded for it. The test also builds
 * the About screen to read its version. Last, it logs out through the confirm dialog, expects the
 * tab to ask for login again, and checks that a logout request reached the cloud.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.AboutActivity;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.ailabs.soundbox.AppStart;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J54: the Mine tab (a.MAIN_MINE) of a signed-in user shows the cloud profile's nickname and the settings
 * rows; "my devices", the FAQ and About (the app's version) open their screens; logging out (after the confirm dialog) signs the user out
 * at the login service and the tab asks to log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class J54MineTabTest {

    @BeforeClass
    public static void hosts() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void profileRowsAndLogout() throws Exception {
        Application app = HeadsetAppBench.start();
        MainScreen.signIn(app);
        MainActivity main = MainScreen.open("MAIN_MINE");
        View mine = main.getCurrentFragment().getView();
        assertTrue(main.getCurrentFragment() instanceof MineFragment);
        HeadsetAppBench.waitFor(() -> MainScreen.texts(mine).contains("Biu听友"));
        RecyclerView rows = mine.findViewById(R.id.rv_mine);
        // A RecyclerView creates views only for rows in its visible area, so scrolling to the last
        // row makes the bottom rows exist for texts() to find.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppStart.settle();
        assertTrue(MainScreen.texts(mine).containsAll(List.of("我的设备", "常见问题", "意见反馈", "关于", "退出登录")));

        MainScreen.tap(mine, "我的设备");
        // getNextStartedActivity removes the intent it returns, so each tap is checked against its
        // own intent and not an earlier one.
        assertEquals("com.mivaro.ailabs.soundbox.action.USER_DEVICE_LIST", shadowOf(app).getNextStartedActivity().getAction());
        Thread.sleep(1100); // the rows ignore a second tap within a second
        MainScreen.tap(mine, "常见问题");
        Intent faq = shadowOf(app).getNextStartedActivity();
        // The page address is the cloud base URL the app is pointed at, followed by the FAQ path.
        assertEquals(CloudStandIn.url() + "/re/boxfaq", faq.getStringExtra("url"));
        // The intent is resolved through the manifest, which checks that it really reaches the web
        // view screen.
        assertEquals(WebViewCommonActivity.class.getName(), app.getPackageManager().resolveActivity(faq, 0).activityInfo.name);
        // 1100 ms clears the one-second guard with 100 ms to spare.
        Thread.sleep(1100);
        MainScreen.tap(mine, "关于");
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), app.getPackageManager().resolveActivity(about, 0).activityInfo.name);
        // The About intent is given to a real AboutActivity run through setup(), so its version
        // label is filled as on the phone.
        TextView version = Robolectric.buildActivity(AboutActivity.class, about).setup().get().findViewById(R.id.about_app_version);
        assertEquals("版本 2.2.0", version.getText().toString());

        Thread.sleep(1100);
        MainScreen.tap(mine, "退出登录");
        // The dialog must be shown before the logout, and getLatestDialog returns the one shown
        // most recently.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        MainScreen.tap(confirm.getWindow().getDecorView(), "退出");
        // 点击登录 appears once the tab has no user. The settle that follows lets the logout request
        // go out before the request log is read.
        HeadsetAppBench.waitFor(() -> MainScreen.texts(mine).contains("点击登录"));
        AppStart.settle();
        assertNotNull(CloudStandIn.last("/ids/logout"));
        assertFalse(MainScreen.texts(mine).contains("退出登录"));
    }
}
