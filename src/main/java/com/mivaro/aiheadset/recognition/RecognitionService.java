/*
 * Runs the voice assistant's dialog loop as an Android service. A headset wake-up, a text request
 * or a play-TTS intent starts a dialog. The voice SDK then records and recognizes speech. Each
 * recognized command is either spoken first and then executed, or executed first and then answered
 * by speech, through a chain of command executors. The fields currentDialogId, currentCommand,
 * isRecognizing and hasAudioFocus are shared by all the callbacks: results, TTS stops and executor
 * outcomes that do not belong to the current dialog are dropped. Every dialog start posts an audio
 * focus request, and every end, interrupt or cancel posts a focus release. A bound player service
 * feeds a media proxy whose error callbacks can replace the dialog with a spoken tip.
 */
package com.mivaro.aiheadset.recognition;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivaro.aiheadset.executor.HeadsetDeviceControlCommandExecutor;
import com.mivaro.aiheadset.executor.HeadsetEditReminderCommandExecutor;
import com.mivaro.aiheadset.executor.HeadsetHelpCommandExecutor;
import com.mivaro.aiheadset.executor.HeadsetInstallAppCommandExecutor;
import com.mivaro.aiheadset.executor.HeadsetLaunchAppCommandExecutor;
import com.mivaro.aiheadset.executor.HeadsetListAlarmCommandExecutor;
import com.mivaro.aiheadset.executor.HeadsetListReminderCommandExecutor;
import com.mivaro.aiheadset.executor.HeadsetMediaControlCommandExecutor;
import com.mivaro.aiheadset.executor.HeadsetNavigationCommandExecutor;
import com.mivaro.aiheadset.executor.HeadsetPhoneCallCommandExecutor;
import com.mivaro.aiheadset.executor.HeadsetPlayAudioCommandExecutor;
import com.mivaro.aiheadset.executor.HeadsetRequestPermissionCommand;
import com.mivaro.aiheadset.executor.HeadsetSetAlarmCommandExecutor;
import com.mivaro.aiheadset.executor.HeadsetSetReminderCommandExecutor;
import com.mivaro.aiheadset.executor.HeadsetShowCardCommandExecutor;
import com.mivaro.aiheadset.executor.HeadsetShowChatCommandExecutor;
import com.mivaro.aiheadset.executor.MediaControllerProxy;
import com.mivaro.aiheadset.manager.AppUpdateNotificationManager;
import com.mivaro.aiheadset.manager.SceneManager;
import com.mivaro.aiheadset.utils.GlobalFieldsManager;
import com.mivaro.aiheadset.utils.InternetChecker;
import com.mivaro.aiheadset.utils.LocalAppManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PermissionsUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.vui.bean.Scene;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.BluetoothStatusListener;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.constant.ErrorCode;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.MediaControlCommand;
import com.mivaro.voicecontroller.command.NavigationCommand;
import com.mivaro.voicecontroller.command.PhoneCallCommand;
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.SetAlarmCommand;
import com.mivaro.voicecontroller.command.SetReminderCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.CommandExecutors;
import com.mivaro.voicecontroller.sdk.IVoiceSdkManager;
import com.mivaro.voicecontroller.sdk.InitListener;
import com.mivaro.voicecontroller.sdk.RecognitionListener;
import com.mivaro.voicecontroller.sdk.TTSContent;
import com.mivaro.voicecontroller.sdk.VoiceSdkManagerFactory;

public class RecognitionService extends BaseRecognitionService implements InitListener, RecognitionListener {
    /**
     * Created in onCreate, so none of the callbacks below may run before onCreate has finished.
     */
    IVoiceSdkManager voiceSdkManager;
    private CommandExecutors commandExecutors;
    /**
     * Set only by onInitSuccess; until then every start path reports failure code 5 instead of
     * recording.
     */
    private boolean isInitSuccess = false;
    /**
     * True from the moment recording or a text request starts until a result, a failure, the speak
     * timeout, a cancel or a focus loss clears it.
     */
    private boolean isRecognizing = false;
    /**
     * Created on the thread that constructs the service; the focus tasks, the speak timeout,
     * SendTextTask and the media error handling are all queued here, so they run one after
     * another.
     */
    Handler mHandler = new Handler();
    private AudioManager audioManager;
    /**
     * Non-null only while a dialog is open. onDialogStarted sets it to a millisecond timestamp
     * string or a "tts_req_" id; onDialogEnd, onDialogInterupted and onDialogCanceled clear it.
     */
    String currentDialogId;
    /**
     * Last command returned by the SDK, or null after a failure or a media error; getLastQuery and
     * the music error check read it.
     */
    Command currentCommand;

    // 提示网络错误的声音
    private SoundPool mSoundPool;
    /**
     * A value of -1 means no sound is loaded or no stream is playing; the stream id is kept so
     * that a repeated network beep can pause the previous one.
     */
    private int networkErrorSoundId = -1, networkErrorStreamId = -1;

    /**
     * Updated by the two focus tasks and the focus listener; onDialogStarted reads it to decide
     * whether to save the player status.
     */
    private boolean hasAudioFocus = false;

