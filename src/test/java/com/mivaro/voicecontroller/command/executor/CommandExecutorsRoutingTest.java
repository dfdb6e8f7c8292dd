/*
 * Builds a CommandExecutors from three anonymous executors and runs five commands, then checks the
 * exact order of recorded labels. Every hook goes through hook, which appends its own label and
 * then calls onSuccess, so the listener appends "success" right after it. A command that no
 * executor handles adds no label, only the listener's "failed" entry with its command type. The
 * expected string therefore shows which hook each command reached and what arguments the executor
 * passed it. It also shows that each of the five commands produced one outcome.
 */
package com.mivaro.voicecontroller.command.executor;

import com.mivaro.voicecontroller.bean.audio.AudioInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.JokeInfo;
import com.mivaro.voicecontroller.bean.audio.MusicInfo;
import com.mivaro.voicecontroller.bean.audio.NetFMInfo;
import com.mivaro.voicecontroller.bean.audio.NetFMSet;
import com.mivaro.voicecontroller.bean.audio.NewsInfo;
import com.mivaro.voicecontroller.bean.audio.RadioInfo;
import com.mivaro.voicecontroller.bean.audio.SoundInfo;
import com.mivaro.voicecontroller.bean.audio.StoryInfo;
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.DeviceControlCommand;
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayJokeCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.PlayNetFMCommand;
import com.mivaro.voicecontroller.command.PlayNetFMSetCommand;
import com.mivaro.voicecontroller.command.PlayNewsCommand;
import com.mivaro.voicecontroller.command.PlayRadioCommand;
import com.mivaro.voicecontroller.command.PlaySoundCommand;
import com.mivaro.voicecontroller.command.PlayStoryCommand;
import com.mivaro.voicecontroller.command.ShowPoemCommand;
import com.mivaro.voicecontroller.command.UnknownCommand;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * J23 dispatch: each parsed command reaches the hook of the executor registered for its kind
 * (sets of net radio albums, poems, volume), and a command no executor takes is reported failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandExecutorsRoutingTest {

    /**
     * Log shared by hooks and listener in call order; JUnit creates a new test instance per test
     * method, so it starts empty.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Listener given to execute; a failure entry adds the command type, or the word null when the
     * command is null.
     */
    private final CommandExecuteListener listener = new CommandExecuteListener() {
        @Override
        public void onSuccess(Command command) {
            calls.add("success");
        }

        @Override
        public void onFailed(Command command) {
            calls.add("failed " + (command == null ? null : command.getCommandType()));
        }
    };

    /**
     * Common body of every hook: it records the label, reports success through the listener the
     * executor passed in, and returns true. The command passed to onSuccess is null, since this
     * listener ignores it on success.
     */
    private boolean hook(String name, CommandExecuteListener l) {
        calls.add(name);
        l.onSuccess(null);
        return true;
    }

    /**
     * Audio executor whose hooks put details of the list they received into the label; for music
     * that is the list size, so two songs give "music 2".
     */
    private final PlayAudioCommandExecutor audio = new PlayAudioCommandExecutor() {
        protected boolean playMusic(PlayMusicCommand c, AudioInfoList<MusicInfo> l, CommandExecuteListener x) { return hook("music " + l.size(), x); }
        protected boolean playRadio(PlayRadioCommand c, AudioInfoList<RadioInfo> l, CommandExecuteListener x) { return hook("radio", x); }
        protected boolean playStory(PlayStoryCommand c, AudioInfoList<StoryInfo> l, CommandExecuteListener x) { return hook("story", x); }
        protected boolean playNews(PlayNewsCommand c, AudioInfoList<NewsInfo> l, CommandExecuteListener x) { return hook("news", x); }
        protected boolean playAudios(PlayAudioCommand<? extends AudioInfo> c, AudioInfoList<? extends AudioInfo> l, CommandExecuteListener x) { return hook("audios", x); }
        protected boolean playJokes(PlayJokeCommand c, AudioInfoList<JokeInfo> l, CommandExecuteListener x) { return hook("jokes", x); }
        protected boolean playNetFM(PlayNetFMCommand c, AudioInfoList<NetFMInfo> l, CommandExecuteListener x) { return hook("netfm", x); }
        protected boolean playNetFMSet(PlayNetFMSetCommand c, AudioInfoList<NetFMSet> l, CommandExecuteListener x) {
            // Records the number of sets, the size of the first set, and whether the list id
            // equals that set's parent id. The one set holding one station gives "1", "1" and
            // "true", so the list handed over has an id matching its first set's parent.
            return hook("netfm sets " + l.size() + ", first set of " + l.get(0).size() + " under " + l.getId().equals(l.get(0).getParentId()), x);
        }
        protected boolean playSounds(PlaySoundCommand c, AudioInfoList<SoundInfo> l, CommandExecuteListener x) { return hook("sounds", x); }
        public void init() { }
        public void release() { }
    };

    /**
     * Card executor; the poem hook puts the command's tips into its label, which proves the
     * ShowPoemCommand itself arrived.
     */
    private final ShowCardCommandExecutor cards = new ShowCardCommandExecutor() {
        protected boolean showWeatherList(com.mivaro.voicecontroller.command.ShowCardCommand c, com.mivaro.voicecontroller.bean.card.WeatherList i, CommandExecuteListener x) { return hook("weathers", x); }
        protected boolean showWeatherInfo(com.mivaro.voicecontroller.command.ShowCardCommand c, com.mivaro.voicecontroller.bean.card.WeatherInfo i, CommandExecuteListener x) { return hook("weather", x); }
        protected boolean showDateTimeCardInfo(com.mivaro.voicecontroller.command.ShowCardCommand c, com.mivaro.voicecontroller.bean.card.DateTimeCardInfo i, CommandExecuteListener x) { return hook("date", x); }
        protected boolean showLifeInfo(com.mivaro.voicecontroller.command.ShowCardCommand c, com.mivaro.voicecontroller.bean.card.LifeInfo i, CommandExecuteListener x) { return hook("life", x); }
        protected boolean showStockInfo(com.mivaro.voicecontroller.command.ShowCardCommand c, com.mivaro.voicecontroller.bean.card.StockInfo i, CommandExecuteListener x) { return hook("stock", x); }
        protected boolean showTrafficInfo(com.mivaro.voicecontroller.command.ShowCardCommand c, com.mivaro.voicecontroller.bean.card.TrafficInfo i, CommandExecuteListener x) { return hook("traffic", x); }
        protected boolean showImageCardInfo(com.mivaro.voicecontroller.command.ShowCardCommand c, com.mivaro.voicecontroller.bean.card.ImageCardInfo i, CommandExecuteListener x) { return hook("image", x); }
        protected boolean showImageTextCardInfo(com.mivaro.voicecontroller.command.ShowCardCommand c, com.mivaro.voicecontroller.bean.card.ImageTextCardInfo i, CommandExecuteListener x) { return hook("imagetext", x); }
        protected boolean showTextCardInfo(com.mivaro.voicecontroller.command.ShowCardCommand c, com.mivaro.voicecontroller.bean.card.TextCardInfo i, CommandExecuteListener x) { return hook("text", x); }
        protected boolean showAirQualityInfo(com.mivaro.voicecontroller.command.ShowCardCommand c, com.mivaro.voicecontroller.bean.card.AirQualityInfo i, CommandExecuteListener x) { return hook("air", x); }
        protected boolean showAncientPoemList(ShowPoemCommand c, AncientPoemList i, CommandExecuteListener x) { return hook("poem " + c.getTips(), x); }
        protected boolean showBaikeInfo(com.mivaro.voicecontroller.command.ShowCardCommand c, com.mivaro.voicecontroller.bean.card.BaikeInfo i, CommandExecuteListener x) { return hook("baike", x); }
        protected boolean showConstellationDetail(com.mivaro.voicecontroller.command.ShowCardCommand c, com.mivaro.voicecontroller.bean.card.ConstellationDetailInfo i, CommandExecuteListener x) { return hook("astro", x); }
        protected boolean showConstellationMatch(com.mivaro.voicecontroller.command.ShowCardCommand c, com.mivaro.voicecontroller.bean.card.ConstellationMatchInfo i, CommandExecuteListener x) { return hook("match", x); }
        protected boolean showConstellationFortune(com.mivaro.voicecontroller.command.ShowCardCommand c, com.mivaro.voicecontroller.bean.card.ConstellationFortuneInfo i, CommandExecuteListener x) { return hook("fortune", x); }
        public void init() { }
        public void release() { }
    };

    /**
     * Device executor; setVolume records the volume argument, and adjustVolume records its offset,
     * so the label tells which of the two a command reached.
     */
    private final DeviceControlCommandExecutor device = new DeviceControlCommandExecutor() {
        protected boolean checkPower(DeviceControlCommand c, CommandExecuteListener x) { return hook("power", x); }
        protected boolean volumeUp(DeviceControlCommand c, CommandExecuteListener x) { return hook("up", x); }
        protected boolean volumeDown(DeviceControlCommand c, CommandExecuteListener x) { return hook("down", x); }
        protected boolean mute(DeviceControlCommand c, CommandExecuteListener x) { return hook("mute", x); }
        protected boolean unmute(DeviceControlCommand c, CommandExecuteListener x) { return hook("unmute", x); }
        protected boolean setVolume(DeviceControlCommand c, int volume, CommandExecuteListener x) { return hook("volume " + volume, x); }
        protected boolean adjustVolume(DeviceControlCommand c, int offset, CommandExecuteListener x) { return hook("adjust " + offset, x); }
        public void init() { }
        public void release() { }
    };

    @Test
    public void eachCommandReachesTheHookOfItsKind() {
        // Registers the audio, card and device executors in that order.
        CommandExecutors executors = new CommandExecutors.Builder()
                .addCommandExecutor(audio).addCommandExecutor(cards).addCommandExecutor(device).build();

        PlayMusicCommand music = new PlayMusicCommand();
        AudioInfoList<MusicInfo> songs = new AudioInfoList<>();
        songs.add(new MusicInfo());
        songs.add(new MusicInfo());
        music.setMusicList(songs);
        // Two MusicInfo entries make the music hook log "music 2".
        executors.execute(music, listener);

        PlayNetFMSetCommand albums = new PlayNetFMSetCommand();
        AudioInfoList<NetFMSet> sets = new AudioInfoList<>();
        NetFMSet set = new NetFMSet();
        set.add(new NetFMInfo());
        sets.add(set);
        albums.setNetFMSets(sets);
        // One set with one NetFMInfo gives "netfm sets 1, first set of 1 under true".
        executors.execute(albums, listener);

        ShowPoemCommand poem = new ShowPoemCommand();
        poem.setCardInfo(new AncientPoemList());
        poem.setTips("《静夜思》");
        executors.execute(poem, listener);

        // A SET_VOLUME command with volume 60 must reach setVolume, giving "volume 60", not
        // adjustVolume.
        DeviceControlCommand volume = new DeviceControlCommand(DeviceControlCommand.DeviceControl.SET_VOLUME);
        volume.setVolume(60);
        executors.execute(volume, listener);

        // No hook handles UnknownCommand, so only "failed" plus its command type is logged.
        executors.execute(new UnknownCommand(), listener);

        // Each handled command adds its label and then "success", while the unknown command adds a
        // single failed entry.
        assertEquals("[music 2, success, netfm sets 1, first set of 1 under true, success, poem 《静夜思》, success, "
                + "volume 60, success, failed unknown]", calls.toString());
    }
}
