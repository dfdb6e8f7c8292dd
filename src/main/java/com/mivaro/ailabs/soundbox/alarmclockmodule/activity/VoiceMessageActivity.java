/*
 * Runs the message screen where the user leaves voice or text messages in a chat-style list. Typed
 * text goes to a text-to-speech helper that produces an MP3, and recordings go through
 * AndroidAudioConverter, which turns them into MP3. Either file is then given to UploadTask, which
 * reports back through MyHandler to handleMessage. On a successful upload a JSON notice is sent
 * through the current device's ControllerManager. Each entry is added to the list as successful
 * before its upload starts and is marked failed in place if conversion fails. A failed entry's
 * popup offers delete or resend.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServer;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServerPayload;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivaro.ailabs.soundbox.alarmclockmodule.R;
import com.mivaro.ailabs.soundbox.alarmclockmodule.adapter.VoiceMessageAdapter;
import com.mivaro.ailabs.soundbox.alarmclockmodule.manager.AudioRecordButton;
import com.mivaro.ailabs.soundbox.alarmclockmodule.manager.MediaManager;
import com.mivaro.ailabs.soundbox.alarmclockmodule.task.UploadTask;
import com.mivaro.ailabs.soundbox.alarmclockmodule.util.CheckAudioPermission;
import com.mivaro.ailabs.soundbox.alarmclockmodule.util.CommonsUtils;
import com.mivaro.ailabs.soundbox.alarmclockmodule.util.VoiceMessageUtil;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.VoiceMessageEntity;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.BasePermissionActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.BaiDuVoiceTtsUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.AndroidAudioConverter;
import com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.callback.IConvertCallback;
import com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.callback.ILoadCallback;
import com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.model.AudioFormat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Handles clicks on the switch and send views. As a DCSDataObserver it is registered with the
 * device's controller manager in onCreate and unregistered in onDestroy.
 */
