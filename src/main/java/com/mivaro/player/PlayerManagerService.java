/*
 * Runs a long-lived player hub that clients bind to through IMediaController. It forwards each
 * command to one of three engines: the QQMusicPlayingController singleton, the in-process
 * AudioPlayerService binder, or the QT player reached through AIDL. isCurQTConnection picks which
 * of controller and qtController receives a call, and dispatchServices sets up the engine that
 * matches the type of the list's first item. Engine events arrive through getListener or
 * QTListener and are relayed to every registered IMediaStatusListener. The last list is saved to
 * preferences and restored when the service is created, and paging, play-history and upload
 * broadcasts are driven by the preparing, pause and complete events.
 */
package com.mivaro.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.KeepServiceAliveUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.bean.LTListBean;
import com.mivaro.player.bean.ListBean;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.http.JsonCallBack;
import com.mivaro.player.http.OkHttpUtils;
import com.mivaro.player.http.OkRequest;
import com.mivaro.player.icontroller.IAudioPlayingController;
import com.mivaro.player.icontroller.IPlayStatusListener;
import com.mivaro.player.icontroller.IPlayingController;
import com.mivaro.player.icontroller.IQQMusicPlayingController;
import com.mivaro.player.impl.AudioPlayerService;
import com.mivaro.player.impl.QQMusicPlayingController;
import com.mivaro.player.impl.QTPlayerService;
import com.mivaro.player.util.IDTransformUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class PlayerManagerService extends Service {

    public static final String PREFERENCE_PLAY_INDEX = "preference_play_index";
    public static final String PREFERENCE_PLAY_DURATION = "preference_play_duration";
    public static final String PREFERENCE_AUDIO_POSITION = "preference_audio_position";

    /**
     * Preference file name under which onCreate reads the loop-mode and speed keys below, and
     * under which setLoopMode and changePlaySpeed write them.
     */
    public static final String PREFERENCE_PLAYER_PARAMS = "preference_player_params";
    public static final String PREFERENCE_MUSIC_LOOP_MODE_KEY = "music_curr_loop_mode";
    public static final String PREFERENCE_AUDIO_SPEED = "preference_audio_speed";

    /**
     * Loop mode ordinal used while the current list is music. It is loaded in onCreate with
     * LoopMode.LIST as the default and changes only in onLoopModeChanged; setLoopMode persists a
     * new value without touching this field.
     */
    private int mMusicLoopModeIndex;
    /**
     * Last speed label reported by an engine. It starts from the saved preference (default "X 1")
     * and is returned unchanged by getCurrPlaySpeed; changePlaySpeed saves the preference, but
     * this field changes only when the engine calls back.
     */
    private String mAudioSpeed;
    public static final String PREFERENCE_AUDIO_LOOP_MODE_KEY = "audio_curr_loop_mode";
    /**
     * Loop mode ordinal for every non-music list, shared by the local audio engine and the QT
     * engine. It defaults to LoopMode.SEQUENTIAL and is pushed to a newly connected engine before
     * that engine starts playing.
     */
    private int mAudioLoopModeIndex;
    /**
     * Remote clients registered through MyController. Each relay method holds this object's lock
     * around one beginBroadcast/finishBroadcast pair, because RemoteCallbackList allows only one
     * broadcast in progress at a time.
     */
    private final RemoteCallbackList<IMediaStatusListener> mIMediaStatusListeners = new
            RemoteCallbackList<>();
    /**
     * Current non-QT engine: either the QQMusicPlayingController singleton or the
     * AudioPlayerService binder cast directly to IPlayingController, a cast that requires that
     * service to run in this process. It is set to null when the audio service disconnects.
     */
    private IPlayingController controller;
    /**
     * List most recently handed to an engine or reported back by one. loadMore templates,
     * onLoopModeChanged, setLoopMode and getCurrLoopModeIndex read its first item to decide the
     * list type.
     */
    private AudioList mAudioList;
    /**
     * AIDL proxy to QTPlayerService. Every call on it can throw RemoteException, and it is null
     * until the QT connection is made and again after that connection drops.
     */
    private IQTController qtController;
    private ServiceConnection mServiceConnection;
    private ServiceConnection mQTServiceConnection;
    private boolean isBind;
    private boolean isBindQT;
    /**
     * True while the QT engine owns playback, and every MyController command and the history
     * broadcast branch on it. The QT connection callback sets it; the audio connection callback,
     * the QT disconnect and the music dispatch clear it.
     */
    private boolean isCurQTConnection = false;
    /**
     * Set by getList just before binding, so that the next connection callback restores
     * mBackUpAudioList instead of starting mAudioList. That callback then clears it.
     */
    private boolean isAudioFromBack;
    private AudioList mBackUpAudioList;
    /**
     * Gate against rapid playAudioListWithPosition calls. It is cleared when a request starts and
     * set again by onPrepared, onError or handler message 2 five seconds later, whichever comes
     * first. It is read and written from binder threads and from the main looper.
     */
    private volatile boolean isConnection = true;
    /**
     * Item of the last upload broadcast. upLoadData skips an item whose id equals this one's, so
     * repeated preparing events for the same track upload only once.
     */
    private AudioItem lastPlayAudioItem;
    /**
     * Wall-clock milliseconds at which local-engine playback last started through play, playIndex
     * or a new list; pause reports the time elapsed since then. The value is also persisted under
     * "statistics"/"play_duration" and reloaded in onCreate.
     */
    private long startTime;
    /**
     * Start index, and with transPosition the start offset in ms, from the last
     * playAudioListWithPosition. They are kept because the engine is started later, in a
     * connection callback, rather than inside the request itself.
     */
    private int playIndex;
    private int transPosition = 0;
    /**
     * On the logout action, asks the TTS action to speak the logout hint and then pauses playback
     * of QT FM, QT radio, LT URL or third-party URL lists; music lists keep playing.
     * ALL_DEVICE_REMOVED is also registered for this receiver, but it fails the action check, so
     * it does nothing.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.mivaro.ailabs.soundbox.logout".equals(intent.getAction())) {
                // A fresh MyController holds no state of its own. It reads the service's fields,
                // so it talks to whichever engine is current.
                MyController controller = new MyController();
                try {
                    if (controller.isPlaying()) {
                        AudioList audioList = controller.getAudioList();

                        if (audioList != null && audioList.size() > 0) {
                            AudioType audioType = audioList.get(0).getType();

                            // Only the type of the first item is checked, so a list is treated as
                            // a single type throughout.
                            if (audioType == AudioType.TYPE_QT_FM || audioType == AudioType.TYPE_QT_RADIO || audioType == AudioType.TYPE_LT_URL || audioType == AudioType.TYPE_THIRD_URL) {

                                Intent playIntent = new Intent("com.mivaro.ailabs.soundbox.action.PLAY_TTS");
                                playIntent.setPackage(context.getPackageName());
                                playIntent.putExtra("tts_text", context.getString(R.string.play_logout_hint));
                                context.startService(playIntent);
                                // The TTS intent is started first. The engine is then paused
                                // through the same routing as a client pause, which also sends the
                                // duration broadcast when the local engine is active.
                                controller.pause();
                            }

                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Reacts only to the package-added broadcast for the package named below, and only while the
     * current engine is the music controller. It destroys that controller if the install check
     * reports the app as absent; otherwise it fetches the singleton again with a new listener.
     */
    private BroadcastReceiver qqInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getData() == null) {
                return;
            }
            // getSchemeSpecificPart of a package data Uri is the package name, so this compares
            // against the literal package shown.
            if (!"com.tencent.qqmusic".equals(intent.getData().getSchemeSpecificPart())) {
                return;
            }
            if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                if (controller instanceof IQQMusicPlayingController) {
                    boolean installStatus = ApkUtils.isQQMusicAppInstalled(context, "com.tencent.qqmusic");
                    if (!installStatus) {
                        ((IQQMusicPlayingController) controller).destroy();
                    } else {
                        controller = QQMusicPlayingController.getInstance(PlayerManagerService.this, getListener());
                    }
                }
            }
        }
    };

    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        // Package-added broadcasts carry a package Uri, so the filter needs the package data
        // scheme to match them; the package name itself is filtered in onReceive.
        filter.addDataScheme("package");
        return filter;
    }

    /**
     * Each bind gets a new MyController. All of them route through the same service fields, so
     * every client shares one playback state.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new MyController();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("PlayerManagerService is create.");

        // Loop modes, speed and the last play start time are loaded before any dispatch, because
        // the connection callbacks and MyController read these fields.
        mMusicLoopModeIndex = PreferenceUtils.getPreference(getApplicationContext(), PREFERENCE_PLAYER_PARAMS, PREFERENCE_MUSIC_LOOP_MODE_KEY, LoopMode.LIST.ordinal());
        mAudioLoopModeIndex = PreferenceUtils.getPreference(getApplicationContext(), PREFERENCE_PLAYER_PARAMS, PREFERENCE_AUDIO_LOOP_MODE_KEY, LoopMode.SEQUENTIAL.ordinal());
        mAudioSpeed = PreferenceUtils.getPreference(getApplicationContext(), PREFERENCE_PLAYER_PARAMS, PREFERENCE_AUDIO_SPEED, "X 1");
        startTime = PreferenceUtils.getPreference(getApplicationContext(), "statistics", "play_duration", 0L);
        // Starting this service and both engine services as started services keeps them alive
        // independently of bindings, and onStartCommand returns START_STICKY so the system
        // recreates this one after it is killed.
        startService(new Intent(this, PlayerManagerService.class));
        startService(new Intent(this, AudioPlayerService.class));
        startService(new Intent(this, QTPlayerService.class));
        KeepServiceAliveUtils.startKeepALiveService(this, 10);
        timingWake();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivaro.ailabs.soundbox.action.ALL_DEVICE_REMOVED");
        filter.addAction("com.mivaro.ailabs.soundbox.logout");
        registerReceiver(logoutReceiver, filter);

        registerReceiver(qqInstallReceiver, getIntentFilter());
        // Message 1 runs getList on the looper after onCreate has returned, restoring the last
        // saved list and connecting the matching engine.
        handler.sendEmptyMessageDelayed(1, 0);

    }

    /**
     * A null list is stored as an empty string, which getList treats as nothing to restore.
     */
    private void saveList(AudioList list) {
        String listGson = list == null ? "" : GsonUtils.toGson(list);
        LogUtils.debug("save audioList for backup == " + listGson);
        PreferenceUtils.setPreferences(PlayerManagerService.this, "player_audioList", "audioList", listGson);
    }

    /**
     * Restores from the saved JSON. A music list goes through QQMusicPlayingController, whose
     * connect callback finds mAudioList still null and recovers from mBackUpAudioList. A QT FM
     * list binds the QT service, and anything else binds the audio service, both with
     * isAudioFromBack set. QT radio backups therefore take the audio-service path here, unlike in
     * dispatchServices.
     */
    private void getList() {
        LogUtils.debug("get audioList from backup");
        String listGson = PreferenceUtils.getPreference(PlayerManagerService.this, "player_audioList", "audioList", "");
        if (!TextUtils.isEmpty(listGson)) {
            mBackUpAudioList = GsonUtils.toBean(listGson, AudioList.class);
            if (mBackUpAudioList != null && mBackUpAudioList.getList() != null && !mBackUpAudioList.getList().isEmpty()) {
                LogUtils.debug("backup type == " + mBackUpAudioList.get(0).getType().toString());
                if (AudioType.TYPE_MUSIC == mBackUpAudioList.get(0).getType()) {
                    controller = QQMusicPlayingController.getInstance(getApplicationContext(), getListener());
                } else if (AudioType.TYPE_QT_FM == mBackUpAudioList.get(0).getType()) {
                    isAudioFromBack = true;
                    bindQTService();
                } else {
                    isAudioFromBack = true;
                    bindAudioService();
                }
            }
        }
    }

    /**
     * Messages on the looper of the thread that creates the service: 0 starts the recognition
     * service and reschedules itself every 300000 ms (five minutes), 1 restores the saved list,
     * and 2 reopens the playAudioList gate.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0://唤醒识别
                    LogUtils.debug("start RecognitionService");
                    Intent intent = new Intent();
                    intent.setAction("com.mivaro.ailabs.soundbox.action.RECOGNITION");
                    intent.setPackage(getPackageName());
                    startService(intent);
                    handler.sendEmptyMessageDelayed(0, 300000);
                    break;
                case 1:
                    getList();
                    break;
                case 2:
                    isConnection = true;
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    private void bindAudioService() {
        // The same ServiceConnection is reused, so a later unbindService with it releases this
        // binding. isBind records whether bindService succeeded.
        if (mServiceConnection == null) {
            mServiceConnection = getServiceConnection();
        }
        isBind = bindService(new Intent(this, AudioPlayerService.class), mServiceConnection,
                BIND_AUTO_CREATE);
    }

    private void bindQTService() {
        if (mQTServiceConnection == null) {
            mQTServiceConnection = getQTServiceConnection();
        }
        Intent intent = new Intent(this, QTPlayerService.class);
        // The QT callback converts the binder with IQTController.Stub.asInterface, so this path
        // works whether the QT service runs in this process or another.
        intent.setPackage(getPackageName());
        isBindQT = bindService(intent, mQTServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Android O 以下定时启动识别服务
     */
    private void timingWake() {
        // Only below Android O does it post message 0, which then repeats every five minutes until
        // onDestroy clears the handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        handler.sendEmptyMessage(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("PlayerManagerService is onStartCommand.");
        // START_STICKY asks the system to recreate the service after it is killed. The intent and
        // flags are ignored.
        return START_STICKY;
    }

    private ServiceConnection getServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                // The old engine is stopped only if it differs from the new binder and QT was not
                // active, because the QT connection callback already stopped controller when QT
                // took over. A new listener is registered on every connection, because
                // playAudioListWithPosition unregistered the previous one.
                IPlayingController controller2 = controller;
                controller = (IPlayingController) service;

                if (!isCurQTConnection && controller2 != null && controller2 != controller) {
                    controller2.stop();
                }

                controller.registerPlayStatusListener(getListener());
                isCurQTConnection = false;
                // With isAudioFromBack set, the backup list is restored as it was saved. Otherwise
                // the loop mode is applied first, and playback starts at the playIndex and
                // transPosition saved by the last request.
                if (isAudioFromBack) {
                    mAudioList = mBackUpAudioList;
                    controller.recoveryFromBackup(mAudioList);
                    isAudioFromBack = false;
                } else {
                    if (controller instanceof IAudioPlayingController) {
                        ((IAudioPlayingController) controller).setAudioLoopMode(mAudioLoopModeIndex);
                    }
                    controller.playAudioList(mAudioList, playIndex, transPosition);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the reference is cleared. isBind stays true, so a later dispatch still
                // unbinds before binding again.
                controller = null;
            }
        };
    }


    private ServiceConnection getQTServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    // The flag is set before any remote call, so routing switches to QT even if a
                    // call below throws. The local engine is stopped so that it does not keep
                    // playing alongside QT.
                    isCurQTConnection = true;
                    qtController = IQTController.Stub.asInterface(service);
                    if (controller != null) {
                        controller.stop();
                    }
                    // Each connection registers a new QTListener, whose events reach the same
                    // relay methods as the local listener.
                    qtController.registerPlayStatusListener(new QTListener());
                    if (isAudioFromBack) {
                        mAudioList = mBackUpAudioList;
                        qtController.recoveryFromBackup(mAudioList);
                        // The restore and normal paths mirror the audio connection: loop mode,
                        // then list, start index and start offset.
                        isAudioFromBack = false;
                    } else {
                        qtController.setLoopMode(mAudioLoopModeIndex);
                        qtController.playAudioListWithPosition(mAudioList, playIndex, transPosition);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                isCurQTConnection = false;
                qtController = null;
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // History is sent first, while the engines are still reachable, so the current item and
        // position can be read. Afterwards controller is cleared and the callback list is killed,
        // so no later relay reaches clients.
        sendInsertPlayHistoryBroadCast();
        if (isBind) {
            unbindService(mServiceConnection);
        }
        if (isBindQT) {
            unbindService(mQTServiceConnection);
        }
        if (controller != null) {
            if (controller instanceof IQQMusicPlayingController) {
                ((IQQMusicPlayingController) controller).destroy();
            }
            controller = null;
        }
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(logoutReceiver);
        unregisterReceiver(qqInstallReceiver);
        mIMediaStatusListeners.kill();
        mAudioList = null;
        mBackUpAudioList = null;
        isBind = false;
        isBindQT = false;
        isAudioFromBack = false;
        isConnection = true;
        isCurQTConnection = false;
        LogUtils.debug("PlayerManagerService is destroyed.");
    }


    /**
     * Requests the page before or after the one encoded in curr's id: an id on page 3 gives pageNo
     * 4 with nextX true and 2 with nextX false. Pages hold 21 items, matching the programIndex
     * arithmetic in sendInsertPlayHistoryBroadCast. Results arrive asynchronously. An empty page
     * or a failure rebroadcasts the current mAudioList, and a page with items is appended to the
     * active engine.
     */
    private void loadMore(final AudioItem curr, final boolean nextX) {
        // LT URL items use their own endpoint: the group id is sent as programType, the sort as
        // orderFlag, and the album as subType unless it equals the literal checked below.
        if (curr.getType() == AudioType.TYPE_LT_URL) {
            String page;
            if (nextX) {
                page = String.valueOf(IDTransformUtils.getThirdAudioPageNum(curr.getId()) + 1);
            } else {
                page = String.valueOf(IDTransformUtils.getThirdAudioPageNum(curr.getId()) - 1);
            }
            String programType = String.valueOf(IDTransformUtils.getThirdAudioGroupId(curr.getId()));
            String subType = curr.getAlbum();
            Map<String, String> params = new HashMap<>();
            params.put("version", "1.0");
            params.put("programType", programType);
            params.put("appplt", "sam");
            params.put("pageSize", String.valueOf(21));
            params.put("pageNo", page);
            params.put("output", UrlConstants.INTERFACE_OUTPUT);
            params.put("orderFlag", String.valueOf(IDTransformUtils.getThirdAudioSort(curr.getId())));
            params.put("appversion", ApkUtils.getAppVersionName(this));
            if (!subType.equals("热门")) {//乐听设置全部，参数为空
                params.put("subType", subType);
            }
            params.put("orderByType", "0");
            params.put("format", "json");
            Request request = OkRequest.createGetRequest(UrlConstants.AUDIO_MORE_CLASSIFICATION_LIST, params);//频道节目详情列表
            OkHttpUtils.getInstance().sendRequest(request, new JsonCallBack<LTListBean>() {
                @Override
                public void onSuccess(LTListBean response) {
                    // mAudioList is read when the response arrives, not when the request is made,
                    // so a list replaced in the meantime is the one rebroadcast or used as the
                    // template.
                    if (response == null || response.getData() == null || response.getData().getList_program() == null || response.getData().getList_program().size() <= 0) {//没有更多数据时，将原始列表刷新播放
                        onAudioListChanged(mAudioList);
                        return;
                    }
                    appendObdeLiaList(response, nextX);
                    // The total is set after appending, so mAudioList keeps the previous total if
                    // appendObdeLiaList returns early.
                    mAudioList.setTotalSize(response.getData().getTotal_datas());
                }

                @Override
                public void onFailed(Exception e) {
                    super.onFailed(e);
                    onAudioListChanged(mAudioList);//加载失败时，将原始列表刷新播放
                }
            });
        } else {
            // For QT FM and third-party URLs, the group id, sort and page come from the id helpers
            // matching each type. Any other type sends only the common parameters below.
            Map<String, String> params = new HashMap<>();
            if (curr.getType() == AudioType.TYPE_QT_FM) {
                params.put("programId", String.valueOf(IDTransformUtils.getQTAudioGroupId(curr.getId())));
                params.put("sort", String.valueOf(IDTransformUtils.getQTAudioSort(curr.getId())));
                String page;
                if (nextX) {
                    page = String.valueOf(IDTransformUtils.getQTAudioPageNum(curr.getId()) + 1);
                } else {
                    page = String.valueOf(IDTransformUtils.getQTAudioPageNum(curr.getId()) - 1);
                }
                params.put("pageNo", page);
            } else if (curr.getType() == AudioType.TYPE_THIRD_URL) {
                params.put("programId", String.valueOf(IDTransformUtils.getThirdAudioGroupId(curr.getId())));
                params.put("sort", String.valueOf(IDTransformUtils.getThirdAudioSort(curr.getId())));
                String page;
                if (nextX) {
                    page = String.valueOf(IDTransformUtils.getThirdAudioPageNum(curr.getId()) + 1);
                } else {
                    page = String.valueOf(IDTransformUtils.getThirdAudioPageNum(curr.getId()) - 1);
                }
                params.put("pageNo", page);
            }

            params.put("output", UrlConstants.INTERFACE_OUTPUT);
            params.put("pageSize", String.valueOf(21));
            params.put("appversion", ApkUtils.getAppVersionName(this));
            Request request = OkRequest.createGetRequest(UrlConstants.PAGE_SERIES_LIST_URL, params);//频道节目详情列表
            OkHttpUtils.getInstance().sendRequest(request, new JsonCallBack<ListBean>() {
                @Override
                public void onSuccess(ListBean response) {
                    if (response == null || response.getData() == null || response.getData().getList_series() == null || response.getData().getList_series().isEmpty()) {
                        onAudioListChanged(mAudioList);
                        return;
                    }
                    appendList(response, nextX);
                    mAudioList.setTotalSize(response.getData().getTotal_datas());
                }

                @Override
                public void onFailed(Exception e) {
                    super.onFailed(e);
                    onAudioListChanged(mAudioList);
                }
            });
        }
    }

    private void appendObdeLiaList(LTListBean response, boolean nextX) {
        LogUtils.info("on load more obdelia " + response.getData().getCurrent_page());
        // The first current item serves as the template for artist, album, type, content and id
        // fields, so an emptied list stops the append.
        if (mAudioList.size() == 0) {
            LogUtils.warn("Old list is already cleared");
            return;
        }
        AudioItem audioTemplate = mAudioList.get(0);
        List<LTListBean.DataBean.ListProgramBean> items = response.getData().getList_program();
        AudioList list = new AudioList();
        list.setTotalSize(response.getData().getTotal_datas());
        // Only items whose source code equals the literal "10004" are kept. Each one gets an id
        // built from the template's group, provider, sort, program type and artist together with
        // the new page number and total, and items that mAudioList already contains are skipped.
        for (LTListBean.DataBean.ListProgramBean bean : items) {
            if (!bean.getSource_code().equals("10004")) {
                continue;
            }
            AudioItem audioItem = new AudioItem();
            audioItem.setTitle(bean.getTitle());
            audioItem.setArtist(audioTemplate.getArtist());
            audioItem.setAlbum(audioTemplate.getAlbum());
            audioItem.setType(audioTemplate.getType());
            audioItem.setContent(audioTemplate.getContent());
            audioItem.setSubtitle(bean.getTitle());
            audioItem.setImageUrl(bean.getImg());
            audioItem.setId(IDTransformUtils.generateThirdAudioIds(IDTransformUtils.getThirdAudioGroupId(audioTemplate.getId()), IDTransformUtils.getThirdAudioProvideId(audioTemplate.getId()), bean.getId(), bean.getThird_id(), IDTransformUtils.getThirdAudioSort(audioTemplate.getId()), response.getData().getCurrent_page(), response.getData().getTotal_datas(), IDTransformUtils.getThirdAudioProgramType(audioTemplate.getId()), IDTransformUtils.getThirdArtistId(audioTemplate.getId())));
            if (mAudioList.contains(audioItem)) {
                continue;
            }
            list.add(audioItem);

        }
        // ObdeLia pages are passed only to the local audio controller; during a QT session they are
        // dropped.
        if (!isCurQTConnection) {
            if (controller instanceof IAudioPlayingController) {
                ((IAudioPlayingController) controller).appendList(list, nextX);
            } else {
                LogUtils.warn("obdelia data,but no third player");
            }
        }

    }

    /**
     * Builds items from the template like appendObdeLiaList, but without the duplicate check. Only
     * QT FM, third-party URL and LT URL templates get an id. The result goes to whichever engine
     * isCurQTConnection selects.
     */
    private void appendList(ListBean response, boolean nextX) {
        LogUtils.info("on load more s == " + response.toString());
        if (mAudioList.size() == 0) {
            LogUtils.warn("Old list is already cleared");
            return;
        }
        AudioItem audioTemplate = mAudioList.get(0);
        AudioList list = new AudioList();
        ListBean.DataBean dataBean = response.getData();
        List<ListBean.DataBean.ListSeriesBean> items = dataBean.getList_series();
        for (int i = 0; i < items.size(); i++) {
            ListBean.DataBean.ListSeriesBean bean = items.get(i);
            AudioItem audioItem = new AudioItem();
            audioItem.setTitle(bean.getTitle());
            audioItem.setArtist(audioTemplate.getArtist());
            audioItem.setAlbum(audioTemplate.getAlbum());
            audioItem.setType(audioTemplate.getType());
            audioItem.setContent(audioTemplate.getContent());
            audioItem.setSubtitle(audioTemplate.getSubtitle());
            audioItem.setImageUrl(audioTemplate.getImageUrl());
            if (audioTemplate.getType() == AudioType.TYPE_QT_FM) {
                // For QT FM, the tid is parsed with Integer.parseInt, which throws
                // NumberFormatException for a non-numeric tid.
                audioItem.setId(IDTransformUtils.generateQTAudioIds(bean.getProgramId(), IDTransformUtils.getQTAudioChannelId(audioTemplate.getId()), Integer.parseInt(bean.getTid()), IDTransformUtils.getQTAudioSort(audioTemplate.getId()), dataBean.getCurrent_page(), dataBean.getTotal_datas(), IDTransformUtils.getQTAudioProgramType(audioTemplate.getId()), IDTransformUtils.getQTArtistId(audioTemplate.getId())));
            } else if (audioTemplate.getType() == AudioType.TYPE_THIRD_URL || audioTemplate.getType() == AudioType.TYPE_LT_URL) {
                audioItem.setId(IDTransformUtils.generateThirdAudioIds(bean.getProgramId(), IDTransformUtils.getThirdAudioProvideId(audioTemplate.getId()), IDTransformUtils.getThirdAudioProgramId(audioTemplate.getId()), bean.getTid(), IDTransformUtils.getThirdAudioSort(audioTemplate.getId()), dataBean.getCurrent_page(), dataBean.getTotal_datas(), IDTransformUtils.getThirdAudioProgramType(audioTemplate.getId()), IDTransformUtils.getThirdArtistId(audioTemplate.getId())));
            }
            list.add(audioItem);

        }
        // Unlike the ObdeLia pages, these go to the QT engine when it is active and to the local
        // audio engine otherwise. The music controller receives nothing.
        if (isCurQTConnection) {
            if (qtController != null) {
                try {
                    qtController.appendList(list, nextX);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (controller instanceof IAudioPlayingController) {
                ((IAudioPlayingController) controller).appendList(list, nextX);
            }
        }

    }

    private void sendInsertPlayHistoryBroadCast() {
        // Sends a non-complete record, so the stored position is the engine's real position unless
        // it has reached the duration.
        sendInsertPlayHistoryBroadCast(false);
    }

    /**
     * Reads list, index, position and duration from the engine that isCurQTConnection selects, and
     * broadcasts one history record for the current item. Nothing is sent when there is no engine
     * or no list, when the index is past the list, or when the item is not music, QT FM,
     * third-party URL or LT URL.
     */
    private void sendInsertPlayHistoryBroadCast(boolean isComplete) {

        int curProgramIndex = 0;
        int curPosition = 0;
        int duration = 0;
        AudioItem curr = null;
        AudioList list = null;

        if (isCurQTConnection) {
            try {
                if (qtController != null) {
                    list = qtController.getAudioList();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            if (controller != null) {
                list = controller.getAudioList();
            }
        }

        if (list == null || list.getList().isEmpty()) {
            return;
        }

        // The active engine is checked again here because the list was fetched from it above; a
        // RemoteException leaves curr null, which skips the broadcast.
        if (isCurQTConnection && qtController != null) {
            try {
                curProgramIndex = qtController.getCurrentIndex();
                curPosition = qtController.getCurrentPosition();
                duration = qtController.getDuration();
                if (curProgramIndex < list.size()) {
                    curr = list.get(curProgramIndex);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (!isCurQTConnection && controller != null) {
            curProgramIndex = controller.getCurrentIndex();
            curPosition = controller.getCurrentPosition();
            duration = controller.getDuration();
            if (curProgramIndex < list.size()) {
                curr = list.get(curProgramIndex);
            }
        }


        if (curr != null && (curr.getType() == AudioType.TYPE_MUSIC
                || curr.getType() == AudioType.TYPE_QT_FM
                || curr.getType() == AudioType.TYPE_THIRD_URL
                || curr.getType() == AudioType.TYPE_LT_URL)) {

            // 播放完成或进度已到时长时，记为播放到结尾
            if (isComplete || (duration > 1 && curPosition >= duration)) {
                // Example: a duration of 180000 and a position of 180000 become Integer.MAX_VALUE.
                // A duration of 0 or 1 never triggers this, which leaves only isComplete to mark
                // the end.
                curPosition = Integer.MAX_VALUE;
            }
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ACTION_INSERT_PLAY_HISTORY");
            intent.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            bundle.putParcelable("AudioItem", curr);
            bundle.putInt("currPosition", curPosition);
            if (curr.getType() == AudioType.TYPE_QT_FM) {
                // programIndex is the absolute position across pages of 21. Page 3 with current
                // index 45 gives (3-1)*21 + 45%21 = 42 + 3 = 45. Music items get no programIndex.
                bundle.putInt("programIndex", (IDTransformUtils.getQTAudioPageNum(curr.getId()) - 1) * 21 + (curProgramIndex % 21));
            } else if (curr.getType() == AudioType.TYPE_THIRD_URL || curr.getType() == AudioType.TYPE_LT_URL) {
                bundle.putInt("programIndex", (IDTransformUtils.getThirdAudioPageNum(curr.getId()) - 1) * 21 + (curProgramIndex % 21));
            }
            intent.putExtra("bundle", bundle);
            sendBroadcast(intent);
        }
    }

    /**
     * Prepares the engine for the first item's type. Music switches in place to the
     * QQMusicPlayingController singleton and starts at playIndex from position 0, so transPosition
     * is not used for music. The other listed types reset the old engine, unbind the target
     * service if it is bound and bind it again, so playback starts in the new connection callback
     * with the saved index and position.
     */
    private void dispatchServices(AudioType audioType) throws RemoteException {
        LogUtils.debug("dispatchServices type == " + audioType);
        switch (audioType) {
            case TYPE_MUSIC:
                // If QT was active, QT playback is stopped and reset. Otherwise the previous local
                // engine is stopped and reset only when it is not the same singleton.
                if (isCurQTConnection) {
                    if (qtController != null) {
                        qtController.stop();
                        qtController.reset();
                    }
                    controller = QQMusicPlayingController.getInstance(getApplicationContext(), getListener());
                    controller.playAudioList(mAudioList, playIndex, 0);


                } else {
                    IPlayingController controller2 = controller;
                    controller = QQMusicPlayingController.getInstance(getApplicationContext(), getListener());
                    if (controller2 != null && controller2 != controller) {
                        controller2.stop();
                        controller2.reset();
                    }
                    controller.playAudioList(mAudioList, playIndex, 0);
                }
                isCurQTConnection = false;
                break;

            case TYPE_NONE:
            case TYPE_STORY:
            case TYPE_NEWS:
            case TYPE_JOKE:
            case TYPE_RADIO:
            case TYPE_SOUND:
            case TYPE_NET_FM:
            case TYPE_THIRD_URL:
            case TYPE_LT_URL:

                // Switching to the local audio service stops and resets QT if it was active but
                // keeps the QT binding. The previous local controller is replaced, and stopped
                // when it differs, in the connection callback.
                if (isCurQTConnection) {
                    if (qtController != null) {
                        qtController.stop();
                        qtController.reset();
                    }
                } else {
                    if (controller != null) {
                        controller.reset();
                    }
                }
                if (isBind) {
                    unbindService(mServiceConnection);
                }
                bindAudioService();
                break;
            case TYPE_QT_FM:
            case TYPE_QT_RADIO:
                // Only the local engine is reset here. QT routing starts once the QT connection
                // callback sets isCurQTConnection.
                if (controller != null) {
                    controller.reset();
                }
                if (isBindQT) {
                    unbindService(mQTServiceConnection);
                }
                bindQTService();
                break;
            // Any type not listed above leaves the engines and bindings untouched.
            default:
                break;
        }

    }


    /**
     * finishBroadcast throws IllegalStateException when it is called without a matching
     * beginBroadcast. The exception is logged instead of thrown so that it does not escape a
     * relay's finally block.
     */
    private void finishBroadcast() {
        try {
            mIMediaStatusListeners.finishBroadcast();
        } catch (IllegalStateException e) {
            LogUtils.error("finishBroadcast error mBroadcastCount < 0");
        }
    }

    /**
     * Each call returns a new adapter that forwards engine events to the relay methods. The one
     * extra event, onQQMusicServiceConnectSuccess, starts playback once the music controller's
     * service is ready.
     */
    private IPlayStatusListener getListener() {
        return new IPlayStatusListener() {

            @Override
            public void onAudioListChanged(AudioList audioList) {
                PlayerManagerService.this.onAudioListChanged(audioList);
            }

            @Override
            public void onPreparing(AudioItem audioItem) {
                PlayerManagerService.this.onPreparing(audioItem);
            }

            @Override
            public void onPrepared() {
                PlayerManagerService.this.onPrepared();
            }

            @Override
            public void onStarted() {
                PlayerManagerService.this.onStarted();
            }

            @Override
            public void onPause() {
                PlayerManagerService.this.onPause();
            }

            @Override
            public void onStopped() {
                PlayerManagerService.this.onStopped();
            }

            @Override
            public void onComplete(int info) {
                PlayerManagerService.this.onComplete(info);
            }

            @Override
            public void onBufferUpdated(int percent) {
                PlayerManagerService.this.onBufferUpdated(percent);

            }

            @Override
            public void onBufferStart() {
                PlayerManagerService.this.onBufferStart();
            }

            @Override
            public void onBufferEnd() {
                PlayerManagerService.this.onBufferEnd();
            }

            @Override
            public void onError(int errCode) {
                PlayerManagerService.this.onError(errCode);
            }

            @Override
            public void onLoopModeChanged(int loopModeIndex) {
                PlayerManagerService.this.onLoopModeChanged(loopModeIndex);
            }

            @Override
            public void onQQMusicServiceConnectSuccess() {
                if (controller instanceof IQQMusicPlayingController) {
                    // mAudioList is still null only on the restore path from getList, so the
                    // backup is recovered. Otherwise the pending list starts at playIndex from
                    // position 0.
                    if (mAudioList == null) {
                        mAudioList = mBackUpAudioList;
                        controller.recoveryFromBackup(mAudioList);
                    } else {
                        controller.playAudioList(mAudioList, playIndex, 0);
                    }
                }
            }

            @Override
            public void onPlaySpeedChanged(String speed) {
                PlayerManagerService.this.onPlaySpeedChanged(speed);
            }
        };
    }

    private void onPlaySpeedChanged(String speed) {
        // Only the cached speed changes here, and changePlaySpeed does the persisting. Like every
        // relay below, this one holds the list lock for one beginBroadcast/finishBroadcast pair
        // and logs a client's RemoteException instead of rethrowing it, so the remaining clients
        // still get the event.
        synchronized (mIMediaStatusListeners) {
            try {
                mAudioSpeed = speed;
                int len = mIMediaStatusListeners.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    IMediaStatusListener iMediaStatusListener = mIMediaStatusListeners.getBroadcastItem(i);
                    if (iMediaStatusListener != null) {
                        try {
                            iMediaStatusListener.onPlaySpeedChanged(speed);
                        } catch (RemoteException e) {
                            LogUtils.error("onPlaySpeedChanged Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        }
    }

    private void onLoopModeChanged(int loopModeIndex) {
        synchronized (mIMediaStatusListeners) {
            LogUtils.debug("LoopMode changed to " + loopModeIndex);
            // The first item of mAudioList decides which cached mode to update, so this expects a
            // non-empty list: a music list stores into mMusicLoopModeIndex and any other list into
            // mAudioLoopModeIndex.
            if (mAudioList.get(0).getType() == AudioType.TYPE_MUSIC) {//音乐
                mMusicLoopModeIndex = loopModeIndex;
            } else {
                mAudioLoopModeIndex = loopModeIndex;
            }
            try {
                int len = mIMediaStatusListeners.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    IMediaStatusListener iMediaStatusListener = mIMediaStatusListeners.getBroadcastItem(i);
                    if (iMediaStatusListener != null) {
                        try {
                            iMediaStatusListener.onLoopModeChanged(loopModeIndex);
                        } catch (RemoteException e) {
                            LogUtils.error("onLoopModeChanged Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        }
    }

    private void onError(int errCode) {
        LogUtils.debug(" onError " + errCode);
        // An error reopens the playAudioList gate early, as onPrepared does, so a failed request
        // does not block the next one for the full five seconds.
        if (!isConnection) {
            isConnection = true;
        }
        synchronized (mIMediaStatusListeners) {
            try {
                int len = mIMediaStatusListeners.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    IMediaStatusListener iMediaStatusListener = mIMediaStatusListeners.getBroadcastItem(i);
                    if (iMediaStatusListener != null) {
                        try {
                            iMediaStatusListener.onError(errCode);
                        } catch (RemoteException e) {
                            LogUtils.error("onError Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        }
    }

    private void onBufferEnd() {
        synchronized (mIMediaStatusListeners) {
            try {
                int len = mIMediaStatusListeners.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    IMediaStatusListener iMediaStatusListener = mIMediaStatusListeners.getBroadcastItem(i);
                    if (iMediaStatusListener != null) {
                        try {
                            iMediaStatusListener.onBufferEnd();
                        } catch (RemoteException e) {
                            LogUtils.error("onBufferEnd Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        }
    }

    private void onBufferStart() {
        synchronized (mIMediaStatusListeners) {
            try {
                int len = mIMediaStatusListeners.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    IMediaStatusListener iMediaStatusListener = mIMediaStatusListeners.getBroadcastItem(i);
                    if (iMediaStatusListener != null) {
                        try {
                            iMediaStatusListener.onBufferStart();
                        } catch (RemoteException e) {
                            LogUtils.error("onBufferStart Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        }
    }

    private void onBufferUpdated(int percent) {
        synchronized (mIMediaStatusListeners) {
            try {
                int len = mIMediaStatusListeners.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    IMediaStatusListener iMediaStatusListener = mIMediaStatusListeners.getBroadcastItem(i);
                    if (iMediaStatusListener != null) {
                        try {
                            iMediaStatusListener.onBufferUpdated(percent);
                        } catch (RemoteException e) {
                            LogUtils.error("onBufferUpdated Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        }
    }

    private void onComplete(int info) {
        // Sent with isComplete true before clients hear of the completion, so the finished item is
        // recorded with position Integer.MAX_VALUE.
        sendInsertPlayHistoryBroadCast(true);
        synchronized (mIMediaStatusListeners) {
            try {
                int len = mIMediaStatusListeners.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    IMediaStatusListener iMediaStatusListener = mIMediaStatusListeners.getBroadcastItem(i);
                    if (iMediaStatusListener != null) {
                        try {
                            iMediaStatusListener.onComplete(info);
                        } catch (RemoteException e) {
                            LogUtils.error("onComplete Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        }
    }

    private void onStopped() {

        synchronized (mIMediaStatusListeners) {
            try {
                int len = mIMediaStatusListeners.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    IMediaStatusListener iMediaStatusListener = mIMediaStatusListeners.getBroadcastItem(i);
                    if (iMediaStatusListener != null) {
                        try {
                            iMediaStatusListener.onStopped();
                        } catch (RemoteException e) {
                            LogUtils.error("onStopped Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        }
    }

    private void onPause() {
        synchronized (mIMediaStatusListeners) {
            // Records the current position in the history on every pause, before clients are told.
            sendInsertPlayHistoryBroadCast();
            try {
                int len = mIMediaStatusListeners.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    IMediaStatusListener iMediaStatusListener = mIMediaStatusListeners.getBroadcastItem(i);
                    if (iMediaStatusListener != null) {
                        try {
                            iMediaStatusListener.onPause();
                        } catch (RemoteException e) {
                            LogUtils.error("onPause Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        }
    }

    private void onStarted() {
        synchronized (mIMediaStatusListeners) {
            try {
                int len = mIMediaStatusListeners.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    IMediaStatusListener iMediaStatusListener = mIMediaStatusListeners.getBroadcastItem(i);
                    if (iMediaStatusListener != null) {
                        try {
                            iMediaStatusListener.onStarted();
                        } catch (RemoteException e) {
                            LogUtils.error("onStarted Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        }
    }

    private void onPrepared() {

        // A prepared item reopens the playAudioList gate before message 2's five-second timeout.
        if (!isConnection) {
            isConnection = true;
        }
        synchronized (mIMediaStatusListeners) {
            try {
                int len = mIMediaStatusListeners.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    IMediaStatusListener iMediaStatusListener = mIMediaStatusListeners.getBroadcastItem(i);
                    if (iMediaStatusListener != null) {
                        try {
                            iMediaStatusListener.onPrepared();
                        } catch (RemoteException e) {
                            LogUtils.error("onPreparing Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        }
    }

    private void onPreparing(AudioItem audioItem) {

        synchronized (mIMediaStatusListeners) {
            // For QT FM, third-party URL and LT URL items, preparing the last item of mAudioList
            // (same id) triggers loadMore for the next page, so the list grows before it runs out.
            // The history and upload broadcasts follow, and then clients get the event.
            if ((audioItem.getType() == AudioType.TYPE_QT_FM || audioItem.getType() == AudioType.TYPE_THIRD_URL || audioItem.getType() == AudioType.TYPE_LT_URL) && mAudioList.size() > 0) {//获取列表后面的新的item loadmore
                if (audioItem.getId() != null && mAudioList.get(mAudioList.size() - 1).getId() != null && mAudioList.get(mAudioList.size() - 1).getId().equals(audioItem.getId())) {//如果播放的node为列表的最后一个，则进行loadmore
                    loadMore(audioItem, true);
                }
            }
            sendInsertPlayHistoryBroadCast();
            upLoadData(audioItem);
            try {
                int len = mIMediaStatusListeners.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    IMediaStatusListener iMediaStatusListener = mIMediaStatusListeners.getBroadcastItem(i);
                    if (iMediaStatusListener != null) {
                        try {
                            iMediaStatusListener.onPreparing(audioItem);
                        } catch (RemoteException e) {
                            LogUtils.error("onPreparing Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        }
    }

    /**
     * Sends one upload broadcast per distinct item id: music uses type code 1, QT FM and
     * third-party URL use 2, LT URL uses 6, and radio uses 4 without the item attached; other
     * types send nothing. Items with a null id are never skipped as repeats.
     */
    private void upLoadData(AudioItem curr) {
        if (lastPlayAudioItem != null && curr.getId() != null && lastPlayAudioItem.getId() != null && curr.getId().equals(lastPlayAudioItem.getId())) {
            return;
        }
        // lastPlayAudioItem is updated before the type check, so it tracks every prepared item,
        // including types that send nothing.
        lastPlayAudioItem = curr;
        if (curr.getType() == AudioType.TYPE_MUSIC) {//音乐
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ACTION_UPLOAD_PERSON_DATA");
            intent.setPackage(getPackageName());
            intent.putExtra("type", 1);
            intent.putExtra("data", curr);
            sendBroadcast(intent);
        } else if (curr.getType() == AudioType.TYPE_QT_FM || curr.getType() == AudioType.TYPE_LT_URL || curr.getType() == AudioType.TYPE_THIRD_URL) {//人拍 乐听
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ACTION_UPLOAD_PERSON_DATA");
            intent.setPackage(getPackageName());
            if (curr.getType() == AudioType.TYPE_QT_FM || curr.getType() == AudioType.TYPE_THIRD_URL) {//人拍
                intent.putExtra("type", 2);
            } else if (curr.getType() == AudioType.TYPE_LT_URL) {//乐听
                intent.putExtra("type", 6);
            }
            intent.putExtra("data", curr);
            sendBroadcast(intent);
        } else if (curr.getType() == AudioType.TYPE_RADIO) {//央广
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ACTION_UPLOAD_PERSON_DATA");
            intent.setPackage(getPackageName());
            intent.putExtra("type", 4);
            sendBroadcast(intent);
        }
    }

    private void onAudioListChanged(AudioList audioList) {
        synchronized (mIMediaStatusListeners) {
            try {
                // The engine's list replaces mAudioList, so later loadMore templates and loop-mode
                // lookups use it.
                mAudioList = audioList;
                int len = mIMediaStatusListeners.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    IMediaStatusListener iMediaStatusListener = mIMediaStatusListeners.getBroadcastItem(i);
                    if (iMediaStatusListener != null) {
                        try {
                            iMediaStatusListener.onAudioListChanged(audioList);
                        } catch (RemoteException e) {
                            LogUtils.error("onAudioListChanged Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        }
    }

    /**
     * Binder that clients call. Each command goes to qtController when isCurQTConnection is set
     * and to controller otherwise, and it does nothing, or returns false, 0 or null, when that
     * engine is absent.
     */
    private class MyController extends IMediaController.Stub {

        @Override
        public void play() throws RemoteException {
            if (isCurQTConnection) {
                if (qtController != null) {
                    qtController.play();
                }
            } else {
                if (controller != null) {
                    // Only the local engine path stamps startTime and saves it, so the pause
                    // duration below is measured for local playback only.
                    startTime = System.currentTimeMillis();
                    PreferenceUtils.setPreferences(getApplicationContext(), "statistics", "play_duration", startTime);
                    controller.play();
                }
            }

        }

        @Override
        public void playIndex(int index) throws RemoteException {
            if (isCurQTConnection) {
                if (qtController != null) {
                    qtController.playIndex(index);
                }
            } else {
                if (controller != null) {
                    startTime = System.currentTimeMillis();
                    PreferenceUtils.setPreferences(getApplicationContext(), "statistics", "play_duration", startTime);
                    controller.playIndex(index);
                }
            }
        }

        @Override
        public void pause() throws RemoteException {
            String duration;
            if (isCurQTConnection) {
                if (qtController != null) {
                    qtController.pause();
                }
            } else {
                if (controller != null) {
                    // Example: a startTime of 1000 and a pause at 61000 send duration "60000" (ms,
                    // as a string) before the engine pauses.
                    duration = String.valueOf(System.currentTimeMillis() - startTime);

                    sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_DURATION").setPackage(getPackageName()).putExtra("duration", duration));

                    controller.pause();
                }
            }
        }

        @Override
        public void stop() throws RemoteException {
            if (isCurQTConnection) {
                if (qtController != null) {
                    qtController.stop();
                }
            } else {
                if (controller != null) {
                    controller.stop();
                }
            }
        }

        @Override
        public void previous() throws RemoteException {
            // History is sent before moving, so the position of the item being left is recorded;
            // next does the same.
            sendInsertPlayHistoryBroadCast();
            if (isCurQTConnection) {
                if (qtController != null) {
                    qtController.previous();
                }
            } else {
                if (controller != null) {
                    controller.previous();
                }
            }
        }

        @Override
        public void next() throws RemoteException {
            sendInsertPlayHistoryBroadCast();
            if (isCurQTConnection) {
                if (qtController != null) {
                    qtController.next();
                }
            } else {
                if (controller != null) {
                    controller.next();
                }
            }
        }

        @Override
        public void delete(int index) throws RemoteException {
            // Routes to the local audio controller whenever controller holds one, without checking
            // isCurQTConnection.
            if (controller instanceof IAudioPlayingController) {
                ((IAudioPlayingController) controller).delete(index);
            }
        }

        @Override
        public void seekTo(int msec) throws RemoteException {
            if (isCurQTConnection) {
                if (qtController != null) {
                    qtController.seekTo(msec);
                }
            } else {
                if (controller instanceof IAudioPlayingController) {
                    ((IAudioPlayingController) controller).seekTo(msec);
                }
            }
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            boolean isPlaying;
            if (isCurQTConnection) {
                if (qtController != null) {
                    isPlaying = qtController.isPlaying();
                } else {
                    isPlaying = false;
                }
            } else {
                if (controller != null) {
                    isPlaying = controller.isPlaying();
                } else {
                    isPlaying = false;
                }
            }
            return isPlaying;
        }

        @Override
        public boolean isBuffing() throws RemoteException {
            boolean isBuffing;
            if (isCurQTConnection) {
                if (qtController != null) {
                    isBuffing = qtController.isBuffing();
                } else {
                    isBuffing = false;
                }
            } else {
                if (controller != null) {
                    isBuffing = controller.isBuffing();
                } else {
                    isBuffing = false;
                }
            }
            return isBuffing;
        }

        @Override
        public int getCurrentPosition() throws RemoteException {
            int currentPosition;
            if (isCurQTConnection) {
                if (qtController != null) {
                    currentPosition = qtController.getCurrentPosition();
                } else {
                    currentPosition = 0;
                }
            } else {
                if (controller != null) {
                    currentPosition = controller.getCurrentPosition();
                } else {
                    currentPosition = 0;
                }
            }
            return currentPosition;
        }

        @Override
        public int getDuration() throws RemoteException {
            int duration;
            if (isCurQTConnection) {
                if (qtController != null) {
                    duration = qtController.getDuration();
                } else {
                    duration = 0;
                }
            } else {
                if (controller != null) {
                    duration = controller.getDuration();
                } else {
                    duration = 0;
                }
            }
            return duration;
        }

        @Override
        public AudioList getAudioList() throws RemoteException {
            AudioList audioList;
            if (isCurQTConnection) {
                if (qtController != null) {
                    audioList = qtController.getAudioList();
                } else {
                    audioList = null;
                }
            } else {
                if (controller != null) {
                    audioList = controller.getAudioList();
                } else {
                    audioList = null;
                }
            }
            return audioList;
        }

        @Override
        public void playAudioList(AudioList audioList, int index) throws RemoteException {
            playAudioListWithPosition(audioList, index, 0);
        }

        @Override
        public void playAudioListWithPosition(AudioList audioList, int index, int position) throws RemoteException {
            // An empty list is ignored before the gate, so it does not close the gate for the next
            // request.
            if (audioList == null || audioList.getList().isEmpty()) {
                return;
            }
            LogUtils.debug("PlayerManagerService playAudioList start time == " + System.currentTimeMillis() + " from position " + position + "ms");

            synchronized (PlayerManagerService.this) {
                // Only one request may start per gate cycle. A second one inside the window shows
                // a toast and returns, and message 2 reopens the gate after 5000 ms if neither
                // onPrepared nor onError arrives first.
                if (!isConnection) {
                    ToastUtil.showToast(getApplicationContext(), "内容加载中，请稍后再试");
                    return;
                }
                isConnection = false;
            }
            handler.sendEmptyMessageDelayed(2, 5000);
            // This lock is the MyController instance, so it orders only the calls made through
            // this binder object; the gate above locks the service.
            synchronized (this) {
                sendInsertPlayHistoryBroadCast();

                // The list is saved for restore only when its id differs from the current one,
                // which expects getId to be non-null. History for the outgoing item was already
                // sent, before mAudioList is replaced.
                if (mAudioList == null || !mAudioList.getId().equals(audioList.getId())) {
                    saveList(audioList);
                }

                startTime = System.currentTimeMillis();
                PreferenceUtils.setPreferences(getApplicationContext(), "statistics", "play_duration", startTime);
                mAudioList = audioList;
                playIndex = index;
                transPosition = position;
                // The old engine's status listener is removed so its events stop reaching clients.
                // The engine that dispatchServices sets up registers a fresh one.
                if (isCurQTConnection) {
                    if (qtController != null) {
                        qtController.unregisterPlayStatusListener();
                    }

                } else {
                    if (controller != null) {
                        controller.unregisterPlayStatusListener();
                    }
                }
                // The first item's type selects the engine, so mixed lists are dispatched as that
                // type.
                dispatchServices(audioList.get(0).getType());
            }
        }

        @Override
        public int getCurrentIndex() throws RemoteException {
            int currentIndex;
            if (isCurQTConnection) {
                if (qtController != null) {
                    currentIndex = qtController.getCurrentIndex();
                } else {
                    currentIndex = 0;
                }
            } else {
                if (controller != null) {
                    currentIndex = controller.getCurrentIndex();
                } else {
                    currentIndex = 0;
                }
            }
            return currentIndex;
        }

        @Override
        public void registerPlayStatusListener(IMediaStatusListener listener) throws RemoteException {
            if (listener != null) {
                mIMediaStatusListeners.register(listener);
            }
        }

        @Override
        public void unregisterPlayStatusListener(IMediaStatusListener listener) throws RemoteException {
            if (listener != null) {
                mIMediaStatusListeners.unregister(listener);
            }
        }

        @Override
        public void setLoopMode(int loopModeIndex) throws RemoteException {
            synchronized (this) {
                // Music lists persist the music mode and cast controller to the music controller
                // interface, which expects the music engine to be current. Other lists persist the
                // audio mode and go to QT or to the local audio engine. The cached fields change
                // only when the engine reports back through onLoopModeChanged.
                if (mAudioList != null && mAudioList.get(0).getType() == AudioType.TYPE_MUSIC) {//音乐
                    PreferenceUtils.setPreferences(getApplicationContext(), PREFERENCE_PLAYER_PARAMS, PREFERENCE_MUSIC_LOOP_MODE_KEY, loopModeIndex);
                    if (controller != null) {
                        ((IQQMusicPlayingController) controller).setMusicLoopMode(loopModeIndex);
                    }
                } else {
                    PreferenceUtils.setPreferences(getApplicationContext(), PREFERENCE_PLAYER_PARAMS, PREFERENCE_AUDIO_LOOP_MODE_KEY, loopModeIndex);
                    if (isCurQTConnection) {
                        if (qtController != null) {
                            qtController.setLoopMode(loopModeIndex);
                        }
                    } else {
                        if (controller instanceof IAudioPlayingController) {
                            ((IAudioPlayingController) controller).setAudioLoopMode(loopModeIndex);
                        }
                    }
                }
            }

        }

        @Override
        public int getCurrLoopModeIndex() throws RemoteException {
            int curLoopModeIndex;
            // With no list or an empty one, 0 is returned. Otherwise the cached mode for the
            // list's type is returned.
            if (mAudioList == null || mAudioList.getList().isEmpty()) {
                curLoopModeIndex = 0;
            } else {
                if (mAudioList.get(0).getType() == AudioType.TYPE_MUSIC) {//音乐
                    curLoopModeIndex = mMusicLoopModeIndex;
                } else {
                    curLoopModeIndex = mAudioLoopModeIndex;
                }
            }
            return curLoopModeIndex;
        }

        @Override
        public void changePlaySpeed(String speed) throws RemoteException {
            synchronized (this) {
                // The speed is persisted first, and mAudioSpeed changes only when the engine
                // reports back through onPlaySpeedChanged. The music engine receives no speed
                // change.
                PreferenceUtils.setPreferences(getApplicationContext(), PREFERENCE_PLAYER_PARAMS, PREFERENCE_AUDIO_SPEED, speed);
                if (isCurQTConnection) {
                    if (qtController != null) {
                        qtController.changePlaySpeed(speed);
                    }
                } else {
                    if (controller instanceof IAudioPlayingController) {
                        ((IAudioPlayingController) controller).changePlaySpeed(speed);
                    }
                }
            }
        }

        @Override
        public String getCurrPlaySpeed() throws RemoteException {
            // Returns the cached label, which can lag behind a changePlaySpeed call until the
            // engine reports back.
            return mAudioSpeed;
        }

        @Override
        public void loadMore(AudioItem curr, boolean nextX) throws RemoteException {
            // Lets clients request a page directly, including the previous page with nextX false.
            // The outcome is applied asynchronously, exactly as in the service's loadMore.
            PlayerManagerService.this.loadMore(curr, nextX);
        }


    }

    /**
     * Relays AIDL status events from the QT engine to the same relay methods the local listener
     * uses. It has no connect-success event, because QT playback starts in the QT connection
     * callback.
     */
    private class QTListener extends IQTStatusListener.Stub {

        @Override
        public void onAudioListChanged(AudioList audioList) throws RemoteException {
            PlayerManagerService.this.onAudioListChanged(audioList);
        }

        @Override
        public void onPreparing(AudioItem audioItem) throws RemoteException {
            PlayerManagerService.this.onPreparing(audioItem);
        }

        @Override
        public void onPrepared() throws RemoteException {
            PlayerManagerService.this.onPrepared();
        }

        @Override
        public void onStarted() throws RemoteException {
            PlayerManagerService.this.onStarted();
        }

        @Override
        public void onPause() throws RemoteException {
            PlayerManagerService.this.onPause();
        }

        @Override
        public void onStopped() throws RemoteException {
            PlayerManagerService.this.onStopped();
        }

        @Override
        public void onComplete(int info) throws RemoteException {
            PlayerManagerService.this.onComplete(info);
        }

        @Override
        public void onBufferUpdated(int percent) throws RemoteException {
            PlayerManagerService.this.onBufferUpdated(percent);
        }

        @Override
        public void onBufferStart() throws RemoteException {
            PlayerManagerService.this.onBufferStart();
        }

        @Override
        public void onBufferEnd() throws RemoteException {
            PlayerManagerService.this.onBufferEnd();
        }

        @Override
        public void onError(int errCode) throws RemoteException {
            PlayerManagerService.this.onError(errCode);
        }

        @Override
        public void onLoopModeChanged(int loopModeIndex) throws RemoteException {
            PlayerManagerService.this.onLoopModeChanged(loopModeIndex);
        }

        @Override
        public void onPlaySpeedChanged(String speed) throws RemoteException {
            PlayerManagerService.this.onPlaySpeedChanged(speed);
        }
    }

}
