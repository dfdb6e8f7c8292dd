/*
 * Stateless static helpers between a parsed voice Command and the UI and player. preprocessCommand
 * swaps a command whose precondition fails for an install or chat command, and callers run
 * whatever it returns. These failing preconditions are a missing music app package, a logged-out
 * user, or an empty favorites collection. fireVUICardBeforeCommandExecuted then pushes an
 * audio-list or contact-choice card to an IUiEventFirer, using createAudioList to turn
 * voice-controller audio beans into the player's AudioList of type-tagged AudioItems. The last
 * helper builds the intent addressed to the recognition service.
 */
package com.mivaro.aiheadset.recognition;

import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.bean.ContactInfo;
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
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.InstallAppCommand;
import com.mivaro.voicecontroller.command.MediaControlCommand;
import com.mivaro.voicecontroller.command.PhoneCallCommand;
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.ShowChatCommand;
import com.mivaro.voicecontroller.command.UnknownCommand;
import com.tencent.ai.R;

import java.util.ArrayList;
import java.util.List;

public class RecognitionUtils {

    /**
     * Returns the command to execute and never returns null: a null input becomes UnknownCommand.
     * A PlayMusicCommand becomes an InstallAppCommand for the music app package when that app is
     * absent (install tips) or fails the second ApkUtils check (update tips). A PLAY_FAVORITE
     * MediaControlCommand becomes a ShowChatCommand when the user is logged out or has zero saved
     * music items. Any other command is returned as given, so callers must run the returned value
     * rather than the argument.
     */
    public static Command preprocessCommand(Context context, Command command) {
        if (command == null) {
            return new UnknownCommand();
        }

        // In the favorite branch below, the login check comes before the collection count, so a
        // logged-out user with an empty collection gets the login message and the collection
        // manager is not queried at all.
        if (command instanceof PlayMusicCommand) {
            // Checked first, so a device without the package gets the install prompt and never the
            // update one.
            if (!ApkUtils.isAppInstalled(context, "com.tencent.qqmusic")) {
                final List<AppInfo> apps = new ArrayList<>();
                apps.add(new AppInfo(context.getString(R.string.app_name_qqmusic), "com.tencent.qqmusic"));
                command = new InstallAppCommand(apps);
                command.setRecommendOutput(context.getString(R.string.install_qqmusic_app_tips));
            } else if (!ApkUtils.isQQMusicAppInstalled(context, "com.tencent.qqmusic")) {
                // Reached only when the package is installed; the same single-app list is built,
                // but with the update tips as the recommended output.
                final List<AppInfo> apps = new ArrayList<>();
                apps.add(new AppInfo(context.getString(R.string.app_name_qqmusic), "com.tencent.qqmusic"));
                command = new InstallAppCommand(apps);
                command.setRecommendOutput(context.getString(R.string.update_qqmusic_app_tips));
            }
        } else if (command instanceof MediaControlCommand
                && ((MediaControlCommand) command).getControl() == MediaControlCommand.MediaControl.PLAY_FAVORITE) {
            // User want to play favorite
            if (!SuningAuthManager.getInstance().isLogin()) {
                // Not logged in
                command = new ShowChatCommand(context.getString(com.mivaro.aiheadset.R.string.media_control_need_login_play_collection));
            } else if (MediaCollectionManager.getInstance().getMusicCollectionCount() == 0) {
                // Empty collection
                command = new ShowChatCommand(context.getString(com.mivaro.aiheadset.R.string.media_control_no_collection));
            }
        }

        return command;
    }

    /**
     * Logging happens before the null check, so null arguments still show up in the debug log; a
     * null firer or command then returns silently. Only PlayAudioCommand (audio list card) and
     * PhoneCallCommand (contact choice) produce a card, and every other command type fires
     * nothing.
     */
    public static void fireVUICardBeforeCommandExecuted(IUiEventFirer uiEventFirer, Command command) {
        LogUtils.debug("Fire VUI card before command executed, uiEventFirer = " + uiEventFirer + ", command = " + command);
        if (uiEventFirer == null || command == null) {
            return;
        }

        if (command instanceof PlayAudioCommand) {
            firePlayAudioCommand(uiEventFirer, (PlayAudioCommand) command);
        } else if (command instanceof PhoneCallCommand) {
            firePhoneCallCommand(uiEventFirer, (PhoneCallCommand) command);
        }
    }

    private static void firePhoneCallCommand(IUiEventFirer uiEventFirer, PhoneCallCommand command) {
        final ArrayList<ContactInfo> contacts = command.getContacts();
        // A contact choice card is fired only when there is something to choose; with one contact
        // or none, nothing reaches the UI.
        if (contacts.size() > 1) {
            uiEventFirer.firePhoneCallContacts(contacts);
        }
    }

    private static void firePlayAudioCommand(IUiEventFirer uiEventFirer, PlayAudioCommand<? extends AudioInfo> command) {
        // Sends the converted player list together with the command's source AudioInfoList.
        uiEventFirer.fireAudioList(createAudioList(command.getAudioList()), command.getAudioList());
    }