public class VoiceMessageActivity extends BasePermissionActivity implements View.OnClickListener,
        DCSDataObserver<String> {
    private static final String TAG = VoiceMessageActivity.class.getSimpleName();
    /**
     * 语音留言框，文字留言框切换
     */
    private ImageView mVoiceTextSwitchView;
    /**
     * 文字留言框
     */
    private LinearLayout mTextRootView;
    /**
     * 文字输入框
     */
    private EditText mTextInputView;
    /**
     * 语言输入View
     */
    private AudioRecordButton mVoiceInputView;
    /**
     * 语言记录列表
     */
    private RecyclerView mRecyclerView;
    /**
     * 语言列表适配器
     */
    private VoiceMessageAdapter mVoiceMessageAdapter;
    /**
     * 消息Handler
     **/
    private Handler mHandler = new MyHandler(this);

    /**
     * Stays null when there is no current device or the device returns no manager. Every use
     * checks for null, so uploads still run but no notice is sent to the device.
     */
    private ControllerManager mControllerManager;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmclock_activity_voice_message);
        // 设置toolbar
        initToolbar(true);
        setTitle("语音留言");
        // 检测录音权限
        requestPermissions(this, getAudioPermissionItem(), "语音留言", "录音", 925);
        // 语音／文字切换视图View
        mVoiceTextSwitchView = findViewById(R.id.voice_text_switch_view);
        mVoiceTextSwitchView.setOnClickListener(this);

        // 文字输入项View
        mTextRootView = findViewById(R.id.text_root_view);
        // 文字发送View
        TextView textSendView = findViewById(R.id.text_send_view);
        textSendView.setOnClickListener(this);
        // 文字输入框View
        mTextInputView = findViewById(R.id.text_input_view);
        // Returning false leaves normal EditText touch handling in place. The delayed runnable
        // runs 200 ms after the touch, then focuses the field and scrolls to the last row. A new
        // Handler is made on each touch, so repeated touches queue repeated scrolls.
        mTextInputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTextInputView.requestFocus();
                        mRecyclerView.scrollToPosition(mVoiceMessageAdapter.getItemCount() - 1);
                    }
                }, 200);
                return false;
            }
        });
        // 语音输入项View
        mVoiceInputView = findViewById(R.id.voice_input_view);
        mVoiceInputView.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float second, String filePath) {
                // The cast truncates, so a 0.9 s recording gives 0 and only shows the
                // empty-message toast. A 1.5 s recording gives 1 and is sent. An empty path is
                // also rejected.
                if ((int) second > 0 && !TextUtils.isEmpty(filePath)) {
                    sendVoiceMessage(second, filePath);
                } else {
                    Toast.makeText(VoiceMessageActivity.this, "留言内容不可为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 语音留言ListView
        mRecyclerView = findViewById(R.id.voice_message_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mVoiceMessageAdapter = new VoiceMessageAdapter(this);
        mRecyclerView.setAdapter(mVoiceMessageAdapter);
        // A tap on a failed entry's fail view opens the delete/resend menu. A long press opens the
        // delete-only menu for a successful entry and the delete/resend menu for a failed one.
        mVoiceMessageAdapter.setVoiceMessageInterfaceListener(new VoiceMessageAdapter.VoiceMessageInterface() {
            @Override
            public void voiceFailViewOnClickListener(VoiceMessageEntity voiceMessageEntity, int position, View view) {
                showDoubleMenuWindow(view, voiceMessageEntity);
            }

            @Override
            public void voiceMessageViewOnLongClickListener(VoiceMessageEntity voiceMessageEntity, int position, View view) {
                if (voiceMessageEntity.getIsSuccess()) {
                    showSingleMenuWindow(view, voiceMessageEntity);
                } else {
                    showDoubleMenuWindow(view, voiceMessageEntity);
                }
            }
        });
        // Must run after the adapter and RecyclerView are assigned above, because initData adds to
        // the adapter and scrolls the list.
        initData();
        // Loads the converter once per screen creation so that sendVoiceMessage can call convert
        // later. A load failure is only logged, and recording is not disabled.
        AndroidAudioConverter.load(this, new ILoadCallback() {
            @Override
            public void onSuccess() {
                LogX.d(TAG, "AndroidAudioConverter Success");
            }

            @Override
            public void onFailure(Exception error) {
                LogX.d(TAG, "AndroidAudioConverter Failure");
                error.printStackTrace();
            }
        });
        // Registration is skipped when no device is current. onDestroy unregisters only if a
        // manager was obtained here.
        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (duerDevice != null) {
            mControllerManager = duerDevice.getControllerManager();
            if (mControllerManager != null) {
                mControllerManager.registerThirdPartyObserver(this);
            }
        }
    }

    @Override
    protected void onPause() {
        // Releases the shared MediaManager whenever the screen pauses, not only when it is
        // destroyed.
        MediaManager.release();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops every queued upload message before the field is nulled, so no upload result
        // reaches handleMessage after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // Clears the DAO session's identity cache, so later queries reread stored entities rather
        // than reusing cached objects.
        AiSoundboxApplication.getInstance().getDaoSession().clear();
        if (mControllerManager != null) {
            mControllerManager.unregisterThirdPartyObserver(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The switch view toggles on the text row's visibility. Leaving text mode re-checks the
        // recording permission, because voice input needs it.
        if (v.getId() == R.id.voice_text_switch_view) {
            if (mTextRootView.getVisibility() == View.VISIBLE) {
                showVoiceView();
                // 检测录音权限
                checkRecordAudioPermission();
            } else {
                showTextView();
            }
        } else if (v.getId() == R.id.text_send_view) {
            // 判断网络
            if (!NetWorkUtil.isNetworkConnected(VoiceMessageActivity.this)) {
                // The network is checked before the text is read, so nothing is added to the list
                // while offline. Otherwise the text is sent only if it is non-empty and passes
                // CommonsUtils.isMatch. Text that fails the match gets the dialog instead.
                ToastUtil.shortToast(VoiceMessageActivity.this, R.string.common_network_exception);
            } else {
                // 文字发送
                String textMessage = String.valueOf(mTextInputView.getText());
                if (TextUtils.isEmpty(textMessage)) {
                    Toast.makeText(VoiceMessageActivity.this, "留言内容不可为空", Toast.LENGTH_SHORT).show();
                } else if (CommonsUtils.isMatch(textMessage)) {
                    sendTextMessage(textMessage);
                } else {
                    CommonsUtils.showTripDialog(this);
                }
            }
        }
    }

    /**
     * 文字留言发送消息
     *
     * @param textMessage 留言信息
     */
    private void sendTextMessage(String textMessage) {
        // 发送文字留言
        final VoiceMessageEntity entity = new VoiceMessageEntity();
        entity.setTextMessage(textMessage);
        // The entry is shown as successful straight away. It is flipped to failed only inside the
        // conversion callback below.
        entity.setIsSuccess(true);
        mVoiceMessageAdapter.addData(entity);
        // Clears and refocuses the input before the asynchronous synthesis starts, so the user can
        // type the next message at once.
        mTextInputView.setText("");
        mTextInputView.requestFocus();
        mRecyclerView.scrollToPosition(mVoiceMessageAdapter.getItemCount() - 1);
        // 转为mp3
        BaiDuVoiceTtsUtil baiDuVoiceTtsUtil = new BaiDuVoiceTtsUtil(this, new BaiDuVoiceTtsUtil.PcmToMp3Result() {
            @Override
            public void createMp3Result(boolean result, File file) {
                // Synthesis output of 1024 bytes or less counts as a failure, the same as a false
                // result or a null file. The entry is then marked failed and the list redrawn.
                if (result && file != null && file.length() > 1024) {
                    LogX.d(TAG, "--pcm to mp3 success--");
                    // Uses the same argument pattern as the voice path. The resend path in
                    // showDoubleMenuWindow differs only in passing true as the last argument.
                    UploadTask uploadTask = new UploadTask(mHandler, entity, file, "1", false);
                    uploadTask.uploadFile();
                } else {
                    LogX.d(TAG, "--pcm to mp3 Failure--");
                    entity.setIsSuccess(false);
                    mVoiceMessageAdapter.notifyDataSetChanged();
                    CommonsUtils.showTripDialog(VoiceMessageActivity.this);
                }
            }
        });
        // init must come before synthesize on the same helper. A new helper is built for every
        // message.
        baiDuVoiceTtsUtil.init();
        baiDuVoiceTtsUtil.synthesize(textMessage);
    }

    /**
     * 语音留言发送消息
     *
     * @param second   留言时长
     * @param filePath 留言地址
     */
    private void sendVoiceMessage(float second, String filePath) {
        // 发送语音留言
        final VoiceMessageEntity entity = new VoiceMessageEntity();
        entity.setPath(filePath);
        int tempSecond = (int) second;
        // A duration is stored as whole seconds with a floor of 1, so a 1.7 s clip is stored as 1.
        entity.setSecond(tempSecond > 0 ? tempSecond : 1);
        entity.setIsSuccess(true);
        mVoiceMessageAdapter.addData(entity);
        mRecyclerView.scrollToPosition(mVoiceMessageAdapter.getItemCount() - 1);
        // 转为MP3
        File amrFile = new File(filePath);
        IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                LogX.d(TAG, "--amr to mp3 success--");
                UploadTask uploadTask = new UploadTask(mHandler, entity, convertedFile, "1", false);
                uploadTask.uploadFile();
            }

            @Override
            public void onFailure(Exception error) {
                LogX.e(TAG, "--amr to mp3 Failure--");
                entity.setIsSuccess(false);
                mVoiceMessageAdapter.notifyDataSetChanged();
            }
        };
        // Conversion is asynchronous. On failure the entity added above is marked failed in the
        // list; it is not stored and has no MP3 to resend.
        AndroidAudioConverter.with(this)
                .setFile(amrFile)
                .setFormat(AudioFormat.MP3)
                .setCallback(callback)
                .convert();
    }

    /**
     * This override of the base class's callback is empty, so nothing happens when it fires.
     */
    @Override
    public void goToFinish() {
    }

    @Override
    public void goToClose() {
        // Switches the bottom bar to text input, the same view checkRecordAudioPermissionBelowM
        // falls back to when recording is not allowed.
        showTextView();
    }

    /**
     * 操作菜单窗口
     */
    private void showDoubleMenuWindow(View targetView, final VoiceMessageEntity voiceMessageEntity) {
        // A new popup is inflated on each call. It is focusable, so taps outside it and the back
        // key both dismiss it.
        View view = LayoutInflater.from(this).inflate(R.layout.alarmclock_view_voice_delete_send, null);
        final PopupWindow menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView deleteView = view.findViewById(R.id.voice_delete_view);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                // Deleting removes the entry from the visible list and from the store.
                mVoiceMessageAdapter.deleteData(voiceMessageEntity);
                VoiceMessageUtil.getInstance().deleteVoiceMessage(voiceMessageEntity);
            }
        });

        TextView sendView = view.findViewById(R.id.voice_send_view);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                // Resend does nothing beyond dismissing the popup when the entry has no MP3 path
                // or the file is gone. One example is a recording whose conversion failed.
                String mp3Path = voiceMessageEntity.getMp3Path();
                if (TextUtils.isEmpty(mp3Path)) {
                    return;
                }
                File mp3File = new File(mp3Path);
                if (!mp3File.exists()) {
                    return;
                }
                // Resends the MP3 already stored for the entry, so no new conversion or synthesis
                // happens. The final true separates this from a first upload.
                UploadTask uploadTask = new UploadTask(mHandler, voiceMessageEntity, mp3File, "1", true);
                uploadTask.uploadFile();
            }
        });

        // 需要设置一下此参数，点击外边可消失
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        //设置点击menu以外其他地方以及返回键退出
        menuPopup.setOutsideTouchable(true);
        menuPopup.setTouchable(true);
        // The x offset puts the popup's right side near the target's right edge, and the negative
        // y lifts it above the target. For a target 300 px wide and 100 px tall at density 2, x =
        // 300 − 320 = −20 and y = −(100 + 102) = −202.
        menuPopup.showAsDropDown(targetView, targetView.getWidth() - CommonsUtils.dip2px(this, 160f), -(targetView.getHeight() + CommonsUtils.dip2px(this, 51f)));
    }

    /**
     * 操作菜单窗口
     */
    private void showSingleMenuWindow(View targetView, final VoiceMessageEntity voiceMessageEntity) {
        // Same setup as the delete/resend menu, but the layout has only the delete item.
        View view = LayoutInflater.from(this).inflate(R.layout.alarmclock_view_voice_delete, null);
        final PopupWindow menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView deleteView = view.findViewById(R.id.voice_delete_view);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                mVoiceMessageAdapter.deleteData(voiceMessageEntity);
                VoiceMessageUtil.getInstance().deleteVoiceMessage(voiceMessageEntity);
            }
        });

        // 需要设置一下此参数，点击外边可消失
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        //设置点击menu以外其他地方以及返回键退出
        menuPopup.setOutsideTouchable(true);
        menuPopup.setTouchable(true);
        // Uses 80 dp instead of 160 dp for the horizontal offset of this single-item menu. The 51
        // dp vertical lift stays the same.
        menuPopup.showAsDropDown(targetView, targetView.getWidth() - CommonsUtils.dip2px(this, 80f), -(targetView.getHeight() + CommonsUtils.dip2px(this, 51f)));
    }

    private void handleMessage(Message msg) {
        // Codes from UploadTask: success, failure, and a refresh that reloads the whole list.
        switch (msg.what) {
            //上传成功
            case UploadTask.UPLOAD_SUCCESS_WHAT:
                doUpLoadSuccess(msg.obj);
                break;
            //上传失败
            case UploadTask.UPLOAD_FAIL_WHAT:
                doUpLoadFail(msg.obj);
                break;
            // 重新加载数据
            case UploadTask.REFRESH_WHAT:
                // The list must be emptied first, because initData inserts the two guide entries
                // again at positions 0 and 1. Without the clear, every refresh would duplicate all
                // rows.
                mVoiceMessageAdapter.clearData();
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * 上传成功
     */
    private void doUpLoadSuccess(Object obj) {
        // The upload result in obj is not read. Every success sends the same fixed notice, a
        // ToServer wrapper around this header and a payload whose type is "hasAudio", serialized
        // with Gson.
        Header header = new Header("dlp.thirdparty",
                "message");
        JsonObject payload = new JsonObject();
        payload.addProperty("type", "hasAudio");
        ToServerPayload toServerPayload = new ToServerPayload(header, payload);
        ToServer toServer = new ToServer(toServerPayload);
        Gson gson = new Gson();
        String json = gson.toJson(toServer);
        // Without a controller manager the upload has still succeeded, but the device gets no
        // notice.
        if (mControllerManager != null) {
            mControllerManager.sendDataByThirdParty(json);
        }
    }

    /**
     * 上传失败
     */
    private void doUpLoadFail(Object obj) {

    }

    @Override
    public void onDataChanaged(String s, String s1) {
        // Only logs both strings, with no change to the list or the UI.
        LogX.e(TAG, s + "<->" + s1);
    }

    /**
     * 初始化数据，展示引导语
     */
    private void initData() {
        // 引导直接语音留言
        VoiceMessageEntity entity = new VoiceMessageEntity();
        // The two guide entries have text only, with no path and no duration. They always take
        // positions 0 and 1, ahead of the stored messages.
        entity.setTextMessage("hi～按住下方的按钮，开始说话吧～");
        mVoiceMessageAdapter.addData(0, entity);
        // 引导直接文字留言
        VoiceMessageEntity entity1 = new VoiceMessageEntity();
        entity1.setTextMessage("打字的话，小biu目前只支持中文哦～");
        mVoiceMessageAdapter.addData(1, entity1);

        // Stored messages are appended after the guides. A null result leaves only the two guide
        // rows.
        List<VoiceMessageEntity> messageEntityList = VoiceMessageUtil.getInstance().queryVoiceMessageList();
        if (messageEntityList != null) {
            mVoiceMessageAdapter.addData(messageEntityList);
        }
        // There are always at least two rows here, so the scroll index is never negative.
        mRecyclerView.scrollToPosition(mVoiceMessageAdapter.getItemCount() - 1);
    }

    /**
     * 显示文字留言框
     */
    private void showTextView() {
        // Text mode hides the record button entirely, and the switch icon then offers a return to
        // voice.
        mTextRootView.setVisibility(View.VISIBLE);
        mVoiceInputView.setVisibility(View.GONE);
        mVoiceTextSwitchView.setBackgroundResource(R.mipmap.alarmclock_icon_voice);
    }

    /**
     * 显示语音留言框
     */
    private void showVoiceView() {
        mTextRootView.setVisibility(View.GONE);
        mVoiceInputView.setVisibility(View.VISIBLE);
        mVoiceTextSwitchView.setBackgroundResource(R.mipmap.alarmclock_icon_text);
        // Hides the soft keyboard that text input may have left open.
        CommonUtils.hideKeyboard(mVoiceInputView);
    }

    @Override
    protected void onResume() {
        // Re-checked on every resume, so returning from system settings without granting recording
        // drops the user back to text input.
        super.onResume();
        // 小于6.0只录音提示录音权限
        checkRecordAudioPermissionBelowM();
    }

    private void checkRecordAudioPermissionBelowM() {
        // Below Android 6.0 there is no runtime permission request. The check relies on
        // CheckAudioPermission and forces text mode with a toast when recording is unavailable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !CheckAudioPermission.isHasPermission()) {
            showTextView();
            ToastUtil.shortToast(this, "为了您能正常使用小Biu，需要录音权限");
        }
    }

    private void checkRecordAudioPermission() {
        // From Android 6.0 the base class's request is reused with the same arguments and request
        // code 925 as in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(this, getAudioPermissionItem(), "语音留言", "录音", 925);
        } else {
            checkRecordAudioPermissionBelowM();
        }
    }

    /**
     * 弱引用持有Activity，避免Handler导致内存泄漏
     */
    private static class MyHandler extends Handler {
        /**
         * The weak reference lets a destroyed activity be garbage collected while messages are
         * still queued on this handler.
         */
        private final WeakReference<VoiceMessageActivity> mActivityReference;

        MyHandler(VoiceMessageActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceMessageActivity activity = mActivityReference.get();
            // Messages that arrive after the activity has been collected are silently dropped.
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
