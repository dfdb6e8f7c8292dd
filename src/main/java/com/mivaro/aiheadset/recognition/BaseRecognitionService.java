/*
 * Base for an Android service that runs voice and text recognition, relays its events to bound
 * clients and keeps a chat-style history of requests and replies. Subclasses supply the recognizer
 * through the abstract start, cancel and status methods, and they report progress through the fire
 * methods. Those that carry a result usually turn it into a VUIMsg, append it to an in-memory list
 * capped at 100 items, and queue it for insertion on a background database thread before notifying
 * every registered RecognitionStatusListener. Clients bind with one of two actions. One gives a
 * controller for button presses, typed text, listeners and the history list. The other gives a
 * music resolver that runs a text query in silent mode, where the outcome goes to a single
 * callback. Broadcasts add text requests to the history, clear it, or replay a favourite-music
 * command that was waiting for login.
 */
package com.mivaro.aiheadset.recognition;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.db.VUIMsgDao;
import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.KeepServiceAliveUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StringUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.aiheadset.vui.Utils.ResultToBeanUtil;
import com.mivaro.aiheadset.vui.bean.AlarmResponseItem;
import com.mivaro.aiheadset.vui.bean.AncientPoemResponseItem;
import com.mivaro.aiheadset.vui.bean.BaikeResponseItem;
import com.mivaro.aiheadset.vui.bean.BaseResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationDetailResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationFateResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationMatchResponseItem;
import com.mivaro.aiheadset.vui.bean.ContactsListResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicBindResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicNetWarnResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;
import com.mivaro.aiheadset.vui.bean.StringResponseItem;
import com.mivaro.aiheadset.vui.bean.TextRequestItem;
import com.mivaro.aiheadset.vui.bean.VUIMsg;
import com.mivaro.aiheadset.vui.bean.VoiceRequestItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseListItem;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.bean.AudioList;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
import com.mivaro.voicecontroller.bean.card.BaikeInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationDetailInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationFortuneInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationMatchInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.bean.card.WeatherList;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.MediaControlCommand;
import com.mivaro.voicecontroller.command.PlayAudioCommand;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements IUiEventFirer so the concrete recognizer can raise UI events through the fire methods
 * below; the service is both started and bound, and clients reach it only through the binders
 * returned by onBind.
 */
public abstract class BaseRecognitionService extends Service implements IUiEventFirer {

    /**
     * Passed as the end type to onDialogEnd: fireDialogEnd sends NORMAL, fireDialogInterupted
     * sends INTERUPTED, and fireDialogCanceled sends CANCELED.
     */
    public static final int DIALOG_END_TYPE_NORMAL = 0;

    public static final int DIALOG_END_TYPE_INTERUPTED = 1;

    public static final int DIALOG_END_TYPE_CANCELED = 2;



    /**
     * What codes for messages sent to dbWriteHandler; WriteDbCallback acts on the write and query
     * codes.
     */
    private static final int MESSAGE_WRITE_MSG = 0;

    private static final int MESSAGE_QUERY_MSG = 1;

    private static final int MESSAGE_DELETE_MSG = 2;

    /**
     * History shown to clients through getCurrentList, oldest first; addVUIItem and setCurrentList
     * drop entries from the front before appending, so after either call it holds at most 100
     * items.
     */
    private LinkedList<VUIMsg> vuiMsgList = new LinkedList<>();

    /**
     * Bound to the looper of the ServiceDBWriteThread created in onCreate, so database inserts and
     * the startup query never run on the thread that calls the fire methods.
     */
    private WeakHandler<WriteDbCallback> dbWriteHandler;

    /**
     * Obtained from the application's DAO session in onCreate; within this class it is only used
     * from the write thread.
     */
    public VUIMsgDao vuiMsgDao;

    /**
     * Converts recognizer payloads into response beans whose type, sender, content and time fill
     * each VUIMsg; created in onCreate, so the fire methods depend on onCreate having run.
     */
    private ResultToBeanUtil resultToBeanUtil = null;

    private WriteDbCallback writeDbCallback = new WriteDbCallback();

