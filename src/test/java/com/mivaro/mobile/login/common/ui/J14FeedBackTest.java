package com.mivaro.mobile.login.common.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.base.login.LoginCloud;
import com.mivaro.cloud.FakeCloud;
import com.mivaro.mobile.login.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14: send feedback from the Mine tab (its MY_FEEDBACK action). A picture picked from the album is
 * uploaded at once; the description and an 11-digit phone number are required; the feedback goes
 * to the cloud with the picture's URL, the phone's model and OS, and the page closes once the cloud
 * took it.
 */
@RunWith(RobolectricTestRunner.class)
public class J14FeedBackTest {

    private Application app;

    /** The app started, the user signed in (the Mine tab asks for it first) and the cloud token fetched. */
    @Before
    public void setUp() throws Exception {
        app = HeadsetAppBench.start();
        HeadsetAppBench.signIn();
        HeadsetAppBench.online(app);
        // ButtonUtils keeps the last click time in a static that an earlier test's click (on the
        // same fake clock) leaves behind: no click yet, as in a fresh process
        Field last = ButtonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Test
    public void feedbackWithAPictureIsCheckedThenSent() throws Exception {
        Intent open = new Intent("com.mivaro.ailabs.soundbox.action.MY_FEEDBACK");
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(
                new Intent(open).setPackage(app.getPackageName()), 0);
        assertEquals(FeedBackActivity.class.getName(), found.get(0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
        assertEquals(app.getString(R.string.mine_feedback), ((TextView) screen.findViewById(R.id.title)).getText().toString());

        // the grid's "add" cell, then "choose from album" (storage allowed), then a picture
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = screen.findViewById(R.id.gridView);
        int add = grid.getChildCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        PopupWindow chooser = shadowOf(app).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.btn_choice).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File picture = new File(app.getCacheDir(), "headset.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        FakeCloud.await(() -> !LoginCloud.received("/headset/feedback/uploadImage").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.et_content_feedback)).setText("The radio stops after a minute");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("1380000000");
        screen.findViewById(R.id.btn_positive).performClick();
        assertEquals(app.getString(R.string.feedback_phone_number), ShadowToast.getTextOfLatestToast());
        assertTrue(LoginCloud.received("/headset/feedback/submit").isEmpty());

        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000000");
        screen.findViewById(R.id.btn_positive).performClick();
        FakeCloud.await(screen::isFinishing);
        JSONObject sent = new JSONObject(LoginCloud.received("/headset/feedback/submit").get(0).json().toString());
        assertEquals("The radio stops after a minute", sent.getString("description"));
        assertEquals("13800000000", sent.getString("tel"));
        assertEquals("ANDROID", sent.getString("os"));
        assertEquals(1, sent.getJSONArray("img").length());
        assertTrue(sent.getJSONArray("img").getString(0), sent.getJSONArray("img").getString(0).endsWith("/media/cover/feedback-1.png"));
        assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    /** The user backs out of a second album pick while the first picture is still uploading. */
    @Test
    public void pickCancelledWhileAPictureUploadsKeepsItsUrl() throws Exception {
        Activity screen = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent("com.mivaro.ailabs.soundbox.action.MY_FEEDBACK")).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = screen.findViewById(R.id.gridView);
        File picture = new File(app.getCacheDir(), "case.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(openAlbum(screen, grid), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the picture joins the grid and its upload goes out; the answer waits on the main looper
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (grid.getAdapter().getCount() < 2) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        while (LoginCloud.received("/headset/feedback/uploadImage").isEmpty()) {
            Thread.sleep(10);
        }
        Thread.sleep(500);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(screen).receiveResult(openAlbum(screen, grid), Activity.RESULT_CANCELED, null);
        main.idle();

        ((EditText) screen.findViewById(R.id.et_content_feedback)).setText("The radio stops after a minute");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000000");
        screen.findViewById(R.id.btn_positive).performClick();
        FakeCloud.await(screen::isFinishing);
        JSONObject sent = new JSONObject(LoginCloud.received("/headset/feedback/submit").get(0).json().toString());
        assertEquals(1, sent.getJSONArray("img").length());
    }

    private Intent openAlbum(Activity screen, GridView grid) {
        int add = grid.getChildCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_choice).performClick();
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }
}