    /**
     * Chooses a converter from the runtime type of the first element only, so the list is assumed
     * to hold one bean type throughout. An empty list, or a first element of an unlisted type,
     * goes to createAudioListNoType, which keeps the list id and tags items TYPE_NONE. The empty
     * check also keeps createAudioListByNetFMSet from calling get(0) on an empty list.
     */
    public static AudioList createAudioList(AudioInfoList<? extends AudioInfo> baseBeans) {
        if (baseBeans.size() == 0) {
            return createAudioListNoType(baseBeans);
        }

        final AudioInfo bean = baseBeans.get(0);
        if (bean instanceof MusicInfo) {
            return createAudioListByMusicInfo((AudioInfoList<MusicInfo>) baseBeans);
        } else if (bean instanceof StoryInfo) {
            return createAudioListByStoryInfo((AudioInfoList<StoryInfo>) baseBeans);
        } else if (bean instanceof RadioInfo) {
            return createAudioListByRadioInfo((AudioInfoList<RadioInfo>) baseBeans);
        } else if (bean instanceof NewsInfo) {
            return createAudioListByNewsInfo((AudioInfoList<NewsInfo>) baseBeans);
        } else if (bean instanceof JokeInfo) {
            return createAudioListByJokeInfo((AudioInfoList<JokeInfo>) baseBeans);
        } else if (bean instanceof SoundInfo) {
            return createAudioListBySoundInfo((AudioInfoList<SoundInfo>) baseBeans);
        } else if (bean instanceof NetFMInfo) {
            return createAudioListByNetFMInfo((AudioInfoList<NetFMInfo>) baseBeans);
        } else if (bean instanceof NetFMSet) {
            return createAudioListByNetFMSet((AudioInfoList<NetFMSet>) baseBeans);
        } else {
            return createAudioListNoType(baseBeans);
        }
    }

    /**
     * Builds a list from saved collection entries: every item is tagged TYPE_MUSIC and uses the
     * media id as its id. Unlike the bean converters, neither the list id nor a play URL is set
     * here. An empty input yields an empty AudioList.
     */
    public static AudioList createAudioList(List<MusicCollection> collections) {
        final AudioList audioList = new AudioList();
        for (MusicCollection musicCollection : collections) {
            final AudioItem musicItem = new AudioItem();
            musicItem.setId(musicCollection.getMediaId());
            musicItem.setAlbum(musicCollection.getAlbum());
            musicItem.setArtist(musicCollection.getArtist());
            musicItem.setTitle(musicCollection.getTitle());
            musicItem.setImageUrl(musicCollection.getImageUrl());
            musicItem.setType(AudioType.TYPE_MUSIC);
            audioList.add(musicItem);
        }
        return audioList;
    }

    /**
     * Each bean converter copies the source list id onto the AudioList and adds one AudioItem per
     * bean in iteration order, tagged with the matching AudioType; sounds carry only id, title,
     * play URL and image.
     */
    private static AudioList createAudioListBySoundInfo(AudioInfoList<SoundInfo> beans) {
        final AudioList audioList = new AudioList();
        audioList.setId(beans.getId());
        for (SoundInfo bean : beans) {
            final AudioItem musicItem = new AudioItem();
            musicItem.setId(bean.getId());
            musicItem.setTitle(bean.getTitle());
            musicItem.setPlayUrl(bean.getPlayUrl());
            musicItem.setImageUrl(bean.getImageUrl());
            musicItem.setType(AudioType.TYPE_SOUND);
            audioList.add(musicItem);
        }
        return audioList;
    }

    private static AudioList createAudioListByMusicInfo(AudioInfoList<MusicInfo> beans) {
        final AudioList audioList = new AudioList();
        audioList.setId(beans.getId());
        for (MusicInfo bean : beans) {
            final AudioItem musicItem = new AudioItem();
            musicItem.setId(bean.getId());
            musicItem.setAlbum(bean.getAlbum());
            musicItem.setArtist(bean.getArtist());
            musicItem.setTitle(bean.getTitle());
            musicItem.setPlayUrl(bean.getPlayUrl());
            musicItem.setImageUrl(bean.getImageUrl());
            musicItem.setType(AudioType.TYPE_MUSIC);
            audioList.add(musicItem);
        }
        return audioList;
    }

    /**
     * Stories, like radio below, put the bean's subtitle into the item's album field and set no
     * artist.
     */
    private static AudioList createAudioListByStoryInfo(AudioInfoList<StoryInfo> beans) {
        final AudioList audioList = new AudioList();
        audioList.setId(beans.getId());
        for (StoryInfo bean : beans) {
            final AudioItem musicItem = new AudioItem();
            musicItem.setId(bean.getId());
            musicItem.setAlbum(bean.getSubTitle());
            musicItem.setTitle(bean.getTitle());
            musicItem.setPlayUrl(bean.getPlayUrl());
            musicItem.setImageUrl(bean.getImageUrl());
            musicItem.setType(AudioType.TYPE_STORY);
            audioList.add(musicItem);
        }
        return audioList;
    }

