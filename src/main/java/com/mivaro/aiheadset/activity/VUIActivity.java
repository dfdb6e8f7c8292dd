/*
 * Runs a chat-style assistant screen that turns voice, typed text, tapped tips and launching
 * intents into requests for a bound recognition service. It shows the replies as typed cards in a
 * vertical RecyclerView. Input first passes a network check and a permission flow, then reaches
 * the controller through handleVoiceButtonClick or sendText. Results return through
 * VUIRecognitionStatusListener, which converts them with ResultToBeanUtil and appends them through
 * rvNotifyDataSetChanged and addVUIItem. Every new message is also written to the DAO on a
 * background HandlerThread. handleIntent runs only after the recognition service connects, because
 * the requests it starts need voiceController.
 */
package com.mivaro.aiheadset.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.HorizontalAdapter;
import com.mivaro.aiheadset.adapter.VUIAdapter;
import com.mivaro.aiheadset.contact.ContactManager;
import com.mivaro.aiheadset.db.VUIMsgDao;
import com.mivaro.aiheadset.hipermission.HiPermission;
import com.mivaro.aiheadset.hipermission.PermissionCallback;
import com.mivaro.aiheadset.hipermission.PermissionItem;
import com.mivaro.aiheadset.manager.SceneManager;
import com.mivaro.aiheadset.manager.TipsManager;
import com.mivaro.aiheadset.recognition.IRecognitionController;
import com.mivaro.aiheadset.recognition.RecognitionStatusListener;
import com.mivaro.aiheadset.recognition.RecognitionUtils;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PhoneCallUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.vui.Utils.ResultToBeanUtil;
import com.mivaro.aiheadset.vui.bean.AlarmResponseItem;
import com.mivaro.aiheadset.vui.bean.AncientPoemResponseItem;
import com.mivaro.aiheadset.vui.bean.AppMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.BaikeResponseItem;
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
import com.mivaro.aiheadset.vui.bean.QQMusicBindResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicNetWarnResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;
import com.mivaro.aiheadset.vui.bean.RequestType;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.aiheadset.vui.bean.Scene;
import com.mivaro.aiheadset.vui.bean.StringResponseItem;
import com.mivaro.aiheadset.vui.bean.TextRequestItem;
import com.mivaro.aiheadset.vui.bean.VUIMsg;
import com.mivaro.aiheadset.vui.bean.VoiceRequestItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseListItem;
import com.mivaro.aiheadset.vui.card.SpeakingVolumeView;
import com.mivaro.aiheadset.vui.card.widget.SpaceItemDecoration;
import com.mivaro.aiheadset.widget.BeatView;
import com.mivaro.aiheadset.widget.VUIPermissionStatementDialog;
import com.mivaro.player.IMediaController;
import com.mivaro.player.bean.AudioList;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements View.OnClickListener so every tappable control wired in initView goes through the
 * single onClick dispatcher, keyed by view id.
 */