    /**
     * CopyOnWriteArrayList lets listeners register or unregister through the binder while a fire
     * method is looping, without ConcurrentModificationException; each loop works on the snapshot
     * taken when it began.
     */
    private List<RecognitionStatusListener> recognitionStatusListeners = new CopyOnWriteArrayList<>();
    /**
     * Non-null only while a music query from MyMusicContentResolver waits for its answer, which is
     * what isInSilentMode tests; it is set to null once a success or failure has been delivered or
     * the query is replaced.
     */
    private MusicContentResolverCallback musicContentResolverCallback;
    /**
     * Text of the pending music query; it is echoed back in every callback, and
     * handleCommandSilently compares incoming commands against it.
     */
    private String musicQueryText;
    /**
     * Holds a PLAY_FAVORITE command while the user logs in; the UPDATE_MEDIA_COLLECTION_FINISH
     * broadcast replays it.
     */
    private Command pendingCollectionCommand;
    private VUIMsgBroadcastReceiver mReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        // A dedicated thread owns all database work; its looper backs dbWriteHandler, so messages
        // run one at a time in the order sent.
        HandlerThread writeThread = new HandlerThread("ServiceDBWriteThread");
        writeThread.start();

        dbWriteHandler = new WeakHandler<>(writeThread.getLooper(), writeDbCallback);
        vuiMsgDao = HeadsetApplication.getInstances().getAiHeadsetDaoSession().getVUIMsgDao();
        resultToBeanUtil = new ResultToBeanUtil();

        // Loads stored history once at startup; the query runs on the write thread and appends the
        // stored messages to vuiMsgList when it finishes.
        Message.obtain(dbWriteHandler, MESSAGE_QUERY_MSG).sendToTarget();
        KeepServiceAliveUtils.startKeepALiveService(this, 257);

