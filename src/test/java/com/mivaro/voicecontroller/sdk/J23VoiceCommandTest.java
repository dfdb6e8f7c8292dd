/*
 * Drives the IVoiceSdkManager that VoiceSdkManagerFactory builds, running its callbacks on the
 * Robolectric main looper. setUp starts it with listeners that collect recognised commands and log
 * events, and waits for the init event. ask sends typed text and waits for a new command. The
 * first test checks the commands made for weather, music, next-track, volume and chat queries. The
 * second test checks spoken-reply start and stop events for a reply that finishes and for one
 * stopped early.
 */
package com.mivaro.voicecontroller.sdk;

import android.app.Application;
import android.os.Looper;

import com.mivaro.voicecontroller.bean.audio.MusicInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.DeviceControlCommand;
import com.mivaro.voicecontroller.command.MediaControlCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.ShowCardCommand;
import com.mivaro.voicecontroller.command.ShowChatCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23: the voice engine the recognition service builds (VoiceSdkManagerFactory) turns what the user
 * says or types into the command the executors run, and speaks the reply.
 */
@RunWith(RobolectricTestRunner.class)

public class J23VoiceCommandTest {

    private final List<Command> commands = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private IVoiceSdkManager voice;

    @Before
    public void setUp() throws Exception {
        voice = new VoiceSdkManagerFactory().createVoiceSdkManager(RuntimeEnvironment.getApplication());
        voice.init(new InitListener() {
            @Override
            public void onInitSuccess() {
                events.add("init");
            }

            @Override
            public void onInitFailed(int errorCode, String errorDescribe) {
                events.add("init failed");
            }
        }, new RecognitionListener() {
            @Override
            public void onRecognitionSuccess(Command command) {
                commands.add(command);
            }

            @Override
            public void onRecognitionFailed(int errorCode, String error) {
                events.add("failed " + errorCode);
            }

            @Override
            public void onVolumeChanged(int volume) {
            }

            @Override
            public void onReadyForSpeech() {
            }

            @Override
            public void onSpeechBeginning() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onSpeechChanged(String text, boolean isFinal) {
                events.add("heard " + text);
            }

            @Override
            public void onTtsStarted(TTSContent ttsContent) {
                events.add("tts started " + ttsContent.getText());
            }

            @Override
            public void onTtsStopped(TTSContent ttsContent) {
                events.add("tts stopped " + ttsContent.getText());
            }
        });
        waitFor(() -> events.contains("init"));
    }

    /**
     * Counts commands before sending, then returns the newest once the count grows; this works
     * when one query yields one command.
     */
    private Command ask(String text) throws Exception {
        int before = commands.size();
        voice.sendText(text);
        waitFor(() -> commands.size() > before);
        return commands.get(commands.size() - 1);
    }

    @Test
    public void typedQueriesBecomeTheCommandsOfTheirDomains() throws Exception {
        // Asks about tomorrow's weather in a city; typed text must not come back as a heard-speech
        // event.
        Command weather = ask("明天南京天气怎么样");
        // typed text is no speech: the sender shows it itself
        assertFalse(events.contains("heard 明天南京天气怎么样"));
        WeatherInfo info = (WeatherInfo) ((ShowCardCommand) weather).getCardInfo();
        // The expected date is today plus one day in yyyy-MM-dd, with Calendar.add rolling over
        // month and year ends.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime()), info.getDate());
        assertEquals("南京", info.getCity());
        assertTrue(info.getHigh() > info.getLow());
        // The weather card must carry four life entries and a reply starting with the city and
        // tomorrow.
        assertEquals(4, info.getLifeInfos().size());
        assertTrue(weather.getRecommendOutput().startsWith("南京明天"));

        Command music = ask("播放林一舟的歌");
        PlayMusicCommand play = (PlayMusicCommand) music;
        assertEquals(2, play.getMusicList().size());
        MusicInfo first = play.getMusicList().get(0);
        assertEquals("晴天的风", first.getTitle());
        assertEquals("林一舟", first.getArtist());
        assertEquals("m1001", first.getSongMid());
        // AFTER_TTS orders the music command to run after its reply is spoken.
        assertEquals(Command.ExecuteOrder.AFTER_TTS, music.getExecuteOrder());
        assertEquals("为你播放林一舟的晴天的风", music.getRecommendOutput());

        Command next = ask("下一首");
        assertEquals(MediaControlCommand.MediaControl.NEXT_ITEM, ((MediaControlCommand) next).getControl());

        // A typed request to set the volume to 30 yields SET_VOLUME with volume 30.
        Command volume = ask("音量调到30");
        assertEquals(DeviceControlCommand.DeviceControl.SET_VOLUME, ((DeviceControlCommand) volume).getControl());
        assertEquals(30, ((DeviceControlCommand) volume).getVolume());

        // The chat answer must start with the text from the app's own answers file.
        Command chat = ask("你是谁");
        // the app's own answers (assets/custom_service.json) win over the voice service
        assertTrue(((ShowChatCommand) chat).getAnswer().startsWith("我是你的语音助手"));
    }

    @Test
    public void repliesAreSpokenToTheEnd() throws Exception {
        voice.startTTS(new TTSContent("好的", (Command) null), "reply-1");
        assertTrue(voice.isTTSPlaying());
        // Advances the main looper by one second, which must be enough for the short reply to
        // start, finish and report both events.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(events.contains("tts stopped 好的"));
        assertTrue(events.contains("tts started 好的"));
        assertFalse(voice.isTTSPlaying());

        // a stopped reply is not reported as spoken
        voice.startTTS(new TTSContent("这是一段很长很长的回答", (Command) null), "reply-2");
        // Stopping right after starting means that even ten seconds later no stopped event may
        // appear for this reply.
        voice.stopTTS("");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertFalse(events.contains("tts stopped 这是一段很长很长的回答"));
    }

    /**
     * Polls for up to ten seconds in 20 ms steps, idling the main looper first on each round so
     * posted callbacks run. A final check fails with a message when time runs out.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
