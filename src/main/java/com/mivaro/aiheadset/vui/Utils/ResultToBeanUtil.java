/*
 * Turns results from the voice controller into the response item beans the voice UI shows. Card
 * results (weather, encyclopedia entry, poem, constellation detail, match and fortune) are
 * serialized to JSON with GsonUtils and passed to the item's constructor. Contacts, audio, alarms,
 * reminders and apps are copied field by field. audioListToBean picks a builder from the runtime
 * class of the first audio entry: createAudioListByInfo for flat lists and
 * createSetAudioListByInfo for lists of sets. Several methods return a single or a multiple item
 * depending on list size, typed as BaseResponseItem. The class has no fields, so calls may come in
 * any order.
 */
package com.mivaro.aiheadset.vui.Utils;

import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.AlarmResponseItem;
import com.mivaro.aiheadset.vui.bean.AncientPoemResponseItem;
import com.mivaro.aiheadset.vui.bean.AppMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.BaikeResponseItem;
import com.mivaro.aiheadset.vui.bean.BaseResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationDetailResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationFateResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationMatchResponseItem;
import com.mivaro.aiheadset.vui.bean.ContactsListResponseItem;
import com.mivaro.aiheadset.vui.bean.ContactsResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicBindResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.aiheadset.vui.bean.StringResponseItem;
import com.mivaro.aiheadset.vui.bean.VoiceRequestItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseListItem;
import com.mivaro.player.bean.AudioType;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.bean.ReminderInfo;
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
import com.mivaro.voicecontroller.bean.card.BaikeInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationDetailInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationFortuneInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationMatchInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.bean.card.WeatherList;

import java.util.ArrayList;
import java.util.List;

public class ResultToBeanUtil {

    public VoiceRequestItem vocieToBean(String text){
        return new VoiceRequestItem(text);
    }

    public StringResponseItem stringToBean(String text){
        return new StringResponseItem(text);
    }

    public WeatherResponseItem weatherToBean(WeatherInfo weatherInfo){
        // The item receives a JSON string, not the WeatherInfo object, so later changes to
        // weatherInfo do not reach the item.
        String json = GsonUtils.toGson(weatherInfo);
        return new WeatherResponseItem(json);
    }

    public WeatherResponseListItem weatherListToBean(WeatherList weatherList) {
        String json = GsonUtils.toGson(weatherList);
        return new WeatherResponseListItem(json);
    }

    public BaikeResponseItem baikeToBean(BaikeInfo baikeInfo){
        String json = GsonUtils.toGson(baikeInfo);
        return new BaikeResponseItem(json);
    }

    /**
     * Only the element at index 0 is serialized; any later poems in the list are not carried into
     * the item.
     */
    public AncientPoemResponseItem poemToBean(AncientPoemList ancientPoemList){
        //目前获取到的card结果只有一个
        String json = GsonUtils.toGson(ancientPoemList.get(0));
        return new AncientPoemResponseItem(json);
    }

    public ConstellationDetailResponseItem constellationDetailToBean(ConstellationDetailInfo constellationDetailInfo){
        String json = GsonUtils.toGson(constellationDetailInfo);
        return new ConstellationDetailResponseItem(json);
    }

    public ConstellationMatchResponseItem constellationMatchToBean(ConstellationMatchInfo constellationMatchInfo){
        String json = GsonUtils.toGson(constellationMatchInfo);
        return new ConstellationMatchResponseItem(json);
    }

    public ConstellationFateResponseItem constellationFateToBean(ConstellationFortuneInfo constellationFortuneInfo){
        String json = GsonUtils.toGson(constellationFortuneInfo);
        return new ConstellationFateResponseItem(json);
    }