        // Registered for the life of the service and unregistered in onDestroy.
        mReceiver = new VUIMsgBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivaro.ailabs.soundbox.action.ADD_TEXT_REQUEST_LIST");
        intentFilter.addAction("com.mivaro.ailabs.soundbox.action.CLEAR_CACHE");
        intentFilter.addAction("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION_FINISH");
        registerReceiver(mReceiver, intentFilter);
    }


    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug("RecognitionService is binded.");
        startService(new Intent(BaseRecognitionService.this, this.getClass()));
        // The binder depends on the intent action: RECOGNITION gives the controller,
        // MUSIC_CONTENT_RESOLVER gives the music resolver, and any other action or a null intent
        // returns null, so that bind yields no interface. Each bind creates a new binder, but all
        // of them share this service's state.
        if (intent != null) {
            if ("com.mivaro.ailabs.soundbox.action.RECOGNITION".equals(intent.getAction())) {
                return new MyRecognitionController();
            } else if ("com.mivaro.ailabs.soundbox.action.MUSIC_CONTENT_RESOLVER".equals(intent.getAction())) {
                return new MyMusicContentResolver();
            }
        }
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.debug("RecognitionService is unbinded.");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A WAKEUP start restarts recognition. A pending silent music query is cancelled and
            // failed with code 6, so its caller is not left waiting; an ordinary session in
            // progress is simply cancelled. Other actions do nothing.
            if ("com.mivaro.ailabs.soundbox.action.WAKEUP".equals(intent.getAction())) {
                if (isInSilentMode()) {
                    cancelRecognition();
                    handleRecognitionFailedSilently(6, "Interrupted by service start command wakeup.");
                } else if (isRecognizing()) {
                    cancelRecognition();
                }
                startRecognition();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the redelivered
        // intent may then be null, which the check above tolerates.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued writes and queries so none of them run after destruction; a message already
        // being handled is not stopped.
        if (dbWriteHandler != null) {
            dbWriteHandler.removeCallbacksAndMessages(null);
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Gives subclasses the live listener list, not a copy.
     */
    protected List<RecognitionStatusListener> getRecognitionStatusListeners() {
        return recognitionStatusListeners;
    }

    /**
     * True from the moment queryMusicAsync stores a callback until that callback is answered,
     * failed or replaced.
     */
    protected boolean isInSilentMode() {
        return musicContentResolverCallback != null;
    }

    /**
     * Delivers a recognized command to the pending music query instead of the UI. A
     * PlayAudioCommand succeeds with its converted audio list. A PLAY_FAVORITE media command loads
     * the user's music collections. Any other command fails with code 3 and "Invalid command".
     */
    protected void handleCommandSilently(Command command) {
        LogUtils.debug("handleCommandSilent " + command.getQuery());
        // Cleared first, so a replay from the receiver does not repeat unless login is still
        // needed, in which case it is set again below.
        pendingCollectionCommand = null;
        // Drops late results of an earlier query. With musicQueryText "Jazz", a command for "jazz"
        // goes on, but one for "rock" returns here and leaves the callback in place for the
        // matching result. With no stored text, any command goes on.
        if (!TextUtils.isEmpty(musicQueryText) && !musicQueryText.equalsIgnoreCase(command.getQuery())) {
            LogUtils.warn("Ignore result of old query " + command.getQuery());
            return;
        }
        if (musicContentResolverCallback != null) {
            if (command instanceof PlayAudioCommand) {
                musicContentResolverCallback.onSuccess(musicQueryText, RecognitionUtils.createAudioList(((PlayAudioCommand) command).getAudioList()));
            } else if ((command instanceof MediaControlCommand && ((MediaControlCommand) command).getControl() == MediaControlCommand.MediaControl.PLAY_FAVORITE)) {
                // Without login, the command is parked and the method returns before the callback
                // is cleared, so the same callback can still be answered when the broadcast
                // replays the command.
                if (!SuningAuthManager.getInstance().isLogin()) {
                    pendingCollectionCommand = command;
                    ToastUtil.showToast(getApplicationContext(), R.string.need_login);
                    SuningAuthManager.getInstance().gotoLogin();
                    return;
                }

                MediaCollectionManager.getInstance().loadMusicCollections(new MediaCollectionManager.LoadCollectionsCallback<MusicCollection>() {

                    // The result may arrive later, and the field is set to null right after
                    // loadMusicCollections is called, so this anonymous class keeps its own
                    // reference.
                    MusicContentResolverCallback callback = musicContentResolverCallback;

                    @Override
                    public void onLoadCollectionsSuccess(@NonNull List<MusicCollection> collections, int totalCount) {
                        // An empty collection only shows a toast; in that case the captured
                        // callback gets neither success nor failure.
                        if (totalCount == 0) {
                            ToastUtil.showToast(getApplicationContext(), R.string.media_control_no_collection);
                        } else {
                            if (callback != null) {
                                callback.onSuccess(musicQueryText, RecognitionUtils.createAudioList(collections));
                            }
                        }
                    }

                    @Override
                    public void onLoadCollectionsFailed(int code, String message) {
                        if (callback != null) {
                            // Load failures are reported with code 3 and the loader's code and
                            // message appended; for example, code 7 with message "x" gives "Load
                            // collections failed: 7, x".
                            callback.onFailed(musicQueryText, 3, "Load collections failed: " + code + ", " + message);
                        }
                    }
                });
            } else {
                musicContentResolverCallback.onFailed(musicQueryText, 3, "Invalid command");
            }
            // Reached on every path except the early returns, which ends silent mode; the
            // favourites path answers later through the captured reference.
            musicContentResolverCallback = null;
        }
    }

    /**
     * Fails the pending music query with the given code and ends silent mode; with no pending
     * query, only the warning is logged.
     */
    protected void handleRecognitionFailedSilently(int errorCode, @Nullable String message) {
        LogUtils.warn("handleRecognitionFailedSilent " + errorCode + ", " + message);
        if (musicContentResolverCallback != null) {
            musicContentResolverCallback.onFailed(musicQueryText, errorCode, message);
            musicContentResolverCallback = null;
        }
    }

    /**
     * Each fire method logs the event and forwards it to all registered listeners in registration
     * order; the ones further down that carry results record them in the history first.
     */
    @Override
    public void fireInitSuccess() {
        LogUtils.debug("fireInitSuccess");
        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onInitSuccess();
        }
    }

    @Override
    public void fireInitFailed(int errorCode, String message) {
        LogUtils.debug("fireInitFailed " + errorCode + ", " + message);
        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onInitFailed(errorCode, message);
        }
    }

    @Override
    public void fireDialogStart(String dialogId) {
        LogUtils.debug("fireDialogStart " + dialogId);
        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onDialogStart(dialogId);
        }
    }

    @Override
    public void fireDialogEnd(String dialogId) {
        LogUtils.debug("fireDialogEnd " + dialogId);
        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onDialogEnd(dialogId, DIALOG_END_TYPE_NORMAL);
        }
    }

    /**
     * Cancellation and interruption reuse onDialogEnd, told apart only by the end type constant.
     */
    @Override
    public void fireDialogCanceled(String dialogId) {
        LogUtils.debug("fireDialogCanceled " + dialogId);
        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onDialogEnd(dialogId, DIALOG_END_TYPE_CANCELED);
        }
    }

    @Override
    public void fireDialogInterupted(String dialogId) {
        LogUtils.debug("fireDialogInterupted " + dialogId);
        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onDialogEnd(dialogId, DIALOG_END_TYPE_INTERUPTED);
        }
    }

    @Override
    public void fireReadyForSpeech() {
        LogUtils.debug("fireReadyForSpeech");
        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReadyForSpeech();
        }
    }

    @Override
    public void fireVolumeChanged(int volume) {
        LogUtils.debug("fireVolumeChanged " + volume);
        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onVolumeChanged(volume);
        }
    }

    @Override
    public void fireSpeechBeginning() {
        LogUtils.debug("fireSpeechBeginning");
        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onSpeechBeginning();
        }
    }

    @Override
    public void fireEndOfSpeech() {
        LogUtils.debug("fireEndOfSpeech");
        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onEndOfSpeech();
        }
    }

    @Override
    public void fireSpeechChanged(@NonNull String voiceInfo, boolean isFinalResults) {
        LogUtils.debug("fireSpeechChanged " + voiceInfo + ", isFinal = " + isFinalResults);
        // Only a final, non-blank transcript becomes a user request in the history; partial
        // results, such as "what's the" before "what's the weather", go to listeners only.
        if (isFinalResults && !TextUtils.isEmpty(voiceInfo.trim())) {  // 最终结果
            VoiceRequestItem voiceRequestItem = resultToBeanUtil.vocieToBean(voiceInfo);
            // The type and sender enums are stored in their string forms, the same way every fire
            // method fills a VUIMsg.
            VUIMsg vuiMsg = new VUIMsg(null, voiceRequestItem.getType().toString(), voiceRequestItem.getFrom().toString(), voiceRequestItem.getContent(), voiceRequestItem.getTime());
            insertDataAsync(vuiMsg);
        }

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onSpeechChanged(voiceInfo, isFinalResults);
        }
    }

    @Override
    public void fireRecognitionFailed(int errorCode, @Nullable String message) {
        LogUtils.debug("fireRecognitionFailed " + errorCode + ", " + message);
        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onRecognitionFailed(errorCode, message);
        }
    }

    @Override
    public void fireStringResult(@NonNull String content) {
        LogUtils.debug("fireStringResult " + content);
        //VUI回复信息
        StringResponseItem stringResponseItem = resultToBeanUtil.stringToBean(content);
        // Stores the bean's plain content, whereas card-like results further down store the whole
        // bean serialized by GsonUtils.
        VUIMsg vuiMsg = new VUIMsg(null, stringResponseItem.getType().toString(), stringResponseItem.getFrom().toString(), stringResponseItem.getContent(), stringResponseItem.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveStringResult(content);
        }
    }

    @Override
    public void fireWeatherInfo(@NonNull WeatherInfo weatherInfo) {
        LogUtils.debug("fireWeatherInfo " + weatherInfo);
        WeatherResponseItem weatherResponseItem = resultToBeanUtil.weatherToBean(weatherInfo);
        VUIMsg vuiMsg = new VUIMsg(null, weatherResponseItem.getType().toString(), weatherResponseItem.getFrom().toString(), weatherResponseItem.getContent(), weatherResponseItem.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveWeatherInfo(weatherInfo);
        }
    }

    @Override
    public void fireWeatherList(@NonNull WeatherList weatherList) {
        LogUtils.debug("fireWeatherList " + weatherList);
        WeatherResponseListItem weatherList2Bean = resultToBeanUtil.weatherListToBean(weatherList);
        VUIMsg vuiMsg = new VUIMsg(null, weatherList2Bean.getType().toString(), weatherList2Bean.getFrom().toString(), weatherList2Bean.getContent(), weatherList2Bean.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveWeatherList(weatherList);
        }
    }

    @Override
    public void fireAudioList(@NonNull AudioList audioList, AudioInfoList<? extends AudioInfo> list) {
        LogUtils.debug("fireAudioList " + " " + list + ", firstPlayListId = " + audioList.getId());
        // The converter may return null; then nothing is stored, but listeners are still notified.
        BaseResponseItem moudleToBean = resultToBeanUtil.audioListToBean(list);
        if (null != moudleToBean) {
            // The content is the whole bean as JSON, so the history keeps the list's structure
            // rather than a single text.
            VUIMsg vuiMsg = new VUIMsg(null, moudleToBean.getType().toString(), moudleToBean.getFrom().toString(), GsonUtils.toGson(moudleToBean), moudleToBean.getTime());
            insertDataAsync(vuiMsg);
        }

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveAudioList(audioList, list);
        }
    }

    @Override
    public void fireQQMusicBindError() {
        LogUtils.debug("fireQQMusicPermissionError");

        // A fixed bind-error reply built by the converter is recorded before listeners are told.
        QQMusicBindResponseItem qqMusicBindResponseItem = resultToBeanUtil.qqBindToBean();
        VUIMsg vuiMsg = new VUIMsg(null, qqMusicBindResponseItem.getType().toString(), qqMusicBindResponseItem.getFrom().toString(), qqMusicBindResponseItem.getContent(), qqMusicBindResponseItem.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveQQMusicBindError();
        }
    }

    @Override
    public void fireQQMusicNetworkOperationError() {
        LogUtils.debug("fireQQMusicNetworkOperationError");
        // This warning bean is built directly from a service label instead of through the
        // converter.
        QQMusicNetWarnResponseItem qqMusicNetWarnResponseItem = new QQMusicNetWarnResponseItem("QQ音乐");
        VUIMsg vuiMsg = new VUIMsg(null, qqMusicNetWarnResponseItem.getType().toString(), qqMusicNetWarnResponseItem.getFrom().toString(), qqMusicNetWarnResponseItem.getContent(), qqMusicNetWarnResponseItem.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveQQMusicNetworkOperationError();
        }
    }

    @Override
    public void firePhoneCallContacts(@NonNull List<ContactInfo> contacts) {
        LogUtils.debug("firePhoneCallContacts " + StringUtils.listToString(contacts));
        // Only a match of more than one contact is stored as a list in the history; with zero or
        // one contact, listeners are still notified but nothing is stored.
        if (contacts.size() > 1) {
            ContactsListResponseItem phoneCall2Bean = resultToBeanUtil.phoneCallToBean(contacts);
            VUIMsg vuiMsg = new VUIMsg(null, phoneCall2Bean.getType().toString(), phoneCall2Bean.getFrom().toString(), GsonUtils.toGson(phoneCall2Bean), phoneCall2Bean.getTime());
            insertDataAsync(vuiMsg);
        }

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceivePhoneCallContacts(contacts);
        }
    }

    @Override
    public void fireQueryAlarm() {
        LogUtils.debug("fireQueryAlarm");
        //闹钟
        AlarmResponseItem alarmResponseItem = new AlarmResponseItem();
        // A default alarm bean with no payload is stored as JSON, which marks the alarm query in
        // the history.
        VUIMsg vuiMsg = new VUIMsg(null, alarmResponseItem.getType().toString(), alarmResponseItem.getFrom().toString(), GsonUtils.toGson(alarmResponseItem), alarmResponseItem.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveQueryAlarm();
        }
    }

    @Override
    public void fireNewAlarm(@NonNull AlarmInfo alarmInfo) {
        LogUtils.debug("fireNewAlarm " + alarmInfo);
        // The alarm info comes back as a generic response bean and is stored as JSON.
        BaseResponseItem alarmInfo2bean = resultToBeanUtil.alarmInfoToBean(alarmInfo);
        VUIMsg vuiMsg = new VUIMsg(null, alarmInfo2bean.getType().toString(), alarmInfo2bean.getFrom().toString(), GsonUtils.toGson(alarmInfo2bean), alarmInfo2bean.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveNewAlarm(alarmInfo);
        }
    }

    @Override
    public void fireQueryReminder() {
        LogUtils.debug("fireQueryReminder");
        //备忘录
        ReminderResponseItem reminderResponseItem = new ReminderResponseItem();
        // Set before serialization, so the type is part of the JSON stored in the history.
        reminderResponseItem.setReminderType(ReminderResponseItem.TYPE.EDIT);

        VUIMsg vuiMsg = new VUIMsg(null, reminderResponseItem.getType().toString(), reminderResponseItem.getFrom().toString(), GsonUtils.toGson(reminderResponseItem), reminderResponseItem.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveQueryReminder();
        }
    }

    @Override
    public void fireReminders(@NonNull List<ReminderInfo> reminderInfos) {
        LogUtils.debug("fireReminders " + StringUtils.listToString(reminderInfos));
        // A list of reminders and a single new reminder go through overloads of remindersToBean
        // and are both stored as JSON.
        BaseResponseItem remindersToBean = resultToBeanUtil.remindersToBean(reminderInfos);
        VUIMsg vuiMsg = new VUIMsg(null, remindersToBean.getType().toString(), remindersToBean.getFrom().toString(), GsonUtils.toGson(remindersToBean), remindersToBean.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveReminders(reminderInfos);
        }
    }

    @Override
    public void fireNewReminder(@NonNull ReminderInfo reminderInfo) {
        LogUtils.debug("fireNewReminder " + reminderInfo);
        BaseResponseItem remindersToBean = resultToBeanUtil.remindersToBean(reminderInfo);
        VUIMsg vuiMsg = new VUIMsg(null, remindersToBean.getType().toString(), remindersToBean.getFrom().toString(), GsonUtils.toGson(remindersToBean), remindersToBean.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveNewReminder(reminderInfo);
        }
    }

    @Override
    public void firePeotries(@NonNull AncientPoemList poetries) {
        LogUtils.debug("firePeotries " + StringUtils.listToString(poetries));
        // Poems are stored as the converter's content text, not as serialized JSON.
        AncientPoemResponseItem poemToBean = resultToBeanUtil.poemToBean(poetries);
        VUIMsg vuiMsg = new VUIMsg(null, poemToBean.getType().toString(), poemToBean.getFrom().toString(), poemToBean.getContent(), poemToBean.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceivePeotries(poetries);
        }
    }

    @Override
    public void fireAppInfo(@NonNull List<AppInfo> apps) {
        LogUtils.debug("fireAppInfo " + StringUtils.listToString(apps));
        // App lists are stored as JSON so that each entry survives in the history.
        BaseResponseItem appInfosToBean = resultToBeanUtil.appInfosToBean(apps);
        VUIMsg vuiMsg = new VUIMsg(null, appInfosToBean.getType().toString(), appInfosToBean.getFrom().toString(), GsonUtils.toGson(appInfosToBean), appInfosToBean.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveAppInfos(apps);
        }
    }

    @Override
    public void fireRequestPermission(@NonNull String reason, @NonNull String[] permissions) {
        // Forwarded only; nothing is logged or stored.
        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onNeedRequestPermission(reason, permissions);
        }
    }

    @Override
    public void fireBaikeInfo(@NonNull BaikeInfo baikeInfo) {
        LogUtils.debug("fireBaikeInfo " + baikeInfo);

        // Encyclopedia-style results are stored as the converter's content text.
        BaikeResponseItem baikeInfoToVuiMsg = resultToBeanUtil.baikeToBean(baikeInfo);
        VUIMsg vuiMsg = new VUIMsg(null, baikeInfoToVuiMsg.getType().toString(), baikeInfoToVuiMsg.getFrom().toString(), baikeInfoToVuiMsg.getContent(), baikeInfoToVuiMsg.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveBaikeInfo(baikeInfo);
        }
    }


    /**
     * The three constellation results below follow one pattern: the converter's content text is
     * stored, then listeners are notified with the original info object.
     */
    @Override
    public void fireConstellationDetail(ConstellationDetailInfo constellationDetailInfo) {
        LogUtils.debug("fireConstellationDetail " + constellationDetailInfo);
        ConstellationDetailResponseItem constellationDetailToBean = resultToBeanUtil.constellationDetailToBean(constellationDetailInfo);
        VUIMsg vuiMsg = new VUIMsg(null, constellationDetailToBean.getType().toString(), constellationDetailToBean.getFrom().toString(), constellationDetailToBean.getContent(), constellationDetailToBean.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveConstellationDetail(constellationDetailInfo);
        }
    }


    @Override
    public void fireConstellationMatch(ConstellationMatchInfo constellationMatchInfo) {
        LogUtils.debug("fireConstellationMatch " + constellationMatchInfo);
        ConstellationMatchResponseItem constellationMatchResponseItem = resultToBeanUtil.constellationMatchToBean(constellationMatchInfo);
        VUIMsg vuiMsg = new VUIMsg(null, constellationMatchResponseItem.getType().toString(), constellationMatchResponseItem.getFrom().toString(), constellationMatchResponseItem.getContent(), constellationMatchResponseItem.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveConstellationMatch(constellationMatchInfo);
        }
    }


    @Override
    public void fireConstellationFortune(ConstellationFortuneInfo constellationFortuneInfo) {
        LogUtils.debug("fireConstellationFortune " + constellationFortuneInfo);
        ConstellationFateResponseItem constellationFortuneInfoToBean = resultToBeanUtil.constellationFateToBean(constellationFortuneInfo);
        VUIMsg vuiMsg = new VUIMsg(null, constellationFortuneInfoToBean.getType().toString(), constellationFortuneInfoToBean.getFrom().toString(), constellationFortuneInfoToBean.getContent(), constellationFortuneInfoToBean.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveConstellationFortune(constellationFortuneInfo);
        }
    }

    @Override
    public void fireLaunchApp(List<AppInfo> apps) {
        LogUtils.debug("fireAppInfo " + StringUtils.listToString(apps));
        BaseResponseItem appInfosToBean = resultToBeanUtil.appInfosToBean(apps);
        VUIMsg vuiMsg = new VUIMsg(null, appInfosToBean.getType().toString(), appInfosToBean.getFrom().toString(), GsonUtils.toGson(appInfosToBean), appInfosToBean.getTime());
        insertDataAsync(vuiMsg);

        for (RecognitionStatusListener listener : recognitionStatusListeners) {
            listener.onReceiveAppInfos(apps);
        }
    }

    /**
     * The caller's thread updates the in-memory list at once, so clients see the message
     * immediately, while the database insert is queued on the write thread; the same VUIMsg object
     * travels in the Message's obj field.
     */
    private void insertDataAsync(VUIMsg vuiMsg) {
        addVUIItem(vuiMsg);
        Message.obtain(dbWriteHandler, MESSAGE_WRITE_MSG, vuiMsg).sendToTarget();
    }

    //================================= 数据库操作 begin ======================================
    private class WriteDbCallback implements WeakHandler.Callback {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_WRITE_MSG) {
                VUIMsg vuiMsg = (VUIMsg) msg.obj;
                // The value returned by insert is only logged.
                LogUtils.debug("插入数据" + vuiMsgDao.insert(vuiMsg));
            } else if (msg.what == MESSAGE_QUERY_MSG) {
                LogUtils.debug("查询数据");
                queryDataBase();
            }
        }
    }

    /**
     * Trims the table to 100 rows, then loads the 100 newest by Time into the in-memory list. For
     * example, with 130 stored rows the loop deletes entries 0 to 29 of the full query result, and
     * then 100 rows are loaded.
     */
    private void queryDataBase() {
        LogUtils.debug("when the vuiMsg > 100,delete data");
        List<VUIMsg> allVuiMsgs = vuiMsgDao.queryBuilder().build().list();
        if (allVuiMsgs.size() > 100) {
            for (int i = 0; i < (allVuiMsgs.size() - 100); i++) {
                vuiMsgDao.delete(allVuiMsgs.get(i));
            }
        }

        // Descending order by Time with a limit of 100 picks the newest rows; reversing them puts
        // the oldest first, matching how addVUIItem appends new messages at the end.
        List<VUIMsg> vuiMsgs = vuiMsgDao.queryBuilder().orderDesc(VUIMsgDao.Properties.Time).limit(100).build().list();
        Collections.reverse(vuiMsgs);
        vuiMsgList.addAll(vuiMsgs);
    }
    //================================= 数据库操作 end ======================================

    private void addVUIItem(VUIMsg vuiMsg) {
        // Removes from the front until there is room, so after the add the list holds at most 100:
        // at 100 items, one oldest entry is dropped and the new one brings it back to 100.
        while (vuiMsgList.size() >= 100) {
            vuiMsgList.removeFirst();
        }
        vuiMsgList.add(vuiMsg);
    }

    private class MyMusicContentResolver extends Binder implements IMusicContentResolver {

        @Override
        public void queryMusicAsync(String text, MusicContentResolverCallback callback) {
            LogUtils.debug("queryMusicAsync " + text);

            // Only one music query is served at a time: a newer call fails the older callback with
            // code 6 and the older query text.
            if (musicContentResolverCallback != null) {
                musicContentResolverCallback.onFailed(musicQueryText, 6, "Interrupted by another query " + text);
            }

            // Null, empty or blank text fails at once with code 3 and starts no recognition.
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                callback.onFailed(text, 3, "Query text is empty");
                return;
            }

            // Storing the callback enters silent mode; the stored text is what
            // handleCommandSilently later compares commands against.
            musicContentResolverCallback = callback;
            musicQueryText = text;

            // Uses the same text recognition path as typed input, with haveTts set to true.
            startTextRecognition(text, true);
        }

        @Nullable
        @Override
        public String getLastQuery() {
            // Delegates to the subclass; the result may be null.
            return BaseRecognitionService.this.getLastQuery();
        }

    }

    private class MyRecognitionController extends Binder implements IRecognitionController {

        @Override
        public void handleVoiceButtonClick() {
            LogUtils.debug("User clicked voice button.");
            if (isInSilentMode()) {
                BaseRecognitionService.this.cancelRecognition();
                handleRecognitionFailedSilently(6, "Interrupted by voice button click.");
            }
            if (isRecognizing()) {
                BaseRecognitionService.this.cancelRecognition();
            } else {
                // Statistics record the voice button as the wake source and voice as the use type
                // before recognition starts.
                UmengStatisticsUtils.getInstance().setCurrentAwakeType(Page.AwakeType.VOICE_BUTTON);
                UmengStatisticsUtils.getInstance().setCurrentUseType(Page.UseType.USE_VOICE);
                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.AWAKE_VOICE_ASSISTANT, "语音按钮");
                startRecognition();
            }
        }

        @Override
        public void sendText(String text, boolean haveTts) {
            // Typed text is tagged with its own awake type for statistics; haveTts is passed
            // through unchanged.
            UmengStatisticsUtils.getInstance().setCurrentAwakeType(Page.AwakeType.USE_COURSE);
            startTextRecognition(text, haveTts);
        }

        @Override
        public void registerRecognitionStatusListener(RecognitionStatusListener listener) {
            // The contains check keeps duplicates out, so each listener gets every event once.
            if (!recognitionStatusListeners.contains(listener)) {
                recognitionStatusListeners.add(listener);
            }
        }

        @Override
        public void unregisterRecognitionStatusListener(RecognitionStatusListener listener) {
            // Removing a listener that was never registered does nothing.
            recognitionStatusListeners.remove(listener);
        }

        @Override
        public void cancelRecognition() {
            LogUtils.debug("Request cancel recognition.");
            BaseRecognitionService.this.cancelRecognition();
        }

        @Override
        public boolean isInitSuccess() {
            return BaseRecognitionService.this.isInitSuccess();
        }

        @Override
        public boolean isRecording() {
            return BaseRecognitionService.this.isRecording();
        }

        @Override
        public LinkedList<VUIMsg> getCurrentList() {
            // Returns the service's own list, not a copy, so callers see later additions and any
            // change they make alters the history; database rows are not affected.
            return vuiMsgList;
        }

        @Override
        public void setCurrentList(VUIMsg vuiMsg) {
            // Applies the same 100-item cap as addVUIItem but writes nothing to the database, so
            // the entry is not reloaded when the service starts again.
            while (vuiMsgList.size() >= 100) {
                vuiMsgList.removeFirst();
            }
            vuiMsgList.add(vuiMsg);
        }
    }

    /**
     * Subclass hooks: startRecognition runs for wakeups and button presses, startTextRecognition
     * for typed text and music queries, and cancelRecognition before restarts; isRecognizing
     * drives the button toggle and wakeup handling.
     */
    protected abstract void startRecognition();

    protected abstract void startTextRecognition(String text, boolean haveTts);

    protected abstract void cancelRecognition();

    protected abstract boolean isRecognizing();

    protected abstract boolean isTtsPlaying();

    protected abstract boolean isInitSuccess();

    protected abstract boolean isRecording();

    /**
     * May return null; exposed to clients of the music resolver.
     */
    @Nullable
    protected abstract String getLastQuery();

    public class VUIMsgBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The text request is added to the in-memory history only; it is not written to the
            // database.
            if ("com.mivaro.ailabs.soundbox.action.ADD_TEXT_REQUEST_LIST".equals(action)) {
                String text = intent.getStringExtra("command");
                LogUtils.debug("command " + text);
                TextRequestItem textRequestItem = new TextRequestItem(text);
                VUIMsg vuiMsg = new VUIMsg(null, textRequestItem.getType().toString(), textRequestItem.getFrom().toString(), textRequestItem.getContent(), textRequestItem.getTime());
                addVUIItem(vuiMsg);
            } else if ("com.mivaro.ailabs.soundbox.action.CLEAR_CACHE".equals(action)) {  //清理缓存，服务要清空list
                LogUtils.debug("clear list when clear cache");
                // Only the in-memory list is emptied; stored rows stay and are loaded again the
                // next time the service is created.
                vuiMsgList.clear();
            } else if ("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION_FINISH".equals(action)) {
                // Replays a favourite-music command that was parked for login; if login is still
                // missing, handleCommandSilently parks it again.
                if (pendingCollectionCommand != null) {
                    handleCommandSilently(pendingCollectionCommand);
                }
            }
        }
    }

}
