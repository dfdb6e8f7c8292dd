/*
 * Runs with the manifest's application, so process start has already built HeadsetApplication, and
 * getInstance must return that same object. It inserts one chat message and counts it to show the
 * database is open. Then it runs globalInit, which loads the tips and the FAQ in the background,
 * and polls until both are there.
 */
package com.mivaro.aiheadset;

import android.os.Looper;

import com.mivaro.aiheadset.manager.CommonProblemManager;
import com.mivaro.aiheadset.manager.TipsManager;
import com.mivaro.aiheadset.vui.bean.VUIMsg;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J04: the process starts with the manifest's application, which opens the chat database; global
 * init then loads the voice tips and the FAQ from the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class J04GlobalInitTest {

    /**
     * Started once for the whole class, before globalInit makes any network calls.
     */
    @BeforeClass
    public static void host() {
        // global init talks to the cloud (statistics, push): the stand-in answers
        CloudStandIn.start();
    }

    @Test
    public void processStartOpensTheDatabaseAndGlobalInitLoadsTipsAndFaq() throws Exception {
        HeadsetApplication app = (HeadsetApplication) RuntimeEnvironment.getApplication();
        assertSame(app, HeadsetApplication.getInstance());

        // A null id lets the DAO assign the key.
        app.getAiHeadsetDaoSession().getVUIMsgDao().insert(new VUIMsg(null, "STRING", "RESPONSE", "你好", 1L));
        assertEquals(1, app.getAiHeadsetDaoSession().getVUIMsgDao().count());

        app.globalInit();
        List<String> tips = null;
        // Polls up to 100 rounds of 50 ms (about 5 s), idling the main looper each round so that
        // posted work runs, until the tips list is not empty and the FAQ is loaded.
        for (int i = 0; i < 100 && (tips == null || tips.isEmpty() || CommonProblemManager.getInstance().getCommonProblemBean() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            tips = TipsManager.getInstance().getTips("DEFAULT", 7);
        }
        assertFalse(tips.isEmpty());
        // Asked for 7 tips, the manager may return fewer but no more.
        assertTrue(tips.size() <= 7);
        assertNotNull(CommonProblemManager.getInstance().getCommonProblemBean());
        assertFalse(CommonProblemManager.getInstance().getCommonProblemBean().getProblem().isEmpty());
    }
}