    /**
     * Builds one ContactsResponseItem for each contact that has at least one number, and keeps
     * only that contact's first number. For example, contact A with numbers [n1, n2] and contact B
     * with a null list give a list holding only A, with number n1. An empty input yields a
     * container with an empty list.
     */
    public ContactsListResponseItem phoneCallToBean(List<ContactInfo> list){
        ContactsListResponseItem contactsListResponseItem = new ContactsListResponseItem();
        ArrayList<ContactsResponseItem> mContactsResponseItemList = new ArrayList<>();
        for(int i = 0; i<list.size();i++){
            ContactsResponseItem mContactsResponseItem = new ContactsResponseItem();
            ContactInfo contactInfo = list.get(i);
            List<String> numberList = contactInfo.getNumbers();
            // Contacts with a null or empty number list are logged and skipped. The output can
            // therefore be shorter than the input, and positions in the two lists need not match.
            if(numberList != null && numberList.size()>0){
                mContactsResponseItem.setId(contactInfo.getId());
                mContactsResponseItem.setName(contactInfo.getName());
                mContactsResponseItem.setNumbers(numberList.get(0));
                mContactsResponseItemList.add(mContactsResponseItem);
            }else {
                LogUtils.debug("sorry,not find number");
            }
        }
        contactsListResponseItem.setContactsResponseItemList(mContactsResponseItemList);
        return contactsListResponseItem;
    }

    public QQMusicBindResponseItem qqBindToBean(){
        // Takes no input; the item always carries the same fixed prompt text.
        return new QQMusicBindResponseItem("开启QQ音乐后台运行权限");
    }

    /**
     * Only the first entry decides the kind of list, so the builders assume every entry has that
     * same kind. Story and NetFMSet lists go to the set builder, NetFMInfo lists go to the flat
     * builder, and all three use TYPE_NET_FM. Music, radio, news, joke and sound lists each get
     * their own AudioType.
     */
    public BaseResponseItem audioListToBean(AudioInfoList<? extends AudioInfo> audioList) {
        if (audioList.size() > 0) {
            AudioInfo audioInfo = audioList.get(0);
            if (audioInfo instanceof MusicInfo) {
                // The cast only changes the static generic type so the private builders accept the
                // list; no entry is converted or checked here.
                return createAudioListByInfo((AudioInfoList<AudioInfo>) audioList, AudioType.TYPE_MUSIC);
            }
            if(audioInfo instanceof StoryInfo) {
                return createSetAudioListByInfo((AudioInfoList<AudioInfo>) audioList, AudioType.TYPE_NET_FM);
            }
            if (audioInfo instanceof RadioInfo) {
                return createAudioListByInfo((AudioInfoList<AudioInfo>) audioList, AudioType.TYPE_RADIO);
            }
            if (audioInfo instanceof NewsInfo) {
                return createAudioListByInfo((AudioInfoList<AudioInfo>) audioList, AudioType.TYPE_NEWS);
            }
            if (audioInfo instanceof JokeInfo) {
                return createAudioListByInfo((AudioInfoList<AudioInfo>) audioList, AudioType.TYPE_JOKE);
            }
            if (audioInfo instanceof SoundInfo) {
                return createAudioListByInfo((AudioInfoList<AudioInfo>) audioList, AudioType.TYPE_SOUND);
            }
            if (audioInfo instanceof NetFMInfo) {
                return createAudioListByInfo((AudioInfoList<AudioInfo>) audioList, AudioType.TYPE_NET_FM);
            }
            if (audioInfo instanceof NetFMSet) {
                return createSetAudioListByInfo((AudioInfoList<AudioInfo>) audioList, AudioType.TYPE_NET_FM);
            }
        }
        // Reached for an empty list or when the first entry is none of the checked classes, so
        // callers get null and must handle it.
        return null;
    }

