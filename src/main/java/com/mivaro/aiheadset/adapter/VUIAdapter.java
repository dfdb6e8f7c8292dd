/*
 * Shows a conversation of requests and responses as cards in a RecyclerView, and drives a remote
 * audio player from the audio cards. getItemViewType turns each item's request or response type
 * into an int, getCardView builds the matching card and attaches this adapter's tap and page
 * listeners, and onBindViewHolder fills it, syncing audio items with the player's current track. A
 * tap either resumes, pauses or opens the player for the current track, or builds an AudioList and
 * calls playAudioList. Player callbacks reach PlayStatusListener, are posted to MsgHandler, and
 * there update item play states, positions and the focused card. registerPlayStatus must run
 * before taps can reach the player.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.VUIActivity;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.vui.bean.AlarmResponseItem;
import com.mivaro.aiheadset.vui.bean.AncientPoemResponseItem;
import com.mivaro.aiheadset.vui.bean.AppMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.BaikeResponseItem;
import com.mivaro.aiheadset.vui.bean.BaseRequestItem;
import com.mivaro.aiheadset.vui.bean.BaseResponseItem;
import com.mivaro.aiheadset.vui.bean.BaseVUIItem;
import com.mivaro.aiheadset.vui.bean.ConstellationDetailResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationFateResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationMatchResponseItem;
import com.mivaro.aiheadset.vui.bean.ContactsListResponseItem;
import com.mivaro.aiheadset.vui.bean.MsgFrom;
import com.mivaro.aiheadset.vui.bean.MusicMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicBindResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicNetWarnResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;
import com.mivaro.aiheadset.vui.bean.RequestType;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.aiheadset.vui.bean.StringResponseItem;
import com.mivaro.aiheadset.vui.bean.TextRequestItem;
import com.mivaro.aiheadset.vui.bean.VoiceRequestItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseListItem;
import com.mivaro.aiheadset.vui.card.AlarmCard;
import com.mivaro.aiheadset.vui.card.AncientPoemCard;
import com.mivaro.aiheadset.vui.card.AppMultipleCard;
import com.mivaro.aiheadset.vui.card.AppSingleCard;
import com.mivaro.aiheadset.vui.card.BaikeCard;
import com.mivaro.aiheadset.vui.card.ConstellationDetailCard;
import com.mivaro.aiheadset.vui.card.ConstellationFateCard;
import com.mivaro.aiheadset.vui.card.ConstellationMatchCard;
import com.mivaro.aiheadset.vui.card.MusicMultipleCard;
import com.mivaro.aiheadset.vui.card.MusicSingleCard;
import com.mivaro.aiheadset.vui.card.NetFmMultipleCard;
import com.mivaro.aiheadset.vui.card.PhoneCallCard;
import com.mivaro.aiheadset.vui.card.QQMusicBindErroCard;
import com.mivaro.aiheadset.vui.card.QQMusicNetWarnCard;
import com.mivaro.aiheadset.vui.card.ReminderCard;
import com.mivaro.aiheadset.vui.card.ReminderMultipleCard;
import com.mivaro.aiheadset.vui.card.RequestMsgCard;
import com.mivaro.aiheadset.vui.card.ResponseMsgCard;
import com.mivaro.aiheadset.vui.card.WeatherCard;
import com.mivaro.aiheadset.vui.card.WeatherManyCard;
import com.mivaro.mobile.login.util.TimesUtils;
import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.constant.ErrorCode;
import com.mivaro.voicecontroller.bean.AppInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class VUIAdapter extends RecyclerView.Adapter<VUIAdapter.ViewHolder> {
    /**
     * Message codes shared by PlayStatusListener, which posts them, and MsgHandler.handleMessage,
     * which switches on them. Before posting, each callback removes queued messages with the same
     * code, so a burst of one kind collapses to the newest one. onComplete reuses MSG_ON_STOP, so
     * completion and stop take the same path in the handler.
     */
    private static final int MSG_ON_AUDIO_LIST_CHANGED = 1;
    private static final int MSG_ON_PREPARED = 2;
    private static final int MSG_ON_BUFFERSTART = 3;
    private static final int MSG_ON_START = 4;
    private static final int MSG_ON_PAUSE = 5;
    private static final int MSG_ON_STOP = 6;
    private static final int MSG_ON_ERROR = 7;
    private static final int MSG_ON_BUFFEREND = 8;
    /**
     * Item list handed in by the activity and read live; the constructor stores the reference as
     * given. mCurrentPosition and mLatPosition are indexes into it, so after the caller inserts or
     * removes items those indexes point at the old positions until a later scan recomputes them.
     */
    private List<BaseVUIItem> mMsgList;
    /**
     * Activity used as the Context for building cards, showing toasts and starting screens.
     * MsgHandler also reads its recyclerView field to find the holder currently bound at an
     * adapter position.
     */
    private VUIActivity mContext;
    /**
     * Receives onPlay(true) when playback starts or buffering ends while playing, and
     * onPlay(false) on prepare, buffer start, pause, stop, and buffer end while not playing.
     * onError(false) is sent on player errors. The field may be null, and every call site checks
     * it before calling.
     */
    private OnMediaStatusListener mOnMediaStatusListener;
    /**
     * Notified by checkAppInstall with an AppInfo when the player app it checks for is missing.
     * While it is null, that check lets playback go ahead.
     */
    private OnAppInstallListener mOnAppInstallListener;
    /**
     * Remote player interface, null until registerPlayStatus stores it. The tap listeners that
     * play or pause skip their player work while it is null.
     */
    private IMediaController mIMediaController;
    /**
     * Created in the constructor; it receives the posted player callbacks so their state changes
     * and card redraws run on the looper thread that built the adapter.
     */
    private MsgHandler mHandler;
    /**
     * Binder stub registered with the player in registerPlayStatus. unregisterPlayStatus clears
     * its weak reference and sets this field to null.
     */
    private PlayStatusListener mPlayStatusListener;
    /**
     * Id of the track the player is on. For ordinary lists it is the AudioItem id, which equals a
     * MusicSingleResponseItem id. For a net radio set, played as an audio set list, it holds the
     * set's own list id, the value NetFmSingleResponseItem.getSingleAudioListId returns. The tap
     * listeners compare it, together with mCurrentAudioListId, to choose between resuming and
     * starting a new list.
     */
    private String mCurrentAudioId;
    /**
     * The two item references whose play status MsgHandler flips on start, pause, stop, error and
     * buffer end. In the shown code each assignment of one sets the other to null, so at most one
     * is non-null.
     */
    private MusicSingleResponseItem mCurrentMusicSingleResponseItem;
    private NetFmSingleResponseItem mCurrentnetFmSingleResponseItem;
    /**
     * Index reported by the player at registration; setCurrentAudioListId resets it to 0. Outside
     * those two methods it is read only for logging in updatePosition.
     */
    private int mCurrentIndex = -1;
    /**
     * Card that showed the previous current item and still owes one setPlayStatus refresh to draw
     * its stopped state; it is set back to null after that refresh. RecyclerView reuses views, so
     * the view held here may by then be bound to a different position.
     */
    private View mLastCard;
    /**
     * Card bound to the item that is playing; it is redrawn with setPlayStatus on each player
     * state message. It is null when no bound card was found, for example when the matching card
     * was not laid out at the time of the search.
     */
    private View mFocusCard;
    /**
     * Index in mMsgList of the card item whose list id equals mCurrentAudioListId, or -1 when not
     * known. MsgHandler marks the playing track inside the item at this index.
     */
    private int mCurrentPosition = -1;
    /**
     * List id the cards are matched against: the played AudioList's parent id when that is
     * non-empty, otherwise its own id. For net radio sets the parent id is the id of the
     * NetFmMultipleResponseItem holding the set. The error handler sets it to null.
     */
    private String mCurrentAudioListId;
    /**
     * Previous value of mCurrentPosition, saved just before it is reset to -1. When playback moves
     * on, the tracks of the item at this index are set back to STOP.
     */
    private int mLatPosition = -1;
    /**
     * Value of mCurrentAudioListId before the latest list change. Comparing it with the new id
     * decides whether the old card must be reset and redrawn.
     */
    private String mLastAudioListId;
    /**
     * Previous non-empty mCurrentAudioId, updated by setCurrentAudioListId and by the list change
     * handler.
     */
    private String mLastAudioId;
    /**
     * Flag read by MsgHandler on list change, prepare and start. While it is true, a list change
     * leaves mFocusCard in place instead of moving it to mLastCard. The list change and start
     * handlers reset it to false, and the prepare handler does so when no focus card is known.
     */
    private boolean isManual;
    /**
     * 音频播放列表
     */
    private MusicMultipleCard.OnClickMultipleCardListener mOnClickMultipleCardListener = new MusicMultipleCard.OnClickMultipleCardListener() {
        // Tap on one track of a multi-track card. If the card's list and the tapped track are the
        // player's current ones, a stopped track resumes with play() and a track in another state
        // opens the player screen. Otherwise the whole card list is copied into an AudioList and
        // played from the tapped index. Example: tapping index 2 of a 5-track card that is not
        // current builds a 5-item list with the card's id and calls playAudioList(list, 2).
        @Override
        public void onClick(MusicMultipleCard musicMultipleCard, List<MusicSingleResponseItem> musicSingleResponseItemList, String audioListId, int position) {
            // The shared fast double-click guard drops the tap without feedback, so a quick second
            // tap does not reach the player.
            if (TimesUtils.isAudioFastDoubleClick()) {
                return;
            }
            // The app install check applies only when the card's first track is a music track, so
            // news, radio and joke lists skip it. Element 0 is read before the bounds check below,
            // so the list passed in by the card must not be empty.
            if (musicSingleResponseItemList.get(0).getType().equals(ResponseType.MUSIC_SINGLE)) {
                if (!checkAppInstall()) {
                    return;
                }
            }
            // A tapped index past the end of the list ends the handling quietly; the index is not
            // tested for being negative here.
            if (musicSingleResponseItemList.size() <= position) {
                return;
            }
            // With no player registered the tap does nothing further, apart from the checks above.
            if (mIMediaController != null) {
                // The tap hits the current track only when both the card's list id and the tapped
                // track's id equal the stored ids. TextUtils.equals also treats two nulls as
                // equal, so with no ids stored yet, a list and track that both have null ids would
                // match.
                if (TextUtils.equals(mCurrentAudioListId, audioListId) && TextUtils.equals(mCurrentAudioId, musicSingleResponseItemList.get(position).getId())) {
                    // A missing status is treated like STOP, so an item not yet synced with the
                    // player resumes with play(). Example: after a pause, MsgHandler sets the item
                    // to STOP, so the next tap here calls play() rather than opening the player
                    // screen.
                    if (musicSingleResponseItemList.get(position).getPlaystatus() == null || musicSingleResponseItemList.get(position).getPlaystatus().equals(MusicSingleResponseItem.PLAYSTATUS.STOP)) {
                        // The network is checked only before playback starts; a failed check shows
                        // a toast inside checkNetwork and the tap ends.
                        if (!checkNetwork()) {
                            return;
                        }
                        LogUtils.verbose("player play");
                        // play() resumes the player's current list; the item's status is not
                        // changed here but later, when the start callback comes back through
                        // MsgHandler.
                        try {
                            mIMediaController.play();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.verbose("isplaying = " + musicSingleResponseItemList.get(position).getPlaystatus());
                        // A current track with another status, such as PLAY or BUFFER, opens the
                        // full player screen through an implicit intent instead of toggling
                        // playback; no network check is made on this path.
                        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER");
                        mContext.startActivity(intent);
                    }
                } else {
                    // Tapping a track that is not current needs a connection, since a new list is
                    // about to be played.
                    if (!checkNetwork()) {
                        return;
                    }
                    // The whole card list is copied into a new AudioList in card order, so the
                    // player's indexes equal the card's indexes. The start handler relies on this
                    // when it uses getCurrentIndex to pick the card's track.
                    AudioList audioList = new AudioList();
                    if (musicSingleResponseItemList != null) {
                        for (int i = 0; i < musicSingleResponseItemList.size(); i++) {
                            AudioItem audioItem = new AudioItem();
                            MusicSingleResponseItem musicSingleResponseItem = musicSingleResponseItemList.get(i);
                            audioItem.setImageUrl(musicSingleResponseItem.getImg());
                            audioItem.setPlayUrl(musicSingleResponseItem.getPlayUrl());
                            audioItem.setArtist(musicSingleResponseItem.getSinger());
                            audioItem.setTitle(musicSingleResponseItem.getName());
                            audioItem.setId(musicSingleResponseItem.getId());
                            audioItem.setAlbum(musicSingleResponseItem.getAlbum());

                            // Maps the item's response type to the player's AudioType. Types
                            // without a case here, such as SOUNG_SINGLE or FM_SINGLE, leave the
                            // AudioItem's type as it was when created.
                            switch (musicSingleResponseItem.getType()) {
                                case RADIO_SINGLE:
                                    audioItem.setType(AudioType.TYPE_RADIO);
                                    break;
                                case MUSIC_SINGLE:
                                    audioItem.setType(AudioType.TYPE_MUSIC);
                                    break;
                                case NEWS_SINGLE:
                                    audioItem.setType(AudioType.TYPE_NEWS);
                                    break;
                                case JOKE_SINGLE:
                                    audioItem.setType(AudioType.TYPE_JOKE);
                                    break;
                                case FM_MULTIPLE:
                                    audioItem.setType(AudioType.TYPE_NET_FM);
                                    break;

                                default:
                                    break;
                            }
                            audioList.add(audioItem);
                        }
                        // The list gets the card's id, so the later onAudioListChanged and
                        // onPreparing callbacks report an id that MsgHandler can match against
                        // this card's item to find and redraw it.
                        audioList.setId(audioListId);
                        try {
                            // Playback starts at the tapped index. Play state is not set here; the
                            // card changes only when the player's callbacks come back through
                            // MsgHandler. A RemoteException is printed and otherwise ignored.
                            mIMediaController.playAudioList(audioList, position);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        LogUtils.verbose("listId = " + audioList.getId());
                    }
                }
                LogUtils.verbose("mFocusMusicCard = " + mFocusCard + " mLastMusicCard = " + mLastCard);
            }
        }
    };
    // 多个网络电台
    private NetFmMultipleCard.OnClickMultipleCardListener mOnClickFMMultipleCardListener = new NetFmMultipleCard.OnClickMultipleCardListener() {
        // Tap on one radio set of a net radio card. Nothing is played: it opens a detail screen
        // with the set's episodes. The AudioList is marked as an audio set, takes the set's single
        // list id as its id and the card's multiple list id as parent, the same shape the control
        // listener below plays. Example: set S2 in card M gives list id S2, parent M; if that list
        // is played later, MsgHandler stores M as the current list id and S2 as the current audio
        // id.
        @Override
        public void onClick(NetFmMultipleCard netFmMultipleCard, List<NetFmSingleResponseItem> netFmSingleResponseItemList, String multipleAudioListId, int position) {
            if (TimesUtils.isAudioFastDoubleClick()) {
                return;
            }
            // An index past the last set ends the handling quietly.
            if (netFmSingleResponseItemList.size() <= position) {
                return;
            }
            AudioList audioList = new AudioList();
            // The set's episode list is read without a null check, so a set item must carry a
            // list, which may be empty.
            List<NetFmResponseItem> netFmResponseItemList = netFmSingleResponseItemList.get(position).getNetFmResponseItems();
            for (int i = 0; i < netFmResponseItemList.size(); i++) {
                AudioItem audioItem = new AudioItem();
                NetFmResponseItem netFmResponseItem = netFmResponseItemList.get(i);
                audioItem.setPlayUrl(netFmResponseItem.getPlayUrl());
                audioItem.setImageUrl(netFmResponseItem.getImageUrl());
                audioItem.setArtist(netFmResponseItem.getAuthor());
                audioItem.setTitle(netFmResponseItem.getTitle());
                audioItem.setAlbum(netFmResponseItem.getAlbum());
                audioItem.setId(netFmResponseItem.getId());
                audioItem.setType(AudioType.TYPE_NET_FM);
                audioList.add(audioItem);
            }
            // The audio set flag makes registerPlayStatus and the prepare handler treat the whole
            // list as one track: its id becomes mCurrentAudioId and its parent id
            // mCurrentAudioListId.
            audioList.setAudioSet(true);
            audioList.setId(netFmSingleResponseItemList.get(position).getSingleAudioListId());
            // The parent id links the played list back to the card item, whose
            // getMultipleAudioListId the bind and handler code compare with mCurrentAudioListId.
            audioList.setParentId(multipleAudioListId);
            // The list travels as the audiolist extra of an implicit intent. Neither the
            // controller nor a network check is needed on this path, since nothing is played here.
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ALBUM_DETAIL_ACTIVITY");
            intent.putExtra("audiolist", audioList);
            mContext.startActivity(intent);
            LogUtils.verbose("listId = " + audioList.getId());
        }
    };
    // 多个音频 播放暂停控制
    private MusicMultipleCard.OnClickMultipleCardControlListener mOnClickMultipleCardControlListener = new MusicMultipleCard.OnClickMultipleCardControlListener() {
        // Play/pause button of a multi-track card. It uses the same current-track test as the tap
        // listener above, but a current track that is not stopped is paused instead of opening the
        // player screen. A different track or list rebuilds the card's list and plays it from the
        // chosen index.
        @Override
        public void onControl(MusicMultipleCard musicMultipleCard, MusicMultipleResponseItem musicMultipleResponseItem, int position) {
            if (TimesUtils.isAudioFastDoubleClick()) {
                return;
            }
            // Here the install check depends on the card item's own type being MUSIC_MULTIPLE, not
            // on the type of its first track.
            if (musicMultipleResponseItem.getType().equals(ResponseType.MUSIC_MULTIPLE)) {
                if (!checkAppInstall()) {
                    return;
                }
            }
            LogUtils.verbose("MusicMultipleCard onControl audioListId() = " + musicMultipleResponseItem.getId() + " mCurrentAudioListId = " + mCurrentAudioListId + " mCurrentAudioId = " + mCurrentAudioId + " index = " + position);
            String audioListId = musicMultipleResponseItem.getId();
            List<MusicSingleResponseItem> musicSingleResponseItems = musicMultipleResponseItem.getMusicSingleResponseItemList();
            // A missing track list, an index past the end or a null track ends the handling
            // quietly.
            if (musicSingleResponseItems != null && musicSingleResponseItems.size() > position) {
                MusicSingleResponseItem musicSingleResponseItem = musicSingleResponseItems.get(position);
                if (musicSingleResponseItem != null) {
                    String audioId = musicSingleResponseItem.getId();
                    if (mIMediaController != null) {
                        if (TextUtils.equals(mCurrentAudioListId, audioListId) && TextUtils.equals(mCurrentAudioId, audioId)) {
                            // STOP or no status resumes with play() after the network check; any
                            // other status pauses. Example: a track that MsgHandler marked BUFFER
                            // is paused by a tap on this button.
                            if (musicSingleResponseItem.getPlaystatus() == null || musicSingleResponseItem.getPlaystatus().equals(MusicSingleResponseItem.PLAYSTATUS.STOP)) {
                                LogUtils.verbose("player play");
                                if (!checkNetwork()) {
                                    return;
                                }
                                try {
                                    mIMediaController.play();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                LogUtils.verbose("isplaying = " + musicSingleResponseItem.getPlaystatus());
                                LogUtils.verbose("player pause");
                                try {
                                    // pause() needs no network check; the item turns to STOP when
                                    // the pause callback reaches MsgHandler.
                                    mIMediaController.pause();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A new list needs a connection; a failed check shows a toast and ends
                            // the tap.
                            if (!checkNetwork()) {
                                return;
                            }
                            // The card list is copied in order, so the chosen position is the same
                            // index in the player's list.
                            AudioList audioList = new AudioList();
                            for (int i = 0; i < musicSingleResponseItems.size(); i++) {
                                AudioItem audioItem = new AudioItem();
                                MusicSingleResponseItem musicSingleResponseItem2 = musicSingleResponseItems.get(i);
                                audioItem.setImageUrl(musicSingleResponseItem2.getImg());
                                audioItem.setPlayUrl(musicSingleResponseItem2.getPlayUrl());
                                audioItem.setArtist(musicSingleResponseItem2.getSinger());
                                audioItem.setTitle(musicSingleResponseItem2.getName());
                                audioItem.setId(musicSingleResponseItem2.getId());
                                audioItem.setAlbum(musicSingleResponseItem2.getAlbum());

                                switch (musicSingleResponseItem2.getType()) {
                                    case RADIO_SINGLE:
                                        audioItem.setType(AudioType.TYPE_RADIO);
                                        break;
                                    case MUSIC_SINGLE:
                                        audioItem.setType(AudioType.TYPE_MUSIC);
                                        break;
                                    case NEWS_SINGLE:
                                        audioItem.setType(AudioType.TYPE_NEWS);
                                        break;
                                    case JOKE_SINGLE:
                                        audioItem.setType(AudioType.TYPE_JOKE);
                                        break;
                                    case FM_MULTIPLE:
                                        audioItem.setType(AudioType.TYPE_NET_FM);
                                        break;

                                    default:
                                        break;
                                }
                                audioList.add(audioItem);
                            }
                            // The same id as audioListId above, which onBindViewHolder compares
                            // with mCurrentAudioListId to mark this card's playing track.
                            audioList.setId(musicMultipleResponseItem.getId());
                            try {
                                // Playback starts at the chosen index; a RemoteException is
                                // printed and otherwise ignored.
                                mIMediaController.playAudioList(audioList, position);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            LogUtils.verbose("audioListid = " + audioList.getId());
                        }
                        LogUtils.verbose("mFocusMusicCard = " + mFocusCard + " mLastMusicCard = " + mLastCard);
                    }
                }
            }
        }
    };
    // 电台 多个电台
    private NetFmMultipleCard.OnClickMultipleCardControlListener mOnClickFMMultipleCardControlListener = new NetFmMultipleCard.OnClickMultipleCardControlListener() {

        // Play/pause button of a net radio card. The current-track test uses the card's multiple
        // list id as list id and the chosen set's single list id as audio id, the pair MsgHandler
        // stores for audio set lists. A new selection plays the set's episodes from index 0 as an
        // audio set with the card as parent. Example: choosing set S1 in card M while M and S1 are
        // not current plays list S1, parent M, from its first episode.
        @Override
        public void onControl(NetFmMultipleCard netFmMultipleCard, NetFmMultipleResponseItem netFmMultipleResponseItem, int position) {
            if (TimesUtils.isAudioFastDoubleClick()) {
                return;
            }
            LogUtils.verbose("MusicMultipleCard onControl audioListId() = " + netFmMultipleResponseItem.getMultipleAudioListId() + " mCurrentAudioListId = " + mCurrentAudioListId + " mCurrentAudioId = " + mCurrentAudioId + " index = " + position);
            String audioListId = netFmMultipleResponseItem.getMultipleAudioListId();
            List<NetFmSingleResponseItem> netFmSingleResponseItems = netFmMultipleResponseItem.getNetFmSingleResponseItemList();
            if (netFmSingleResponseItems != null && netFmSingleResponseItems.size() > position) {
                NetFmSingleResponseItem netFmSingleResponseItem = netFmSingleResponseItems.get(position);
                if (netFmSingleResponseItem != null) {
                    // For audio set lists the player's list id is stored as mCurrentAudioId, so
                    // the set's single list id is the value compared here.
                    String audioId = netFmSingleResponseItem.getSingleAudioListId();
                    if (mIMediaController != null) {
                        if (TextUtils.equals(mCurrentAudioListId, audioListId) && TextUtils.equals(mCurrentAudioId, audioId)) {
                            // STOP or no status resumes after a network check; any other status
                            // pauses.
                            if (netFmSingleResponseItem.getPlaystatus() == null || netFmSingleResponseItem.getPlaystatus().equals(NetFmSingleResponseItem.PLAYSTATUS.STOP)) {
                                LogUtils.verbose("player play");
                                if (!checkNetwork()) {
                                    return;
                                }
                                try {
                                    mIMediaController.play();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                LogUtils.verbose("isplaying = " + netFmSingleResponseItem.getPlaystatus());
                                LogUtils.verbose("player pause");
                                try {
                                    mIMediaController.pause();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A new set needs a connection; a failed check shows a toast and ends
                            // the tap.
                            if (!checkNetwork()) {
                                return;
                            }
                            AudioList audioList = new AudioList();
                            // Each episode becomes an AudioItem of type TYPE_NET_FM.
                            // getNetFmResponseItems is called on every pass and must not return
                            // null.
                            for (int i = 0; i < netFmSingleResponseItem.getNetFmResponseItems().size(); i++) {
                                AudioItem audioItem = new AudioItem();
                                NetFmResponseItem netFmResponseItem = netFmSingleResponseItem.getNetFmResponseItems().get(i);
                                audioItem.setPlayUrl(netFmResponseItem.getPlayUrl());
                                audioItem.setImageUrl(netFmResponseItem.getImageUrl());
                                audioItem.setArtist(netFmResponseItem.getAuthor());
                                audioItem.setTitle(netFmResponseItem.getTitle());
                                audioItem.setId(netFmResponseItem.getId());
                                audioItem.setType(AudioType.TYPE_NET_FM);
                                audioList.add(audioItem);
                            }
                            // Marked as an audio set so the prepare handler uses the list id, not
                            // an episode id, as the current audio id.
                            audioList.setAudioSet(true);
                            audioList.setId(netFmSingleResponseItem.getSingleAudioListId());
                            audioList.setParentId(netFmMultipleResponseItem.getMultipleAudioListId());
                            try {
                                // Index 0 starts the set's first episode; the tapped position
                                // chooses the set, not a track within it.
                                mIMediaController.playAudioList(audioList, 0);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            LogUtils.verbose("audioListid = " + audioList.getId());
                        }
                        LogUtils.verbose("mFocusMusicCard = " + mFocusCard + " mLastMusicCard = " + mLastCard);
                    }
                }
            }
        }
    };
    // 单个音频控制播放事件
    private MusicSingleCard.OnClickViewListener mOnClickSingleCardControlListener = new MusicSingleCard.OnClickViewListener() {
        // Tap on a single-track card body. It follows the multi-track tap listener, with the
        // item's own getAudioListId as list id: a stopped current track resumes, a current track
        // in another state opens the player screen, and anything else plays a one-item list.
        @Override
        public void onClick(MusicSingleCard musicSingleCard, MusicSingleResponseItem musicSingleResponseItem) {
            if (TimesUtils.isAudioFastDoubleClick()) {
                return;
            }
            // The install check runs only for music items; news, joke, radio and other single
            // items skip it.
            if (musicSingleResponseItem.getType().equals(ResponseType.MUSIC_SINGLE)) {
                if (!checkAppInstall()) {
                    return;
                }
            }
            if (mIMediaController != null) {
                // Both the item's audio list id and its own id must equal the stored current ids
                // for the tap to count as the current track.
                if (TextUtils.equals(mCurrentAudioListId, musicSingleResponseItem.getAudioListId()) && TextUtils.equals(mCurrentAudioId, musicSingleResponseItem.getId())) {
                    // STOP or no status resumes with play() after a network check.
                    if (musicSingleResponseItem.getPlaystatus() == null || musicSingleResponseItem.getPlaystatus().equals(MusicSingleResponseItem.PLAYSTATUS.STOP)) {
                        if (!checkNetwork()) {
                            return;
                        }
                        LogUtils.verbose("player play");
                        try {
                            mIMediaController.play();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.verbose("isplaying = " + musicSingleResponseItem.getPlaystatus());
                        // A playing or buffering current track opens the player screen by implicit
                        // intent; no network check is made here.
                        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER");
                        mContext.startActivity(intent);
                    }
                } else {
                    if (!checkNetwork()) {
                        return;
                    }
                    // A one-item list carrying the item's audio list id, so onBindViewHolder and
                    // MsgHandler can find this card later by comparing that id with
                    // mCurrentAudioListId.
                    AudioList audioList = new AudioList();
                    AudioItem audioItem = new AudioItem();
                    audioItem.setImageUrl(musicSingleResponseItem.getImg());
                    audioItem.setPlayUrl(musicSingleResponseItem.getPlayUrl());
                    audioItem.setArtist(musicSingleResponseItem.getSinger());
                    audioItem.setTitle(musicSingleResponseItem.getName());
                    audioItem.setId(musicSingleResponseItem.getId());
                    audioItem.setAlbum(musicSingleResponseItem.getAlbum());
                    // Unlike the multi-track listeners, this mapping covers SOUNG_SINGLE and
                    // FM_SINGLE and has no FM_MULTIPLE case.
                    switch (musicSingleResponseItem.getType()) {
                        case RADIO_SINGLE:
                            audioItem.setType(AudioType.TYPE_RADIO);
                            break;
                        case MUSIC_SINGLE:
                            audioItem.setType(AudioType.TYPE_MUSIC);
                            break;
                        case NEWS_SINGLE:
                            audioItem.setType(AudioType.TYPE_NEWS);
                            break;
                        case JOKE_SINGLE:
                            audioItem.setType(AudioType.TYPE_JOKE);
                            break;
                        case SOUNG_SINGLE:
                            audioItem.setType(AudioType.TYPE_SOUND);
                            break;
                        case FM_SINGLE:
                            audioItem.setType(AudioType.TYPE_NET_FM);
                            break;

                        default:
                            break;
                    }
                    audioList.setId(musicSingleResponseItem.getAudioListId());
                    audioList.add(audioItem);
                    try {
                        // The single track is index 0. Status updates follow from the player's
                        // callbacks, not from this call.
                        mIMediaController.playAudioList(audioList, 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.verbose("mFocusMusicCard = " + mFocusCard + " mLastMusicCard = " + mLastCard);
            }
        }
    };
    // 单个音频控制播放暂停事件
    private MusicSingleCard.OnClickControlListener mOnClickSingleCardListener = new MusicSingleCard.OnClickControlListener() {
        // Play/pause button of a single-track card. It matches the tap listener above, except that
        // a current track that is not stopped is paused instead of opening the player screen.
        @Override
        public void onControl(MusicSingleCard musicSingleCard, MusicSingleResponseItem musicSingleResponseItem) {
            if (TimesUtils.isAudioFastDoubleClick()) {
                return;
            }
            if (musicSingleResponseItem.getType().equals(ResponseType.MUSIC_SINGLE)) {
                if (!checkAppInstall()) {
                    return;
                }
            }

            LogUtils.verbose("MusicSingleCard onControl musicSingleResponseItem.getAudioListId() = " + musicSingleResponseItem.getAudioListId()
                    + " mCurrentAudioListId = " + mCurrentAudioListId + " mCurrentAudioId = " + musicSingleResponseItem.getId());
            if (mIMediaController != null) {
                // The item is current only when both its audio list id and its id equal the stored
                // ids.
                if (TextUtils.equals(mCurrentAudioListId, musicSingleResponseItem.getAudioListId()) && TextUtils.equals(mCurrentAudioId, musicSingleResponseItem.getId())) {
                    if (musicSingleResponseItem.getPlaystatus() == null || musicSingleResponseItem.getPlaystatus().equals(MusicSingleResponseItem.PLAYSTATUS.STOP)) {
                        if (!checkNetwork()) {
                            return;
                        }
                        LogUtils.verbose("player play");
                        try {
                            mIMediaController.play();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.verbose("isplaying = " + musicSingleResponseItem.getPlaystatus());
                        try {
                            // pause() needs no network check; the item turns to STOP when the
                            // pause callback is handled.
                            mIMediaController.pause();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Starting a new one-item list needs a connection.
                    if (!checkNetwork()) {
                        return;
                    }
                    AudioList audioList = new AudioList();
                    AudioItem audioItem = new AudioItem();
                    audioItem.setImageUrl(musicSingleResponseItem.getImg());
                    audioItem.setPlayUrl(musicSingleResponseItem.getPlayUrl());
                    audioItem.setArtist(musicSingleResponseItem.getSinger());
                    audioItem.setTitle(musicSingleResponseItem.getName());
                    audioItem.setId(musicSingleResponseItem.getId());
                    audioItem.setAlbum(musicSingleResponseItem.getAlbum());
                    switch (musicSingleResponseItem.getType()) {
                        case RADIO_SINGLE:
                            audioItem.setType(AudioType.TYPE_RADIO);
                            break;
                        case MUSIC_SINGLE:
                            audioItem.setType(AudioType.TYPE_MUSIC);
                            break;
                        case NEWS_SINGLE:
                            audioItem.setType(AudioType.TYPE_NEWS);
                            break;
                        case JOKE_SINGLE:
                            audioItem.setType(AudioType.TYPE_JOKE);
                            break;
                        case SOUNG_SINGLE:
                            audioItem.setType(AudioType.TYPE_SOUND);
                            break;
                        case FM_SINGLE:
                            audioItem.setType(AudioType.TYPE_NET_FM);
                            break;

                        default:
                            break;
                    }
                    audioList.setId(musicSingleResponseItem.getAudioListId());
                    audioList.add(audioItem);
                    try {
                        // The single track plays from index 0; a RemoteException is printed and
                        // otherwise ignored.
                        mIMediaController.playAudioList(audioList, 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.verbose("mFocusMusicCard = " + mFocusCard + " mLastMusicCard = " + mLastCard);
            }
        }
    };
    // 当前页面选中项
    private MusicMultipleCard.OnPageSelectedListener mOnPageSelectedListener = new MusicMultipleCard.OnPageSelectedListener() {
        // Called by a multi-track card when its pager page changes. position is the adapter
        // position passed to setData in onBindViewHolder, and index is the page. Storing the page
        // on the item lets a reused card bound to this item again restore it. A position past the
        // list or an item of another class is ignored.
        @Override
        public void onSelect(int position, int index) {
            if (mMsgList != null && mMsgList.size() > position) {
                BaseVUIItem baseVUIItem = mMsgList.get(position);
                if (baseVUIItem instanceof MusicMultipleResponseItem) {
                    MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                    LogUtils.verbose("index = " + index);
                    musicMultipleResponseItem.setPageIndex(index);
                }
            }
        }
    };
    // 当前页面选中项 网络电台
    private NetFmMultipleCard.OnPageSelectedListener mOnFMMultipleCardPageSelectedListener = new NetFmMultipleCard.OnPageSelectedListener() {
        // The same page bookkeeping for net radio cards, stored on the NetFmMultipleResponseItem
        // at the card's adapter position.
        @Override
        public void onSelect(int position, int index) {
            if (mMsgList != null && mMsgList.size() > position) {
                BaseVUIItem baseVUIItem = mMsgList.get(position);
                if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                    NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) baseVUIItem;
                    LogUtils.verbose("index = " + index);
                    netFmMultipleResponseItem.setPageIndex(index);
                }
            }
        }
    };

    /**
     * The no-argument Handler constructor binds to the looper of the calling thread, so the
     * adapter must be built on a thread with a looper; MsgHandler's card redraws run on that
     * thread. Both helpers hold the adapter only weakly, so queued messages and the player's hold
     * on the stub do not keep it alive.
     */
    public VUIAdapter(List<BaseVUIItem> msgList, VUIActivity voiceChatActivity) {
        mMsgList = msgList;
        mContext = voiceChatActivity;
        mHandler = new MsgHandler(this);
        mPlayStatusListener = new PlayStatusListener(this);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseVUIItem baseVUIItem = mMsgList.get(position);
        LogUtils.verbose("baseVUIItem = " + baseVUIItem + " position = " + position);
        View baseView = holder.cardView;
        int type = holder.fragType;
        // Voice and text requests share RequestMsgCard; only the item class they are cast to
        // differs.
        if (type == RequestType.VOICE_REQUEST.getTypeInt()) {
            if (baseView instanceof RequestMsgCard) {
                VoiceRequestItem voiceRequestItem = (VoiceRequestItem) baseVUIItem;
                ((RequestMsgCard) baseView).setRequestViewData(voiceRequestItem);
            }
        } else if (type == RequestType.TEXT_REQUEST.getTypeInt()) {
            if (baseView instanceof RequestMsgCard) {
                TextRequestItem textRequestItem = (TextRequestItem) baseVUIItem;
                ((RequestMsgCard) baseView).setRequestViewData(textRequestItem);
            }
        }
        // Plain text, weather, baike, poem and constellation cards just receive their item.
        if (type == ResponseType.STRING.getTypeInt()) {
            if (baseView instanceof ResponseMsgCard) {
                StringResponseItem stringResponseItem = (StringResponseItem) baseVUIItem;
                ((ResponseMsgCard) baseView).setResponseViewData(stringResponseItem);
            }
        } else if (type == ResponseType.WEATHER.getTypeInt()) {
            if (baseView instanceof WeatherCard) {
                WeatherResponseItem weatherResponseItem = (WeatherResponseItem) baseVUIItem;
                ((WeatherCard) baseView).setWeatherData(weatherResponseItem);
            }
        } else if (type == ResponseType.WEATHER_LIST.getTypeInt()) {
            if (baseView instanceof WeatherManyCard) {
                WeatherResponseListItem weatherResponseListItem = (WeatherResponseListItem) baseVUIItem;
                ((WeatherManyCard) baseView).setWeatherManyData(weatherResponseListItem);
            }
        } else if (type == ResponseType.QQMUSIC_BIND.getTypeInt()) {
            if (baseView instanceof QQMusicBindErroCard) {
                QQMusicBindResponseItem QQMusicBindResponseItem = (QQMusicBindResponseItem) baseVUIItem;
                ((QQMusicBindErroCard) baseView).setQQBindViewData(QQMusicBindResponseItem);
            }
        } else if (type == ResponseType.QQMUSIC_NET_WARN.getTypeInt()) {
            if (baseView instanceof QQMusicNetWarnCard) {
                QQMusicNetWarnResponseItem qqMusicNetWarnResponseItem = (QQMusicNetWarnResponseItem) baseVUIItem;
                ((QQMusicNetWarnCard) baseView).setQQNetWarnData(qqMusicNetWarnResponseItem);
            }
        } else if (type == ResponseType.BAIKE.getTypeInt()) {
            if (baseView instanceof BaikeCard) {
                BaikeResponseItem baikeResponseItem = (BaikeResponseItem) baseVUIItem;
                ((BaikeCard) baseView).setBaikeData(baikeResponseItem);
            }
        } else if (type == ResponseType.ANCIENT_POEM.getTypeInt()) {
            if (baseView instanceof AncientPoemCard) {
                AncientPoemResponseItem ancientPoemResponseItem = (AncientPoemResponseItem) baseVUIItem;
                ((AncientPoemCard) baseView).setAncientPoemData(ancientPoemResponseItem);
            }
        } else if (type == ResponseType.CONSTELLATION_DETAIL.getTypeInt()) {
            if (baseView instanceof ConstellationDetailCard) {
                ConstellationDetailResponseItem constellationDetailResponseItem = (ConstellationDetailResponseItem) baseVUIItem;
                ((ConstellationDetailCard) baseView).setConstellationDetailData(constellationDetailResponseItem);
            }
        } else if (type == ResponseType.CONSTELLATION_MATCH.getTypeInt()) {
            if (baseView instanceof ConstellationMatchCard) {
                ConstellationMatchResponseItem constellationMatchResponseItem = (ConstellationMatchResponseItem) baseVUIItem;
                ((ConstellationMatchCard) baseView).setconstellationMatchData(constellationMatchResponseItem);
            }
        } else if (type == ResponseType.CONSTELLATION_FATE.getTypeInt()) {
            if (baseView instanceof ConstellationFateCard) {
                ConstellationFateResponseItem constellationFateResponseItem = (ConstellationFateResponseItem) baseVUIItem;
                ((ConstellationFateCard) baseView).setConstellationFateData(constellationFateResponseItem);
            }
        }
        // Multi-track types share MusicMultipleCard. When the item is the current list, the loop
        // finds the current track, asks the player whether it is buffering or playing, and records
        // the track's index as the item's play item. Example: current list L, current track t2 at
        // index 1 and the player playing give t2 the PLAY status and play item 1.
        if (type == ResponseType.MUSIC_MULTIPLE.getTypeInt() || type == ResponseType.NEWS_MULTIPLE.getTypeInt() || type == ResponseType.RADIO_MULTIPLE.getTypeInt() || type == ResponseType.FM_MULTIPLE.getTypeInt()) {
            LogUtils.verbose("onBind MUSIC_MULTIPLE");
            if (baseView instanceof MusicMultipleCard) {
                // The item class is checked as well, so an item of another class bound to this
                // card is skipped.
                if (baseVUIItem instanceof MusicMultipleResponseItem) {
                    MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                    LogUtils.verbose("musicMultipleResponseItem playItem = " + musicMultipleResponseItem.getPlayItem());
                    // Only the current list's card is synced; other multi-track cards keep their
                    // stored status.
                    if (TextUtils.equals(musicMultipleResponseItem.getId(), mCurrentAudioListId)) {
                        List<MusicSingleResponseItem> musicSingleResponseItemList = musicMultipleResponseItem.getMusicSingleResponseItemList();
                        for (int i = 0; i < musicSingleResponseItemList.size(); i++) {
                            MusicSingleResponseItem musicSingleResponseItem = musicSingleResponseItemList.get(i);
                            // There is no break, so every matching track is processed and the last
                            // match stays current if ids repeat.
                            if (TextUtils.equals(mCurrentAudioId, musicSingleResponseItem.getId())) {
                                try {
                                    if (mIMediaController != null) {
                                        // Buffering wins over playing; otherwise isPlaying chooses
                                        // PLAY or STOP.
                                        if (mIMediaController.isBuffing()) {
                                            LogUtils.verbose("onBind isplaying");
                                            musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                        } else {
                                            musicSingleResponseItem.setPlaystatus(mIMediaController.isPlaying() ? MusicSingleResponseItem.PLAYSTATUS.PLAY : MusicSingleResponseItem.PLAYSTATUS.STOP);
                                        }
                                        musicMultipleResponseItem.setPlayItem(i);
                                        LogUtils.verbose("musicMultipleResponseItem playItem = " + musicMultipleResponseItem.getPlayItem());
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                // These assignments run even when the controller is null, so the
                                // card becomes the focus card before a player is registered.
                                mCurrentMusicSingleResponseItem = musicSingleResponseItem;
                                mCurrentnetFmSingleResponseItem = null;
                                // An earlier focus card becomes mLastCard only when no last card
                                // is pending, so a redraw still owed to an older card is not
                                // overwritten.
                                if (mFocusCard != null && mLastCard == null) {
                                    mLastCard = mFocusCard;
                                }
                                mFocusCard = baseView;
                            }
                        }
                    }
                    LogUtils.verbose("mFocusCard = " + mFocusCard + " mFocusCard = " + mFocusCard);
                    ((MusicMultipleCard) baseView).setData(musicMultipleResponseItem, position);
                }
            }
        }
        // Single-track types share MusicSingleCard. Only the list id is compared, since a one-item
        // list has no other track to match.
        if (type == ResponseType.MUSIC_SINGLE.getTypeInt() || type == ResponseType.NEWS_SINGLE.getTypeInt() || type == ResponseType.JOKE_SINGLE.getTypeInt() || type == ResponseType.RADIO_SINGLE.getTypeInt() || type == ResponseType.FM_SINGLE.getTypeInt() || type == ResponseType.SOUNG_SINGLE.getTypeInt()) {
            if (baseView instanceof MusicSingleCard) {
                if (baseVUIItem instanceof MusicSingleResponseItem) {
                    MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                    // A single item is current when its audio list id equals the stored list id;
                    // its status is then taken from the player.
                    if (TextUtils.equals(mCurrentAudioListId, musicSingleResponseItem.getAudioListId())) {
                        try {
                            if (mIMediaController != null) {
                                LogUtils.verbose("onBind isplaying");
                                if (mIMediaController.isBuffing()) {
                                    musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                } else {
                                    musicSingleResponseItem.setPlaystatus(mIMediaController.isPlaying() ? MusicSingleResponseItem.PLAYSTATUS.PLAY : MusicSingleResponseItem.PLAYSTATUS.STOP);
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // This item becomes the current item, and its card the focus card, even
                        // when the status query failed.
                        mCurrentMusicSingleResponseItem = musicSingleResponseItem;
                        mCurrentnetFmSingleResponseItem = null;
                        if (mFocusCard != null && mLastCard == null) {
                            mLastCard = mFocusCard;
                        }
                        mFocusCard = baseView;
                    }
                    LogUtils.verbose("mFocusCard = " + mFocusCard + " mLastCard = " + mLastCard);
                    ((MusicSingleCard) baseView).setData(musicSingleResponseItem);
                }
            }
        }
        // Alarm, reminder, phone and app cards receive their item without any player sync.
        if (type == ResponseType.ALARM.getTypeInt()) {
            if (baseView instanceof AlarmCard) {
                AlarmResponseItem data = (AlarmResponseItem) baseVUIItem;
                ((AlarmCard) baseView).setData(data);
            }
        } else if (type == ResponseType.REMINDER.getTypeInt()) {
            if (baseView instanceof ReminderCard) {
                ReminderResponseItem data = (ReminderResponseItem) baseVUIItem;
                ((ReminderCard) baseView).setData(data);
            }
        } else if (type == ResponseType.REMINDER_MULTIPLE.getTypeInt()) {
            if (baseView instanceof ReminderMultipleCard) {
                ReminderMultipleResponseItem data = (ReminderMultipleResponseItem) baseVUIItem;
                ((ReminderMultipleCard) baseView).setData(data);
            }
        } else if (type == ResponseType.PHONE_CALL.getTypeInt()) {
            if (baseView instanceof PhoneCallCard) {
                ContactsListResponseItem data = (ContactsListResponseItem) baseVUIItem;
                ((PhoneCallCard) baseView).setData(data);
            }
        } else if (type == ResponseType.APP_SINGLE.getTypeInt() || type == ResponseType.LAUNCH_APP_SINGLE.getTypeInt()) {
            if (baseView instanceof AppSingleCard) {
                AppSingleResponseItem data = (AppSingleResponseItem) baseVUIItem;
                ((AppSingleCard) baseView).setData(data);
            }
        } else if (type == ResponseType.APP_MULTIPLE.getTypeInt() || type == ResponseType.LAUNCH_APP_MULTIPLE.getTypeInt()) {
            if (baseView instanceof AppMultipleCard) {
                AppMultipleResponseItem data = (AppMultipleResponseItem) baseVUIItem;
                ((AppMultipleCard) baseView).setData(data);
            }
        } else if (type == ResponseType.FM_SET_MULTIPLE.getTypeInt()) {
            // Net radio cards: the card's multiple list id is compared with mCurrentAudioListId,
            // and each set's single list id with mCurrentAudioId, the pair MsgHandler stores for
            // audio set lists.
            LogUtils.verbose("onBind FM_SET_MULTIPLE");
            if (baseView instanceof NetFmMultipleCard) {
                if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                    NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) baseVUIItem;
                    LogUtils.verbose("netFmMultipleResponseItem playItem = " + netFmMultipleResponseItem.getPlayItem());
                    String id = netFmMultipleResponseItem.getMultipleAudioListId();
                    LogUtils.verbose("id = " + id + " mCurrentAudioListId = " + mCurrentAudioListId);
                    if (TextUtils.equals(id, mCurrentAudioListId)) {
                        List<NetFmSingleResponseItem> netFmSingleResponseItemList = netFmMultipleResponseItem.getNetFmSingleResponseItemList();
                        for (int i = 0; i < netFmSingleResponseItemList.size(); i++) {
                            NetFmSingleResponseItem netFmSingleResponseItem = netFmSingleResponseItemList.get(i);
                            // Example: stored ids M and S2 on card M mark the set whose single
                            // list id is S2 and make it the current net radio item.
                            if (TextUtils.equals(mCurrentAudioId, netFmSingleResponseItem.getSingleAudioListId())) {
                                try {
                                    LogUtils.verbose("onBind isplaying");
                                    if (mIMediaController != null) {
                                        if (mIMediaController.isBuffing()) {
                                            netFmSingleResponseItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.BUFFER);
                                        } else {
                                            netFmSingleResponseItem.setPlaystatus(mIMediaController.isPlaying() ? NetFmSingleResponseItem.PLAYSTATUS.PLAY : NetFmSingleResponseItem.PLAYSTATUS.STOP);
                                        }
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                // Setting the net radio item clears the music item, so the later
                                // state messages change only this set's status.
                                mCurrentnetFmSingleResponseItem = netFmSingleResponseItem;
                                mCurrentMusicSingleResponseItem = null;
                                if (mFocusCard != null && mLastCard == null) {
                                    mLastCard = mFocusCard;
                                }
                                mFocusCard = baseView;
                            }
                        }
                    }
                    LogUtils.verbose("mFocusCard = " + mFocusCard + " mLastCard = " + mLastCard);
                    ((NetFmMultipleCard) baseView).setData(netFmMultipleResponseItem, position);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMsgList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (mMsgList != null && mMsgList.size() > 0) {
            BaseVUIItem baseItem = mMsgList.get(position);
            if (baseItem != null) {
                MsgFrom fromType = baseItem.getFrom();
                if (fromType != null) {
                    if (fromType == MsgFrom.REQUEST) {
                        BaseRequestItem baseRequestItem = (BaseRequestItem) baseItem;
                        RequestType requestType = baseRequestItem.getType();
                        viewType = requestType.getTypeInt();
                    } else if (fromType == MsgFrom.RESPONSE) {
                        ResponseType responseType = ((BaseResponseItem) baseItem).getType();
                        viewType = responseType.getTypeInt();
                    }
                }
            }
        }
        return viewType;
    }

    /**
     * Records the ids of a list about to play. The scan runs before the new ids are stored, so
     * mCurrentPosition ends at the last item matching the previous list id; net radio items are
     * not scanned here. mCurrentIndex is reset to 0.
     */
    public void setCurrentAudioListId(String audioListId, String audioId) {
        LogUtils.verbose("setCurrentAudioListId = " + audioListId + " ,audioId = " + audioId);
        // The previous audio id is saved only when one was set, so an empty current id does not
        // wipe an earlier value.
        if (!TextUtils.isEmpty(mCurrentAudioId)) {
            mLastAudioId = mCurrentAudioId;
        }
        if (mMsgList != null) {
            int size = mMsgList.size();
            // No break: when several items share the old list id, the last of them sets the
            // position.
            for (int i = 0; i < size; i++) {
                BaseVUIItem baseVUIItem = mMsgList.get(i);
                if (baseVUIItem != null) {
                    if (baseVUIItem instanceof MusicSingleResponseItem) {
                        MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                        if (TextUtils.equals(mCurrentAudioListId, musicSingleResponseItem.getAudioListId())) {
                            mCurrentPosition = i;
                        }
                    } else if (baseVUIItem instanceof MusicMultipleResponseItem) {
                        MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                        if (TextUtils.equals(mCurrentAudioListId, musicMultipleResponseItem.getId())) {
                            mCurrentPosition = i;
                        }
                    }
                }
            }
        }
        // The new ids are stored after the scan, which therefore saw the old list id.
        mCurrentAudioId = audioId;
        mCurrentAudioListId = audioListId;
        mCurrentIndex = 0;
        LogUtils.verbose("mLastAudioId = " + mLastAudioId + " mCurrentAudioId = " + mCurrentAudioId
                + " mCurrentPosition = " + mCurrentPosition);
    }

    /**
     * Attaches to a connected player: stores the controller, registers the status stub, then seeds
     * the current ids from the list the player already holds, so cards bound afterwards show
     * ongoing playback. For an audio set list the parent id becomes the list id and the list id
     * the audio id; otherwise the item at the player's index gives the audio id. Example: set list
     * S3 with parent M yields M and S3. Exceptions from registration and getAudioList reach the
     * caller.
     */
    public void registerPlayStatus(@NonNull IMediaController iMediaController) throws RemoteException {
        mIMediaController = iMediaController;
        mIMediaController.registerPlayStatusListener(mPlayStatusListener);
        AudioList audioList = mIMediaController.getAudioList();
        // A missing or empty list leaves the ids untouched; getList must not return null.
        if (audioList != null && !audioList.getList().isEmpty()) {
            try {
                // Ordinary lists take their own id and the track at the player's current index.
                if (!audioList.isAudioSet()) {
                    mCurrentAudioListId = audioList.getId();
                    mCurrentIndex = mIMediaController.getCurrentIndex();
                    // A negative or too large index leaves the audio id as it was.
                    if (audioList.size() > mCurrentIndex && mCurrentIndex >= 0) {
                        AudioItem audioItem = audioList.get(mCurrentIndex);
                        if (audioItem != null) {
                            mCurrentAudioId = audioItem.getId();
                        }
                    }
                } else {
                    // Audio sets map to the net radio card's ids: parent id for the card, list id
                    // for the set.
                    mCurrentAudioListId = audioList.getParentId();
                    mCurrentAudioId = audioList.getId();
                }
                LogUtils.verbose("mCurrentAudioListId = " + mCurrentAudioListId + " mCurrentAudioId = " + mCurrentAudioId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the first card, of any of the three audio item classes, whose list id equals
     * mCurrentAudioListId and stores its index. With no match, mCurrentPosition keeps its old
     * value. Unlike the scans in MsgHandler, this one stops at the first match.
     */
    public void updatePosition() {
        if (mMsgList != null) {
            int size = mMsgList.size();
            for (int i = 0; i < size; i++) {
                BaseVUIItem baseVUIItem = mMsgList.get(i);
                if (baseVUIItem instanceof MusicSingleResponseItem) {
                    MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                    if (TextUtils.equals(mCurrentAudioListId, musicSingleResponseItem.getAudioListId())) {
                        mCurrentPosition = i;
                        LogUtils.verbose("mCurrentPosition = " + mCurrentPosition);
                        break;
                    }
                } else if (baseVUIItem instanceof MusicMultipleResponseItem) {
                    MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                    LogUtils.verbose("id = " + musicMultipleResponseItem.getId());
                    if (TextUtils.equals(mCurrentAudioListId, musicMultipleResponseItem.getId())) {
                        mCurrentPosition = i;
                        LogUtils.verbose("mCurrentPosition = " + mCurrentPosition);
                        break;
                    }
                } else if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                    NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) baseVUIItem;
                    String id = netFmMultipleResponseItem.getMultipleAudioListId();
                    LogUtils.verbose("id = " + id);
                    if (TextUtils.equals(mCurrentAudioListId, id)) {
                        mCurrentPosition = i;
                        LogUtils.verbose("mCurrentPosition = " + mCurrentPosition);
                        break;
                    }
                }
            }
        }
        LogUtils.verbose("mCurrentAudioListId = " + mCurrentAudioListId + " mCurrentIndex = " + mCurrentIndex + " mCurrentAudioId = " + mCurrentAudioId
                + " mCurrentPosition = " + mCurrentPosition);
    }

    /**
     * Detaches from the player when both controller and stub exist: unregisters the stub, clears
     * its weak reference so a late binder call finds no adapter, drops it so a second call does
     * nothing, and removes queued messages so no stale update runs. The controller reference stays
     * set.
     */
    public void unregisterPlayStatus() throws RemoteException {
        LogUtils.verbose("unregisterPlayStatus");
        if (mIMediaController != null && mPlayStatusListener != null) {
            mIMediaController.unregisterPlayStatusListener(mPlayStatusListener);
            // Clearing the weak reference turns any callback already on its way into a no-op.
            mPlayStatusListener.clean();
            mPlayStatusListener = null;
            if (mHandler != null) {
                // null removes every queued message and callback of this handler.
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Builds the card for a view type. It starts as a bare View, and a matching branch replaces
     * it. Most cards get full-width, wrap-content RecyclerView.LayoutParams with card_padding on
     * the left and right, while request and plain text cards get no params here. Audio cards get
     * this adapter's listeners, which is how taps reach the handlers above.
     */
    private View getCardView(int type) {
        // The bare View is what a type code matching no branch ends up with.
        View baseView = new View(mContext);
        if (type == RequestType.VOICE_REQUEST.getTypeInt()) {
            baseView = new RequestMsgCard(mContext);
        } else if (type == RequestType.TEXT_REQUEST.getTypeInt()) {
            baseView = new RequestMsgCard(mContext);
        }
        // Request and plain text cards are returned without layout params, so the RecyclerView's
        // default params apply.
        if (type == ResponseType.STRING.getTypeInt()) {
            baseView = new ResponseMsgCard(mContext);
        } else if (type == ResponseType.WEATHER.getTypeInt()) {
            LogUtils.debug(" ResponseType.WEATHER  " + type);
            baseView = new WeatherCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
        } else if (type == ResponseType.WEATHER_LIST.getTypeInt()) {
            LogUtils.debug(" ResponseType.WEATHER_LIST  " + type);
            baseView = new WeatherManyCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
        } else if (type == ResponseType.QQMUSIC_BIND.getTypeInt()) {
            baseView = new QQMusicBindErroCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
        } else if (type == ResponseType.QQMUSIC_NET_WARN.getTypeInt()) {
            baseView = new QQMusicNetWarnCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
        } else if (type == ResponseType.BAIKE.getTypeInt()) {
            baseView = new BaikeCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
        } else if (type == ResponseType.ANCIENT_POEM.getTypeInt()) {
            baseView = new AncientPoemCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
        } else if (type == ResponseType.CONSTELLATION_DETAIL.getTypeInt()) {
            baseView = new ConstellationDetailCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
        } else if (type == ResponseType.CONSTELLATION_MATCH.getTypeInt()) {
            baseView = new ConstellationMatchCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
        } else if (type == ResponseType.CONSTELLATION_FATE.getTypeInt()) {
            baseView = new ConstellationFateCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
        }
        // Multi-track types share one card class, wired with the tap, control and page listeners
        // defined above.
        if (type == ResponseType.MUSIC_MULTIPLE.getTypeInt() || type == ResponseType.NEWS_MULTIPLE.getTypeInt() || type == ResponseType.RADIO_MULTIPLE.getTypeInt() || type == ResponseType.FM_MULTIPLE.getTypeInt()) {
            baseView = new MusicMultipleCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
            ((MusicMultipleCard) baseView).setOnClickMultipleCardListener(mOnClickMultipleCardListener);
            ((MusicMultipleCard) baseView).setOnClickMultipleCardControlListener(mOnClickMultipleCardControlListener);
            ((MusicMultipleCard) baseView).setOnPageSelectedListener(mOnPageSelectedListener);
        }
        // Single-track types share MusicSingleCard; the body tap and the control button get
        // separate listeners.
        if (type == ResponseType.MUSIC_SINGLE.getTypeInt() || type == ResponseType.NEWS_SINGLE.getTypeInt() || type == ResponseType.JOKE_SINGLE.getTypeInt() || type == ResponseType.RADIO_SINGLE.getTypeInt() || type == ResponseType.FM_SINGLE.getTypeInt() || type == ResponseType.SOUNG_SINGLE.getTypeInt()) {
            baseView = new MusicSingleCard(mContext);
            ((MusicSingleCard) baseView).setOnClickViewListener(mOnClickSingleCardControlListener);
            ((MusicSingleCard) baseView).setOnClickControlListener(mOnClickSingleCardListener);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
        }
        if (type == ResponseType.ALARM.getTypeInt()) {
            baseView = new AlarmCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
        } else if (type == ResponseType.REMINDER.getTypeInt()) {
            baseView = new ReminderCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
        } else if (type == ResponseType.REMINDER_MULTIPLE.getTypeInt()) {
            baseView = new ReminderMultipleCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
        } else if (type == ResponseType.PHONE_CALL.getTypeInt()) {
            baseView = new PhoneCallCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // Phone, app and launch cards set start and end margins, which follow the layout
            // direction, instead of left and right margins.
            recyclerViewparams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding));
            recyclerViewparams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding));
            baseView.setLayoutParams(recyclerViewparams);
        } else if (type == ResponseType.APP_SINGLE.getTypeInt() || type == ResponseType.LAUNCH_APP_SINGLE.getTypeInt()) {
            baseView = new AppSingleCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding));
            recyclerViewparams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding));
            baseView.setLayoutParams(recyclerViewparams);
        } else if (type == ResponseType.APP_MULTIPLE.getTypeInt() || type == ResponseType.LAUNCH_APP_MULTIPLE.getTypeInt()) {
            baseView = new AppMultipleCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding));
            recyclerViewparams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding));
            baseView.setLayoutParams(recyclerViewparams);
        } else if (type == ResponseType.FM_SET_MULTIPLE.getTypeInt()) {
            // Net radio cards get their own tap, control and page listeners.
            baseView = new NetFmMultipleCard(mContext);
            RecyclerView.LayoutParams recyclerViewparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            recyclerViewparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.card_padding), 0);
            baseView.setLayoutParams(recyclerViewparams);
            ((NetFmMultipleCard) baseView).setOnClickFMMultipleCardListener(mOnClickFMMultipleCardListener);
            ((NetFmMultipleCard) baseView).setOnClickFMMultipleCardControlListener(mOnClickFMMultipleCardControlListener);
            ((NetFmMultipleCard) baseView).setOnFMMultipleCardPageSelectedListener(mOnFMMultipleCardPageSelectedListener);
        }
        return baseView;
    }

    /**
     * Replaces any earlier listener; null stops the notifications, since each call site checks for
     * null.
     */
    public void setOnMediaStatusListener(OnMediaStatusListener onMediaStatusListener) {
        mOnMediaStatusListener = onMediaStatusListener;
    }

    /**
     * Replaces any earlier listener; with null, checkAppInstall lets playback proceed even when
     * the app is missing.
     */
    public void setOnAppInstallListener(OnAppInstallListener onAppInstallListener) {
        mOnAppInstallListener = onAppInstallListener;
    }

    /**
     * Binder stub registered with the remote player. Its methods run on binder threads, so they do
     * no UI work; each posts a message to the adapter's handler after removing queued messages of
     * the same code. Extra data travels in obj, as an AudioItem or AudioList, or in arg1, as an
     * error code. It holds the adapter weakly and does nothing once the adapter is gone or clean()
     * has cleared the reference.
     */
    static class PlayStatusListener extends IMediaStatusListener.Stub {
        private WeakReference<VUIAdapter> weak;

        PlayStatusListener(VUIAdapter adapter) {
            weak = new WeakReference<>(adapter);
        }

        @Override
        public void onPreparing(AudioItem item) throws RemoteException {
            LogUtils.verbose("onPrepared()");
            // A null reference, after clean() or collection, makes the callback a no-op.
            VUIAdapter adapter = weak != null ? weak.get() : null;
            if (adapter != null) {
                adapter.mHandler.removeMessages(MSG_ON_PREPARED);
                // The item being prepared travels in obj; MsgHandler uses its id as the current
                // audio id unless the player's list is an audio set.
                Message.obtain(adapter.mHandler, MSG_ON_PREPARED, item).sendToTarget();
            }
        }

        @Override
        public void onBufferUpdated(int percent) {
            LogUtils.verbose("onBufferUpdated()");
        }

        @Override
        public void onBufferStart() {
            LogUtils.verbose("onBufferStart()");
            VUIAdapter adapter = weak != null ? weak.get() : null;
            if (adapter != null) {
                adapter.mHandler.removeMessages(MSG_ON_BUFFERSTART);
                // Buffer start carries no data; the handler marks the current track BUFFER.
                Message.obtain(adapter.mHandler, MSG_ON_BUFFERSTART).sendToTarget();
            }
        }

        @Override
        public void onBufferEnd() {
            LogUtils.verbose("onBufferEnd()");
            LogUtils.verbose("onBufferStart()");
            VUIAdapter adapter = weak != null ? weak.get() : null;
            if (adapter != null) {
                adapter.mHandler.removeMessages(MSG_ON_BUFFEREND);
                // Buffer end carries no data; the handler asks the player whether it is playing.
                Message.obtain(adapter.mHandler, MSG_ON_BUFFEREND).sendToTarget();
            }
        }

        @Override
        public void onStarted() {
            LogUtils.verbose("onStarted()");
            VUIAdapter adapter = weak != null ? weak.get() : null;
            if (adapter != null) {
                adapter.mHandler.removeMessages(MSG_ON_START);
                // Start carries no data; the handler turns the current item to PLAY.
                Message.obtain(adapter.mHandler, MSG_ON_START).sendToTarget();
            }
        }

        @Override
        public void onPause() {
            LogUtils.verbose("onPause()");
            VUIAdapter adapter = weak != null ? weak.get() : null;
            if (adapter != null) {
                adapter.mHandler.removeMessages(MSG_ON_PAUSE);
                // Pause is handled like stop, with the current item set to STOP.
                Message.obtain(adapter.mHandler, MSG_ON_PAUSE).sendToTarget();
            }
        }

        @Override
        public void onStopped() {
            LogUtils.verbose("onStopped()");
            VUIAdapter adapter = weak != null ? weak.get() : null;
            if (adapter != null) {
                adapter.mHandler.removeMessages(MSG_ON_STOP);
                Message.obtain(adapter.mHandler, MSG_ON_STOP).sendToTarget();
            }
        }

        @Override
        public void onComplete(int mode) {
            LogUtils.verbose("onComplete()");
            LogUtils.verbose("onStopped()");
            VUIAdapter adapter = weak != null ? weak.get() : null;
            if (adapter != null) {
                adapter.mHandler.removeMessages(MSG_ON_STOP);
                Message.obtain(adapter.mHandler, MSG_ON_STOP).sendToTarget();
            }
        }

        @Override
        public void onError(int error) {
            LogUtils.verbose("onError()");
            VUIAdapter adapter = weak != null ? weak.get() : null;
            if (adapter != null) {
                adapter.mHandler.removeMessages(MSG_ON_ERROR);
                // The error code goes in arg1, where the handler chooses a toast from it.
                Message.obtain(adapter.mHandler, MSG_ON_ERROR, error, 0).sendToTarget();
            }
        }

        @Override
        public void onAudioListChanged(AudioList audioList) {
            LogUtils.verbose("onAudioListChanged()");
            VUIAdapter adapter = weak != null ? weak.get() : null;
            if (adapter != null) {
                adapter.mHandler.removeMessages(MSG_ON_AUDIO_LIST_CHANGED);
                // The new list travels in obj; the handler takes its parent id or id as the
                // current list id.
                Message.obtain(adapter.mHandler, MSG_ON_AUDIO_LIST_CHANGED, audioList).sendToTarget();
            }
        }

        @Override
        public void onLoopModeChanged(int loopMode) {
            LogUtils.verbose("onLoopModeChanged()");
        }

        @Override
        public void onPlaySpeedChanged(String playSpeed) throws RemoteException {

        }

        @Override
        public void onPrepared() throws RemoteException {

        }

        /**
         * Clearing the reference makes every later callback a no-op.
         */
        private void clean() {
            if (weak != null) {
                weak.clear();
            }
        }
    }

    /**
     * Runs player updates on the adapter's thread. It reaches the adapter through a weak reference
     * and does nothing when that is empty. A RemoteException from any controller call ends the
     * rest of that message's handling and is printed. The cases share one sequence: work out the
     * current ids and position, set the play status on the data items, then call setPlayStatus on
     * mFocusCard and, when owed, on mLastCard so those cards redraw from their items.
     */
    static class MsgHandler extends Handler {
        private WeakReference<VUIAdapter> weak;

        MsgHandler(VUIAdapter adapter) {
            this.weak = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weak != null && weak.get() != null) {
                try {
                    switch (msg.what) {
                        // List change: the old list id and position become the last values, the
                        // new current list id is the parent id when set or else the list id, and
                        // mCurrentPosition goes to -1 for the prepare handler to recompute. The
                        // focus card moves to mLastCard unless isManual, and the bound card
                        // matching the new list becomes the focus. If the effective list id
                        // differs from the last one, the item at mLatPosition is reset to STOP and
                        // the last card redrawn.
                        case MSG_ON_AUDIO_LIST_CHANGED: {
                            LogUtils.verbose("MSG_ON_AUDIO_LIST_CHANGED");
                            AudioList audioList = (AudioList) msg.obj;
                            if (audioList != null) {
                                LogUtils.verbose(" audioList.getParentId() = " + audioList.getParentId() + " audioList.getId() = " + audioList.getId());
                                if (weak != null && weak.get() != null && !TextUtils.isEmpty(weak.get().mCurrentAudioListId)) {
                                    weak.get().mLastAudioListId = weak.get().mCurrentAudioListId;
                                }
                                if (weak != null && weak.get() != null) {
                                    // Example: net radio set S1 under card M gives current list id
                                    // M; a plain list L gives L.
                                    if (!TextUtils.isEmpty(audioList.getParentId())) {
                                        weak.get().mCurrentAudioListId = audioList.getParentId();
                                    } else {
                                        weak.get().mCurrentAudioListId = audioList.getId();
                                    }
                                }
                                // The old position is kept only when it was known, so a -1 does
                                // not erase an earlier last position.
                                if (weak != null && weak.get() != null && weak.get().mCurrentPosition != -1) {
                                    weak.get().mLatPosition = weak.get().mCurrentPosition;
                                }
                                if (weak != null && weak.get() != null) {
                                    weak.get().mCurrentPosition = -1;
                                }
                                // Both branches leave mLastAudioId equal to mCurrentAudioId
                                // whenever the current id is non-empty.
                                if (weak != null && weak.get() != null && !TextUtils.isEmpty(weak.get().mCurrentAudioId)) {
                                    if (weak != null && weak.get() != null && !TextUtils.equals(weak.get().mCurrentAudioListId, weak.get().mLastAudioListId)) {
                                        weak.get().mLastAudioId = weak.get().mCurrentAudioId;
                                    } else {
                                        if (weak != null && weak.get() != null && !TextUtils.equals(weak.get().mCurrentAudioId, weak.get().mLastAudioId)) {
                                            weak.get().mLastAudioId = weak.get().mCurrentAudioId;
                                        }
                                    }
                                }
                                LogUtils.verbose("mLastAudioId = " + weak.get().mLastAudioId);
                                if (weak != null && weak.get() != null) {
                                    LogUtils.verbose("mCurrentAudioListId = " + audioList.getParentId() + " mCurrentAudioListId = "
                                            + audioList.getId() + " mLastAudioListId = " + weak.get().mLastAudioListId);
                                    if (weak != null && weak.get() != null && weak.get().mFocusCard != null) {
                                        // With isManual false the old focus card is moved to
                                        // mLastCard so it can be redrawn once as stopped.
                                        if ((!weak.get().isManual)) {
                                            weak.get().mLastCard = weak.get().mFocusCard;
                                            weak.get().mFocusCard = null;
                                            LogUtils.verbose("mLastMusicCard = " + String.valueOf(weak.get().mLastCard));
                                        }
                                    }
                                    if (weak != null && weak.get() != null && weak.get().isManual) {
                                        weak.get().isManual = false;
                                    }
                                    if (weak != null && weak.get() != null && weak.get().mMsgList != null) {
                                        int size = weak.get().mMsgList.size();
                                        // The first bound holder whose item matches wins.
                                        // findViewHolderForAdapterPosition returns null for
                                        // positions not laid out, so a card off screen is not
                                        // found and mFocusCard keeps its value.
                                        for (int i = 0; i < size; i++) {
                                            if (weak != null && weak.get() != null) {
                                                BaseVUIItem baseVUIItem = weak.get().mMsgList.get(i);
                                                if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                                    MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                                                    LogUtils.verbose("musicMultipleResponseItem.getId() = " + musicMultipleResponseItem.getId());
                                                    // Multi-track music items match on the played list's
                                                    // own id.
                                                    if (TextUtils.equals(audioList.getId(), musicMultipleResponseItem.getId())) {
                                                        VUIActivity voiceChatActivity = weak.get().mContext;
                                                        if (voiceChatActivity != null) {
                                                            RecyclerView recyclerView = voiceChatActivity.recyclerView;
                                                            if (recyclerView != null) {
                                                                RecyclerView.ViewHolder recyclerViewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                                                                LogUtils.verbose("i = " + i);
                                                                if (recyclerViewHolder instanceof ViewHolder) {
                                                                    View view = ((ViewHolder) recyclerViewHolder).cardView;
                                                                    weak.get().mFocusCard = view;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else if (baseVUIItem instanceof MusicSingleResponseItem) {
                                                    MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                                                    // Single items match on their audio list id against
                                                    // the played list's id.
                                                    if (TextUtils.equals(audioList.getId(), musicSingleResponseItem.getAudioListId())) {
                                                        VUIActivity voiceChatActivity = weak.get().mContext;
                                                        if (voiceChatActivity != null) {
                                                            RecyclerView recyclerView = voiceChatActivity.recyclerView;
                                                            if (recyclerView != null) {
                                                                RecyclerView.ViewHolder recyclerViewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                                                                LogUtils.verbose("i = " + i);
                                                                if (recyclerViewHolder instanceof ViewHolder) {
                                                                    View view = ((ViewHolder) recyclerViewHolder).cardView;
                                                                    weak.get().mFocusCard = view;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                                                    NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) baseVUIItem;
                                                    LogUtils.verbose("netFmMultipleResponseItem.getMultipleAudioListId() = " + netFmMultipleResponseItem.getMultipleAudioListId());
                                                    // Net radio cards match on the played list's parent
                                                    // id, since a set list carries the card's id as
                                                    // parent.
                                                    if (TextUtils.equals(audioList.getParentId(), netFmMultipleResponseItem.getMultipleAudioListId())) {
                                                        VUIActivity voiceChatActivity = weak.get().mContext;
                                                        if (voiceChatActivity != null) {
                                                            RecyclerView recyclerView = voiceChatActivity.recyclerView;
                                                            if (recyclerView != null) {
                                                                RecyclerView.ViewHolder recyclerViewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                                                                LogUtils.verbose("i = " + i);
                                                                if (recyclerViewHolder instanceof ViewHolder) {
                                                                    View view = ((ViewHolder) recyclerViewHolder).cardView;
                                                                    weak.get().mFocusCard = view;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        LogUtils.verbose("mFocusMusicCard = " + String.valueOf(weak.get().mFocusCard));
                                    }
                                }
                                if (weak != null && weak.get() != null) {
                                    // With no last list id, this is the first list and there is no
                                    // old card to reset.
                                    if (!TextUtils.isEmpty(weak.get().mLastAudioListId)) {
                                        // Compared with the effective new id, the parent id when
                                        // set. Example: last id L and a new list with parent M
                                        // differ, so the old card at mLatPosition is reset.
                                        if (!TextUtils.equals(weak.get().mLastAudioListId, TextUtils.isEmpty(audioList.getParentId()) ? audioList.getId() : audioList.getParentId())) {
                                            // With mLatPosition still -1 the size check passes,
                                            // but no index equals -1, so nothing is reset.
                                            if (weak != null && weak.get() != null && weak.get().mMsgList != null && weak.get().mMsgList.size() > weak.get().mLatPosition) {
                                                int size = weak.get().mMsgList.size();
                                                for (int i = 0; i < size; i++) {
                                                    BaseVUIItem baseVUIItem = weak.get().mMsgList.get(i);
                                                    if (i == weak.get().mLatPosition) {
                                                        if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                                            MusicMultipleResponseItem musicMultipleResponseItem1 = (MusicMultipleResponseItem) baseVUIItem;
                                                            List<MusicSingleResponseItem> musicSingleResponseItemList1 = musicMultipleResponseItem1.getMusicSingleResponseItemList();
                                                            for (int j = 0; j < musicSingleResponseItemList1.size(); j++) {
                                                                MusicSingleResponseItem musicSingleResponseItem1 = musicSingleResponseItemList1.get(j);
                                                                LogUtils.verbose("musicSingleResponseItem.getId() = " + musicSingleResponseItem1.getId());
                                                                // Every track of the old card goes to STOP and its
                                                                // play item to -1, which clears its highlight.
                                                                musicSingleResponseItem1.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                                                                musicMultipleResponseItem1.setPlayItem(-1);
                                                                LogUtils.verbose("mCurrent musicSingleResponseItem " + musicSingleResponseItem1.getName()
                                                                        + " isplaying = " + musicSingleResponseItem1.getPlaystatus());
                                                            }
                                                        } else if (baseVUIItem instanceof MusicSingleResponseItem) {
                                                            MusicSingleResponseItem musicSingleResponseItem1 = (MusicSingleResponseItem) baseVUIItem;
                                                            // A single item has one status to reset.
                                                            musicSingleResponseItem1.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                                                        } else if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                                                            NetFmMultipleResponseItem netFmMultipleResponseItem1 = (NetFmMultipleResponseItem) baseVUIItem;
                                                            List<NetFmSingleResponseItem> netFmSingleResponseItemList1 = netFmMultipleResponseItem1.getNetFmSingleResponseItemList();
                                                            for (int j = 0; j < netFmSingleResponseItemList1.size(); j++) {
                                                                NetFmSingleResponseItem netFmSingleResponseItem1 = netFmSingleResponseItemList1.get(j);
                                                                LogUtils.verbose("netFmSingleResponseItem.getSingleAudioListId() = " + netFmSingleResponseItem1.getSingleAudioListId());
                                                                netFmSingleResponseItem1.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.STOP);
                                                                netFmMultipleResponseItem1.setPlayItem(-1);
                                                                LogUtils.verbose("mCurrent musicSingleResponseItem " + netFmSingleResponseItem1.getTitle()
                                                                        + " isplaying = " + netFmSingleResponseItem1.getPlaystatus());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            LogUtils.verbose("mFocusMusicCard = " + String.valueOf(weak.get().mFocusCard) + " mLastMusicCard = " + String.valueOf(weak.get().mLastCard));
                                            // The old card redraws from its reset items and is
                                            // then dropped.
                                            if (weak != null && weak.get() != null && (weak.get().mLastCard != null)) {
                                                if (weak != null && weak.get() != null && weak.get().mLastCard instanceof MusicMultipleCard) {
                                                    ((MusicMultipleCard) weak.get().mLastCard).setPlayStatus();
                                                } else if (weak != null && weak.get() != null && weak.get().mLastCard instanceof MusicSingleCard) {
                                                    ((MusicSingleCard) weak.get().mLastCard).setPlayStatus();
                                                } else if (weak.get().mLastCard instanceof NetFmMultipleCard) {
                                                    ((NetFmMultipleCard) weak.get().mLastCard).setPlayStatus();
                                                }
                                                weak.get().mLastCard = null;
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // Prepare: works out the current track for the item about to play,
                        // recomputes mCurrentPosition, resets the tracks at the previous position,
                        // marks the current track BUFFER, finds a focus card if none is known,
                        // redraws the focus and last cards, and reports onPlay(false). Each
                        // getAudioList call here is a separate remote call.
                        case MSG_ON_PREPARED: {
                            LogUtils.verbose("MSG_ON_PREPARED");
                            AudioItem audioItem = (AudioItem) msg.obj;
                            if (audioItem != null && weak != null && weak.get() != null) {
                                // For audio sets the whole set list counts as one track, so its
                                // list id becomes the audio id, matching the net radio card's
                                // single list id.
                                if (weak.get().mIMediaController.getAudioList() != null && weak.get().mIMediaController.getAudioList().isAudioSet()) {
                                    weak.get().mCurrentAudioId = weak.get().mIMediaController.getAudioList().getId();
                                } else {
                                    weak.get().mCurrentAudioId = audioItem.getId();
                                }
                                LogUtils.verbose("mCurrentAudioId = " + weak.get().mCurrentAudioId);
                                // The old position is saved only when known, then reset so the
                                // scan below sets it fresh.
                                if (weak != null && weak.get() != null && weak.get().mCurrentPosition != -1) {
                                    weak.get().mLatPosition = weak.get().mCurrentPosition;
                                }
                                if (weak != null && weak.get() != null) {
                                    weak.get().mCurrentPosition = -1;
                                }
                                LogUtils.verbose("weak.get().mCurrentAudioListId = " + weak.get().mCurrentAudioListId);
                                LogUtils.verbose("weak.get().mIMediaController.getAudioList() = " + weak.get().mIMediaController.getAudioList());
                                // The list id follows the same parent-first rule as the list
                                // change handler.
                                if (weak.get().mIMediaController.getAudioList() != null) {
                                    if (!TextUtils.isEmpty(weak.get().mIMediaController.getAudioList().getParentId())) {
                                        weak.get().mCurrentAudioListId = weak.get().mIMediaController.getAudioList().getParentId();
                                    } else {
                                        weak.get().mCurrentAudioListId = weak.get().mIMediaController.getAudioList().getId();
                                    }
                                }
                                LogUtils.verbose("mCurrentAudioListId = " + weak.get().mCurrentAudioListId);
                                if (weak != null && weak.get() != null && weak.get().mMsgList != null) {
                                    int size = weak.get().mMsgList.size();
                                    // This scan has no break, so the last matching item becomes
                                    // the position.
                                    for (int i = 0; i < size; i++) {
                                        if (weak != null && weak.get() != null) {
                                            BaseVUIItem baseVUIItem = weak.get().mMsgList.get(i);
                                            if (baseVUIItem != null) {
                                                if (baseVUIItem instanceof MusicSingleResponseItem) {
                                                    MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                                                    if (TextUtils.equals(weak.get().mCurrentAudioListId, musicSingleResponseItem.getAudioListId())) {
                                                        weak.get().mCurrentPosition = i;
                                                    }
                                                } else if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                                    MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                                                    if (TextUtils.equals(weak.get().mCurrentAudioListId, musicMultipleResponseItem.getId())) {
                                                        weak.get().mCurrentPosition = i;
                                                    }
                                                } else if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                                                    NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) baseVUIItem;
                                                    if (TextUtils.equals(weak.get().mCurrentAudioListId, netFmMultipleResponseItem.getMultipleAudioListId())) {
                                                        weak.get().mCurrentPosition = i;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                LogUtils.verbose("mCurrentPosition = " + weak.get().mCurrentPosition + " mLatPosition = " + weak.get().mLatPosition);
                            }
                            // This block runs even when the message carried no item, using
                            // whatever positions are stored.
                            if (weak != null && weak.get() != null && weak.get().mMsgList != null) {
                                int size = weak.get().mMsgList.size();
                                for (int i = 0; i < size; i++) {
                                    if (weak != null && weak.get() != null) {
                                        BaseVUIItem baseVUIItem = weak.get().mMsgList.get(i);
                                        // When the new position equals the old one, the item is
                                        // first reset to STOP here, and its current track is then
                                        // marked BUFFER by the check below in the same pass.
                                        // Example: replaying on the card at index 4, with both
                                        // positions 4, leaves only the new current track
                                        // buffering.
                                        if (i == weak.get().mLatPosition) {
                                            if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                                MusicMultipleResponseItem musicMultipleResponseItem1 = (MusicMultipleResponseItem) baseVUIItem;
                                                List<MusicSingleResponseItem> musicSingleResponseItemList1 = musicMultipleResponseItem1.getMusicSingleResponseItemList();
                                                for (int j = 0; j < musicSingleResponseItemList1.size(); j++) {
                                                    MusicSingleResponseItem musicSingleResponseItem1 = musicSingleResponseItemList1.get(j);
                                                    LogUtils.verbose("musicSingleResponseItem.getId() = " + musicSingleResponseItem1.getId());
                                                    musicSingleResponseItem1.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                                                    musicMultipleResponseItem1.setPlayItem(-1);
                                                    LogUtils.verbose("last musicSingleResponseItem " + musicSingleResponseItem1.getName()
                                                            + " isplaying = " + musicSingleResponseItem1.getPlaystatus());
                                                }
                                            } else if (baseVUIItem instanceof MusicSingleResponseItem) {
                                                MusicSingleResponseItem musicSingleResponseItem1 = (MusicSingleResponseItem) baseVUIItem;
                                                musicSingleResponseItem1.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                                            }
                                            if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                                                NetFmMultipleResponseItem netFmMultipleResponseItem1 = (NetFmMultipleResponseItem) baseVUIItem;
                                                List<NetFmSingleResponseItem> netFmSingleResponseItemList1 = netFmMultipleResponseItem1.getNetFmSingleResponseItemList();
                                                for (int j = 0; j < netFmSingleResponseItemList1.size(); j++) {
                                                    NetFmSingleResponseItem netFmSingleResponseItem1 = netFmSingleResponseItemList1.get(j);
                                                    LogUtils.verbose("netFmSingleResponseItem.getId() = " + netFmSingleResponseItem1.getSingleAudioListId());
                                                    netFmSingleResponseItem1.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.STOP);
                                                    netFmMultipleResponseItem1.setPlayItem(-1);
                                                    LogUtils.verbose("last musicSingleResponseItem " + netFmSingleResponseItem1.getTitle()
                                                            + " isplaying = " + netFmSingleResponseItem1.getPlaystatus());
                                                }
                                            }
                                        }
                                        // Only the item at the current position is marked, and
                                        // only the track whose id equals the current audio id.
                                        if (i == weak.get().mCurrentPosition) {
                                            if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                                MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                                                if (TextUtils.equals(musicMultipleResponseItem.getId(), weak.get().mCurrentAudioListId)) {
                                                    List<MusicSingleResponseItem> musicSingleResponseItemList = musicMultipleResponseItem.getMusicSingleResponseItemList();
                                                    for (int j = 0; j < musicSingleResponseItemList.size(); j++) {
                                                        MusicSingleResponseItem musicSingleResponseItem = musicSingleResponseItemList.get(j);
                                                        if (TextUtils.equals(weak.get().mCurrentAudioId, musicSingleResponseItem.getId())) {
                                                            // BUFFER shows loading until the start handler turns
                                                            // the current item, stored here, to PLAY.
                                                            musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                                            musicMultipleResponseItem.setPlayItem(j);
                                                            weak.get().mCurrentMusicSingleResponseItem = musicSingleResponseItem;
                                                            weak.get().mCurrentnetFmSingleResponseItem = null;
                                                            LogUtils.verbose("current musicSingleResponseItem " + musicSingleResponseItem.getName()
                                                                    + " isplaying = " + musicSingleResponseItem.getPlaystatus());
                                                            break;
                                                        }
                                                    }
                                                }
                                            } else if (baseVUIItem instanceof MusicSingleResponseItem) {
                                                MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                                                // A single item at the current position is marked
                                                // without an id check, since it holds one track.
                                                musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                                weak.get().mCurrentMusicSingleResponseItem = musicSingleResponseItem;
                                                weak.get().mCurrentnetFmSingleResponseItem = null;
                                            }
                                            if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                                                NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) baseVUIItem;
                                                String id = netFmMultipleResponseItem.getMultipleAudioListId();
                                                LogUtils.verbose("id = " + id + " mCurrentAudioListId = " + weak.get().mCurrentAudioListId);
                                                if (TextUtils.equals(id, weak.get().mCurrentAudioListId)) {
                                                    List<NetFmSingleResponseItem> netFmSingleResponseItemList = netFmMultipleResponseItem.getNetFmSingleResponseItemList();
                                                    for (int j = 0; j < netFmSingleResponseItemList.size(); j++) {
                                                        NetFmSingleResponseItem netFmSingleResponseItem = netFmSingleResponseItemList.get(j);
                                                        LogUtils.verbose("netFmSingleResponseItem.getSingleAudioListId() = " + netFmSingleResponseItem.getSingleAudioListId());
                                                        // For net radio the set's single list id is compared
                                                        // with the audio id, which for audio sets is the
                                                        // list id.
                                                        if (TextUtils.equals(weak.get().mCurrentAudioId, netFmSingleResponseItem.getSingleAudioListId())) {
                                                            netFmSingleResponseItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.BUFFER);
                                                            netFmMultipleResponseItem.setPlayItem(j);
                                                            weak.get().mCurrentnetFmSingleResponseItem = netFmSingleResponseItem;
                                                            weak.get().mCurrentMusicSingleResponseItem = null;
                                                            LogUtils.verbose("current musicSingleResponseItem " + netFmSingleResponseItem.getTitle()
                                                                    + " isplaying = " + netFmSingleResponseItem.getPlaystatus());
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Fills a missing audio id from the player: the set list id for audio
                            // sets, otherwise the track at the player's index when that index is
                            // in range.
                            if (weak != null && weak.get() != null && weak.get().mIMediaController != null && TextUtils.isEmpty(weak.get().mCurrentAudioId)) {
                                AudioList audioList = weak.get().mIMediaController.getAudioList();
                                if (audioList != null && audioList.isAudioSet()) {
                                    weak.get().mCurrentAudioId = audioList.getId();
                                } else if (audioList != null) {
                                    int index = weak.get().mIMediaController.getCurrentIndex();
                                    if (audioList.size() > index && index >= 0) {
                                        weak.get().mCurrentAudioId = audioList.get(index).getId();
                                    }
                                }
                            }
                            if (weak != null && weak.get() != null) {
                                // A focus card is searched only when none is known; the matching
                                // rules are those of the list change handler.
                                if (weak.get().mFocusCard == null && weak.get().mIMediaController != null && weak.get().mIMediaController.getAudioList() != null) {
                                    AudioList audioList = weak.get().mIMediaController.getAudioList();
                                    LogUtils.verbose("mCurrentAudioListId = " + audioList.getParentId() + " mCurrentAudioListId = "
                                            + audioList.getId() + " mLastAudioListId = " + weak.get().mLastAudioListId);
                                    if (weak != null && weak.get() != null && weak.get().mFocusCard != null && (!weak.get().isManual)) {
                                        weak.get().mLastCard = weak.get().mFocusCard;
                                        weak.get().mFocusCard = null;
                                        LogUtils.verbose("mLastMusicCard = " + String.valueOf(weak.get().mLastCard));
                                    }
                                    // isManual is cleared here once the search for a focus card
                                    // runs.
                                    if (weak != null && weak.get() != null && weak.get().isManual) {
                                        weak.get().isManual = false;
                                    }
                                    if (weak != null && weak.get() != null && weak.get().mMsgList != null) {
                                        int cardCount = weak.get().mMsgList.size();
                                        for (int i = 0; i < cardCount; i++) {
                                            if (weak != null && weak.get() != null) {
                                                BaseVUIItem baseVUIItem = weak.get().mMsgList.get(i);
                                                if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                                    MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                                                    LogUtils.verbose("musicMultipleResponseItem.getId() = " + musicMultipleResponseItem.getId());
                                                    if (TextUtils.equals(audioList.getId(), musicMultipleResponseItem.getId())) {
                                                        VUIActivity voiceChatActivity = weak.get().mContext;
                                                        if (voiceChatActivity != null) {
                                                            RecyclerView recyclerView = voiceChatActivity.recyclerView;
                                                            if (recyclerView != null) {
                                                                RecyclerView.ViewHolder recyclerViewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                                                                LogUtils.verbose("i = " + i);
                                                                if (recyclerViewHolder instanceof ViewHolder) {
                                                                    View view = ((ViewHolder) recyclerViewHolder).cardView;
                                                                    weak.get().mFocusCard = view;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else if (baseVUIItem instanceof MusicSingleResponseItem) {
                                                    MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                                                    if (TextUtils.equals(audioList.getId(), musicSingleResponseItem.getAudioListId())) {
                                                        VUIActivity voiceChatActivity = weak.get().mContext;
                                                        if (voiceChatActivity != null) {
                                                            RecyclerView recyclerView = voiceChatActivity.recyclerView;
                                                            if (recyclerView != null) {
                                                                RecyclerView.ViewHolder recyclerViewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                                                                LogUtils.verbose("i = " + i);
                                                                if (recyclerViewHolder instanceof ViewHolder) {
                                                                    View view = ((ViewHolder) recyclerViewHolder).cardView;
                                                                    weak.get().mFocusCard = view;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                                                    NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) baseVUIItem;
                                                    LogUtils.verbose("netFmMultipleResponseItem.getMultipleAudioListId() = " + netFmMultipleResponseItem.getMultipleAudioListId());
                                                    if (TextUtils.equals(audioList.getParentId(), netFmMultipleResponseItem.getMultipleAudioListId())) {
                                                        VUIActivity voiceChatActivity = weak.get().mContext;
                                                        if (voiceChatActivity != null) {
                                                            RecyclerView recyclerView = voiceChatActivity.recyclerView;
                                                            if (recyclerView != null) {
                                                                RecyclerView.ViewHolder recyclerViewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                                                                LogUtils.verbose("i = " + i);
                                                                if (recyclerViewHolder instanceof ViewHolder) {
                                                                    View view = ((ViewHolder) recyclerViewHolder).cardView;
                                                                    weak.get().mFocusCard = view;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                LogUtils.verbose("mFocusMusicCard = " + String.valueOf(weak.get().mFocusCard));
                                // The focus card redraws from its items, now showing the buffering
                                // track.
                                if (weak != null && weak.get() != null && weak.get().mFocusCard != null) {
                                    if (weak.get().mFocusCard instanceof MusicMultipleCard) {
                                        ((MusicMultipleCard) weak.get().mFocusCard).setPlayStatus();
                                    } else if (weak.get().mFocusCard instanceof MusicSingleCard) {
                                        ((MusicSingleCard) weak.get().mFocusCard).setPlayStatus();
                                    } else if (weak.get().mFocusCard instanceof NetFmMultipleCard) {
                                        ((NetFmMultipleCard) weak.get().mFocusCard).setPlayStatus();
                                    }
                                }
                                // When the card kept its position, the last card is set to the
                                // focus card, so the check below sees them equal and skips a
                                // second redraw.
                                if (weak != null && weak.get() != null && weak.get().mCurrentPosition == weak.get().mLatPosition) {
                                    weak.get().mLastCard = weak.get().mFocusCard;
                                    LogUtils.verbose("mFocusMusicCard = " + String.valueOf(weak.get().mFocusCard) + " mLastMusicCard = " + String.valueOf(weak.get().mLastCard));
                                }
                                // A different last card redraws once from its reset items and is
                                // then dropped.
                                if (weak != null && weak.get() != null && (weak.get().mLastCard != null && !weak.get().mLastCard.equals(weak.get().mFocusCard))) {
                                    if (weak != null && weak.get() != null && weak.get().mLastCard instanceof MusicMultipleCard) {
                                        ((MusicMultipleCard) weak.get().mLastCard).setPlayStatus();
                                    } else if (weak != null && weak.get() != null && weak.get().mLastCard instanceof MusicSingleCard) {
                                        ((MusicSingleCard) weak.get().mLastCard).setPlayStatus();
                                    } else if (weak != null && weak.get() != null && weak.get().mLastCard instanceof NetFmMultipleCard) {
                                        ((NetFmMultipleCard) weak.get().mLastCard).setPlayStatus();
                                    }
                                    weak.get().mLastCard = null;
                                }
                                // Preparation is reported as not playing.
                                if (weak != null && weak.get() != null && weak.get().mOnMediaStatusListener != null) {
                                    weak.get().mOnMediaStatusListener.onPlay(false);
                                }
                            }

                            break;
                        }
                        // Buffer start marks the current track of the item at mCurrentPosition as
                        // BUFFER, stores it as the current item, redraws the focus card and
                        // reports onPlay(false). With mCurrentPosition at -1 no item is touched.
                        case MSG_ON_BUFFERSTART:
                            LogUtils.verbose("MSG_ON_BUFFERSTART");
                            if (weak != null && weak.get() != null && weak.get().mMsgList != null) {
                                int size = weak.get().mMsgList.size();
                                for (int i = 0; i < size; i++) {
                                    if (weak != null && weak.get() != null) {
                                        BaseVUIItem baseVUIItem = weak.get().mMsgList.get(i);
                                        if (i == weak.get().mCurrentPosition) {
                                            if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                                MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                                                if (TextUtils.equals(musicMultipleResponseItem.getId(), weak.get().mCurrentAudioListId)) {
                                                    List<MusicSingleResponseItem> musicSingleResponseItemList = musicMultipleResponseItem.getMusicSingleResponseItemList();
                                                    for (int j = 0; j < musicSingleResponseItemList.size(); j++) {
                                                        MusicSingleResponseItem musicSingleResponseItem = musicSingleResponseItemList.get(j);
                                                        if (TextUtils.equals(weak.get().mCurrentAudioId, musicSingleResponseItem.getId())) {
                                                            // The track matching the current audio id gets
                                                            // BUFFER and becomes the item's play item.
                                                            musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                                            musicMultipleResponseItem.setPlayItem(j);
                                                            weak.get().mCurrentMusicSingleResponseItem = musicSingleResponseItem;
                                                            weak.get().mCurrentnetFmSingleResponseItem = null;
                                                            LogUtils.verbose("current musicSingleResponseItem " + musicSingleResponseItem.getName()
                                                                    + " isplaying = " + musicSingleResponseItem.getPlaystatus());
                                                            break;
                                                        }
                                                    }
                                                }
                                            } else if (baseVUIItem instanceof MusicSingleResponseItem) {
                                                MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                                                // A single item at the current position is marked
                                                // without an id check.
                                                musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                                weak.get().mCurrentMusicSingleResponseItem = musicSingleResponseItem;
                                                weak.get().mCurrentnetFmSingleResponseItem = null;
                                            } if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                                                NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) baseVUIItem;
                                                String id = netFmMultipleResponseItem.getMultipleAudioListId();
                                                LogUtils.verbose("id = " + id + " mCurrentAudioListId = " + weak.get().mCurrentAudioListId);
                                                if (TextUtils.equals(id, weak.get().mCurrentAudioListId)) {
                                                    List<NetFmSingleResponseItem> netFmSingleResponseItemList = netFmMultipleResponseItem.getNetFmSingleResponseItemList();
                                                    for (int j = 0; j < netFmSingleResponseItemList.size(); j++) {
                                                        NetFmSingleResponseItem netFmSingleResponseItem = netFmSingleResponseItemList.get(j);
                                                        LogUtils.verbose("netFmSingleResponseItem.getSingleAudioListId() = " + netFmSingleResponseItem.getSingleAudioListId());
                                                        if (TextUtils.equals(weak.get().mCurrentAudioId, netFmSingleResponseItem.getSingleAudioListId())) {
                                                            netFmSingleResponseItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.BUFFER);
                                                            netFmMultipleResponseItem.setPlayItem(j);
                                                            weak.get().mCurrentnetFmSingleResponseItem = netFmSingleResponseItem;
                                                            weak.get().mCurrentMusicSingleResponseItem = null;
                                                            LogUtils.verbose("current musicSingleResponseItem " + netFmSingleResponseItem.getTitle()
                                                                    + " isplaying = " + netFmSingleResponseItem.getPlaystatus());
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (weak != null && weak.get() != null && weak.get().mFocusCard != null) {
                                if (weak.get().mFocusCard instanceof MusicMultipleCard) {
                                    ((MusicMultipleCard) weak.get().mFocusCard).setPlayStatus();
                                } else if (weak.get().mFocusCard instanceof MusicSingleCard) {
                                    ((MusicSingleCard) weak.get().mFocusCard).setPlayStatus();
                                } else if (weak.get().mFocusCard instanceof NetFmMultipleCard) {
                                    ((NetFmMultipleCard) weak.get().mFocusCard).setPlayStatus();
                                }
                            }
                            if (weak != null && weak.get() != null && weak.get().mOnMediaStatusListener != null) {
                                weak.get().mOnMediaStatusListener.onPlay(false);
                            }
                            break;
                        // Start: clears isManual, fills a missing list id from the player, finds
                        // the position if unknown, marks the current track, then sets the current
                        // item to PLAY when a focus card exists and the player's list belongs to
                        // the stored list id. onPlay(true) is reported and the focus card redraws.
                        case MSG_ON_START:
                            LogUtils.verbose("MSG_ON_START");
                            if (weak != null && weak.get() != null && weak.get().isManual) {
                                weak.get().isManual = false;
                            }
                            if (weak != null && weak.get() != null && weak.get().mMsgList != null) {
                                // Only a null list id is filled here; an empty string is kept.
                                if ((weak.get().mCurrentAudioListId == null) && (weak.get().mIMediaController != null)) {
                                    if (weak.get().mIMediaController.getAudioList() != null) {
                                        if (!TextUtils.isEmpty(weak.get().mIMediaController.getAudioList().getParentId())) {
                                            weak.get().mCurrentAudioListId = weak.get().mIMediaController.getAudioList().getParentId();
                                        } else {
                                            weak.get().mCurrentAudioListId = weak.get().mIMediaController.getAudioList().getId();
                                        }
                                    }
                                }
                                // The position is searched only when unknown; the last matching
                                // item wins, as in the prepare handler.
                                if (weak.get().mCurrentPosition == -1) {
                                    int size = weak.get().mMsgList.size();
                                    for (int i = 0; i < size; i++) {
                                        if (weak != null && weak.get() != null) {
                                            BaseVUIItem baseVUIItem = weak.get().mMsgList.get(i);
                                            if (baseVUIItem != null) {
                                                if (baseVUIItem instanceof MusicSingleResponseItem) {
                                                    MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                                                    if (TextUtils.equals(weak.get().mCurrentAudioListId, musicSingleResponseItem.getAudioListId())) {
                                                        weak.get().mCurrentPosition = i;
                                                    }
                                                } else if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                                    MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                                                    if (TextUtils.equals(weak.get().mCurrentAudioListId, musicMultipleResponseItem.getId())) {
                                                        weak.get().mCurrentPosition = i;
                                                    }
                                                } else if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                                                    NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) baseVUIItem;
                                                    String id = netFmMultipleResponseItem.getMultipleAudioListId();
                                                    if (TextUtils.equals(weak.get().mCurrentAudioListId, id)) {
                                                        weak.get().mCurrentPosition = i;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                LogUtils.verbose("mCurrentPosition = " + weak.get().mCurrentPosition + " mLatPosition = " + weak.get().mLatPosition);
                                if (weak.get().mCurrentMusicSingleResponseItem == null || weak.get().mCurrentnetFmSingleResponseItem == null) {
                                    int size = weak.get().mMsgList.size();
                                    for (int i = 0; i < size; i++) {
                                        if (weak != null && weak.get() != null) {
                                            BaseVUIItem baseVUIItem = weak.get().mMsgList.get(i);
                                            if (i == weak.get().mCurrentPosition) {
                                                if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                                    MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                                                    if (TextUtils.equals(musicMultipleResponseItem.getId(), weak.get().mCurrentAudioListId)) {
                                                        List<MusicSingleResponseItem> musicSingleResponseItemList = musicMultipleResponseItem.getMusicSingleResponseItemList();
                                                        // The player's index is used directly as an index
                                                        // into the card's tracks, which holds when the
                                                        // player's list was built from this card in card
                                                        // order, as the tap listeners build it. The track's
                                                        // id must also equal mCurrentAudioId before it is
                                                        // marked.
                                                        int index = weak.get().mIMediaController.getCurrentIndex();
                                                        if (index >= 0) {
                                                            MusicSingleResponseItem musicSingleResponseItem = musicSingleResponseItemList.get(index);
                                                            if (TextUtils.equals(weak.get().mCurrentAudioId, musicSingleResponseItem.getId())) {
                                                                musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                                                musicMultipleResponseItem.setPlayItem(index);
                                                                weak.get().mCurrentMusicSingleResponseItem = musicSingleResponseItem;
                                                                weak.get().mCurrentnetFmSingleResponseItem = null;
                                                                LogUtils.verbose("current musicSingleResponseItem " + musicSingleResponseItem.getName()
                                                                        + " isplaying = " + musicSingleResponseItem.getPlaystatus());
                                                                break;
                                                            }
                                                        }
                                                    }
                                                } else if (baseVUIItem instanceof MusicSingleResponseItem) {
                                                    MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                                                    // A single item at the current position is marked
                                                    // and becomes the current item without an id check.
                                                    musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                                    weak.get().mCurrentMusicSingleResponseItem = musicSingleResponseItem;
                                                    weak.get().mCurrentnetFmSingleResponseItem = null;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (weak != null && weak.get() != null && weak.get().mIMediaController != null && weak.get().mIMediaController.getAudioList() != null) {
                                if (weak != null && weak.get() != null && weak.get().mOnMediaStatusListener != null) {
                                    weak.get().mOnMediaStatusListener.onPlay(true);
                                }
                                LogUtils.verbose("onStart mCurrentAudioListId = " + weak.get().mCurrentAudioListId + " audiolistId = " +
                                        weak.get().mIMediaController.getAudioList().getId() + " audiolistParentId = " + weak.get().mIMediaController.getAudioList().getParentId()
                                        + " weak.get().mFocusCard = " + String.valueOf(weak.get().mFocusCard));
                                // PLAY is applied only when the player's list belongs to the
                                // stored list id: its parent id when present, or its own id.
                                // Example: player list S1 with parent M and stored id M passes;
                                // stored id L does not.
                                if (weak != null && weak.get() != null && weak.get().mFocusCard != null && ((!TextUtils.isEmpty(weak.get().mIMediaController.getAudioList().getParentId())
                                        && TextUtils.equals(weak.get().mCurrentAudioListId, weak.get().mIMediaController.getAudioList().getParentId()))
                                        || TextUtils.equals(weak.get().mCurrentAudioListId, weak.get().mIMediaController.getAudioList().getId()))) {
                                    // A missing audio id is filled from the player first: the list
                                    // id for sets with a parent, else the track at the player's
                                    // index.
                                    if (weak.get().mIMediaController != null && TextUtils.isEmpty(weak.get().mCurrentAudioId)) {
                                        if (!TextUtils.isEmpty(weak.get().mIMediaController.getAudioList().getParentId())) {
                                            weak.get().mCurrentAudioId = weak.get().mIMediaController.getAudioList().getId();
                                        } else {
                                            AudioList audioList = weak.get().mIMediaController.getAudioList();
                                            if (audioList != null) {
                                                int index = weak.get().mIMediaController.getCurrentIndex();
                                                if (audioList.size() > index && index >= 0) {
                                                    weak.get().mCurrentAudioId = audioList.get(index).getId();
                                                }
                                            }
                                        }
                                    }
                                    LogUtils.verbose("onstart mCurrentAudioId = " + weak.get().mCurrentAudioId);
                                    if (weak.get().mCurrentMusicSingleResponseItem != null) {
                                        LogUtils.verbose(" mCurrentMusicSingleResponseItem = " + weak.get().mCurrentMusicSingleResponseItem.getName());
                                    }
                                    if (weak.get().mCurrentnetFmSingleResponseItem != null) {
                                        LogUtils.verbose(" mCurrentnetFmSingleResponseItem = " + weak.get().mCurrentnetFmSingleResponseItem.getTitle());
                                    }
                                    // The music item wins when set; the net radio item is used
                                    // otherwise.
                                    if (weak != null && weak.get() != null && weak.get().mCurrentMusicSingleResponseItem != null) {
                                        weak.get().mCurrentMusicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.PLAY);
                                    } else if (weak != null && weak.get() != null && weak.get().mCurrentnetFmSingleResponseItem != null) {
                                        weak.get().mCurrentnetFmSingleResponseItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.PLAY);
                                    }
                                }
                                if (weak != null && weak.get() != null && weak.get().mOnMediaStatusListener != null) {
                                    weak.get().mOnMediaStatusListener.onPlay(true);
                                }
                                // The focus card redraws and shows the item now in PLAY.
                                if (weak != null && weak.get() != null && weak.get().mFocusCard != null) {
                                    if (weak != null && weak.get() != null && weak.get().mFocusCard instanceof MusicMultipleCard) {
                                        ((MusicMultipleCard) weak.get().mFocusCard).setPlayStatus();
                                    } else if (weak != null && weak.get() != null && weak.get().mFocusCard instanceof MusicSingleCard) {
                                        ((MusicSingleCard) weak.get().mFocusCard).setPlayStatus();
                                    } else if (weak != null && weak.get() != null && weak.get().mFocusCard instanceof NetFmMultipleCard) {
                                        ((NetFmMultipleCard) weak.get().mFocusCard).setPlayStatus();
                                    }
                                }
                            }
                            break;
                        // Pause: items get STOP rather than a separate paused state, which is why
                        // a later tap on the same track takes the play() branch of the tap
                        // listeners. A missing audio id is first filled from the player.
                        case MSG_ON_PAUSE:
                            LogUtils.verbose("MSG_ON_PAUSE");
                            LogUtils.verbose("onPause mCurrentAudioId = " + weak.get().mCurrentAudioId);
                            if (weak != null && weak.get() != null && weak.get().mIMediaController != null && weak.get().mIMediaController.getAudioList() != null && TextUtils.isEmpty(weak.get().mCurrentAudioId)) {
                                if (!TextUtils.isEmpty(weak.get().mIMediaController.getAudioList().getParentId())) {
                                    weak.get().mCurrentAudioId = weak.get().mIMediaController.getAudioList().getId();
                                } else {
                                    AudioList audioList = weak.get().mIMediaController.getAudioList();
                                    if (audioList != null) {
                                        int index = weak.get().mIMediaController.getCurrentIndex();
                                        if (audioList.size() > index && index >= 0) {
                                            weak.get().mCurrentAudioId = audioList.get(index).getId();
                                        }
                                    }
                                }
                            }
                            // Only the current item changes; other cards keep their stored status.
                            if (weak != null && weak.get() != null && weak.get().mCurrentMusicSingleResponseItem != null) {
                                weak.get().mCurrentMusicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                            } else if (weak != null && weak.get() != null && weak.get().mCurrentnetFmSingleResponseItem != null) {
                                weak.get().mCurrentnetFmSingleResponseItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.STOP);
                            }
                            if (weak != null && weak.get() != null && weak.get().mFocusCard != null) {
                                if (weak.get().mFocusCard instanceof MusicMultipleCard) {
                                    ((MusicMultipleCard) weak.get().mFocusCard).setPlayStatus();
                                } else if (weak.get().mFocusCard instanceof MusicSingleCard) {
                                    ((MusicSingleCard) weak.get().mFocusCard).setPlayStatus();
                                } else if (weak.get().mFocusCard instanceof NetFmMultipleCard) {
                                    ((NetFmMultipleCard) weak.get().mFocusCard).setPlayStatus();
                                }
                            }
                            if (weak != null && weak.get() != null && weak.get().mOnMediaStatusListener != null) {
                                weak.get().mOnMediaStatusListener.onPlay(false);
                            }
                            break;
                        // Stop and completion follow the pause steps: fill a missing audio id, set
                        // the current item to STOP, redraw the focus card and report
                        // onPlay(false).
                        case MSG_ON_STOP:
                            LogUtils.verbose("MSG_ON_STOP");
                            if ((weak != null && weak.get() != null) && (weak.get().mIMediaController != null) && (TextUtils.isEmpty(weak.get().mCurrentAudioId))) {
                                if (weak.get().mIMediaController.getAudioList() != null) {
                                    if (!TextUtils.isEmpty(weak.get().mIMediaController.getAudioList().getParentId())) {
                                        weak.get().mCurrentAudioId = weak.get().mIMediaController.getAudioList().getId();
                                    } else {
                                        AudioList audioList = weak.get().mIMediaController.getAudioList();
                                        if (audioList != null) {
                                            int index = weak.get().mIMediaController.getCurrentIndex();
                                            if (audioList.size() > index && index >= 0) {
                                                weak.get().mCurrentAudioId = audioList.get(index).getId();
                                            }
                                        }
                                    }
                                }
                            }
                            if (weak != null && weak.get() != null && weak.get().mCurrentMusicSingleResponseItem != null) {
                                weak.get().mCurrentMusicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                            } else if (weak != null && weak.get() != null && weak.get().mCurrentnetFmSingleResponseItem != null) {
                                weak.get().mCurrentnetFmSingleResponseItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.STOP);
                            }
                            if (weak != null && weak.get() != null && weak.get().mFocusCard != null) {
                                if (weak.get().mFocusCard instanceof MusicMultipleCard) {
                                    LogUtils.verbose("mFocusCard = " + String.valueOf(weak.get().mFocusCard));
                                    ((MusicMultipleCard) weak.get().mFocusCard).setPlayStatus();
                                } else if (weak.get().mFocusCard instanceof MusicSingleCard) {
                                    ((MusicSingleCard) weak.get().mFocusCard).setPlayStatus();
                                } else if (weak.get().mFocusCard instanceof NetFmMultipleCard) {
                                    ((NetFmMultipleCard) weak.get().mFocusCard).setPlayStatus();
                                }
                            }
                            if (weak != null && weak.get() != null && weak.get().mOnMediaStatusListener != null) {
                                weak.get().mOnMediaStatusListener.onPlay(false);
                            }
                            break;
                        // Error: fills a missing audio id, sets the current item to STOP, redraws
                        // the focus card and reports onError(false). It then clears
                        // mCurrentAudioListId, so the next tap on that card fails the
                        // current-track test and plays the list anew instead of calling play().
                        case MSG_ON_ERROR:
                            LogUtils.verbose("MSG_ON_ERROR");
                            if (weak != null && weak.get() != null && weak.get().mIMediaController != null && TextUtils.isEmpty(weak.get().mCurrentAudioId)) {
                                if (weak.get().mIMediaController.getAudioList() != null && !TextUtils.isEmpty(weak.get().mIMediaController.getAudioList().getParentId())) {
                                    weak.get().mCurrentAudioId = weak.get().mIMediaController.getAudioList().getId();
                                } else {
                                    AudioList audioList = weak.get().mIMediaController.getAudioList();
                                    if (audioList != null) {
                                        int index = weak.get().mIMediaController.getCurrentIndex();
                                        if (audioList.size() > index && index >= 0) {
                                            weak.get().mCurrentAudioId = audioList.get(index).getId();
                                        }
                                    }
                                }
                            }
                            if (weak != null && weak.get() != null && weak.get().mCurrentMusicSingleResponseItem != null) {
                                weak.get().mCurrentMusicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                            } else if (weak != null && weak.get() != null && weak.get().mCurrentnetFmSingleResponseItem != null) {
                                weak.get().mCurrentnetFmSingleResponseItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.STOP);
                            }
                            if (weak != null && weak.get() != null && weak.get().mFocusCard != null) {
                                if (weak.get().mFocusCard instanceof MusicMultipleCard) {
                                    LogUtils.verbose("mFocusCard = " + String.valueOf(weak.get().mFocusCard));
                                    ((MusicMultipleCard) weak.get().mFocusCard).setPlayStatus();
                                } else if (weak.get().mFocusCard instanceof MusicSingleCard) {
                                    ((MusicSingleCard) weak.get().mFocusCard).setPlayStatus();
                                } else if (weak.get().mFocusCard instanceof NetFmMultipleCard) {
                                    ((NetFmMultipleCard) weak.get().mFocusCard).setPlayStatus();
                                }
                            }

                            if (weak.get().mOnMediaStatusListener != null) {
                                weak.get().mOnMediaStatusListener.onError(false);
                            }
                            // Clearing the list id also stops onBindViewHolder from syncing that
                            // card with the player until a new list is reported.
                            weak.get().mCurrentAudioListId = null;
                            // Two error codes show a toast, one with a fixed text and one with a
                            // string resource from the player library; other codes show nothing.
                            switch (msg.arg1) {
                                case ErrorCode.ERROR_NO_PLAYABLE:
                                    ToastUtil.showToast(weak.get().mContext, "音频已失效，请重发语音指令");
                                    break;
                                case ErrorCode.ERROR_PLAY_OPERATOR_NETWORK:
                                    ToastUtil.showToast(weak.get().mContext, weak.get().mContext.getString(com.mivaro.player.R.string.qqmusic_net_err_tips));
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // Buffer end asks the player whether it is playing and sets the current
                        // item to PLAY or STOP to match, reporting the same result through onPlay.
                        case MSG_ON_BUFFEREND:
                            LogUtils.verbose("MSG_ON_BUFFEREND");
                            if (weak.get().mIMediaController.isPlaying()) {
                                if (weak != null && weak.get() != null && weak.get().mCurrentMusicSingleResponseItem != null) {
                                    weak.get().mCurrentMusicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.PLAY);
                                } else if (weak != null && weak.get() != null && weak.get().mCurrentnetFmSingleResponseItem != null) {
                                    weak.get().mCurrentnetFmSingleResponseItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.PLAY);
                                }
                                if (weak != null && weak.get() != null && weak.get().mOnMediaStatusListener != null) {
                                    weak.get().mOnMediaStatusListener.onPlay(true);
                                }
                            } else {
                                if (weak != null && weak.get() != null && weak.get().mCurrentMusicSingleResponseItem != null) {
                                    weak.get().mCurrentMusicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                                } else if (weak != null && weak.get() != null && weak.get().mCurrentnetFmSingleResponseItem != null) {
                                    weak.get().mCurrentnetFmSingleResponseItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.STOP);
                                }
                                if (weak != null && weak.get() != null && weak.get().mOnMediaStatusListener != null) {
                                    weak.get().mOnMediaStatusListener.onPlay(false);
                                }
                            }
                            // The focus card redraws with the status just set.
                            if (weak != null && weak.get() != null && weak.get().mFocusCard != null) {
                                if (weak.get().mFocusCard instanceof MusicMultipleCard) {
                                    ((MusicMultipleCard) weak.get().mFocusCard).setPlayStatus();
                                } else if (weak.get().mFocusCard instanceof MusicSingleCard) {
                                    ((MusicSingleCard) weak.get().mFocusCard).setPlayStatus();
                                } else if (weak.get().mFocusCard instanceof NetFmMultipleCard) {
                                    ((NetFmMultipleCard) weak.get().mFocusCard).setPlayStatus();
                                }
                            }
                            break;

                        default:
                            break;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // The base Handler implementation does nothing, so this call leaves the outcome
                // unchanged.
                super.handleMessage(msg);
            }
        }
    }

    /**
     * onPlay gets true when playback runs, and false when preparing, buffering, paused, stopped or
     * not playing after buffering. onError gets false on player errors.
     */
    public interface OnMediaStatusListener {
        void onError(boolean isNotError);

        void onPlay(boolean isNotPause);
    }

    /**
     * Called by checkAppInstall with the display name and package of the player app it checks for,
     * when that app is missing.
     */
    public interface OnAppInstallListener {
        void onInfo(AppInfo info);
    }

    /**
     * Inner class because its one-argument constructor calls the adapter's getCardView. It keeps
     * the card view and the view type it was built for; onBindViewHolder dispatches on that type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View cardView;
        private int fragType;

        ViewHolder(int fragType, View rootView) {
            super(rootView);
            this.fragType = fragType;
            this.cardView = rootView;
        }

        /**
         * The card is built before the super constructor runs, so getCardView must not depend on
         * this holder.
         */
        ViewHolder(int fragType) {
            this(fragType, getCardView(fragType));
        }

        public View getView() {
            return cardView;
        }

        public int getType() {
            return fragType;
        }

    }

    /**
     * Returns false and shows a toast when the device is not connected; callers end the tap right
     * after a false result.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.network_connect_tip));
            return false;
        }
        return true;
    }

    /**
     * Both utility checks on the same package must pass. When they fail and a listener is set, the
     * listener receives an AppInfo with the app's display name and package, and the method returns
     * false. With no listener the method returns true and playback proceeds.
     */
    private boolean checkAppInstall() {
        boolean isAppInstalled = ApkUtils.isAppInstalled(mContext, "com.tencent.qqmusic") && ApkUtils.isQQMusicAppInstalled(mContext, "com.tencent.qqmusic");
        if (!isAppInstalled) {
            if (mOnAppInstallListener != null) {
                AppInfo appInfo = new AppInfo(mContext.getString(com.tencent.ai.R.string.app_name_qqmusic), "com.tencent.qqmusic");
                mOnAppInstallListener.onInfo(appInfo);
                return false;
            }
        }
        return true;
    }
}
