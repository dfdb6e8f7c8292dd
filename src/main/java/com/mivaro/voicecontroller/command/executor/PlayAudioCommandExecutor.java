/*
 * Sorts PlayAudioCommand variants by their concrete type and hands each one's typed list to a
 * matching abstract hook, so implementations get a strongly typed list for each audio kind.
 * CommandExecutors.Builder keys this executor under the raw PlayAudioCommand class, which commands
 * reach when their own class has no entry. A command matching none of the specific types falls
 * back to playAudios with the generic getAudioList.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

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
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayJokeCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.PlayNetFMCommand;
import com.mivaro.voicecontroller.command.PlayNetFMSetCommand;
import com.mivaro.voicecontroller.command.PlayNewsCommand;
import com.mivaro.voicecontroller.command.PlayRadioCommand;
import com.mivaro.voicecontroller.command.PlaySoundCommand;
import com.mivaro.voicecontroller.command.PlayStoryCommand;

public abstract class PlayAudioCommandExecutor implements ICommandExecutor<PlayAudioCommand<? extends AudioInfo>> {
    @Override
    public boolean execute(PlayAudioCommand<? extends AudioInfo> command, @Nullable CommandExecuteListener listener) {
        // The tests run top to bottom and the first match wins. A command type that extends a type
        // listed further down must be tested before that type, or it reaches the wrong hook.
        if (command instanceof PlayMusicCommand) {
            PlayMusicCommand playMusicCommand = (PlayMusicCommand) command;
            // Each cast follows its own instanceof test, so it cannot fail. The list is passed
            // exactly as the getter returns it, with no null check.
            return playMusic(playMusicCommand, playMusicCommand.getMusicList(), listener);
        } else if (command instanceof PlayRadioCommand) {
            PlayRadioCommand playRadioCommand = (PlayRadioCommand) command;
            return playRadio(playRadioCommand, playRadioCommand.getRadioList(), listener);
        } else if (command instanceof PlayStoryCommand) {
            PlayStoryCommand playStoryCommand = (PlayStoryCommand) command;
            return playStory(playStoryCommand, playStoryCommand.getStoryList(), listener);
        } else if (command instanceof PlayNewsCommand) {
            PlayNewsCommand playNewsCommand = (PlayNewsCommand) command;
            return playNews(playNewsCommand, playNewsCommand.getNewsInfos(), listener);
        } else if (command instanceof PlayJokeCommand) {
            PlayJokeCommand playJokesCommand = (PlayJokeCommand) command;
            return playJokes(playJokesCommand, playJokesCommand.getJokeInfos(), listener);
        } else if (command instanceof PlayNetFMCommand) {
            PlayNetFMCommand playNetFMCommand = (PlayNetFMCommand) command;
            return playNetFM(playNetFMCommand, playNetFMCommand.getNetFMInfos(), listener);
        } else if (command instanceof PlayNetFMSetCommand){
            PlayNetFMSetCommand playNetFMSetCommand = (PlayNetFMSetCommand) command;
            return playNetFMSet(playNetFMSetCommand, playNetFMSetCommand.getNetFMSets(), listener);
        } else if (command instanceof PlaySoundCommand) {
            // Unlike the branches above, the sound list comes from the shared getAudioList rather
            // than from a type-specific getter.
            PlaySoundCommand playSoundCommand = (PlaySoundCommand) command;
            return playSounds(playSoundCommand, playSoundCommand.getAudioList(), listener);
        } else {
            // Catch-all for any PlayAudioCommand type not tested above. A new command type takes
            // this path until a branch is added for it.
            return playAudios(command, command.getAudioList(), listener);
        }
    }

    /**
     * These hooks take the possibly null listener unchanged from execute, and a false return
     * becomes onFailed in CommandExecutors.
     */
    protected abstract boolean playMusic(PlayMusicCommand command, AudioInfoList<MusicInfo> musicList, CommandExecuteListener listener);

    protected abstract boolean playRadio(PlayRadioCommand command, AudioInfoList<RadioInfo> radioList, CommandExecuteListener listener);

    protected abstract boolean playStory(PlayStoryCommand command, AudioInfoList<StoryInfo> storyList, CommandExecuteListener listener);

    protected abstract boolean playNews(PlayNewsCommand command, AudioInfoList<NewsInfo> newsInfos, CommandExecuteListener listener);

    /**
     * The list arrives wildcard-typed, so implementations can read its items only as AudioInfo.
     */
    protected abstract boolean playAudios(PlayAudioCommand<? extends AudioInfo> command, AudioInfoList<? extends AudioInfo> audioList, CommandExecuteListener listener);

    protected abstract boolean playJokes(PlayJokeCommand command, AudioInfoList<JokeInfo> jokeInfos, CommandExecuteListener listener);

    protected abstract boolean playNetFM(PlayNetFMCommand command, AudioInfoList<NetFMInfo> newsInfos, CommandExecuteListener listener);

    protected abstract boolean playNetFMSet(PlayNetFMSetCommand command, AudioInfoList<NetFMSet> sets, CommandExecuteListener listener);

    protected abstract boolean playSounds(PlaySoundCommand command, AudioInfoList<SoundInfo> audioList, CommandExecuteListener listener);
}