    /**
     * Any kind of loss, including transient and duckable loss, ends the whole interaction: the
     * speak timeout, recognition and TTS are stopped and the open dialog is reported as
     * interrupted. Gaining focus only sets the flag.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.debug("onAudioFocusChange " + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS:
                    hasAudioFocus = false;
                    LogUtils.info("Lose audio focus.");

                    // 当失去音频焦点时，停止当前正在进行的交互
                    mHandler.removeCallbacks(waitUserSpeakTimeout);
                    voiceSdkManager.cancelRecognize();
                    voiceSdkManager.stopTTS("");
                    isRecognizing = false;
                    if (currentDialogId != null) {
                        onDialogInterupted(currentDialogId);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    hasAudioFocus = true;
                    LogUtils.info("Gain audio focus.");
                    break;
            }
        }
    };

    /**
     * 请求音频焦点
     */
    private Runnable requestAudioFocusTask = new Runnable() {
        @Override
        public void run() {
            // The flag guards against requesting twice. It is set right after the request, so a
            // second run skips the request until a release or a loss clears the flag.
            if (!hasAudioFocus) {
                LogUtils.info("Recognition service request audio focus");
                // A transient gain on the music stream, posted 50 ms after a dialog starts.
                audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                hasAudioFocus = true;
            }
        }
    };

    /**
     * 释放音频焦点
     */
    private Runnable abandonAudioFocusTask = new Runnable() {
        @Override
        public void run() {
            // Releases focus only if this service believes it still holds it; posted 50 ms after a
            // dialog ends, is interrupted or is canceled.
            if (hasAudioFocus) {
                LogUtils.info("Recognition service abandon audio focus");
                audioManager.abandonAudioFocus(audioFocusChangeListener);
                hasAudioFocus = false;
            }
        }
    };

    /**
     * Bridges headset events into the dialog loop: connection changes choose the SDK's audio
     * source, wake-ups start or stop recognition, and a stop request ends recording.
     */
    private BluetoothStatusListener bluetoothStatusListener = new BluetoothStatusListener() {
        @Override
        public void onFarfeildWakeupStatusChanged(boolean isFarfeildWakeup) {
            super.onFarfeildWakeupStatusChanged(isFarfeildWakeup);
            LogUtils.verbose("onFarfeildWakeupStatusChanged = "+isFarfeildWakeup);
        }

        @Override
        public void onBluetoothStatusChanged(@NonNull BluetoothStatus oldStatus, @NonNull BluetoothStatus newStatus, @Nullable BluetoothDevice currentDevice) {
            // The headset's PCM recorder is routed into the SDK only when the device is connected
            // with an active session. Any other status cancels a running recognition and detaches
            // the external recorder.
            if(newStatus == BluetoothStatus.CONNECTED && BluetoothDeviceManager.getInstance().getCurrentDevice().isSessionConnected()) {
                voiceSdkManager.setExternalPcmRecorder(BluetoothDeviceManager.getInstance().getPcmRecorder());
            } else{
                if(isRecognizing) {
                    cancelRecognition();
                }
                voiceSdkManager.setExternalPcmRecorder(null);
            }
        }

        @Override
        public boolean onInterceptWakeUpEvent(WakeupType type) {
            // Returning true swallows the wake-up while a forced update is pending, so no dialog
            // starts.
            if(AppUpdateNotificationManager.getInstance().isForceUpdate()){
                ToastUtil.showToast(getApplicationContext(), getString(R.string.intercept_wakeup_event));
                return true;
            }
            return false;
        }

        @Override
        public boolean onReceiveWakeUp(WakeupType wakeupType) {
            // Treated as offline only when both the connection check and the internet checker
            // report no connectivity.
            boolean isNetworkError = !NetworkUtils.isNetworkConnected(getApplicationContext()) && !InternetChecker.getInstance().isInternetAvailable();
            if (isNetworkError) {
                if (isRecognizing) {
                    LogUtils.debug("Network is disconnected when user wakeup, cancel current recognition.");
                    cancelRecognition();
                }

                if (isTtsPlaying()) {
                    voiceSdkManager.stopTTS("");
                }

                ToastUtil.showToast(getApplicationContext(), com.mivaro.aiheadset.R.string.network_connect_tip);

                // The error sound plays only with a headset connected. The previous stream is
                // paused first so repeated wake-ups do not stack beeps; the sound plays at full
                // left and right volume, priority 1, no loop and normal rate.
                if (BluetoothDeviceManager.getInstance().isDeviceConnected()) {
                    if (networkErrorStreamId >= 0) {
                        mSoundPool.pause(networkErrorStreamId);
                    }
                    networkErrorStreamId = mSoundPool.play(networkErrorSoundId, 1, 1, 1, 0, 1.0f);
                }
                // False tells the caller that no recognition was started.
                return false;
            }

            if (isInitSuccess) {
                boolean isStarted = false;
                // A silent-mode session running at wake-up is canceled and reported as failed with
                // code 6 before a voice dialog is started.
                if (isInSilentMode()) {
                    cancelRecognition();
                    handleRecognitionFailedSilently(6, "Interrupted by headset wakeup.");
                }

                // The voice key works as a toggle: pressing it during recognition only cancels and
                // returns false without opening the assistant screen.
                if(wakeupType == WakeupType.WAKEUP_KEY){
                    UmengStatisticsUtils.getInstance().setCurrentAwakeType(Page.AwakeType.VOICE_KEY);
                    UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.AWAKE_VOICE_ASSISTANT, "语音按键");

                    LogUtils.verbose("getSystem_running_type "+UmengStatisticsUtils.getInstance().getSystem_running_type());
                    UmengStatisticsUtils.getInstance().sendWakeVoice(true);

                    if (isRecognizing) {
                        LogUtils.debug("User clicked voice key, cancel current recognition.");
                        cancelRecognition();
                        return false;
                    }
                }else if(wakeupType == WakeupType.WAKEUP_WORD) {
                    LogUtils.verbose("getSystem_running_type "+UmengStatisticsUtils.getInstance().getSystem_running_type());
                    UmengStatisticsUtils.getInstance().sendWakeVoice(true);
                    UmengStatisticsUtils.getInstance().setCurrentAwakeType(Page.AwakeType.VOICE);
                    UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.AWAKE_VOICE_ASSISTANT, "语音唤醒");
                }

                // 开始录音之前先重置统计的使用类型
                UmengStatisticsUtils.getInstance().setCurrentUseType(Page.UseType.USE_VOICE);
                // Without the record-audio permission, a spoken tip is played instead of
                // recording, and isStarted stays false.
                if (!PermissionsUtils.getInstance().onlyCheckPermission(getApplicationContext(), new String[]{Manifest.permission.RECORD_AUDIO})) {
                    startTTS(new TTSContent(getString(com.mivaro.aiheadset.R.string.permission_tts_tips), TTSContent.TTSType.DEFAULT));
                } else {
                    startRecognition();
                    isStarted = true;
                }

                try {
                    // The assistant screen is opened whether or not recording started; a failure
                    // to launch it is only printed.
                    Intent i = new Intent("com.mivaro.ailabs.soundbox.action.VUI");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return isStarted;
            }
            return false;
        }

