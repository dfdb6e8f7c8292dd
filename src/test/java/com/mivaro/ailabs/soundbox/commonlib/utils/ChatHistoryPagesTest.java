/*
 * Drives ChatHistoryUtil.getChatHistory against SimulatedSpeaker and checks what it writes to the
 * local BoxMessageEntity table. Each call asks for a page of two entries: a null cursor gives the
 * newest, and a message id asks for the entries before it. The answer arrives through an
 * asynchronous callback, stored in a one-element array and polled. Stored rows are read back keyed
 * by message id, so the checks cover both their fields and that pages add up in the same table.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The voice-chat history (J47) rests on this: each page of the speaker's dialogue, older than the cursor the
 * screen passes, is stored as the account's rows of that speaker, keyed by their cursor.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryPagesTest {

    /**
     * A one-element array lets both the callback and the waitFor lambda write and read it; null
     * means no answer yet.
     */
    private final String[] result = {null};

    private final ChatHistoryUtil.ICallback callback = new ChatHistoryUtil.ICallback() {
        @Override
        public void onSuccess() {
            result[0] = "ok";
        }

        @Override
        public void onError() {
            result[0] = "error";
        }
    };

    /**
     * The result is cleared before each call so an earlier page's answer is not taken for this
     * one; the page size is fixed at 2.
     */
    private String page(SimulatedSpeaker s, String deviceId, String cursor) throws InterruptedException {
        result[0] = null;
        ChatHistoryUtil.getInstance().getChatHistory(RuntimeEnvironment.getApplication(), s.getClientId(), deviceId,
                cursor, 2, callback);
        assertTrue(SpeakerTestSupport.waitFor(() -> result[0] != null, 5000));
        return result[0];
    }

    /**
     * Rows are keyed by message id, so a repeated id would replace the earlier row and the size
     * counts distinct ids.
     */
    private static Map<String, BoxMessageEntity> rowsByCursor() {
        Map<String, BoxMessageEntity> rows = new HashMap<>();
        for (BoxMessageEntity e : DaoUtil.getDaoSession().getBoxMessageEntityDao().loadAll()) {
            rows.put(e.getMessageId(), e);
        }
        return rows;
    }

    @Test
    public void pagesOlderThanTheCursorAreStored() throws Exception {
        // Three dialogue entries are recorded, heard, answered and heard again; the rows read back
        // later carry ids 1, 2 and 3.
        SimulatedSpeaker.reset();
        SimulatedSpeaker s = SimulatedSpeaker.get();
        s.hear("今天天气怎么样");
        s.answer("北京今天晴");
        s.hear("放首歌");
        UserBean user = new UserBean();
        user.setCustNum("7001");
        ((AiSoundboxApplication) RuntimeEnvironment.getApplication()).setUserBean(user);

        // not signed in to the speaker account: nothing to read
        assertEquals("error", page(s, s.getDeviceId(), null));
        // The fetch just above failed because no speaker-account login had happened; this flag is
        // set by the login callback below.
        final boolean[] signedIn = {false};
        DuerSDK.login(null, "sn-code", new IResponseWithParamCallback<String>() {
            @Override
            public void onSuccess(String code) {
                signedIn[0] = true;
            }

            @Override
            public void onError(long code, String msg) {
            }
        });
        // Login answers asynchronously, so its flag is polled for up to 5000 ms.
        assertTrue(SpeakerTestSupport.waitFor(() -> signedIn[0], 5000));

        // the newest page
        assertEquals("ok", page(s, s.getDeviceId(), null));
        // With page size 2 and no cursor, the two newest entries, ids 3 and 2, are stored: the
        // heard line as type FINAL with its text, the answer as TextCard with its content, each
        // with the account's custNum and the device id.
        Map<String, BoxMessageEntity> rows = rowsByCursor();
        assertEquals(2, rows.size());
        assertEquals("放首歌", rows.get("3").getText());
        assertEquals("FINAL", rows.get("3").getType());
        assertEquals("北京今天晴", rows.get("2").getContent());
        assertEquals("TextCard", rows.get("2").getType());
        assertEquals("7001", rows.get("2").getCustNum());
        assertEquals(s.getDeviceId(), rows.get("2").getDeviceid());

        // the page before the oldest row the screen shows
        assertEquals("ok", page(s, s.getDeviceId(), "2"));
        // Cursor "2" asks for entries before id 2, which adds id 1 and makes 3 rows.
        rows = rowsByCursor();
        assertEquals(3, rows.size());
        assertEquals("今天天气怎么样", rows.get("1").getText());

        // another speaker's history cannot be read
        assertEquals("error", page(s, "other-speaker", null));
        // A failed read of another device's history adds no rows.
        assertEquals(3, rowsByCursor().size());
    }
}