    /**
     * Builds a two-level result. Each outer entry is read as a NetFMSet and becomes one
     * NetFmSingleResponseItem, and each NetFMInfo inside it becomes a NetFmResponseItem. For
     * example, two sets holding 3 and 1 episodes give a multiple item with two single items,
     * holding 3 and 1 episode items.
     */
    private BaseResponseItem createSetAudioListByInfo(AudioInfoList<AudioInfo> audioList, AudioType type) {
        NetFmMultipleResponseItem netFmMultipleResponseItem = new NetFmMultipleResponseItem();
        ArrayList<NetFmSingleResponseItem> resultList = new ArrayList<>();
        for (int i = 0; i < audioList.size(); i++) {
            NetFmSingleResponseItem netFmSingleResponseItem = new NetFmSingleResponseItem();
            // The cast throws ClassCastException if an entry is not a NetFMSet, so every entry of
            // audioList must be one.
            NetFMSet netFMSet = (NetFMSet) audioList.get(i);
            List<NetFmResponseItem> list = new ArrayList<>();
            for (int i1 = 0; i1 < netFMSet.size(); i1++) {
                NetFmResponseItem netFmResponseItem = new NetFmResponseItem();
                NetFMInfo netFMInfo = netFMSet.get(i1);
                netFmResponseItem.setTitle(netFMInfo.getTitle());
                // The episode's anchor is stored as the author.
                netFmResponseItem.setAuthor(netFMInfo.getAnchor());
                netFmResponseItem.setPlayUrl(netFMInfo.getPlayUrl());
                netFmResponseItem.setAlbum(netFMInfo.getAlbum());
                netFmResponseItem.setId(netFMInfo.getId());
                netFmResponseItem.setImageUrl(netFMInfo.getImageUrl());
                list.add(netFmResponseItem);
            }
            netFmSingleResponseItem.setNetFmResponseItems(list);
            netFmSingleResponseItem.setImg(netFMSet.getImg());
            // The set's album name serves as the single item's title, and its anchor as the
            // author.
            netFmSingleResponseItem.setTitle(netFMSet.getAlbum());
            netFmSingleResponseItem.setAuthor(netFMSet.getAnchor());
            LogUtils.verbose("netFMSet.getId() = " + netFMSet.getId()
                    + "netFMSet.getParentId() = " + netFMSet.getParentId());
            // The set's own id identifies this single list, and its parent id links it back to the
            // outer list it came from.
            netFmSingleResponseItem.setSingleAudioListId(netFMSet.getId());
            netFmSingleResponseItem.setMultipleAudioListId(netFMSet.getParentId());
            resultList.add(netFmSingleResponseItem);
        }
        netFmMultipleResponseItem.setNetFmSingleResponseItemList(resultList);
        LogUtils.verbose("audioList.getId() = " + audioList.getId()
                + " audioList.getParentId() = " + audioList.getParentId());
        // Only the outer list's id is kept on the result; its parent id is logged but not stored.
        netFmMultipleResponseItem.setMultipleAudioListId(audioList.getId());
        return netFmMultipleResponseItem;
    }

