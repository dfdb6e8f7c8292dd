/*
 * Tests the voice-message screen. A typed text and a held-down recording must each become an MP3,
 * uploaded with leaveMsgType, deviceId and file parameters, announced to the speaker, and stored
 * in VoiceMessageUtil's list. A recording whose cache files are deleted before release must show
 * the send-failed text and upload nothing. setUp replaces the microphone with a paced sine source
 * so recordings hold real audio for the encoder, and tearDown removes it.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;
import com.mivaro.ailabs.soundbox.alarmclockmodule.activity.VoiceMessageActivity;
import com.mivaro.ailabs.soundbox.alarmclockmodule.util.VoiceMessageUtil;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.VoiceMessageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J46: messages to the speaker: a typed text is spoken (synthesized) and a held-down recording is taken, each
 * encoded to MP3, uploaded to the cloud and announced to the speaker; both stay in the message list.
 */
@RunWith(RobolectricTestRunner.class)
public class J46VoiceMessageTest {

    /**
     * The single cloud path that both text and voice messages are uploaded to.
     */
    static final String UPLOAD = "/shvoice-web/app/leaveMsg/upload.do";

    private Application app;

    @BeforeClass
    public static void hosts() throws Exception {
        CloudStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        CloudStandIn.reset();
        SimulatedSpeaker.reset();
        app = RuntimeEnvironment.getApplication();
        SpeakerTestSupport.phoneReady(app, "HomeWifi");
        SpeakerTestSupport.connectCurrentSpeaker(app);
        // the microphone: a 440 Hz tone, delivered in real time (16 kHz, 16 bit, mono)
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // The sample index is kept across reads so the sine wave carries on without a jump
            // from one buffer to the next.
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Paces delivery at real time: 16000 samples/s × 2 bytes = 32 bytes per ms, so
                    // a 3200-byte read waits 100 ms.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // An interrupted read returns zero bytes instead of filling the buffer.
                    return 0;
                }
                // Writes two bytes per sample; the i + 1 < size bound stops before a lone trailing
                // byte.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    // Worked example: at sample 10 the phase is 2π·440·10/16000 ≈ 1.728 rad, and
                    // 8000·sin of that is ≈ 7901 after the cast.
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
                    // Little-endian order: the low byte first, then the high byte from s >> 8.
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                // Returns the even count actually filled, matching the loop's skipping of an odd
                // last byte.
                return size & ~1;
            }
        });
    }

    @After
    public void tearDown() {
        // Clears the microphone source so it does not carry over into other test classes.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Counts a file as MP3 when it is over 1024 bytes and starts with a frame sync: 0xFF, then a
     * byte whose top three bits are all set.
     */
    private static boolean isMp3(String path) throws Exception {
        File file = new File(path);
        byte[] head = new byte[2];
        try (InputStream in = new FileInputStream(file)) {
            // The read must return both header bytes, so a file shorter than two bytes fails the
            // test here.
            assertEquals(2, in.read(head));
        }
        return file.length() > 1024 && (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0;
    }

    @Test
    public void textAndVoiceMessagesReachTheSpeaker() throws Exception {
        VoiceMessageActivity activity = Robolectric.buildActivity(VoiceMessageActivity.class).setup().get();

        // a text message
        activity.findViewById(R.id.voice_text_switch_view).performClick();
        // The switch swaps the hold-to-record button for the text panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_root_view).getVisibility());
        ((EditText) activity.findViewById(R.id.text_input_view)).setText("今天早点回家吃饭");
        activity.findViewById(R.id.text_send_view).performClick();
        // The upload is inspected only after the speaker has received hasAudio, so the upload
        // record is complete by then.
        assertTrue(SpeakerTestSupport.waitFor(() -> SimulatedSpeaker.get().getReceivedMessages().contains("hasAudio"), 10000));
        CloudStandIn.Received text = CloudStandIn.last(UPLOAD);
        assertEquals("1", text.param("leaveMsgType"));
        assertEquals(SimulatedSpeaker.get().getDeviceId(), text.param("deviceId"));
        // The file part must look like file:<digits>.mp3:<digits>, for example file:123.mp3:4567;
        // the actual value is the failure message.
        assertTrue(text.param("file"), text.param("file").matches("file:\\d+\\.mp3:\\d+"));

        // a voice message: hold the button for about 1.6 s
        activity.findViewById(R.id.voice_text_switch_view).performClick();
        // Clicking the switch a second time brings the hold-to-record button back.
        View record = activity.findViewById(R.id.voice_input_view);
        assertEquals(View.VISIBLE, record.getVisibility());
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A real 1.6 s sleep lets the paced microphone deliver about 51200 bytes (1.6 × 32000)
        // before release.
        Thread.sleep(1600);
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // Two uploads are expected, the text message's and the recording's.
        assertTrue(SpeakerTestSupport.waitFor(() -> CloudStandIn.received(UPLOAD).size() == 2, 10000));
        assertTrue(SpeakerTestSupport.waitFor(() -> SimulatedSpeaker.get().getReceivedMessages().size() == 2, 5000));

        // both are kept for this account and speaker, with the MP3 that was sent
        List<VoiceMessageEntity> sent = VoiceMessageUtil.getInstance().queryVoiceMessageList();
        assertEquals(2, sent.size());
        assertEquals("今天早点回家吃饭", sent.get(0).getTextMessage());
        assertTrue(sent.get(0).getIsSuccess());
        assertTrue(isMp3(sent.get(0).getMp3Path()));
        // The roughly 1.6 s hold is expected to be stored as a length of 1.
        assertEquals(1, sent.get(1).getSecond());
        assertTrue(sent.get(1).getIsSuccess());
        assertTrue(isMp3(sent.get(1).getMp3Path()));
    }

    @Test
    public void aRecordingThatCannotBeConvertedIsShownAsNotSent() throws Exception {
        VoiceMessageActivity activity = Robolectric.buildActivity(VoiceMessageActivity.class).setup().get();
        activity.findViewById(R.id.voice_text_switch_view).performClick();
        // Two clicks switch to text and back, leaving the screen in voice mode.
        activity.findViewById(R.id.voice_text_switch_view).performClick();
        View record = activity.findViewById(R.id.voice_input_view);
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1600);
        // the recording's file is gone (its cache was cleared), so it cannot be converted to MP3
        for (File file : new File(activity.getCacheDir(), "voice_message").listFiles()) {
            assertTrue(file.delete());
        }
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        View list = activity.findViewById(R.id.voice_message_list_view);
        String failed = activity.getString(R.string.alarmclock_send_failed);
        // The list must show the send-failed string, matched by its resource text.
        assertTrue(SpeakerTestSupport.waitFor(() -> SpeakerTestSupport.texts(list).contains(failed), 5000));
        assertTrue(CloudStandIn.received(UPLOAD).isEmpty());
    }

    @Test
    public void aTextOfLatinLettersIsSentToo() throws Exception {
        VoiceMessageActivity activity = Robolectric.buildActivity(VoiceMessageActivity.class).setup().get();
        activity.findViewById(R.id.voice_text_switch_view).performClick();
        ((EditText) activity.findViewById(R.id.text_input_view)).setText("Hello");
        activity.findViewById(R.id.text_send_view).performClick();
        // Text made only of Latin letters must still lead to exactly one upload.
        assertTrue(SpeakerTestSupport.waitFor(() -> CloudStandIn.received(UPLOAD).size() == 1, 10000));
    }
}