public class VUIActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Views inside which a touch-down must not hide the soft keyboard. initView sets them once to
     * the send button and the input box. dispatchTouchEvent skips the check entirely while this is
     * null.
     */
    private View[] filterViews;
    public RecyclerView recyclerView;
    public RecyclerView horizontal_recycler_view;
    private VUIAdapter adapter;
    /**
     * Backing list for both the conversation adapter and this activity. initView passes the same
     * instance to VUIAdapter, so every change here needs a matching notify call. addVUIItem caps
     * it at 100 entries, but addVUIMsgToList appends without that cap.
     */
    private List<BaseVUIItem> msgList = new ArrayList<>();
    private ImageView tips_help;
    private List<String> randomTips;
    private SpeakingVolumeView speakingVolumeView;
    private ImageView start_speak;
    private TextView real_time_speak;
    /**
     * Assigned in onServiceConnected and set back to null in onServiceDisconnected. Before the
     * first connection it is null, so anything that sends text or toggles recording depends on the
     * recognition service having bound.
     */
    private IRecognitionController voiceController;
    /**
     * Created in onCreate and registered with the controller on each service connection. It holds
     * the activity only weakly and is cleared in onDestroy.
     */
    private VUIRecognitionStatusListener mRecognitionStatusListener;
    private ImageView vui_back;
    private BeatView music_wave;
    /**
     * Binder proxy for the player service. It is set on connection and nulled on disconnect; the
     * adapter uses it to follow playback state.
     */
    private IMediaController iMediaController;

    /**
     * Registered in onCreate with a filter for the play-error-no-permission action and
     * unregistered in onDestroy. On that broadcast it shows a permission toast and launches the
     * external music app by package name.
     */
    private BroadcastReceiver qqNoPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check covers a missing intent. The action comparison repeats the filter's
            // only action, so other broadcasts are ignored.
            if (intent != null && TextUtils.equals(intent.getAction(), "com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION")) {
                ToastUtil.showToast(VUIActivity.this, R.string.qqmusic_request_permission);
                ApkUtils.startPackage(VUIActivity.this, "com.tencent.qqmusic");
            }
        }
    };

    private ImageView ivKeyboard, ivVoice, ivSend;
    /**
     * These two rows are shown alternately. Keyboard mode shows rlVoice and hides rlBottom, and
     * voice mode does the reverse, as onClick, hideSoftInput and the listener callbacks toggle
     * them.
     */
    private RelativeLayout rlVoice, rlBottom;
    private EditText inputContent;

    /**
     * Container for the tips strip. It is hidden while the keyboard row is open and shown again
     * whenever the screen returns to voice mode.
     */
    private FrameLayout flTips;

    private HorizontalAdapter horizontalAdapter;

    /**
     * Fetched in onCreate after initView. It hides the keyboard in several places, and the
     * listener reads it through its weak reference.
     */
    private InputMethodManager imm;

    /**
     * Only afterTextChanged does work: it swaps the send and voice buttons to match whether the
     * input box holds text.
     */
    private TextWatcher mTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing "a" makes the length 1, so send shows and voice hides. Clearing the box back
            // to length 0, including the setText("") calls after sending, restores the voice
            // button.
            if (inputContent != null && inputContent.getText() != null) {
                if (inputContent.getText().length() > 0) {
                    ivSend.setVisibility(View.VISIBLE);
                    ivVoice.setVisibility(View.GONE);
                } else {
                    ivSend.setVisibility(View.GONE);
                    ivVoice.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Handles the IME send key from the multi-line input box configured in initView, mirroring the
     * iv_send branch of onClick.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only IME_ACTION_SEND is handled. Returning false for any other action leaves it to
            // the default EditText handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Blank or whitespace-only input returns true, so the key counts as consumed but
                // no request is sent. For example, "   " trims to empty and is dropped.
                if (inputContent.getText().toString().trim().isEmpty()) {
                    return true;
                }
                // v is the same view as inputContent because this listener is attached only to it,
                // so the text sent is the typed text before trimming.
                sendVUITextRequest(v.getText().toString(), false);
                LogUtils.debug("iv_send" + v.getText().toString());
                // Clearing the box fires the text watcher, which brings back the voice button. The
                // lines after this one then close the keyboard and switch back to voice mode.
                inputContent.setText("");
                imm.hideSoftInputFromWindow(inputContent.getWindowToken(), 0);
                rlVoice.setVisibility(View.GONE);
                rlBottom.setVisibility(View.VISIBLE);
                flTips.setVisibility(View.VISIBLE);
                return true;
            }
            return false;
        }
    };

    /**
     * Permission flow for the TEXT_REQUEST intent action. Once recording permission is in place,
     * it sends the "text" extra of the current intent as a typed request.
     */
    PermissionCallback textPermissionsCallback = new PermissionCallback() {
        @Override
        public void onClose() {
            // The screen closes only when the preference records that recording permission was
            // refused; closing the dialog otherwise leaves the activity open.
            if (PreferenceUtils.isRefuseRecordAudioPermission(VUIActivity.this)) {
                finish();
                LogUtils.debug("denied permissions of vui!");
            }
        }

        @Override
        public void onFinish() {
            LogUtils.debug("onFinish all granted permissions of vui textPermissionsCallback!");
            // getIntent returns the latest launching intent, because onNewIntent calls setIntent
            // before handleIntent runs.
            String text = getIntent().getStringExtra("text");
            LogUtils.verbose("text = " + text);
            sendVUITextRequest(text, false);
        }

        @Override
        public void onGuarantee(String permission, int position) {
            //用户选择允许使用该权限
            if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                LogUtils.debug("granted permissions of vui!");
                String text = getIntent().getStringExtra("text");
                LogUtils.verbose("text = " + text);
                sendVUITextRequest(text, false);
            }
        }

        @Override
        public void onDeny(String permission, int position) {
            //用户选择禁止使用该权限
        }
    };

    /**
     * Permission flow for the start_speak button and the VOICE_RECOGNITION action. On success it
     * hands control to the controller through handleVoiceButtonClick.
     */
    PermissionCallback voicePermissionsCallback = new PermissionCallback() {
        @Override
        public void onClose() {
            if (PreferenceUtils.isRefuseRecordAudioPermission(VUIActivity.this)) {
                finish();
                LogUtils.debug("denied permissions of vui!");
            }
        }

        @Override
        public void onFinish() {
            LogUtils.debug("onFinish all granted permissions of vui voicePermissionsCallback!");
            // voiceController may still be null if the recognition service has not connected yet.
            // In that case the grant starts nothing.
            if (voiceController != null) {
                voiceController.handleVoiceButtonClick();
            }
        }

        @Override
        public void onGuarantee(String permission, int position) {
            //用户选择允许使用该权限
            if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                LogUtils.debug("granted permissions of vui audio!");
                if (voiceController != null) {
                    voiceController.handleVoiceButtonClick();
                }
            }
        }

        @Override
        public void onDeny(String permission, int position) {
            //用户选择禁止使用该权限
        }
    };

    /**
     * Permission flow for the VUI intent action. Unlike the button flow, it calls
     * handleVoiceButtonClick only while the controller is not already recording.
     */
    PermissionCallback earPhonePermissionsCallback = new PermissionCallback() {
        @Override
        public void onClose() {
            if (PreferenceUtils.isRefuseRecordAudioPermission(VUIActivity.this)) {
                finish();
                LogUtils.debug("denied permissions of vui!");
            }
        }

        @Override
        public void onFinish() {
            LogUtils.debug("onFinish all granted permissions of vui earPhonePermissionsCallback!");
            // The isRecording check keeps a repeated trigger from calling handleVoiceButtonClick
            // during a recording that is already underway.
            if (voiceController != null && !voiceController.isRecording()) {
                voiceController.handleVoiceButtonClick();
            }
        }

        @Override
        public void onGuarantee(String permission, int position) {
            //用户选择允许使用该权限
            if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                LogUtils.debug("granted permissions of vui audio!");
                if (voiceController != null && !voiceController.isRecording()) {
                    voiceController.handleVoiceButtonClick();
                }
            }
        }

        @Override
        public void onDeny(String permission, int position) {
            //用户选择禁止使用该权限
        }
    };

    /**
     * Static, so the static listener class can read it directly. onResume sets it and onPause
     * clears it. onDestroy uses it to decide whether to cancel recognition, and onReadyForSpeech
     * uses it to decide whether to log the tips display.
     */
    private static boolean isInFront;
    /**
     * The only what-code WriteHandler handles; insertDataAsync tags each database insert with it.
     */
    private static final int MESSAGE_WRITE_MSG = 0;

    @Override
    public void onClick(View v) {
        // Starting speech checks connectivity synchronously first and stops with a toast when
        // there is no network.
        if (v.getId() == R.id.start_speak) {
            if (!checkNetwork()) {
                return;
            }

            // Connected is not the same as reachable: this starts an asynchronous ping and toasts
            // only if it fails, without blocking the recording flow that follows.
            notAvailableInternetToast();

            // The volume view replaces the microphone button before permissions are requested. If
            // permission is later refused, onClose may finish the activity instead.
            start_speak.setVisibility(View.GONE);
            speakingVolumeView.setVisibility(View.VISIBLE);
            startRecognition();
        } else if (v.getId() == R.id.vui_back) {
            // Recognition is cancelled before finishing so the service does not keep listening for
            // a closed screen.
            if (voiceController != null) {
                voiceController.cancelRecognition();
            }
            finish();
        } else if (v.getId() == R.id.music_wave) {
            // Sends a click log to both statistics helpers, then opens the player screen through
            // its intent action.
            StatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_MUSIC_PLAYER, getCurPage());
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_MUSIC_PLAYER);
            startActivity(new Intent("com.mivaro.ailabs.soundbox.action.PLAYER"));
        } else if (v.getId() == R.id.speak_volume_view) {
            // Tapping the volume view stops listening: the idle controls come back and the
            // controller cancels recognition.
            start_speak.setVisibility(View.VISIBLE);
            tips_help.setVisibility(View.VISIBLE);
            ivKeyboard.setVisibility(View.VISIBLE);
            speakingVolumeView.setVisibility(View.GONE);
            voiceController.cancelRecognition();
        } else if (v.getId() == R.id.tips_help) {
            startActivity(new Intent("com.mivaro.ailabs.soundbox.action.VUI_FUNCTION"));
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_USING_HELP);

        } else if (v.getId() == R.id.iv_voice) {
            rlBottom.setVisibility(View.VISIBLE);
            flTips.setVisibility(View.VISIBLE);
            rlVoice.setVisibility(View.GONE);
            imm.hideSoftInputFromWindow(inputContent.getWindowToken(), 0);

        } else if (v.getId() == R.id.iv_keyboard) {
            rlBottom.setVisibility(View.GONE);
            rlVoice.setVisibility(View.VISIBLE);
            flTips.setVisibility(View.GONE);
            // Focus must be taken before showSoftInput, or the keyboard request has no focused
            // view to attach to.
            inputContent.setFocusable(true);
            inputContent.setFocusableInTouchMode(true);
            inputContent.requestFocus();
            InputMethodManager imm = (InputMethodManager) inputContent.getContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputContent, 0);

        } else if (v.getId() == R.id.iv_send) {
            // Sends the typed text the same way as the IME send action, but also checks the
            // network first and records manual-input statistics.
            if (inputContent != null) {
                if (!checkNetwork()) {
                    return;
                }

                String theInputText = inputContent.getText().toString();
                if (theInputText.trim().isEmpty()) {
                    return;
                }

                sendVUITextRequest(theInputText, false);
                LogUtils.debug("iv_send" + theInputText);
                inputContent.setText("");
                imm.hideSoftInputFromWindow(inputContent.getWindowToken(), 0);
                rlVoice.setVisibility(View.GONE);
                rlBottom.setVisibility(View.VISIBLE);
                flTips.setVisibility(View.VISIBLE);
                UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.USE_VOICE_ASSISTANT_MANUAL_INPUT);
                UmengStatisticsUtils.getInstance().setCurrentUseType(Page.UseType.USE_MANUAL);
            }
        }
    }

    /**
     * Runs NetworkUtils.isAvailableByPing on an RxJava io thread and delivers its single result on
     * the main thread, where the toast can be shown. A ping error reaches the empty onError, so no
     * toast appears in that case.
     */
    private void notAvailableInternetToast() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) throws Exception {
                observableEmitter.onNext(NetworkUtils.isAvailableByPing());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Boolean isAvailable) {
                        if (!isAvailable) {
                            ToastUtil.showToast(VUIActivity.this, VUIActivity.this.getResources().getString(R.string.network_connect_tip));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Identifies this screen to the statistics helpers, for example in the music_wave click log.
     */
    @Override
    public Page getCurPage() {
        return Page.VOICE_ASSISTANT;
    }

    /**
     * The first time it runs, a statement dialog is shown and the permission request waits for its
     * allow button. The preference is cleared before the dialog appears, so the dialog is shown
     * once even if it is dismissed without allowing.
     */
    public void startRecognition() {
        if (!checkNetwork()) {
            return;
        }

        // Contact data is initialised before any recognition starts, presumably so that results
        // such as onReceivePhoneCallContacts can be resolved.
        ContactManager.getInstance().init(this);
        // 弹出确认弹窗
        if (PreferenceUtils.isFirstRequestVUIPermission(this)) {
            PreferenceUtils.setFirstRequestVUIPermission(this, false);
            VUIPermissionStatementDialog vuiPermissionStatementDialog = new VUIPermissionStatementDialog(this, R.style.permission_dialog);
            vuiPermissionStatementDialog.show();
            vuiPermissionStatementDialog.setAllowOnClickListener(v -> {
                requestPermissionsFirstFromVoice();
            });
        } else {
            requestPermissionsFromVoice();
        }
    }

    /**
     * Each of the six request methods pairs a permission list with a callback and its own request
     * code: voice uses 901, text 906 and earphone 907. The "First" variants, used right after the
     * statement dialog, build their list with createVuiFirstPermission instead of
     * createVuiPermission.
     */
    private void requestPermissionsFromEarPhone() {
        // 申请权限
        HiPermission.create(this)
                .permissions(createVuiPermission())
                .checkMutiPermission(earPhonePermissionsCallback, 907);
    }

    private void requestPermissionsFromVoice() {
        // 申请权限
        HiPermission.create(this)
                .permissions(createVuiPermission())
                .checkMutiPermission(voicePermissionsCallback, 901);
    }

    private void requestPermissionsFromText() {
        // 申请权限
        HiPermission.create(this)
                .permissions(createVuiPermission())
                .checkMutiPermission(textPermissionsCallback, 906);
    }

    private void requestPermissionsFirstFromEarPhone() {
        // 申请权限
        HiPermission.create(this)
                .permissions(createVuiFirstPermission())
                .checkMutiPermission(earPhonePermissionsCallback, 907);
    }

    private void requestPermissionsFirstFromVoice() {
        // 申请权限
        HiPermission.create(this)
                .permissions(createVuiFirstPermission())
                .checkMutiPermission(voicePermissionsCallback, 901);
    }

    private void requestPermissionsFirstFromText() {
        // 申请权限
        HiPermission.create(this)
                .permissions(createVuiFirstPermission())
                .checkMutiPermission(textPermissionsCallback, 906);
    }

    /**
     * Recognition service binding. Connecting restores the conversation and then processes the
     * launching intent.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {	// service即语音识别服务返回的Controller对象
            LogUtils.verbose("recognitionServiceConnected");
            // A direct cast instead of an AIDL proxy, so it only works when the service returns a
            // binder object that itself implements IRecognitionController.
            voiceController = (IRecognitionController) service;
            // The listener is registered before the history is read, so status events from this
            // point on reach the screen.
            voiceController.registerRecognitionStatusListener(mRecognitionStatusListener);	// 通过该监听器得到语音识别状态相关的事件
            LinkedList<VUIMsg> currentList = voiceController.getCurrentList();
            // With empty history, a welcome STRING response is built that carries the formatted
            // current time. It is persisted and added to the service's list so the controller's
            // history matches what is shown.
            if (currentList.size() <= 0) {
                /**
                 * 欢迎语
                 */
                long time = System.currentTimeMillis();
                String timeStr = DateTimeUtil.getDateSx(VUIActivity.this, time);
                VUIMsg msg = new VUIMsg(null, ResponseType.STRING.toString(), MsgFrom.RESPONSE.toString(), timeStr, time);
                insertDataAsync(msg);
                currentList.add(msg);
            }
            // Rebuilds msgList from the service history. The list is never empty here because of
            // the welcome message added above.
            addVUIMsgToList(currentList);
            //这里判断是否在录音，更新ui
            if (voiceController.isRecording()) {
                tips_help.setVisibility(View.GONE);
                ivKeyboard.setVisibility(View.GONE);
                start_speak.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(inputContent.getWindowToken(), 0);
                rlVoice.setVisibility(View.GONE);
                rlBottom.setVisibility(View.VISIBLE);
                speakingVolumeView.setVisibility(View.VISIBLE);
                notifyHorizontalAdapter();
                horizontal_recycler_view.setVisibility(View.VISIBLE);
                flTips.setVisibility(View.VISIBLE);
            }

            // With no network, only the toast is shown and the launching intent is left
            // unprocessed.
            if (!checkNetwork()) {
                return;
            }

            // The intent is handled here, not in onCreate, because each of its actions ends in
            // calls on voiceController.
            handleIntent(getIntent());
        }

        // Unregisters the listener from the old controller before dropping the reference, so the
        // stale controller stops calling into this screen.
        public void onServiceDisconnected(ComponentName className) {
            LogUtils.verbose("recognitionServiceDisconnected");
            if (voiceController != null) {
                voiceController.unregisterRecognitionStatusListener(mRecognitionStatusListener);
            }
            voiceController = null;
        }
    };

    /**
     * Player service binding. Stub.asInterface returns a proxy that works across processes.
     */
    private ServiceConnection mPlayManagerServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtils.verbose("playManageServiceConnected");
            iMediaController = IMediaController.Stub.asInterface(service);
            // Registration and the isPlaying query sit in separate try blocks, so a
            // RemoteException in one still lets the other run.
            if (adapter != null && iMediaController != null) {
                try {
                    adapter.registerPlayStatus(iMediaController);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    boolean isPlaying = iMediaController.isPlaying();
                    if (music_wave != null) {
                        // Starts or stops the beat animation to match playback at connect time.
                        // Later changes arrive through mOnMediaStatusListener.
                        music_wave.setIsBeat(isPlaying);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // Unregisters the adapter's play-status hook and drops the proxy only when both exist.
        public void onServiceDisconnected(ComponentName className) {
            if (iMediaController != null && adapter != null) {
                try {
                    adapter.unregisterPlayStatus();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                iMediaController = null;
            }
        }
    };

    /**
     * Called by the adapter when playback starts, stops or fails. Both callbacks simply mirror the
     * playing flag on the beat animation.
     */
    private VUIAdapter.OnMediaStatusListener mOnMediaStatusListener = new VUIAdapter.OnMediaStatusListener() {
        @Override
        public void onPlay(boolean isPlaying) {
            LogUtils.verbose("isPlaying = " + isPlaying);
            if (music_wave != null) {
                music_wave.setIsBeat(isPlaying);
            }
        }

        @Override
        public void onError(boolean isPlaying) {
            if (music_wave != null) {
                music_wave.setIsBeat(isPlaying);
            }
        }

    };

    /**
     * Called by the adapter when an app card needs the external music app. It adds a tip message
     * and an app card, and saves both to the service history and the database.
     */
    private VUIAdapter.OnAppInstallListener mOnAppInstallListener = new VUIAdapter.OnAppInstallListener() {
        @Override
        public void onInfo(AppInfo appInfo) {
            StringResponseItem stringResponse = new StringResponseItem();
            // The tip says to install when the package is absent and to update when the second
            // ApkUtils check fails. If neither applies, the item's content is left unset.
            if (!ApkUtils.isAppInstalled(VUIActivity.this, "com.tencent.qqmusic")) {
                stringResponse.setContent(getString(com.tencent.ai.R.string.install_qqmusic_app_tips));
            } else if (!ApkUtils.isQQMusicAppInstalled(VUIActivity.this, "com.tencent.qqmusic")) {
                stringResponse.setContent(getString(com.tencent.ai.R.string.update_qqmusic_app_tips));
            }

            if (msgList != null) {
                addVUIItem(stringResponse);
            }

            // The tip is saved to the controller's history and to the DAO, so it reappears when
            // the service reconnects or the screen is rebuilt.
            VUIMsg vuiMsg = new VUIMsg(null, stringResponse.getType().toString(), stringResponse.getFrom().toString(), stringResponse.getContent(), stringResponse.getTime());
            voiceController.setCurrentList(vuiMsg);
            insertDataAsync(vuiMsg);

            AppSingleResponseItem appSingleResponse = new AppSingleResponseItem();
            appSingleResponse.setName(appInfo.getName());
            appSingleResponse.setPackageName(appInfo.getPackageName());

            if (msgList != null) {
                addVUIItem(appSingleResponse);
            }

            // The card is stored as JSON via GsonUtils.toGson, which is the form addVUIMsgToList
            // reads back with GsonUtils.toBean for APP_SINGLE rows.
            VUIMsg appSingleResponseVUIMsg = new VUIMsg(null, appSingleResponse.getType().toString(), appSingleResponse.getFrom().toString(), GsonUtils.toGson(appSingleResponse), appSingleResponse.getTime());
            voiceController.setCurrentList(appSingleResponseVUIMsg);
            insertDataAsync(appSingleResponseVUIMsg);

            if (adapter != null) {
                adapter.notifyItemInserted(msgList.size() - 1);
            }

            if (adapter != null) {
                recyclerView.scrollToPosition(msgList.size() - 1);
            }

            if (real_time_speak != null) {
                real_time_speak.setText("");
            }
        }
    };

    /**
     * The status bar is styled before super.onCreate, and initView runs before imm is fetched.
     * Both services are bound here, but their onServiceConnected callbacks run later on the main
     * thread, so mRecognitionStatusListener and dbWriteHandler are assigned before either callback
     * can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowUtils.setLightStatusBarTransparent(getWindow());
        super.onCreate(savedInstanceState);
        LogUtils.debug("onCreate");
        setContentView(R.layout.activity_vui);
        initView();

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 绑定播放管理服务与语音识别服务
        bindService(getPlayerManagerServiceIntent(this), mPlayManagerServiceConnection, Context.BIND_AUTO_CREATE);
        bindService(RecognitionUtils.getRecognitionServiceIntent(this), mServiceConnection, Context.BIND_AUTO_CREATE);
        mRecognitionStatusListener = new VUIRecognitionStatusListener(this);

        // A dedicated thread with its own looper keeps DAO inserts off the main thread. onDestroy
        // quits this looper.
        HandlerThread handlerThread = new HandlerThread("VUIDBWriteThread");
        handlerThread.start();
        dbWriteHandler = new WriteHandler(handlerThread.getLooper(), this);

        // The DAO comes from the application's shared session. WriteHandler reads this public
        // field on the writer thread.
        dao = HeadsetApplication.getInstances().getAiHeadsetDaoSession().getVUIMsgDao();
        registerReceiver(qqNoPermissionReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("onNewIntent");
        // setIntent makes the permission callbacks, which call getIntent, see this intent's extras
        // rather than the original ones.
        setIntent(intent);
        // A new intent is handled at once, whereas the first launch waits for the recognition
        // service to connect.
        handleIntent(intent);
    }

    /**
     * Draws a new random set of tips for the current scene, refreshes the strip and scrolls it
     * back to its first chip.
     */
    private void notifyHorizontalAdapter() {
        randomTips = getRandomTips();
        horizontalAdapter.setTipsData(randomTips);
        horizontalAdapter.notifyDataSetChanged();
        horizontal_recycler_view.scrollToPosition(0);
    }

    /**
     * Dispatches on the intent action. VOICE_RECOGNITION starts speech as the button does,
     * TEXT_REQUEST sends the "text" extra after permission, and VUI starts listening through the
     * earphone flow. Any other action is ignored.
     */
    private void handleIntent(Intent intent) {
        ContactManager.getInstance().init(this);
        // 根据外部发送过来的信息处理对应的行为
        String action = intent.getAction();
        switch (action) {
            case "com.mivaro.ailabs.soundbox.action.VOICE_RECOGNITION":
                // 启动语音能力
                notAvailableInternetToast();
                startRecognition();
                break;
            case "com.mivaro.ailabs.soundbox.action.TEXT_REQUEST":
                // 弹出确认弹窗
                if (PreferenceUtils.isFirstRequestVUIPermission(VUIActivity.this)) {
                    PreferenceUtils.setFirstRequestVUIPermission(VUIActivity.this, false);
                    VUIPermissionStatementDialog vuiPermissionStatementDialog = new VUIPermissionStatementDialog(VUIActivity.this, R.style.permission_dialog);
                    vuiPermissionStatementDialog.show();
                    vuiPermissionStatementDialog.setAllowOnClickListener(v -> {
                        requestPermissionsFirstFromText();
                    });
                } else {
                    requestPermissionsFromText();
                }
                break;
            case "com.mivaro.ailabs.soundbox.action.VUI":
                // 弹出确认弹窗
                if (PreferenceUtils.isFirstRequestVUIPermission(VUIActivity.this)) {
                    PreferenceUtils.setFirstRequestVUIPermission(VUIActivity.this, false);
                    VUIPermissionStatementDialog vuiPermissionStatementDialog = new VUIPermissionStatementDialog(VUIActivity.this, R.style.permission_dialog);
                    vuiPermissionStatementDialog.show();
                    vuiPermissionStatementDialog.setAllowOnClickListener(v -> {
                        requestPermissionsFirstFromEarPhone();
                    });
                } else {
                    requestPermissionsFromEarPhone();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds the views, configures the input box and both lists, and wires every listener. onCreate
     * must call it before anything touches these fields.
     */
    private void initView() {
        randomTips = getRandomTips();
        tips_help = (ImageView) findViewById(R.id.tips_help);
        speakingVolumeView = (SpeakingVolumeView) findViewById(R.id.speak_volume_view);
        real_time_speak = (TextView) findViewById(R.id.real_time_speak);
        start_speak = (ImageView) findViewById(R.id.start_speak);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        vui_back = (ImageView) findViewById(R.id.vui_back);
        music_wave = (BeatView) findViewById(R.id.music_wave);
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);

        ivKeyboard = findViewById(R.id.iv_keyboard);
        rlVoice = findViewById(R.id.rl_voice);
        inputContent = findViewById(R.id.input_content);
        ivVoice = findViewById(R.id.iv_voice);
        rlBottom = findViewById(R.id.rl_bottom);

        ivSend = findViewById(R.id.iv_send);
        flTips = findViewById(R.id.fl_tips);

        // The send button and the input box are exempt from the tap-outside-to-hide-keyboard rule
        // in dispatchTouchEvent.
        setFilterView(ivSend, inputContent);
        // Wrapped entry of up to four visible lines, with the IME action set to send.
        inputContent.setSingleLine(false);
        inputContent.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputContent.setInputType(InputType.TYPE_CLASS_TEXT);
        inputContent.setHorizontallyScrolling(false);
        inputContent.setMaxLines(4);

        // Horizontal strip of tip chips. Its data comes from getRandomTips and is refreshed by
        // notifyHorizontalAdapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(layoutManager);
        horizontalAdapter = new HorizontalAdapter(this);
        horizontalAdapter.setTipsData(randomTips);
        horizontal_recycler_view.setAdapter(horizontalAdapter);


        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps a short conversation pinned to the bottom of the screen,
        // like a chat.
        llm.setStackFromEnd(true);

        recyclerView.addItemDecoration(new SpaceItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.vui_item_space)));
        recyclerView.setLayoutManager(llm);
        // The adapter keeps the same msgList instance, which is why each add is followed by a
        // notify call on this adapter.
        adapter = new VUIAdapter(msgList, VUIActivity.this);
        adapter.setOnMediaStatusListener(mOnMediaStatusListener);
        adapter.setOnAppInstallListener(mOnAppInstallListener);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(msgList.size() - 1);


        start_speak.setOnClickListener(this);
        vui_back.setOnClickListener(this);
        music_wave.setOnClickListener(this);
        speakingVolumeView.setOnClickListener(this);
        tips_help.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
        ivKeyboard.setOnClickListener(this);
        ivSend.setOnClickListener(this);
        inputContent.addTextChangedListener(mTextChangedListener);
        inputContent.setOnEditorActionListener(mOnEditorActionListener);

        // Tapping a chip sends its text as a request with fromTips set to true, then returns the
        // screen to idle voice controls and records a tip-use statistic.
        horizontalAdapter.setOnItemClickLitener(new HorizontalAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The chip's item view is cast straight to TextView, so the adapter's item view
                // must be the text view itself.
                String text = ((TextView) view).getText().toString();
                LogUtils.debug("onItemClick" + text);
                sendVUITextRequest(text, true);
                real_time_speak.setVisibility(View.GONE);
                horizontal_recycler_view.setVisibility(View.GONE);
                start_speak.setVisibility(View.VISIBLE);
                tips_help.setVisibility(View.VISIBLE);
                ivKeyboard.setVisibility(View.VISIBLE);
                speakingVolumeView.setVisibility(View.GONE);

                UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.USE_VOICE_ASSISTANT_TRY_SAY);
                UmengStatisticsUtils.getInstance().setCurrentUseType(Page.UseType.USE_TIPS);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Order matters: a broadcast announces the command, the request bubble is shown and scrolled
     * into view, the row is queued for the database, and only then does the controller process the
     * text.
     */
    private void sendVUITextRequest(String text, boolean fromTips){
        notAvailableInternetToast();

        // Other components can pick up the command text from the "command" extra of this
        // broadcast.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ADD_TEXT_REQUEST_LIST");
        intent.putExtra("command", text);
        sendBroadcast(intent);

        TextRequestItem textRequestItem = new TextRequestItem(text);
        addVUIItem(textRequestItem);

        // addVUIItem may have removed item 0 first, so the new item is always at size minus one.
        // For example, with 100 items the head is dropped and the insert lands at index 99.
        adapter.notifyItemInserted(msgList.size() - 1);
        recyclerView.scrollToPosition(msgList.size() - 1);

        VUIMsg vuiMsg = new VUIMsg(null, textRequestItem.getType().toString(), textRequestItem.getFrom().toString(), textRequestItem.getContent(), textRequestItem.getTime());
        insertDataAsync(vuiMsg);
        // fromTips reaches the controller unchanged: false for typed or intent text, true for chip
        // taps.
        voiceController.sendText(text, fromTips);
    }

    /**
     * Synchronous connectivity check. It returns false and shows the network toast when there is
     * no connection.
     */
    private boolean checkNetwork() {
        boolean netWorkConnected = NetworkUtils.isNetworkConnected(VUIActivity.this);
        if (!netWorkConnected) {
            ToastUtil.showToast(VUIActivity.this, VUIActivity.this.getResources().getString(R.string.network_connect_tip));
        }
        return netWorkConnected;
    }

    /**
     * Asks TipsManager for 7 tips for the current scene. The debug lines run only when the
     * debug_mode config flag is set.
     */
    private List<String> getRandomTips() {
        final Scene currentScene = SceneManager.getInstance().getCurrentScene();
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.verbose("currentScene " + currentScene.getName());
        }
        List<String> tips = TipsManager.getInstance().getTips(currentScene.getName(), 7);
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.verbose("Thread tips: " + tips);
        }

        return tips;
    }

    /**
     * Turns stored VUIMsg rows into typed items, choosing by direction and then by type name.
     * Simple cards copy from, type, content and time into a new item. Rich cards are rebuilt whole
     * from JSON content with GsonUtils.toBean, so a row of type "ALARM" becomes an
     * AlarmResponseItem parsed from its JSON. Type names with no branch are skipped.
     */
    private void addVUIMsgToList(List<VUIMsg> vuiMsgList) {
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            // Reads the last element, so callers must pass a non-empty list. onServiceConnected
            // guarantees this with the welcome message.
            LogUtils.verbose("the last vuiMsg: " + vuiMsgList.get(vuiMsgList.size() - 1).getJsonContent());
        }
        for (int i = 0; i < vuiMsgList.size(); i++) {
            // Enum valueOf throws IllegalArgumentException for any stored name that is not an enum
            // constant.
            MsgFrom from = MsgFrom.valueOf(vuiMsgList.get(i).getFrom());
            String content = vuiMsgList.get(i).getJsonContent();
            long time = vuiMsgList.get(i).getTime();
            if (MsgFrom.REQUEST == from) {
                RequestType type = RequestType.valueOf(vuiMsgList.get(i).getType());
                if (RequestType.VOICE_REQUEST == type) {
                    VoiceRequestItem voiceRequestItem = new VoiceRequestItem();
                    voiceRequestItem.setFrom(from);
                    voiceRequestItem.setType(type);
                    voiceRequestItem.setContent(content);
                    voiceRequestItem.setTime(time);
                    msgList.add(voiceRequestItem);
                } else if (RequestType.TEXT_REQUEST.equals(type)) {
                    TextRequestItem textRequestItem = new TextRequestItem();
                    textRequestItem.setFrom(from);
                    textRequestItem.setType(type);
                    textRequestItem.setContent(content);
                    textRequestItem.setTime(time);
                    msgList.add(textRequestItem);
                }
            } else if (MsgFrom.RESPONSE.equals(from)) {
                ResponseType type = ResponseType.valueOf(vuiMsgList.get(i).getType());
                if (ResponseType.STRING.equals(type)) {
                    StringResponseItem stringResponse = new StringResponseItem();
                    stringResponse.setFrom(from);
                    stringResponse.setType(type);
                    stringResponse.setContent(content);
                    stringResponse.setTime(time);
                    msgList.add(stringResponse);
                } else if (ResponseType.WEATHER.equals(type)) {
                    WeatherResponseItem weatherResponse = new WeatherResponseItem();
                    weatherResponse.setFrom(from);
                    weatherResponse.setType(type);
                    weatherResponse.setContent(content);
                    weatherResponse.setTime(time);
                    msgList.add(weatherResponse);
                } else if (ResponseType.WEATHER_LIST.equals(type)) {
                    WeatherResponseListItem weatherResponseListItem = new WeatherResponseListItem();
                    weatherResponseListItem.setFrom(from);
                    weatherResponseListItem.setType(type);
                    weatherResponseListItem.setContent(content);
                    weatherResponseListItem.setTime(time);
                    msgList.add(weatherResponseListItem);
                } else if (ResponseType.MUSIC_SINGLE.equals(type) ||
                        ResponseType.NEWS_SINGLE.equals(type) ||
                        ResponseType.JOKE_SINGLE.equals(type) ||
                        ResponseType.RADIO_SINGLE.equals(type) ||
                        ResponseType.FM_SINGLE.equals(type) ||
                        ResponseType.SOUNG_SINGLE.equals(type)) {
                    // Six single-item audio-like types share one card class and are rebuilt from
                    // the JSON they were saved with.
                    MusicSingleResponseItem musicSingleResponse = GsonUtils.toBean(content, MusicSingleResponseItem.class);
                    msgList.add(musicSingleResponse);
                } else if (ResponseType.MUSIC_MULTIPLE.equals(type) ||
                        ResponseType.NEWS_MULTIPLE.equals(type) ||
                        ResponseType.RADIO_MULTIPLE.equals(type) ||
                        ResponseType.FM_MULTIPLE.equals(type)) {
                    MusicMultipleResponseItem musicMultipleResponse = GsonUtils.toBean(content, MusicMultipleResponseItem.class);
                    msgList.add(musicMultipleResponse);
                } else if (ResponseType.FM_SET_MULTIPLE.equals(type)) {
                    NetFmMultipleResponseItem netFmMultipleResponseItem = GsonUtils.toBean(content, NetFmMultipleResponseItem.class);
                    msgList.add(netFmMultipleResponseItem);
                } else if (ResponseType.ALARM.equals(type)) {
                    AlarmResponseItem alarmResponse = GsonUtils.toBean(content, AlarmResponseItem.class);
                    msgList.add(alarmResponse);
                } else if (ResponseType.REMINDER.equals(type)) {
                    ReminderResponseItem reminderResponse = GsonUtils.toBean(content, ReminderResponseItem.class);
                    msgList.add(reminderResponse);
                } else if (ResponseType.REMINDER_MULTIPLE.equals(type)) {
                    ReminderMultipleResponseItem reminderMultipleResponse = GsonUtils.toBean(content, ReminderMultipleResponseItem.class);
                    msgList.add(reminderMultipleResponse);
                } else if (ResponseType.PHONE_CALL.equals(type)) {
                    ContactsListResponseItem contactsListResponseItem = GsonUtils.toBean(content, ContactsListResponseItem.class);
                    msgList.add(contactsListResponseItem);
                } else if (ResponseType.APP_SINGLE.equals(type) ||
                        ResponseType.LAUNCH_APP_SINGLE.equals(type)) {
                    AppSingleResponseItem appSingleResponse = GsonUtils.toBean(content, AppSingleResponseItem.class);
                    msgList.add(appSingleResponse);
                } else if (ResponseType.APP_MULTIPLE.equals(type) ||
                        ResponseType.LAUNCH_APP_MULTIPLE.equals(type)) {
                    AppMultipleResponseItem appMultipleResponse = GsonUtils.toBean(content, AppMultipleResponseItem.class);
                    msgList.add(appMultipleResponse);
                } else if (ResponseType.QQMUSIC_BIND.equals(type)) {
                    QQMusicBindResponseItem qqMusicBindResponseItem = new QQMusicBindResponseItem();
                    qqMusicBindResponseItem.setFrom(from);
                    qqMusicBindResponseItem.setType(type);
                    qqMusicBindResponseItem.setContent(content);
                    qqMusicBindResponseItem.setTime(time);
                    msgList.add(qqMusicBindResponseItem);
                } else if (ResponseType.QQMUSIC_NET_WARN.equals(type)) {
                    QQMusicNetWarnResponseItem qqMusicNetWarnResponseItem = new QQMusicNetWarnResponseItem();
                    qqMusicNetWarnResponseItem.setFrom(from);
                    qqMusicNetWarnResponseItem.setType(type);
                    qqMusicNetWarnResponseItem.setContent(content);
                    qqMusicNetWarnResponseItem.setTime(time);
                    msgList.add(qqMusicNetWarnResponseItem);
                } else if (ResponseType.BAIKE.equals(type)) {
                    BaikeResponseItem baikeResponseItem = new BaikeResponseItem();
                    baikeResponseItem.setFrom(from);
                    baikeResponseItem.setType(type);
                    baikeResponseItem.setContent(content);
                    baikeResponseItem.setTime(time);
                    msgList.add(baikeResponseItem);
                } else if (ResponseType.ANCIENT_POEM.equals(type)) {
                    AncientPoemResponseItem poemResponse = new AncientPoemResponseItem();
                    poemResponse.setFrom(from);
                    poemResponse.setType(type);
                    poemResponse.setContent(content);
                    poemResponse.setTime(time);
                    msgList.add(poemResponse);
                } else if (ResponseType.CONSTELLATION_DETAIL.equals(type)) {
                    ConstellationDetailResponseItem constellationDetailResponseItem = new ConstellationDetailResponseItem();
                    constellationDetailResponseItem.setFrom(from);
                    constellationDetailResponseItem.setType(type);
                    constellationDetailResponseItem.setContent(content);
                    constellationDetailResponseItem.setTime(time);
                    msgList.add(constellationDetailResponseItem);
                } else if (ResponseType.CONSTELLATION_MATCH.equals(type)) {
                    ConstellationMatchResponseItem constellationMatchResponseItem = new ConstellationMatchResponseItem();
                    constellationMatchResponseItem.setFrom(from);
                    constellationMatchResponseItem.setType(type);
                    constellationMatchResponseItem.setContent(content);
                    constellationMatchResponseItem.setTime(time);
                    msgList.add(constellationMatchResponseItem);
                } else if (ResponseType.CONSTELLATION_FATE.equals(type)) {
                    ConstellationFateResponseItem constellationFateResponseItem = new ConstellationFateResponseItem();
                    constellationFateResponseItem.setFrom(from);
                    constellationFateResponseItem.setType(type);
                    constellationFateResponseItem.setContent(content);
                    constellationFateResponseItem.setTime(time);
                    msgList.add(constellationFateResponseItem);
                }
            }
        }

        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.verbose("on next   " + msgList.toString());
        }
        // After a bulk load, the adapter recomputes its positions before the full refresh, and the
        // list then jumps to the newest message.
        adapter.updatePosition();

        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(msgList.size() - 1);
    }

    @Override
    public void onBackPressed() {
        // Cancels recognition before the default back handling closes the screen.
        if (voiceController != null) {
            voiceController.cancelRecognition();
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.verbose("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.verbose("onResume");
        // Reapplies the status bar text colour each time the screen becomes visible again.
        WindowUtils.changeStatusBarTextColor(getWindow(), true);
        isInFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.verbose("onPause");
        isInFront = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.verbose("onStop");
    }

    /**
     * Tear-down order: cancel recognition only if the screen was not in front, detach the adapter
     * from the player, unregister and clear the listener, stop the writer thread, then unbind both
     * services and unregister the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.verbose("onDestroy");
        if (voiceController != null) {
            // 后台唤醒时到onDestroy则不取消语音识别
            if (!isInFront) {
                voiceController.cancelRecognition();
            }
        }
        if (adapter != null) {
            try {
                adapter.unregisterPlayStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (voiceController != null) {
            voiceController.unregisterRecognitionStatusListener(mRecognitionStatusListener);
            if (mRecognitionStatusListener != null) {
                mRecognitionStatusListener.clean();
            }
        }
        if (dbWriteHandler != null) {
            // Queued inserts not yet written are dropped before the looper quits, so later writes
            // are not attempted after tear-down.
            dbWriteHandler.removeCallbacksAndMessages(null);
            dbWriteHandler.getLooper().quit();
        }
        unbindService(mServiceConnection);
        unbindService(mPlayManagerServiceConnection);
        unregisterReceiver(qqNoPermissionReceiver);
    }

    /**
     * Keeps at most 100 items. At 100, the oldest is removed and the adapter is told, then the new
     * item is appended, leaving 100. Callers must still call notifyItemInserted for the appended
     * item.
     */
    private void addVUIItem(BaseVUIItem item) {
        if (msgList.size() >= 100) {
            msgList.remove(0);
            adapter.notifyItemRemoved(0);
        }
        msgList.add(item);
    }

    /**
     * A static class holding the activity through a WeakReference, so a recognition service that
     * keeps this listener does not keep the destroyed screen alive. As a nested class, it can read
     * the activity's private views and lists directly.
     */
    static class VUIRecognitionStatusListener implements RecognitionStatusListener {
        private WeakReference<VUIActivity> weak;
        /**
         * Converts raw recognition results such as strings, weather, audio lists and contacts into
         * the item types the adapter shows.
         */
        private ResultToBeanUtil resultToBeanUtil;

        VUIRecognitionStatusListener(VUIActivity vuiActivity) {
            this.weak = new WeakReference<>(vuiActivity);
            resultToBeanUtil = new ResultToBeanUtil();
        }

        public void onInitSuccess() {
        }

        public void onInitFailed(int errorCode, String message) {
            LogUtils.debug("onInitFailed  errorCode: " + message);
        }

        @Override
        public void onDialogStart(String callByWhoTag) {
        }

        /**
         * When a dialog turn ends, the screen returns to idle: the live text and tips are hidden,
         * and the microphone, help and keyboard buttons come back.
         */
        @Override
        public void onDialogEnd(String callByWhoTag, int finishType) {
            LogUtils.debug("onDialogEnd  endType: " + finishType);
            if (weak != null && weak.get() != null) {
                if (weak.get().real_time_speak != null) {
                    weak.get().real_time_speak.setVisibility(View.GONE);
                }
                if (weak.get().horizontal_recycler_view != null) {
                    weak.get().horizontal_recycler_view.setVisibility(View.GONE);
                }
                if (weak.get().start_speak != null) {
                    weak.get().start_speak.setVisibility(View.VISIBLE);
                }
                if (weak.get().tips_help != null) {
                    weak.get().tips_help.setVisibility(View.VISIBLE);
                }
                if (weak.get().ivKeyboard != null) {
                    weak.get().ivKeyboard.setVisibility(View.VISIBLE);
                }
                if (weak.get().flTips != null) {
                    weak.get().flTips.setVisibility(View.VISIBLE);
                }
                if (weak.get().speakingVolumeView != null) {
                    weak.get().speakingVolumeView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Switches to listening mode: draws fresh tips, shows the volume view, clears and hides
         * the text entry row, and closes the keyboard.
         */
        public void onReadyForSpeech() { //准备录音时，更新ui和adapter
            if (weak != null && weak.get() != null) {
                if (weak.get().real_time_speak != null) {
                    weak.get().real_time_speak.setVisibility(View.GONE);
                }
                if (weak.get().horizontal_recycler_view != null) {
                    weak.get().notifyHorizontalAdapter();
                    weak.get().horizontal_recycler_view.setVisibility(View.VISIBLE);
                    weak.get().flTips.setVisibility(View.VISIBLE);
                    // The tips display is logged only while the screen is in front, so a
                    // background wake does not count as the tips being shown.
                    if (isInFront) {
                        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.SHOW_TRY_SAY);
                        LogUtils.debug("SHOW_TRY_SAY");
                    }
                }
                if (weak.get().speakingVolumeView != null) {
                    weak.get().speakingVolumeView.setVisibility(View.VISIBLE);
                }
                if (weak.get().inputContent != null) {
                    weak.get().inputContent.setText("");
                }
                if (weak.get().rlBottom != null) {
                    weak.get().rlBottom.setVisibility(View.VISIBLE);
                }
                if (weak.get().start_speak != null) {
                    weak.get().start_speak.setVisibility(View.GONE);
                }
                if (weak.get().tips_help != null) {
                    weak.get().tips_help.setVisibility(View.GONE);
                }
                if (weak.get().ivKeyboard != null) {
                    weak.get().ivKeyboard.setVisibility(View.GONE);
                }
                if (weak.get().rlVoice != null) {
                    weak.get().rlVoice.setVisibility(View.GONE);
                }
                if (weak.get().imm != null && weak.get().inputContent != null) {
                    weak.get().imm.hideSoftInputFromWindow(weak.get().inputContent.getWindowToken(), 0);
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
            // Passes each volume reading straight to the animated volume view.
            if (weak != null && weak.get().speakingVolumeView != null) {
                weak.get().speakingVolumeView.setVolume(volume);
            }
        }

        @Override
        public void onSpeechBeginning() {
            if (weak != null && weak.get() != null) {
            }

        }

        /**
         * Shows each partial result live. The final result also becomes a request bubble unless it
         * is blank.
         */
        @Override
        public void onSpeechChanged(@NonNull String partialResult, boolean isLastResult) {
            LogUtils.debug("speech = " + partialResult);
            if (partialResult == null) {
                return;
            }
            if (weak != null) {
                if (weak.get().horizontal_recycler_view != null) {
                    weak.get().horizontal_recycler_view.setVisibility(View.GONE);
                }
                if (weak.get().real_time_speak != null) {
                    // The text is cleared before the view is made visible and the new partial is
                    // set, so a stale phrase is not shown even briefly.
                    weak.get().real_time_speak.setText("");
                    weak.get().real_time_speak.setVisibility(View.VISIBLE);
                    weak.get().real_time_speak.setText(partialResult);
                }

                if (isLastResult) { //说话结束时，更新adapter
                    LogUtils.debug("onSpeechChanged is final: " + partialResult);
                    if (weak.get().real_time_speak != null) {
                        weak.get().real_time_speak.setVisibility(View.GONE);
                    }
                    // A final result of only spaces, such as "  ", trims to empty, so nothing is
                    // added to the conversation.
                    if (!TextUtils.isEmpty(partialResult.trim())) {
                        VoiceRequestItem voiceRequestItem = resultToBeanUtil.vocieToBean(partialResult);

                        if (weak.get().msgList != null) {
                            weak.get().addVUIItem(voiceRequestItem);
                        }

                        if (weak.get().adapter != null) {
                            weak.get().adapter.notifyItemInserted(weak.get().msgList.size() - 1);
                        }

                        if (weak.get().recyclerView != null) {
                            weak.get().recyclerView.scrollToPosition(weak.get().msgList.size() - 1);
                        }
                    }
                }
            }
        }

        /**
         * Speech input has ended, but a reply may still be coming, so the idle controls come back
         * while the tips container keeps its state.
         */
        @Override
        public void onEndOfSpeech() {
            if (weak != null && weak.get() != null) {
                if (weak.get().real_time_speak != null) {
                    weak.get().real_time_speak.setVisibility(View.GONE);
                }
                if (weak.get().horizontal_recycler_view != null) {
                    weak.get().horizontal_recycler_view.setVisibility(View.GONE);
                }
                if (weak.get().start_speak != null) {
                    weak.get().start_speak.setVisibility(View.VISIBLE);
                }
                if (weak.get().tips_help != null) {
                    weak.get().tips_help.setVisibility(View.VISIBLE);
                }
                if (weak.get().ivKeyboard != null) {
                    weak.get().ivKeyboard.setVisibility(View.VISIBLE);
                }

                if (weak.get().speakingVolumeView != null) {
                    weak.get().speakingVolumeView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Every failure returns the controls to idle. Only error code 4 additionally shows the
         * network toast.
         */
        @Override
        public void onRecognitionFailed(int errorCode, @Nullable String message) {
            LogUtils.debug("onRecognitionFailed  errorCode: " + message);
            if (weak != null && weak.get() != null) {
                if (errorCode == 4) {
                    ToastUtil.showToast(weak.get(), weak.get().getResources().getString(R.string.network_connect_tip));
                }

                if (weak.get().real_time_speak != null) {
                    weak.get().real_time_speak.setVisibility(View.GONE);
                }
                if (weak.get().horizontal_recycler_view != null) {
                    weak.get().horizontal_recycler_view.setVisibility(View.GONE);
                }
                if (weak.get().start_speak != null) {
                    weak.get().start_speak.setVisibility(View.VISIBLE);
                }
                if (weak.get().speakingVolumeView != null) {
                    weak.get().speakingVolumeView.setVisibility(View.GONE);
                }
                if (weak.get().tips_help != null) {
                    weak.get().tips_help.setVisibility(View.VISIBLE);
                }
                if (weak.get().ivKeyboard != null) {
                    weak.get().ivKeyboard.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void onNeedRequestPermission(@NonNull String perm, @NonNull String[] permissions) {
        }

        /**
         * Each onReceive callback from here follows one pattern: convert the payload with
         * resultToBeanUtil and append it through rvNotifyDataSetChanged on the activity.
         */
        @Override
        public void onReceiveStringResult(@NonNull String stringContent) {
            LogUtils.debug("onReceiveStringResult  " + stringContent);
            if (stringContent != null && weak != null) {
                StringResponseItem item = resultToBeanUtil.stringToBean(stringContent);
                weak.get().rvNotifyDataSetChanged(item);
            }
        }

        @Override
        public void onReceiveWeatherInfo(@NonNull WeatherInfo weatherInfo) {
            LogUtils.debug("onReceiveWeatherInfo  " + weatherInfo);
            if (weatherInfo != null && weak != null) {
                WeatherResponseItem item = resultToBeanUtil.weatherToBean(weatherInfo);
                weak.get().rvNotifyDataSetChanged(item);
            }
        }

        @Override
        public void onReceiveWeatherList(@NonNull WeatherList weatherList) {
            if (weatherList != null && weak != null) {
                WeatherResponseListItem item = resultToBeanUtil.weatherListToBean(weatherList);
                weak.get().rvNotifyDataSetChanged(item);
            }

        }

        /**
         * audioListToBean may return null for a list it cannot turn into a card. In that case
         * nothing is added.
         */
        @Override
        public void onReceiveAudioList(@NonNull AudioList firstPlayInfo, AudioInfoList<? extends AudioInfo> model) {
            LogUtils.debug("resources = " + model + ", firstPlayListId = " + firstPlayInfo.getId());
            if (weak != null && weak.get() != null) {
                BaseResponseItem item = resultToBeanUtil.audioListToBean(model);
                if (item != null) {
                    weak.get().rvNotifyDataSetChanged(item);
                }
            }
        }

        /**
         * A bind error becomes a card built by qqBindToBean. Its fields are logged after it is
         * added.
         */
        @Override
        public void onReceiveQQMusicBindError() {
            if (weak != null && weak.get() != null) {
                QQMusicBindResponseItem item = resultToBeanUtil.qqBindToBean();
                weak.get().rvNotifyDataSetChanged(item);
                LogUtils.debug("result details  " + item.getFrom() + "  " + item.getTime() + "  " + item.getType() + "  " + item.getContent());

            }
        }

        @Override
        public void onReceiveQQMusicNetworkOperationError() {
            if (weak != null && weak.get() != null) {
                QQMusicNetWarnResponseItem item = new QQMusicNetWarnResponseItem("QQ音乐");
                weak.get().rvNotifyDataSetChanged(item);
                LogUtils.debug("onReceiveQQMusicNetworkOperationError");
            }
        }

        /**
         * One contact places a call to its first number, asking for CALL_PHONE first if needed.
         * Several contacts become a list card. An empty list only scrolls and clears the live
         * text.
         */
        @Override
        public void onReceivePhoneCallContacts(@NonNull List<ContactInfo> contactInfoList) {
            LogUtils.debug("onReceivePhoneCallContacts" + contactInfoList.toString());
            if (contactInfoList.size() == 1) {
                boolean grantedPermission = HiPermission.create(weak.get()).checkPermission(weak.get(), Manifest.permission.CALL_PHONE);
                final ContactInfo contactInfo = contactInfoList.get(0);

                if (grantedPermission) {
                    LogUtils.debug("granted permissions of phone call!");
                    List<String> numberList = contactInfo.getNumbers();
                    if (numberList != null && numberList.size() > 0) {
                        LogUtils.debug("numbers" + numberList.get(0));
                        // Only the first stored number is dialled. A contact with no numbers is
                        // just logged.
                        PhoneCallUtils.makePhoneCall(weak.get(), numberList.get(0));
                    } else {
                        LogUtils.debug("sorry,not find number");
                    }
                } else {
                    // 申请权限
                    List<PermissionItem> permissionItems = new ArrayList<>();
                    // Requests only CALL_PHONE, under request code 927 and with its own dialog
                    // title and message.
                    permissionItems.add(new PermissionItem(Manifest.permission.CALL_PHONE, "拨打电话", com.mivaro.ailabs.soundbox.loginmodule.R.drawable.sn_login_permission_ic_phone));
                    HiPermission.create(weak.get())
                            .title("语音打电话")
                            .msg("电话")
                            .permissions(permissionItems)
                            .checkMutiPermission(new PermissionCallback() {
                                @Override
                                public void onClose() {
                                    // 反馈语音合成当前电话未授权
                                    String ttsText = String.format(weak.get().getString(R.string.sn_login_permission_denied_with_naac), "电话权限", "电话权限");
                                    StringResponseItem stringResponse = new StringResponseItem();

                                    if (weak.get().msgList != null) {
                                        stringResponse.setContent(ttsText);
                                    }

                                    VUIMsg vuiMsg = new VUIMsg(null, stringResponse.getType().toString(), stringResponse.getFrom().toString(), stringResponse.getContent(), stringResponse.getTime());
                                    weak.get().insertDataAsync(vuiMsg);
                                    weak.get().voiceController.setCurrentList(vuiMsg);

                                    weak.get().rvNotifyDataSetChanged(stringResponse);

                                    // 播放语音动作结果
                                    Intent ttsIntent = new Intent("com.mivaro.ailabs.soundbox.action.PLAY_TTS");
                                    ttsIntent.setPackage(weak.get().getPackageName());
                                    ttsIntent.putExtra("tts_text", ttsText);
                                    weak.get().startService(ttsIntent);
                                }

                                // Once the grant arrives, this repeats the granted branch above:
                                // it dials the contact's first number or logs that none exists.
                                @Override
                                public void onFinish() {
                                    //申请的权限全部允许
                                    LogUtils.debug("granted permissions of phone call!");
                                    List<String> numberList = contactInfo.getNumbers();
                                    if (numberList != null && numberList.size() > 0) {
                                        LogUtils.debug("numbers" + numberList.get(0));
                                        PhoneCallUtils.makePhoneCall(weak.get(), numberList.get(0));
                                    } else {
                                        LogUtils.debug("sorry,not find number");
                                    }
                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    //用户选择允许使用该权限

                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    //用户选择禁止使用该权限
                                }
                            }, 927);
                }
            } else if (contactInfoList.size() > 1) {
                // With more than one match, a list card is appended. Its insert is notified
                // directly because this path does not go through rvNotifyDataSetChanged.
                ContactsListResponseItem contactsListResponseItem = resultToBeanUtil.phoneCallToBean(contactInfoList);
                if (weak != null && weak.get() != null) {
                    weak.get().addVUIItem(contactsListResponseItem);
                    weak.get().adapter.notifyItemInserted(weak.get().msgList.size() - 1);
                }
            }

            // Runs for every list size, keeping the newest message in view and clearing any
            // leftover live transcript.
            if (weak != null && weak.get() != null) {
                weak.get().recyclerView.scrollToPosition(weak.get().msgList.size() - 1);
                weak.get().real_time_speak.setText("");
            }
        }

        /**
         * Adds an empty alarm card, with no alarm data passed in.
         */
        @Override
        public void onReceiveQueryAlarm() {
            LogUtils.debug("onReceiveQueryAlarm");
            if (weak != null && weak.get() != null) {
                AlarmResponseItem alarmBean = new AlarmResponseItem();
                weak.get().rvNotifyDataSetChanged(alarmBean);
            }
        }

        @Override
        public void onReceiveNewAlarm(@NonNull AlarmInfo alarmInfo) {
            LogUtils.debug("alarmInfo  " + alarmInfo);
            if (weak != null && weak.get() != null && alarmInfo != null) {
                BaseResponseItem item = resultToBeanUtil.alarmInfoToBean(alarmInfo);
                weak.get().rvNotifyDataSetChanged(item);
            }
        }

        @Override
        public void onReceiveQueryReminder() {
            if (weak != null && weak.get() != null) {
                ReminderResponseItem reminderPagerBean = new ReminderResponseItem();
                // The empty reminder card is given the EDIT type.
                reminderPagerBean.setReminderType(ReminderResponseItem.TYPE.EDIT);
                weak.get().rvNotifyDataSetChanged(reminderPagerBean);
            }
        }

        @Override
        public void onReceiveReminders(@NonNull List<ReminderInfo> reminderInfos) {
            if (weak != null && weak.get() != null) {
                // remindersToBean has two overloads: this one takes the whole list and the one
                // below takes a single new reminder.
                BaseResponseItem item = resultToBeanUtil.remindersToBean(reminderInfos);
                weak.get().rvNotifyDataSetChanged(item);
            }
        }

        @Override
        public void onReceiveNewReminder(@NonNull ReminderInfo reminderInfo) {
            if (weak != null && weak.get() != null) {
                LogUtils.debug("alarmInfo  " + reminderInfo);
                BaseResponseItem item = resultToBeanUtil.remindersToBean(reminderInfo);
                weak.get().rvNotifyDataSetChanged(item);
            }
        }

        @Override
        public void onReceivePeotries(@NonNull AncientPoemList ancientPoemList) {
            LogUtils.debug("poem " + ancientPoemList.get(0).getContent());
            if (ancientPoemList != null && weak != null) {
                AncientPoemResponseItem poemResponseItem = resultToBeanUtil.poemToBean(ancientPoemList);
                weak.get().rvNotifyDataSetChanged(poemResponseItem);
            }
        }

        @Override
        public void onReceiveAppInfos(@NonNull List<AppInfo> appInfoList) {
            if (weak != null && weak.get() != null) {
                BaseResponseItem item = resultToBeanUtil.appInfosToBean(appInfoList);
                weak.get().rvNotifyDataSetChanged(item);
            }
        }

        @Override
        public void onReceiveBaikeInfo(@NonNull BaikeInfo baikeInfo) {
            if (baikeInfo != null && weak != null) {
                BaikeResponseItem baikeResponseItem = resultToBeanUtil.baikeToBean(baikeInfo);
                weak.get().rvNotifyDataSetChanged(baikeResponseItem);
            }
        }

        @Override
        public void onReceiveConstellationDetail(ConstellationDetailInfo constellationDetailInfo) {
            if (constellationDetailInfo != null && weak != null) {
                ConstellationDetailResponseItem constellationDetailResponseItem = resultToBeanUtil.constellationDetailToBean(constellationDetailInfo);
                weak.get().rvNotifyDataSetChanged(constellationDetailResponseItem);
            }
        }

        @Override
        public void onReceiveConstellationMatch(ConstellationMatchInfo constellationMatchInfo) {
            if (constellationMatchInfo != null && weak != null) {
                ConstellationMatchResponseItem constellationMatchResponseItem = resultToBeanUtil.constellationMatchToBean(constellationMatchInfo);
                weak.get().rvNotifyDataSetChanged(constellationMatchResponseItem);
            }
        }

        @Override
        public void onReceiveConstellationFortune(ConstellationFortuneInfo constellationFortuneInfo) {
            if (constellationFortuneInfo != null && weak != null) {
                ConstellationFateResponseItem constellationFateResponseItem = resultToBeanUtil.constellationFateToBean(constellationFortuneInfo);
                weak.get().rvNotifyDataSetChanged(constellationFateResponseItem);
            }
        }

        /**
         * Clears the weak reference during onDestroy, so a late callback finds get() returning
         * null in the paths that check it.
         */
        private void clean() {
            if (weak != null) {
                weak.clear();
            }
        }
    }

    /**
     * 数据库操作
     */
    private WriteHandler dbWriteHandler;
    /**
     * Public so the static WriteHandler can reach it through its weak reference on the writer
     * thread.
     */
    public VUIMsgDao dao;

    /**
     * Bound to the VUIDBWriteThread looper, so handleMessage and every DAO insert run in
     * submission order on that one background thread.
     */
    private static class WriteHandler extends Handler {
        private WeakReference<VUIActivity> weakReference;

        public WriteHandler(Looper looper, VUIActivity vuiActivity) {
            super(looper);
            weakReference = new WeakReference<VUIActivity>(vuiActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WRITE_MSG:
                    VUIMsg vuiMsg = (VUIMsg) msg.obj;
                    // The value returned by insert is only logged. Any message what-code other
                    // than MESSAGE_WRITE_MSG is ignored.
                    LogUtils.debug("插入数据" + weakReference.get().dao.insert(vuiMsg));
                    break;
            }
        }
    }

    /**
     * Queues one VUIMsg for insertion without blocking the caller. Message.obtain reuses a pooled
     * message aimed at the writer handler.
     */
    private void insertDataAsync(VUIMsg vuiMsg) {
        Message message = Message.obtain(dbWriteHandler, MESSAGE_WRITE_MSG, vuiMsg);
        message.sendToTarget();
    }

    /**
     * Appends one reply item, notifies the adapter of an insert at the last position, scrolls to
     * it and clears the live transcript. Each result callback in the listener ends up here.
     */
    private void rvNotifyDataSetChanged(BaseResponseItem item) {
        LogUtils.debug("result details  " + item.getFrom() + "  " + item.getTime() + "  " + item.getType());
        if (msgList != null) {
            addVUIItem(item);
        }

        if (adapter != null) {
            adapter.notifyItemInserted(msgList.size() - 1);
        }

        if (adapter != null) {
            recyclerView.scrollToPosition(msgList.size() - 1);
        }

        if (real_time_speak != null) {
            real_time_speak.setText("");
        }
    }

    /**
     * Restricting the intent to this app's package makes it explicit enough for bindService, which
     * rejects implicit service intents from Android 5.0 onward.
     */
    public static Intent getPlayerManagerServiceIntent(Context context) {
        final Intent explicitIntent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
        explicitIntent.setPackage(context.getPackageName());
        return explicitIntent;
    }

    /**
     * 修复InputMethodManager导致的内存泄露
     */
    public static void fixInputMethod(Context context) {
        // Walks the fields declared on the concrete InputMethodManager class, not its
        // superclasses, and sets to null each one that currently holds a View. A field that cannot
        // be read or written is logged and skipped.
        if (context == null) {
            return;
        }

        InputMethodManager imm = null;
        try {
            imm = (InputMethodManager) context.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (imm == null) {
            return;
        }

        Field[] declaredFields = imm.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object obj = field.get(imm);
                if (obj != null
                        && obj instanceof View) {
                    field.set(imm, null);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-downs are examined, and only while some view has focus. The event always
        // continues to super, so taps still reach their targets.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (filterViews != null) {
                View v = getCurrentFocus();
                if (v != null) {
                    if (isShouldHideKeyBord(ev)) {
                        hideSoftInput(v.getWindowToken());
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void setFilterView(View... views) {
        filterViews = views;
    }

    /**
     * Returns false if the touch falls strictly inside any filter view's window rectangle. For a
     * view at left 100 and width 50, x equal to 120 is inside while x equal to 100 is outside.
     */
    protected boolean isShouldHideKeyBord(MotionEvent event) {
        for (View v : filterViews) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            }

        }
        return true;
    }

    /**
     * Hides the keyboard and also switches back to voice mode, so tapping outside the input box
     * leaves keyboard mode entirely.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            rlVoice.setVisibility(View.GONE);
            rlBottom.setVisibility(View.VISIBLE);
            flTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both overrides are required by BaseActivity and do nothing on this screen.
     */
    @Override
    public void goToFinish() {

    }

    @Override
    public void goToClose() {

    }
}