        @Override
        public boolean onReceiveStopRecorder() {
            // Returns true only if the SDK was initialized and asked to stop recording.
            if (isInitSuccess) {
                voiceSdkManager.stopRecorder();
                return true;
            }
            return false;
        }

        @Override
        public void onReleased() {
            // A released device detaches the external recorder, the same as a lost connection.
            voiceSdkManager.setExternalPcmRecorder(null);
        }
    };

    /**
     * Receives the executors' outcome. Outcomes with no open dialog, or with a dialog id that does
     * not match, are dropped after the state is recorded.
     */
    private CommandExecuteListener commandExecuteListener = new CommandExecuteListener() {
        @Override
        public void onSuccess(Command command) {
            command.setCommandState(Command.CommandState.EXECUTED_SUCCESS);
            LogUtils.debug("Command execute success. " + command);
            if (currentDialogId == null) {
                LogUtils.warn("Ignore execute result when not in dialog");
                return;
            }

            if (!currentDialogId.equals(command.getDialogId())) {
                LogUtils.warn("Ignore execute result not in current dialog");
                return;
            }

            // For AFTER_TTS the recommended speech was already played before execution, so success
            // goes straight to ending or continuing the dialog. For BEFORE_TTS the speech is
            // played now with the command attached, and onTtsStopped later makes that decision.
            if (command.getExecuteOrder() == Command.ExecuteOrder.AFTER_TTS) {
                handleRecognitionEnd(command.isNeedContinueListening());
            } else if (command.getExecuteOrder() == Command.ExecuteOrder.BEFORE_TTS) {
                if (!TextUtils.isEmpty(command.getRecommendOutput())) {
                    startTTS(new TTSContent(command.getRecommendOutput(), command));
                } else {
                    handleRecognitionEnd(command.isNeedContinueListening());
                }
            }
        }

        @Override
        public void onFailed(Command command) {
            command.setCommandState(Command.CommandState.EXECUTED_FAILED);
            LogUtils.warn("Command execute failed. " + command);
            if (currentDialogId == null) {
                LogUtils.warn("Ignore execute result when not in dialog");
                return;
            }

            if (!currentDialogId.equals(command.getDialogId())) {
                LogUtils.warn("Ignore execute result not in current dialog");
                return;
            }

            // Failure is always spoken. For AFTER_TTS the speech uses a feedback type instead of
            // the command; for BEFORE_TTS the command is attached, so the continue-listening flag
            // still applies once the speech stops.
            if (command.getExecuteOrder() == Command.ExecuteOrder.AFTER_TTS) {
                if (TextUtils.isEmpty(command.getRecommendOutput())) {
                    fireStringResult(getString(com.mivaro.aiheadset.R.string.command_execute_failed_not_support));
                    startTTS(new TTSContent(getString(com.mivaro.aiheadset.R.string.command_execute_failed_not_support), TTSContent.TTSType.COMMAND_FEEDBACK));
                } else {
                    fireStringResult(command.getRecommendOutput());
                    startTTS(new TTSContent(command.getRecommendOutput(), TTSContent.TTSType.COMMAND_FEEDBACK));
                }
            } else if (command.getExecuteOrder() == Command.ExecuteOrder.BEFORE_TTS) {
                if (!TextUtils.isEmpty(command.getRecommendOutput())) {
                    fireStringResult(command.getRecommendOutput());
                    startTTS(new TTSContent(command.getRecommendOutput(), command));
                } else {
                    fireStringResult(getString(com.mivaro.aiheadset.R.string.command_execute_failed_not_support));
                    startTTS(new TTSContent(getString(com.mivaro.aiheadset.R.string.command_execute_failed_not_support), command));
                }
            }
        }
    };

    /**
     * Armed for 10 s by onReadyForSpeech and removed when speech begins or changes, on any result,
     * on cancel and on focus loss. Firing reports code 2. For example, ready at t=0 with silence
     * until t=10000: the SDK is canceled and, in an open non-silent dialog, the "not clear"
     * feedback is spoken.
     */
    private Runnable waitUserSpeakTimeout = new Runnable() {
        @Override
        public void run() {
            LogUtils.warn("Wait user speak timeout.");
            voiceSdkManager.cancelRecognize();
            isRecognizing = false;
            onRecognitionFailed(2, "Wait user speak timeout.");
        }
    };

    /**
     * Wraps the bound player interface and hooks its pause and error callbacks into the dialog
     * state.
     */
    private MediaControllerProxy mediaControllerProxy = new MediaControllerProxy() {
        @Override
        public void onPause() throws RemoteException {
            super.onPause();

            // 如果当前不处于交互过程中时，此处的暂停是用户触发的
            if (currentDialogId == null) {
                // A pause that arrives with no open dialog is recorded as a media request.
                setLastRequestMediaCommand(true);
            }
        }

        @Override
        public void onError(int errorCode) throws RemoteException {
            if (errorCode == ErrorCode.ERROR_QQ_BIND_FALSE) {
                // Handled only for a play-music command that carries a dialog id. It is dropped
                // when no headset is connected and no status listener is registered.
                if (currentCommand != null && currentCommand instanceof PlayMusicCommand && !TextUtils.isEmpty(currentCommand.getDialogId())) {
                    if (!BluetoothDeviceManager.getInstance().isDeviceConnected() && getRecognitionStatusListeners().size() <= 0) {
                        return;
                    }

                    // 收到Error回调时，表明音乐播放异常，主动结束当前交互并进行错误提示
                    // 只截获30S内收到的异常
                    long qqPlayFiredTime = Long.valueOf(currentCommand.getDialogId());
                    long now = System.currentTimeMillis();
                    long diff = now - qqPlayFiredTime;

                    LogUtils.warn("Music play error with code " + errorCode + " in " + diff + "ms");
                    if (diff < 30 * 1000) {
                        // Posted to mHandler so the dialog state changes run on the handler's
                        // thread rather than in the player callback.
                        mHandler.post(() -> {
                            currentCommand = null;
                            voiceSdkManager.cancelRecognize();
                            voiceSdkManager.stopTTS("");
                            if (currentDialogId != null) {
                                onDialogInterupted(currentDialogId);
                            }
                            // 刚收到QQ播放请求，但播放出错了，此时重新发起交互进行提示
                            onDialogStarted(String.valueOf(now));

                            String text = getString(com.mivaro.aiheadset.R.string.qq_bind_error_tip);
                            fireStringResult(text);
                            fireQQMusicBindError();
                            TTSContent ttsContent = new TTSContent(text, TTSContent.TTSType.COMMAND_FEEDBACK);
                            ttsContent.setDialogId(currentDialogId);
                            voiceSdkManager.startTTS(ttsContent, ttsContent.getId());
                        });
                    }
                }
            }else if (errorCode == 107){
                mHandler.post(() -> {
                    currentCommand = null;
                    voiceSdkManager.cancelRecognize();
                    voiceSdkManager.stopTTS("");
                    if (currentDialogId != null) {
                        onDialogInterupted(currentDialogId);
                    }
                    // 播放出错，重新发起交互进行提示
                    onDialogStarted(String.valueOf(System.currentTimeMillis()));

                    String text = getString(com.mivaro.aiheadset.R.string.qq_net_error_tip);
                    fireStringResult(text);
                    fireQQMusicNetworkOperationError();
                    TTSContent ttsContent = new TTSContent(text, TTSContent.TTSType.COMMAND_FEEDBACK);
                    ttsContent.setDialogId(currentDialogId);
                    voiceSdkManager.startTTS(ttsContent, ttsContent.getId());
                });
            }
        }
    };

    /**
     * Connects the player service to the media proxy.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mediaControllerProxy.setMediaController(IMediaController.Stub.asInterface(iBinder));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // On disconnect the proxy is cleared and the same player service is bound again at
            // once with this same connection.
            mediaControllerProxy.setMediaController(null);
            LogUtils.debug("Player service is died, rebind it.");

            Intent serviceIntent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
            serviceIntent.setPackage(getPackageName());
            bindService(serviceIntent, this, BIND_AUTO_CREATE);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("RecognitionService is created.  APP version is 2.2.0(220)");

        // The process-wide flag makes global init run at most once, whether the application or
        // this service gets there first.
        if (!GlobalFieldsManager.getInstance().getBoolean("isGlobalInitSuccess")) {
            AiSoundboxApplication.getInstance().globalInit();
            GlobalFieldsManager.getInstance().put("isGlobalInitSuccess", true);
            LogUtils.debug("Global Initial finish in recognition service");
        }

        LocalAppManager.getInstance().init(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        BluetoothDeviceManager.getInstance().registerBluetoothStatusListener(bluetoothStatusListener);
        // SDK init reports back through onInitSuccess or onInitFailed; until success arrives,
        // isInitSuccess stays false and starts are refused.
        voiceSdkManager = new VoiceSdkManagerFactory().createVoiceSdkManager(this);
        voiceSdkManager.init(this, this);
        // A headset that is already connected at creation gets its recorder attached here.
        if (BluetoothDeviceManager.getInstance().isDeviceConnected()) {
            voiceSdkManager.setExternalPcmRecorder(BluetoothDeviceManager.getInstance().getPcmRecorder());
        }

        // Each executor handles one family of commands; commandExecutors.execute hands a command
        // to the chain, and the result comes back through commandExecuteListener.
        commandExecutors = new CommandExecutors.Builder()
                .addCommandExecutor(new HeadsetPhoneCallCommandExecutor(this, this))  // 通话控制
                .addCommandExecutor(new HeadsetLaunchAppCommandExecutor(this, this))  // 启动应用
                .addCommandExecutor(new HeadsetShowChatCommandExecutor(this))  // 聊天显示
                .addCommandExecutor(new HeadsetShowCardCommandExecutor(this))  // 卡片显示
                .addCommandExecutor(new HeadsetInstallAppCommandExecutor(this)) // 应用安装
                .addCommandExecutor(new HeadsetSetReminderCommandExecutor(this, this)) // 设置提醒
                .addCommandExecutor(new HeadsetListReminderCommandExecutor(this)) // 查看提醒
                .addCommandExecutor(new HeadsetEditReminderCommandExecutor(this)) // 编辑提醒
                .addCommandExecutor(new HeadsetListAlarmCommandExecutor(this)) // 查看闹钟
                .addCommandExecutor(new HeadsetSetAlarmCommandExecutor(this, this)) // 设置闹钟
                .addCommandExecutor(new HeadsetPlayAudioCommandExecutor(this, mediaControllerProxy)) // 音频播放
                .addCommandExecutor(new HeadsetMediaControlCommandExecutor(this, mediaControllerProxy, this)) // 音频播放控制
                .addCommandExecutor(new HeadsetNavigationCommandExecutor(this)) // 导航控制
                .addCommandExecutor(new HeadsetHelpCommandExecutor(this, this)) // 帮助说明
                .addCommandExecutor(new HeadsetDeviceControlCommandExecutor(this, this)) // 设备控制
                .addCommandExecutor(new HeadsetRequestPermissionCommand(this)) // 应用权限请求控制
                .build();
        commandExecutors.init();

        // Binds the player service by action within this package; the connection fills the media
        // proxy used by the playback executors.
        Intent playerService = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
        playerService.setPackage(getPackageName());
        bindService(playerService, connection, BIND_AUTO_CREATE);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // The sound pool plays only the network error beep. Loading is asynchronous, and the
        // returned id is kept for onReceiveWakeUp.
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(100)
                .setAudioAttributes(audioAttributes)
                .build();

        networkErrorSoundId = mSoundPool.load(this, com.mivaro.aiheadset.R.raw.network_error, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("RecognitionService is destroy");
        // Removing all handler callbacks at the end drops any pending focus task, speak timeout or
        // SendTextTask so none of them runs after the SDK is released.
        voiceSdkManager.release();
        commandExecutors.release();
        BluetoothDeviceManager.getInstance().unregisterBluetoothStatusListener(bluetoothStatusListener);
        mediaControllerProxy.setMediaController(null);
        unbindService(connection);

        mSoundPool.release();
        LocalAppManager.getInstance().destroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Speaks external text only when the text is non-empty, no dialog is open and init has
        // finished; otherwise the intent is ignored.
        if (intent != null && "com.mivaro.ailabs.soundbox.action.PLAY_TTS".equals(intent.getAction())) {
            String text = intent.getStringExtra("tts_text");
            if (!TextUtils.isEmpty(text) && currentDialogId == null && isInitSuccess) {
                currentCommand = null;
                // The "tts_req_" id starts its own dialog. With no attached command, the dialog
                // ends when the TTS stops.
                String id = "tts_req_" + System.currentTimeMillis();
                onDialogStarted(id);
                TTSContent ttsContent = new TTSContent(text, TTSContent.TTSType.DEFAULT);
                ttsContent.setDialogId(id);
                voiceSdkManager.startTTS(ttsContent, ttsContent.getId());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void cancelRecognition() {
        // Clears the timeout before canceling so it cannot fire for a dialog that is being
        // canceled; the dialog is reported as canceled, which also schedules the focus release.
        LogUtils.debug("Cancel recognition");
        mHandler.removeCallbacks(waitUserSpeakTimeout);
        voiceSdkManager.cancelRecognize();
        isRecognizing = false;
        voiceSdkManager.stopTTS("");
        if (currentDialogId != null) {
            onDialogCanceled(currentDialogId);
        }
    }

    @Override
    protected void startRecognition() {
        LogUtils.debug("Start recognition");
        if (isInitSuccess) {
            if (currentDialogId != null) {
                onDialogInterupted(currentDialogId);
            }
            onDialogStarted(String.valueOf(System.currentTimeMillis()));
            // Device-side recording starts only when the user is logged in, a headset is connected
            // and it supports session recording; SDK recording always starts.
            if (SuningAuthManager.getInstance().isLogin() && BluetoothDeviceManager.getInstance().isDeviceConnected() &&
                    BluetoothDeviceManager.getInstance().getCurrentDevice().isSupportSessionRecorder()) {
                BluetoothDeviceManager.getInstance().getCurrentDevice().startRecorderOnDevice();
            }

            voiceSdkManager.startRecorder();
            isRecognizing = true;
        } else {
            if (isInSilentMode()) {
                handleRecognitionFailedSilently(5, "Not init complete yet.");
            } else {
                fireRecognitionFailed(5, "Not init complete yet.");
            }
        }
    }

    @Override
    protected void startTextRecognition(String keyword, boolean holdDialog) {
        LogUtils.debug("Start text recognition: " + keyword + ", holdDialog = " + holdDialog);
        if (isInitSuccess) {
            if (isRecognizing) {
                voiceSdkManager.cancelRecognize();
            }

            if (voiceSdkManager.isTTSPlaying()) {
                voiceSdkManager.stopTTS("");
            }

            if (currentDialogId != null && !holdDialog) {
                onDialogInterupted(currentDialogId);
            }

            isRecognizing = true;
            if (isInSilentMode()) {
                voiceSdkManager.sendText(keyword);
            } else {
                if (currentDialogId == null) {
                    onDialogStarted(String.valueOf(System.currentTimeMillis()));
                    // 新交互开始后延迟1s再发起文字识别
                    mHandler.postDelayed(new SendTextTask(keyword, currentDialogId), 1000);
                }else {
                    voiceSdkManager.sendText(keyword);
                }
            }
        } else {
            if (isInSilentMode()) {
                handleRecognitionFailedSilently(5, "Not init complete yet.");
            } else {
                fireRecognitionFailed(5, "Not init complete yet.");
            }
        }
    }

    private void startTTS(@NonNull TTSContent ttsContent) {
        // Stamps the current dialog id so onTtsStopped can match the stop event; TTS started with
        // no open dialog is ignored when it stops.
        ttsContent.setDialogId(currentDialogId);
        LogUtils.debug("Start TTS " + ttsContent);
        voiceSdkManager.startTTS(ttsContent, ttsContent.getId());
    }

    @Override
    protected boolean isInitSuccess() {
        return isInitSuccess;
    }

    @Override
    protected boolean isRecording() {
        return voiceSdkManager.isRecording();
    }

    @Override
    protected boolean isRecognizing() {
        // Both state queries report false before init, whatever the SDK's own state.
        return isInitSuccess && isRecognizing;
    }

    @Override
    protected boolean isTtsPlaying() {
        return isInitSuccess && voiceSdkManager.isTTSPlaying();
    }

    @Nullable
    @Override
    protected String getLastQuery() {
        // Null when no command is held, for example after a failure.
        if (currentCommand != null) {
            return currentCommand.getQuery();
        }
        return null;
    }

    @Override
    public void onInitSuccess() {
        LogUtils.debug("Init success.");
        isInitSuccess = true;
        fireInitSuccess();
    }

    @Override
    public void onInitFailed(int errorCode, @Nullable String errorDescribe) {
        LogUtils.error("Init failed. " + errorCode + ": " + errorDescribe);
        fireInitFailed(errorCode, errorDescribe);
    }

    /**
     * Opens a dialog. The player status is saved only when focus is not already held. When one
     * dialog replaces another, the 50 ms release is removed here before it runs, so the earlier
     * saved status is kept. The scene comes from the media proxy and defaults to DEFAULT when it
     * returns null.
     */
    final void onDialogStarted(String dialogId) {
        LogUtils.debug("Dialog start. " + dialogId);
        currentDialogId = dialogId;

        if (!hasAudioFocus) {
            mediaControllerProxy.savePlayStatusBeforeRecognition();
        }

        Scene currentScene = mediaControllerProxy.checkMediaScene();
        if (currentScene == null) {
            currentScene = Scene.DEFAULT;
        }
        SceneManager.getInstance().setCurrentScene(currentScene);

        // 更新焦点策略，当无交互进行时释放当前焦点，当有交互请求时，获取音频焦点
        mHandler.removeCallbacks(requestAudioFocusTask);
        mHandler.removeCallbacks(abandonAudioFocusTask);
        mHandler.postDelayed(requestAudioFocusTask, 50);
        fireDialogStart(dialogId);
    }

    /**
     * onDialogEnd, onDialogInterupted and onDialogCanceled differ only in the event they fire.
     * Each one clears the dialog id, schedules the focus release and resets the scene to DEFAULT.
     */
    private void onDialogEnd(String dialogId) {
        LogUtils.debug("Dialog end. " + dialogId);
        currentDialogId = null;

        // 更新焦点策略，当无交互进行时释放当前焦点，当有交互请求时，获取音频焦点
        mHandler.removeCallbacks(requestAudioFocusTask);
        mHandler.removeCallbacks(abandonAudioFocusTask);
        mHandler.postDelayed(abandonAudioFocusTask, 50);
        fireDialogEnd(dialogId);
        SceneManager.getInstance().setCurrentScene(Scene.DEFAULT);
    }

    final void onDialogInterupted(String dialogId) {
        LogUtils.debug("Dialog interupted. " + dialogId);
        currentDialogId = null;

        // 更新焦点策略，当无交互进行时释放当前焦点，当有交互请求时，获取音频焦点
        mHandler.removeCallbacks(requestAudioFocusTask);
        mHandler.removeCallbacks(abandonAudioFocusTask);
        mHandler.postDelayed(abandonAudioFocusTask, 50);
        fireDialogInterupted(dialogId);
        SceneManager.getInstance().setCurrentScene(Scene.DEFAULT);
    }

    public void onDialogCanceled(String dialogId) {
        LogUtils.debug("Dialog canceled. " + dialogId);
        currentDialogId = null;

        // 更新焦点策略，当无交互进行时释放当前焦点，当有交互请求时，获取音频焦点
        mHandler.removeCallbacks(requestAudioFocusTask);
        mHandler.removeCallbacks(abandonAudioFocusTask);
        mHandler.postDelayed(abandonAudioFocusTask, 50);
        fireDialogCanceled(dialogId);
        SceneManager.getInstance().setCurrentScene(Scene.DEFAULT);
    }

    /**
     * With continue-listening set, the dialog stays open: the scene follows the last command's
     * type and recording restarts for another turn. Device-side recording needs only a connected
     * headset that supports session recording, with no login check. Otherwise the current dialog
     * ends.
     */
    public void handleRecognitionEnd(boolean needContinueListening) {
        if (needContinueListening) {
            if (currentCommand instanceof NavigationCommand) {
                SceneManager.getInstance().setCurrentScene(Scene.NAVIGATION);
            } else if (currentCommand instanceof PhoneCallCommand) {
                SceneManager.getInstance().setCurrentScene(Scene.PHONE);
            } else if(currentCommand instanceof SetAlarmCommand){
                SceneManager.getInstance().setCurrentScene(Scene.ALARM);
            } else if (currentCommand instanceof SetReminderCommand){
                SceneManager.getInstance().setCurrentScene(Scene.REMIND);
            } else {
                SceneManager.getInstance().setCurrentScene(Scene.DEFAULT);
            }

            if (BluetoothDeviceManager.getInstance().isDeviceConnected() &&
                    BluetoothDeviceManager.getInstance().getCurrentDevice().isSupportSessionRecorder()) {
                BluetoothDeviceManager.getInstance().getCurrentDevice().startRecorderOnDevice();
            }

            // 进入多轮语音交互
            voiceSdkManager.startRecorder();
            isRecognizing = true;
        } else {
            onDialogEnd(currentDialogId);
        }
    }

    @Override
    public void onRecognitionSuccess(@Nullable Command command) {
        this.currentCommand = command;
        LogUtils.debug("Recognition success. Receive command " + command);
        mHandler.removeCallbacks(waitUserSpeakTimeout);
        isRecognizing = false;
        if (isInSilentMode()) {
            if (command != null) {
                handleCommandSilently(command);
            } else {
                handleRecognitionFailedSilently(3, "Cannot obtain command");
            }
            return;
        } else {
            if (currentDialogId == null) {
                LogUtils.warn("Ignore command when not in dialog");
                return;
            }
        }

        // The command is replaced by its preprocessed form before it is stamped with the dialog id
        // and dispatched.
        command = RecognitionUtils.preprocessCommand(this, command);
        mediaControllerProxy.setLastRequestMediaCommand(command instanceof PlayAudioCommand || command instanceof MediaControlCommand);

        command.setDialogId(currentDialogId);
        // AFTER_TTS with a recommended output: the text and card are shown and the speech is
        // played with the command attached, and onTtsStopped executes it. Without output it
        // executes right away. BEFORE_TTS executes first, and the listener speaks afterwards.
        if (command.getExecuteOrder() == Command.ExecuteOrder.AFTER_TTS) {
            if (!TextUtils.isEmpty(command.getRecommendOutput())) {
                fireStringResult(command.getRecommendOutput());
                RecognitionUtils.fireVUICardBeforeCommandExecuted(this, command);
                startTTS(new TTSContent(command.getRecommendOutput(), command));
            } else {
                RecognitionUtils.fireVUICardBeforeCommandExecuted(this, command);
                commandExecutors.execute(command, commandExecuteListener);
            }
        } else if (command.getExecuteOrder() == Command.ExecuteOrder.BEFORE_TTS) {
            commandExecutors.execute(command, commandExecuteListener);
        }
    }

    @Override
    public void onRecognitionFailed(int errorCode, @Nullable String error) {
        currentCommand = null;

        mHandler.removeCallbacks(waitUserSpeakTimeout);
        isRecognizing = false;
        if (isInSilentMode()) {
            handleRecognitionFailedSilently(errorCode, error);
            return;
        } else {
            if (currentDialogId == null) {
                LogUtils.warn("Ignore error when not in dialog");
                return;
            }
        }

        LogUtils.error("Recognition failed. " + errorCode + ": " + error);
        if (errorCode == 4) {
            fireRecognitionFailed(errorCode, getString(com.mivaro.aiheadset.R.string.network_connect_tip));
            onDialogEnd(currentDialogId);
        } else {
            fireRecognitionFailed(errorCode, getString(com.mivaro.aiheadset.R.string.network_connect_tip));

            fireStringResult(getString(com.mivaro.aiheadset.R.string.recognition_failed_not_clear));
            startTTS(new TTSContent(getString(com.mivaro.aiheadset.R.string.recognition_failed_not_clear), TTSContent.TTSType.COMMAND_FEEDBACK));
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        LogUtils.debug("Volume of user speaking changed to  " + volume);
        // Volume, readiness and speech events reach listeners only while a dialog is open; the
        // speak timeout is managed either way.
        if (currentDialogId != null) {
            fireVolumeChanged(volume);
        }
    }

    @Override
    public void onReadyForSpeech() {
        LogUtils.debug("User can speak now.");
        if (currentDialogId != null) {
            fireReadyForSpeech();
        }

        mHandler.removeCallbacks(waitUserSpeakTimeout);
        // Any earlier timeout is replaced, so only the latest readiness counts: ready at t=0 fires
        // at t=10000 unless speech begins or changes first.
        mHandler.postDelayed(waitUserSpeakTimeout, 10 * 1000);
    }

    @Override
    public void onSpeechBeginning() {
        LogUtils.debug("User start speaking.");

        mHandler.removeCallbacks(waitUserSpeakTimeout);
        if (currentDialogId != null) {
            fireSpeechBeginning();
        }
    }

    @Override
    public void onEndOfSpeech() {
        LogUtils.debug("User stop speaking.");

        if (currentDialogId != null) {
            fireEndOfSpeech();
            // The voice-usage statistic is sent only for speech inside a dialog.
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.USE_VOICE_ASSISTANT_VOICE);
        }
    }

    @Override
    public void onSpeechChanged(@NonNull String text, boolean isFinal) {
        // Partial results also disarm the timeout, so a user still speaking is not cut off.
        mHandler.removeCallbacks(waitUserSpeakTimeout);
        if (!isFinal) {
            LogUtils.debug("Temp speech " + text);
        } else {
            LogUtils.debug("Final speech " + text);
        }

        if (currentDialogId != null) {
            fireSpeechChanged(text, isFinal);
        }
    }

    @Override
    public void onTtsStarted(@NonNull TTSContent ttsContent) {
        LogUtils.debug("TTS is started. " + ttsContent);
    }

    @Override
    public void onTtsStopped(@NonNull TTSContent ttsContent) {
        // A stop with no open dialog, or from another dialog, is ignored. An attached AFTER_TTS
        // command is executed now. An attached BEFORE_TTS command decides whether to keep
        // listening. Speech with no command always ends the dialog.
        if (currentDialogId == null) {
            LogUtils.warn("TTS is stopped. Ignore tts event when not in dialog. " + ttsContent);
            return;
        }

        if (ttsContent.getDialogId() != currentDialogId) {
            LogUtils.debug("TTS is stopped. Ignore tts event not in current dialog. " + ttsContent);
            return;
        }

        LogUtils.debug("TTS is stopped. " + ttsContent);
        Command command = ttsContent.getAttachedCommand();
        if (command != null) {
            if (command.getExecuteOrder() == Command.ExecuteOrder.AFTER_TTS) {
                commandExecutors.execute(ttsContent.getAttachedCommand(), commandExecuteListener);
            } else if (command.getExecuteOrder() == Command.ExecuteOrder.BEFORE_TTS) {
                handleRecognitionEnd(command.isNeedContinueListening());
            }
        } else {
            handleRecognitionEnd(false);
        }
    }

    /**
     * Delayed text request bound to the dialog that was open when it was posted.
     */
    private class SendTextTask implements Runnable {
        private String text;
        private String dialogId;

        public SendTextTask(String text, String dialogId) {
            this.text = text;
            this.dialogId = dialogId;
        }

        @Override
        public void run() {
            // Sends only if init finished, recognition is still marked active and the same dialog
            // id is still current; a dialog that was canceled or replaced within the 1 s delay
            // drops the text.
            if (isInitSuccess && isRecognizing && currentDialogId == dialogId) {
                voiceSdkManager.sendText(text);
            }
        }
    }
}