    /**
     * Chooses the output shape by size. Exactly one entry gives a MusicSingleResponseItem. Any
     * other size gives a MusicMultipleResponseItem wrapping one single item per entry; an empty
     * list would give an empty wrapper, though audioListToBean never passes one. The list id goes
     * to setAudioListId on a lone single item but to setId on the wrapper.
     */
    private BaseResponseItem createAudioListByInfo(AudioInfoList<AudioInfo> audioList, AudioType type) {
        if (audioList.size() == 1) {
            MusicSingleResponseItem musicSingleResponseItem = new MusicSingleResponseItem(type);
            AudioInfo audioInfo = audioList.get(0);
            musicSingleResponseItem.setImg(audioInfo.getImageUrl());
            musicSingleResponseItem.setName(audioInfo.getTitle());
            musicSingleResponseItem.setPlayUrl(audioInfo.getPlayUrl());
            musicSingleResponseItem.setId(audioInfo.getId());
            musicSingleResponseItem.setAudioListId(audioList.getId());
            // Extra fields are filled only when both the requested type and the entry's runtime
            // class agree. Music copies the artist as singer plus the album, news copies its
            // source as singer, network FM copies the anchor as singer, and jokes copy their text
            // content.
            if (type.equals(AudioType.TYPE_MUSIC) && audioInfo instanceof MusicInfo) {
                musicSingleResponseItem.setSinger(((MusicInfo) audioInfo).getArtist());
                musicSingleResponseItem.setAlbum(((MusicInfo) audioInfo).getAlbum());
            }
            if (type.equals(AudioType.TYPE_JOKE) && audioInfo instanceof JokeInfo) {
                musicSingleResponseItem.setContent(((JokeInfo) audioInfo).getContent());
            }
            if (type.equals(AudioType.TYPE_NEWS) && audioInfo instanceof NewsInfo) {
                musicSingleResponseItem.setSinger(((NewsInfo) audioInfo).getNewsFrom());
            }
            if (type.equals(AudioType.TYPE_NET_FM) && audioInfo instanceof NetFMInfo) {
                musicSingleResponseItem.setSinger(((NetFMInfo) audioInfo).getAnchor());
            }

            // Both TYPE_STORY and TYPE_JOKE map to JOKE_SINGLE. An AudioType without a case here
            // keeps whatever type the constructor set.
            switch (type) {
                case TYPE_STORY:
                    musicSingleResponseItem.setType(ResponseType.JOKE_SINGLE);
                    break;
                case TYPE_SOUND:
                    musicSingleResponseItem.setType(ResponseType.SOUNG_SINGLE);
                    break;
                case TYPE_MUSIC:
                    musicSingleResponseItem.setType(ResponseType.MUSIC_SINGLE);
                    break;
                case TYPE_NET_FM:
                    musicSingleResponseItem.setType(ResponseType.FM_SINGLE);
                    break;
                case TYPE_NEWS:
                    musicSingleResponseItem.setType(ResponseType.NEWS_SINGLE);
                    break;
                case TYPE_RADIO:
                    musicSingleResponseItem.setType(ResponseType.RADIO_SINGLE);
                    break;
                case TYPE_JOKE:
                    musicSingleResponseItem.setType(ResponseType.JOKE_SINGLE);
                    break;
            }
            LogUtils.debug("result details  " + musicSingleResponseItem.getFrom() + "  " + musicSingleResponseItem.getTime()
                    + "  " + musicSingleResponseItem.getType());
            return musicSingleResponseItem;
        } else {
            MusicMultipleResponseItem musicMultipleResponseItem = new MusicMultipleResponseItem(type);
            ArrayList<MusicSingleResponseItem> resultList = new ArrayList<>();
            for (int i = 0; i < audioList.size(); i++) {
                MusicSingleResponseItem musicSingleResponseItem = new MusicSingleResponseItem(type);
                AudioInfo audioInfo = audioList.get(i);
                musicSingleResponseItem.setImg(audioInfo.getImageUrl());
                musicSingleResponseItem.setName(audioInfo.getTitle());
                if (type.equals(AudioType.TYPE_MUSIC) && audioInfo instanceof MusicInfo) {
                    musicSingleResponseItem.setSinger(((MusicInfo) audioInfo).getArtist());
                    musicSingleResponseItem.setAlbum(((MusicInfo) audioInfo).getAlbum());
                }
                if (type.equals(AudioType.TYPE_NEWS) && audioInfo instanceof NewsInfo) {
                    musicSingleResponseItem.setSinger(((NewsInfo) audioInfo).getNewsFrom());
                }
                if (type.equals(AudioType.TYPE_JOKE) && audioInfo instanceof JokeInfo) {
                    musicSingleResponseItem.setContent(((JokeInfo) audioInfo).getContent());
                }
                if (type.equals(AudioType.TYPE_NET_FM) && audioInfo instanceof NetFMInfo) {
                    musicSingleResponseItem.setSinger(((NetFMInfo) audioInfo).getAnchor());
                }

                // Unlike the single-entry switch, TYPE_NET_FM entries are marked FM_MULTIPLE here.
                // TYPE_SOUND has no case, so sound entries in a list of two or more keep their
                // constructor type.
                switch (type) {
                    case TYPE_MUSIC:
                        musicSingleResponseItem.setType(ResponseType.MUSIC_SINGLE);
                        break;
                    case TYPE_NET_FM:
                        musicSingleResponseItem.setType(ResponseType.FM_MULTIPLE);
                        break;
                    case TYPE_NEWS:
                        musicSingleResponseItem.setType(ResponseType.NEWS_SINGLE);
                        break;
                    case TYPE_RADIO:
                        musicSingleResponseItem.setType(ResponseType.RADIO_SINGLE);
                        break;
                    case TYPE_JOKE:
                        musicSingleResponseItem.setType(ResponseType.JOKE_SINGLE);
                        break;
                    case TYPE_STORY:
                        musicSingleResponseItem.setType(ResponseType.JOKE_SINGLE);
                        break;
                }
                musicSingleResponseItem.setId(audioInfo.getId());
                musicSingleResponseItem.setPlayUrl(audioInfo.getPlayUrl());
                resultList.add(musicSingleResponseItem);
                LogUtils.debug("result details  " + musicSingleResponseItem.getFrom() + "  " + musicSingleResponseItem.getTime()
                        + "  " + musicSingleResponseItem.getType());
            }
            // The list id is stored on the wrapper only; the per-entry items in this branch get no
            // list id of their own.
            musicMultipleResponseItem.setId(audioList.getId());
            LogUtils.verbose("audioList.getId() 11111111 = " +audioList.getId());
            musicMultipleResponseItem.setMusicSingleResponseItemList(resultList);
            return musicMultipleResponseItem;
        }

    }