    private static AudioList createAudioListByRadioInfo(AudioInfoList<RadioInfo> beans) {
        final AudioList audioList = new AudioList();
        audioList.setId(beans.getId());
        for (RadioInfo bean : beans) {
            final AudioItem musicItem = new AudioItem();
            musicItem.setId(bean.getId());
            musicItem.setAlbum(bean.getSubTitle());
            musicItem.setTitle(bean.getTitle());
            musicItem.setPlayUrl(bean.getPlayUrl());
            musicItem.setImageUrl(bean.getImageUrl());
            musicItem.setType(AudioType.TYPE_RADIO);
            audioList.add(musicItem);
        }
        return audioList;
    }

    /**
     * News puts the subtitle in album, the body text in content and the news source in artist.
     */
    private static AudioList createAudioListByNewsInfo(AudioInfoList<NewsInfo> beans) {
        final AudioList audioList = new AudioList();
        audioList.setId(beans.getId());
        for (NewsInfo bean : beans) {
            final AudioItem musicItem = new AudioItem();
            musicItem.setId(bean.getId());
            musicItem.setAlbum(bean.getSubTitle());
            musicItem.setContent(bean.getContent());
            musicItem.setTitle(bean.getTitle());
            musicItem.setPlayUrl(bean.getPlayUrl());
            musicItem.setImageUrl(bean.getImageUrl());
            musicItem.setArtist(bean.getNewsFrom());
            musicItem.setType(AudioType.TYPE_NEWS);
            audioList.add(musicItem);
        }
        return audioList;
    }

    /**
     * Jokes carry content text but no album or artist.
     */
    private static AudioList createAudioListByJokeInfo(AudioInfoList<JokeInfo> beans) {
        final AudioList audioList = new AudioList();
        audioList.setId(beans.getId());
        for (JokeInfo bean : beans) {
            final AudioItem musicItem = new AudioItem();
            musicItem.setId(bean.getId());
            musicItem.setContent(bean.getContent());
            musicItem.setTitle(bean.getTitle());
            musicItem.setPlayUrl(bean.getPlayUrl());
            musicItem.setImageUrl(bean.getImageUrl());
            musicItem.setType(AudioType.TYPE_JOKE);
            audioList.add(musicItem);
        }
        return audioList;
    }

    /**
     * NetFM items put the anchor into both subtitle and artist. When the list passed in is itself
     * a NetFMSet, the result is also marked as an audio set and given the set's parent id; a plain
     * NetFMInfo list leaves both unset.
     */
    private static AudioList createAudioListByNetFMInfo(AudioInfoList<NetFMInfo> beans) {
        final AudioList audioList = new AudioList();
        audioList.setId(beans.getId());
        if (beans instanceof NetFMSet) {
            final NetFMSet netFMSet = (NetFMSet) beans;
            audioList.setAudioSet(true);
            audioList.setParentId(netFMSet.getParentId());
        }
        for (NetFMInfo bean : beans) {
            final AudioItem musicItem = new AudioItem();
            musicItem.setId(bean.getId());
            musicItem.setAlbum(bean.getAlbum());
            musicItem.setSubtitle(bean.getAnchor());
            musicItem.setArtist(bean.getAnchor());
            musicItem.setTitle(bean.getTitle());
            musicItem.setPlayUrl(bean.getPlayUrl());
            musicItem.setImageUrl(bean.getImageUrl());
            musicItem.setType(AudioType.TYPE_NET_FM);
            audioList.add(musicItem);
        }
        return audioList;
    }

    // Only the first set of the list is used
    private static AudioList createAudioListByNetFMSet(AudioInfoList<NetFMSet> beans) {
        // Example: a list of three sets yields only the first set's episodes, and the result takes
        // that set's id and parent id rather than the outer list's id; the other two sets are
        // dropped. This is reached only with a non-empty list.
        return createAudioListByNetFMInfo(beans.get(0));
    }

    // Not recognized AudioInfoList
    public static AudioList createAudioListNoType(AudioInfoList<? extends AudioInfo> baseBeans) {
        // Keeps only the fields read from the AudioInfo base type: id, title, play URL and image,
        // with every item tagged TYPE_NONE; an empty input still yields a list carrying the source
        // id.
        final AudioList audioList = new AudioList();
        audioList.setId(baseBeans.getId());
        for (AudioInfo bean : baseBeans) {
            final AudioItem musicItem = new AudioItem();
            musicItem.setId(bean.getId());
            musicItem.setTitle(bean.getTitle());
            musicItem.setPlayUrl(bean.getPlayUrl());
            musicItem.setImageUrl(bean.getImageUrl());
            musicItem.setType(AudioType.TYPE_NONE);
            audioList.add(musicItem);
        }
        return audioList;
    }

    public static Intent getRecognitionServiceIntent(Context context) {
        // Addresses the recognition service by action string and limits resolution to this app's
        // own package through setPackage, so the intent matches only components of this app; newer
        // Android releases reject service intents that name neither a component nor a package.
        final Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.RECOGNITION");
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
