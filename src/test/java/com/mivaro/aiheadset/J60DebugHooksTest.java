/*
 * Exercises two debug hooks. In the first test a chat row is stored, the clear-cache broadcast is
 * sent, and the test checks that it only records a start of the delete service. That service is
 * then run by hand on the recorded intent, and the table must end empty. The second test runs
 * DebugService's build-info action and reads the file back from the external cache path.
 */
package com.mivaro.aiheadset;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.mivaro.aiheadset.service.DebugService;
import com.mivaro.aiheadset.service.DeleteIntentService;
import com.mivaro.aiheadset.utils.FileUtils;
import com.mivaro.aiheadset.vui.bean.VUIMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J60: the clear-cache broadcast starts the service that wipes the voice chat history, and the
 * build-info action writes build_info.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class J60DebugHooksTest {

    @Test
    public void clearCacheBroadcastWipesTheChatHistory() {
        HeadsetApplication app = (HeadsetApplication) RuntimeEnvironment.getApplication();
        // Storing a row first means the zero count at the end shows a deletion, not a table that
        // was empty all along.
        app.getAiHeadsetDaoSession().getVUIMsgDao().insert(new VUIMsg(null, "STRING", "REQUEST", "播放音乐", 1L));

        app.sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.CLEAR_CACHE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services without running them; this pops the recorded
        // intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals("com.mivaro.ailabs.soundbox.action.DELETE_VUI_DATA_SERVICE", started.getAction());

        // handleIntent runs the service's work on the test thread with the same intent the
        // receiver built, so the count below is final.
        Robolectric.buildIntentService(DeleteIntentService.class, started).create().handleIntent();
        assertEquals(0, app.getAiHeadsetDaoSession().getVUIMsgDao().count());
    }

    @Test
    public void writeBuildInfoActionWritesTheFile() throws Exception {
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.WRITE_BUILD_INFO");
        Robolectric.buildIntentService(DebugService.class, intent).create().handleIntent();
        // The file is looked up at the same path FileUtils gives, so the service must write there.
        File file = new File(FileUtils.getExternalCachePath(), "build_info.txt");
        assertTrue(file.exists());
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(text.contains("buildType=release"));
        // the version the package says
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        // Passing the text as the message shows the whole file on failure; the line must read
        // version=name(code) from the package info.
        assertTrue(text, text.contains("version=" + info.versionName + "(" + info.versionCode + ")"));
    }
}