    /**
     * Copies only hour, minute, start date and weekly repeat from the alarm; nothing else on
     * AlarmInfo reaches the item.
     */
    public BaseResponseItem alarmInfoToBean(AlarmInfo alarmInfo) {
        AlarmResponseItem alarmResponseItem = new AlarmResponseItem();
        alarmResponseItem.setHour(alarmInfo.getHour());
        alarmResponseItem.setMinute(alarmInfo.getMinute());
        alarmResponseItem.setStartDate(alarmInfo.getStartDate());
        alarmResponseItem.setWeekRepeat(alarmInfo.getWeekRepeat());
        return alarmResponseItem;
    }

    /**
     * Lists of two or more give a ReminderMultipleResponseItem whose entries carry title, reminder
     * date and event date but no event id. A list of one gives a single ReminderResponseItem that
     * also carries the event id. Every entry is marked QUERY_SINGLE in both branches.
     */
    public BaseResponseItem remindersToBean(List<ReminderInfo> alarmInfos) {

        if (alarmInfos.size() > 1) {
            ArrayList<ReminderResponseItem> reminderResponseItemArrayList = new ArrayList<>();
            ReminderMultipleResponseItem reminderMultipleResponseItem = new ReminderMultipleResponseItem();
            for (int i = 0; i < alarmInfos.size(); i++) {
                ReminderResponseItem reminderResponseItem = new ReminderResponseItem();
                ReminderInfo alarmInfo = alarmInfos.get(i);
                reminderResponseItem.setTitle(alarmInfo.getTitle());
                reminderResponseItem.setReminderDate(alarmInfo.getReminderDate());
                reminderResponseItem.setEventDate(alarmInfo.getEventDate());
                reminderResponseItem.setReminderType(ReminderResponseItem.TYPE.QUERY_SINGLE);
                reminderResponseItemArrayList.add(reminderResponseItem);
            }
            reminderMultipleResponseItem.setmMeminderResponseItemList(reminderResponseItemArrayList);
            return reminderMultipleResponseItem;
        } else {
            // The else branch also takes an empty list, where get(0) throws
            // IndexOutOfBoundsException, so callers must pass at least one reminder.
            LogUtils.debug("alarmInfo  " + alarmInfos.get(0));
            ReminderResponseItem reminderResponseItem = new ReminderResponseItem();
            reminderResponseItem.setEventDate(alarmInfos.get(0).getEventDate());
            reminderResponseItem.setReminderType(ReminderResponseItem.TYPE.QUERY_SINGLE);
            reminderResponseItem.setTitle(alarmInfos.get(0).getTitle());
            reminderResponseItem.setReminderDate(alarmInfos.get(0).getReminderDate());
            // Long.parseLong needs the id to be a plain decimal string; for example, "42" becomes
            // 42L. A null, empty or non-numeric id throws NumberFormatException.
            reminderResponseItem.setEventId(Long.parseLong(alarmInfos.get(0).getId()));

            LogUtils.debug("result details  " + reminderResponseItem.getFrom() + "  " + reminderResponseItem.getTime()
                    + "  " + reminderResponseItem.getType());
            return reminderResponseItem;
        }
    }

    /**
     * Builds a single item for a newly created reminder, marked CREAT, with title, hour, minute,
     * reminder date and the parsed event id. Unlike the list overload, it sets no event date.
     */
    public BaseResponseItem remindersToBean(ReminderInfo reminderInfo){

        ReminderResponseItem reminderResponseItem = new ReminderResponseItem();
        reminderResponseItem.setReminderType(ReminderResponseItem.TYPE.CREAT);
        reminderResponseItem.setTitle(reminderInfo.getTitle());
        reminderResponseItem.setHour(reminderInfo.getHour());
        reminderResponseItem.setMinute(reminderInfo.getMinute());
        // Same parsing rule as above: the id must be a decimal string, or NumberFormatException is
        // thrown.
        reminderResponseItem.setEventId(Long.parseLong(reminderInfo.getId()));
        reminderResponseItem.setReminderDate(reminderInfo.getReminderDate());
        return reminderResponseItem;
    }

    //打开应用
    public BaseResponseItem appInfosToBean(List<AppInfo> appInfos) {
        // One app gives an AppSingleResponseItem. Any other count, including zero, gives an
        // AppMultipleResponseItem with one entry per app, so an empty input yields an empty list.
        if (appInfos.size() == 1) {
            AppSingleResponseItem appSingleResponseItem = new AppSingleResponseItem();
            AppInfo appInfo = appInfos.get(0);
            // The image itself is never copied. A non-null image only sets the LAUNCH_APP_SINGLE
            // type; without one, the item keeps its constructor type.
            if (appInfo.getImage() != null) {
                appSingleResponseItem.setType(ResponseType.LAUNCH_APP_SINGLE);
            }
            appSingleResponseItem.setName(appInfo.getName());
            appSingleResponseItem.setPackageName(appInfo.getPackageName());
            return appSingleResponseItem;
        } else {
            AppMultipleResponseItem appMultipleResponseItem = new AppMultipleResponseItem();
            ArrayList<AppSingleResponseItem> resultList = new ArrayList<>();
            for (int i = 0; i < appInfos.size(); i++) {
                AppInfo appInfo = appInfos.get(i);
                AppSingleResponseItem appSingleResponseItem = new AppSingleResponseItem();
                appSingleResponseItem.setName(appInfo.getName());
                appSingleResponseItem.setPackageName(appInfo.getPackageName());
                // The wrapper becomes LAUNCH_APP_MULTIPLE if any app has an image; setting it
                // again for later apps repeats the same value. For example, with three apps where
                // only the second has an image, the wrapper is LAUNCH_APP_MULTIPLE and only the
                // second entry is LAUNCH_APP_SINGLE.
                if (appInfo.getImage() != null) {
                    appMultipleResponseItem.setType(ResponseType.LAUNCH_APP_MULTIPLE);
                    appSingleResponseItem.setType(ResponseType.LAUNCH_APP_SINGLE);
                }
                resultList.add(appSingleResponseItem);
            }
            appMultipleResponseItem.setList(resultList);
            return appMultipleResponseItem;
        }
    }
}
