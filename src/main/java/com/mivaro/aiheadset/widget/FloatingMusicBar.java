/*
 * Runs a floating mini player bar that shows the current track and offers play/pause, next, list
 * and open-player controls for one of two sources. One source is a remote speaker reached through
 * a ControllerManager (soundbox mode); the other is a local player service bound over AIDL. The
 * sticky device-changed event chooses the mode. It either swaps the observers registered on the
 * controller or binds the local service, whose callbacks arrive through MyMediaStatusListener and
 * MediaServiceConnection. Both paths end in methods that post view changes to the UI thread. A set
 * of hide tags drives visibility: the bar animates in only when no tag is left, and animates out
 * when any tag is requested.
 */
package com.mivaro.aiheadset.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlayerActivityEnum;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.AudioItemType;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.proxy.controller.DCSRenderPlayerObserver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.tostring.ToStringProcess;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ReflectUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.DuerDeviceBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.ConnectEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DisconnectDialogManager;
import com.mivaro.ailabs.soundbox.commonlib.utils.LoadingDialogUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.event.PlaybackInfoPayloadPlusEvent;
import com.mivaro.device.IDevice;
import com.mivaro.mobile.commonview.CircleImageView;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatingMusicBar extends ConstraintLayout {

    private ImageButton listIb;
    private ImageButton nextIb;
    private CircleImageView iconIv;
    private ShadowImageView bgView;
    private TextView artistTv;
    private TextView titleTv;
    private SongPlayListPopupWindow songPlayListPopupWindow;
    private MusicListPopupWindow musicListPopupWindow;
    /**
     * Package-private so MediaServiceConnection can show it again after a local bind; the speaker
     * path hides it.
     */
    ImageButton playPauseIb;
    private View maskView;
    /**
     * Controller of the current speaker. It is null outside soundbox mode and during the 250 ms
     * delay before setup, and it is replaced on every device change.
     */
    private ControllerManager mControllerManager;
    private MyDCSRenderPlayerObserver mAudioPlayerObserver;
    private MyRenderPlayListObserver mRenderPlayListObserver;
    /**
     * Last play list, either received from the speaker or built locally for jokes. linkClicked
     * reads its token, and getCurrentPosition matches against its items.
     */
    private RenderPlayListMessage mRenderPlayListMessage;
    /**
     * Last item handed to changeImageTextStatus, kept even when the bar has no size yet so
     * onLayout can replay it.
     */
    private AudioItem currentAudioItem;
    /**
     * Created lazily on the first playing state, then paused and resumed instead of recreated, so
     * the icon keeps its angle between pauses.
     */
    private ObjectAnimator iconPlayingRotateAnim;
    /**
     * These three snapshots and the offset below are forwarded to the player screen as JSON in
     * gotoMusicPlayer.
     */
    private AudioplayerStatusPayload mAudioplayerStatusPayload;
    private PlaybackInfoPayloadPlusEvent mPlaybackInfoPayloadPlusEvent;
    private RenderPlayerMessage mPlayerMessage;
    private long mOffsetInMilliseconds;
    private RequestOptions requestOptions;
    /**
     * Animation targets: the icon wrapper takes the "rotation" property, and the bar wrapper takes
     * "alpha" and "bottomMargin".
     */
    private ViewWrapper iconViewWrapper;
    private ViewWrapper mViewWrapper;
    /**
     * Both animator sets are built once on first use and reused. changeButtonStatus checks whether
     * either is running before it starts the rotation.
     */
    private Animator mShowAnim;
    private Animator mHideAnim;

    /**
     * Set by MediaServiceConnection on connect and cleared on disconnect; it stays null in
     * soundbox mode and before the local service binds.
     */
    IMediaController mediaController;
    /**
     * Holds the result of bindService and is also set by the connection callbacks. Unbind happens
     * only while it is true.
     */
    boolean isLocalMediaServiceBind = false;
    MyMediaStatusListener mediaStatusListener;
    /**
     * The connection keeps a strong reference back to this bar.
     */
    private ServiceConnection connection = new MediaServiceConnection(this);
    private IDevice currentDevice;
    /**
     * 标记是否已经通知过
     */
    private boolean receivedDeviceEvent = false;

    public FloatingMusicBar(Context context) {
        super(context);
        // Target bottom margin for the show animation. It is assigned in each constructor because
        // the field is final and has no initializer.
        MARGIN_BOTTOM = context.getResources().getDimensionPixelOffset(R.dimen.dp_48);
        init(context);
    }

    public FloatingMusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        MARGIN_BOTTOM = context.getResources().getDimensionPixelOffset(R.dimen.dp_48);
        init(context);
    }

    public FloatingMusicBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MARGIN_BOTTOM = context.getResources().getDimensionPixelOffset(R.dimen.dp_48);
        init(context);
    }

    /**
     * Field initializers run before any constructor body, so requestHideList already exists when
     * init calls requestHiddenMode.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_floating_music_bar, this);

        iconIv = findViewById(R.id.iv_music_bar_icon);
        iconIv.setBorderWith(1f);
        iconIv.setBorderColor(0x19000000);
        titleTv = findViewById(R.id.tv_music_bar_name);
        artistTv = findViewById(R.id.tv_music_bar_artist);
        playPauseIb = findViewById(R.id.ib_music_bar_play_pause);
        bgView = findViewById(R.id.v_music_bar_bg);
        listIb = findViewById(R.id.ib_music_bar_list);
        nextIb = findViewById(R.id.ib_music_bar_next);
        maskView = findViewById(R.id.v_music_bar_bg_mask);
        playPauseIb.setOnClickListener(v -> playPause());
        listIb.setOnClickListener(v -> showList());
        nextIb.setOnClickListener(v -> next());
        iconIv.setOnClickListener(v-> gotoMusicPlayer());
        bgView.setOnClickListener(v-> gotoMusicPlayer());
        iconViewWrapper = new ViewWrapper(iconIv);
        mViewWrapper = new ViewWrapper(this);
        requestOptions = new RequestOptions()
                //设置显示为圆形
                .optionalCircleCrop()
                .error(R.mipmap.default_img_round)
                .placeholder(R.mipmap.default_img_round);
        // The bar starts gone and transparent, with the empty-playlist tag set. It stays hidden
        // until a source reports an item and removes that tag.
        setVisibility(GONE);
        setAlpha(0f);
        requestHiddenMode(HIDE_TAG_EMPTY_PLAYLIST);
        // The listener is built once per bar and reused across binds, because each bind registers
        // this same instance.
        mediaStatusListener = new MyMediaStatusListener(this);
    }

    /**
     * In soundbox mode a joke gets a one-row list built from the current player message. Any other
     * content asks the speaker for its list, which arrives later in MyRenderPlayListObserver.
     * Local mode simply shows the local list popup.
     */
    private void showList() {
        if (checkSoundboxMode()) {
            if (mControllerManager != null && SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected()) {
                //只有笑话才需要显示带标题的播放列表
                if (mPlayerMessage != null && mPlayerMessage.getContent() != null &&
                        mPlayerMessage.getContent().getAudioItemType() == AudioItemType.JOKE) {
                    RenderPlayListMessage renderPlayListMessage = new RenderPlayListMessage();
                    RenderPlayListMessage.ListItem listItem = renderPlayListMessage.new ListItem();
                    // Title, subtitle and item id are copied from the player message, so
                    // getCurrentPosition matches this single row and returns index 0.
                    ReflectUtils.setField(listItem, "title", mPlayerMessage.getContent().getTitle());
                    ReflectUtils.setField(listItem, "titleSubtext1", mPlayerMessage.getContent().getTitleSubtext1());
                    ReflectUtils.setField(listItem, "audioItemId", mPlayerMessage.getAudioItemId());

                    List<RenderPlayListMessage.ListItem> listItems = new ArrayList<>();
                    listItems.add(listItem);
                    ReflectUtils.setField(renderPlayListMessage, "audioItems", listItems);

                    // Stored so the popup's highlight and item clicks read this locally built
                    // list.
                    mRenderPlayListMessage = renderPlayListMessage;
                    showPlayList(renderPlayListMessage);
                } else {
                    // The loading dialog stays up until showPlayList runs for the speaker's reply,
                    // which calls hideLoading.
                    LoadingDialogUtil.showLoadingDialog(getContext());
                    mControllerManager.btnClickedCommand(ButtonClicked.SHOW_PLAYLIST, mAudioPlayerObserver.getToken());
                }
            } else {
                DisconnectDialogManager.getInstance().showDialog((Activity) getContext(), false);
            }
        } else {
            // The popup is placed using the bar's current bottom margin, which the show and hide
            // animations change.
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            musicListPopupWindow.showAbove(this, lp.bottomMargin);
        }
    }

    /**
     * 跳转到音乐播放界面
     */
    private void gotoMusicPlayer() {
        // Logs a widget click. Soundbox mode needs a connected speaker; local mode opens the
        // player screen unconditionally.
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.USE_MUSIC_WIDGET);
        if (checkSoundboxMode()) {
            if (SoundBoxManager.getInstance().getCurrentDuerDevice() != null && SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected()) {
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.SOUND_BOX_PLAYER");
                // Gson turns a null snapshot into the string "null", so extras are present even
                // before any speaker message has arrived.
                intent.putExtra("RenderPlayerMessage", new Gson().toJson(mPlayerMessage));
                intent.putExtra("AudioplayerStatusPayload", new Gson().toJson(mAudioplayerStatusPayload));
                intent.putExtra("PlaybackInfoPayloadPlusEvent", new Gson().toJson(mPlaybackInfoPayloadPlusEvent));
                intent.putExtra("offset", mOffsetInMilliseconds);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else {
                DisconnectDialogManager.getInstance().showDialog((Activity) getContext(), false);
            }
        } else {
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    /**
     * The speaker path sends NEXT with the token of the last render message. The local path passes
     * a login check and a network check before it skips.
     */
    private void next() {
        if (checkSoundboxMode()) {
            if (mControllerManager != null && SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected() && mAudioPlayerObserver != null) {
                mControllerManager.btnClickedCommand(ButtonClicked.NEXT, mAudioPlayerObserver.getToken());
            } else {
                DisconnectDialogManager.getInstance().showDialog((Activity) getContext(), false);
            }
        } else {
            if (mediaController != null) {
                try {
                    if (!SuningAuthManager.getInstance().isLogin()) {
                        AudioList audioList = mediaController.getAudioList();
                        if (audioList != null && audioList.size() > 0) {
                            AudioItem item = audioList.get(0);
                            AudioType audioType = item.getType();
                            // The login check looks only at the first list item. For example, when
                            // no user is logged in and item 0 has type TYPE_QT_FM, the method
                            // shows a toast, opens login and does not skip.
                            if (audioType == AudioType.TYPE_QT_FM ||
                                    audioType == AudioType.TYPE_QT_RADIO ||
                                    audioType == AudioType.TYPE_LT_URL ||
                                    audioType == AudioType.TYPE_THIRD_URL) {
                                ToastUtil.showToast(getContext(), R.string.need_login_player);
                                SuningAuthManager.getInstance().gotoLogin();
                                return;
                            }
                        }
                    }
                    if (!NetworkUtils.isNetworkConnected(getContext())) {
                        ToastUtil.showToast(getContext(), R.string.no_net);
                        return;
                    }
                    mediaController.next();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Because the device event is sticky, registering delivers the last
        // StickyCurrentDeviceChangedEvent at once, which picks the mode right after the bar is
        // attached.
        EventBusUtils.register(this);

        // Both popups are created on every attach and destroyed on every detach, so showList and
        // showPlayList work only while the bar is attached.
        musicListPopupWindow = new MusicListPopupWindow(getContext());
        songPlayListPopupWindow = new SongPlayListPopupWindow(getContext());
        // An item click is dropped on a fast double click or when there is no network; otherwise
        // the item's URL is sent with the list's token.
        songPlayListPopupWindow.setOnSoundboxPlayListItemClickListener((position, v) -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (!NetWorkUtil.isNetworkConnected(getContext())) {
                com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil.shortToast(getContext(), R.string.common_network_exception);
                return;
            }

            // The popup returns its current list, and a null row at that position is ignored.
            RenderPlayListMessage.ListItem listItem = songPlayListPopupWindow.getPlayList().get(position);
            if (listItem == null) {
                //无效的item
                return;
            }

            if (mControllerManager != null && SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected()) {
                mControllerManager.linkClicked(listItem.getUrl(), mRenderPlayListMessage.getToken());
            } else {
                DisconnectDialogManager.getInstance().showDialog((Activity) getContext(), false);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Teardown order: the bus goes first so no device event can rebind mid-teardown, then the
        // listener is unregistered before the service is unbound.
        EventBusUtils.unregister(this);

        try {
            if (mediaController != null) {
                mediaController.unregisterPlayStatusListener(mediaStatusListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (isLocalMediaServiceBind) {
            getContext().unbindService(connection);
            isLocalMediaServiceBind = false;
        }
        // The next attach treats its sticky event as the first one again.
        receivedDeviceEvent = false;

        if (mControllerManager != null) {
            if (mAudioPlayerObserver != null) {
                mControllerManager.unregisterAudioPlayerObserver(mAudioPlayerObserver);
            }
            if (mRenderPlayListObserver != null) {
                mControllerManager.unregisterPlayListObserver(mRenderPlayListObserver);
            }
        }

        // These popups were created in onAttachedToWindow, so they exist here only if that ran.
        musicListPopupWindow.destroy();
        songPlayListPopupWindow.destroy();
    }

    /**
     * Delivered on the main thread, both when the device changes and once right after
     * registration, because the event is sticky.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCurrentDeviceChanged(StickyCurrentDeviceChangedEvent event) {
        LogUtils.debug("onCurrentDeviceChanged " + ToStringProcess.toString(event));
        // The old mode must be read before currentDevice is overwritten; the comparison below
        // depends on it.
        boolean lastSoundboxMode = checkSoundboxMode();
        // The local variable shadows the field and keeps its value from before this event.
        boolean receivedDeviceEvent = this.receivedDeviceEvent;
        this.receivedDeviceEvent = true;

        currentDevice = event.getCurrentDevice();
        if (checkSoundboxMode()) {
            // The bar hides until the speaker sends render info, and local playback is paused and
            // detached so the two sources never drive the bar at once.
            requestHiddenMode(HIDE_TAG_EMPTY_PLAYLIST);
            //清除本地播放状态
            try {
                if (mediaController != null) {
                    mediaController.unregisterPlayStatusListener(mediaStatusListener);
                    if (mediaController.isPlaying()) {
                        mediaController.pause();
                        updatePlayStatus(false);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (isLocalMediaServiceBind) {
                getContext().unbindService(connection);
                isLocalMediaServiceBind = false;
            }
            // The switch to the new controller runs 250 ms later and reads currentDevice when it
            // runs, so if a newer event arrives within the delay, its device is the one set up.
            postDelayed(() -> {
                if (mControllerManager != null) {
                    if (mAudioPlayerObserver != null) {
                        mControllerManager.unregisterAudioPlayerObserver(mAudioPlayerObserver);
                    }
                    if (mRenderPlayListObserver != null) {
                        mControllerManager.unregisterPlayListObserver(mRenderPlayListObserver);
                    }
                }
                mControllerManager = null;

                if (currentDevice != null && currentDevice instanceof DuerDeviceBean) {
                    DuerDevice duerDevice = ((DuerDeviceBean) currentDevice).getDuerDevice();
                    if (duerDevice != null) {
                        mControllerManager = duerDevice.getControllerManager();
                    }
                    if (mControllerManager != null) {
                        // Both observers are reused across controllers, so their token and playing
                        // state carry over to the next speaker.
                        if (mAudioPlayerObserver == null) {
                            mAudioPlayerObserver = new MyDCSRenderPlayerObserver();
                        }
                        mControllerManager.registerAudioPlayerObserver(mAudioPlayerObserver);

                        if (mRenderPlayListObserver == null) {
                            mRenderPlayListObserver = new MyRenderPlayListObserver();
                        }
                        mControllerManager.registerPlayListObserver(mRenderPlayListObserver);

                        if (duerDevice != null && duerDevice.isConnected()) {
                            // These requests ask the speaker for its current state; the callbacks
                            // here only log the request status.
                            mControllerManager.getRenderPlayerInfoStatus((status, s) -> LogUtils.debug("getRenderPlayerInfoStatus status = " + status + ", s = " + s));

                            mControllerManager.getAudioPlayerStatus((status, s) -> LogUtils.debug("getAudioPlayerStatus status = " + status + ", s = " + s));
                        }
                    }
                }
            }, 250);
        } else {
            // For example, two Bluetooth events in a row: the first has receivedDeviceEvent false
            // and goes on to bind, while the second sees a prior local mode and an earlier event
            // and returns, keeping the existing binding. A null device also counts as local mode.
            if (!lastSoundboxMode && receivedDeviceEvent) {
                //不是音箱模式，并且接收到过事件、就不需要触发后面的逻辑了
                return;
            }
            requestHiddenMode(HIDE_TAG_EMPTY_PLAYLIST);
            if (mControllerManager != null) {
                if (mAudioPlayerObserver != null) {
                    mControllerManager.unregisterAudioPlayerObserver(mAudioPlayerObserver);
                    // The playing flag is cleared so that, after a return to soundbox mode, the
                    // first playing payload counts as a change and updates the button.
                    mAudioPlayerObserver.mPlaying = false;
                }
                if (mRenderPlayListObserver != null) {
                    mControllerManager.unregisterPlayListObserver(mRenderPlayListObserver);
                }
            }
            mControllerManager = null;
            // Binds 250 ms later, unless already bound, detached or back in soundbox mode. The
            // flag is set as soon as bindService is called, so a later unbind is not skipped.
            postDelayed(() -> {
                if (isLocalMediaServiceBind || !isAttachedToWindow() || checkSoundboxMode()) {
                    return;
                }
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
                intent.setPackage(getContext().getPackageName());
                //绑定服务
                isLocalMediaServiceBind = getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }, 250);
        }
    }

    /**
     * Ignored outside soundbox mode. A connect refreshes state only when it is the current
     * speaker; a disconnect of any speaker shows the play icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDuerDeviceConnectionChange(ConnectEvent event) {
        LogUtils.debug("onDuerDeviceConnectionChange " + ToStringProcess.toString(event));
        if (!checkSoundboxMode()) {
            return;
        }
        if (event.isConnected()) {
            // The comparison goes through equals on the event's device, which must therefore be
            // non-null for a connect event.
            if (currentDevice instanceof DuerDeviceBean && event.getDuerDevice().equals(((DuerDeviceBean) currentDevice).getDuerDevice())) {
                if (mControllerManager != null) {
                    mControllerManager.getRenderPlayerInfoStatus((status, s) -> LogUtils.debug("getRenderPlayerInfoStatus status = " + status + ", s = " + s));

                    mControllerManager.getAudioPlayerStatus((status, s) -> LogUtils.debug("getAudioPlayerStatus status = " + status + ", s = " + s));
                }
            }
        } else {
            //音箱断开
            updatePlayStatus(false);
        }
    }

    /**
     * Set once per constructor from a dimension resource; it is also the end value of the hide
     * animation's margin slide.
     */
    private final int MARGIN_BOTTOM;
    /**
     * A null device counts as local mode, and so does any Bluetooth device; every other category
     * is soundbox mode.
     */
    private boolean checkSoundboxMode() {
        return currentDevice != null && currentDevice.getDeviceCategory() != IDevice.DeviceCategory.BLUETOOTH;
    }

    /**
     * Posted because callers such as the AIDL status listener may run off the UI thread.
     */
    final void updatePlayStatus(boolean playing) {
        post(() -> changeButtonStatus(playing));
    }

    /**
     * Swaps the play/pause icon and drives the icon rotation: one turn every 8000 ms at a linear
     * pace, repeated without end from 0.
     */
    private void changeButtonStatus(boolean playing) {
        if (playing) {
            playPauseIb.setImageResource(R.mipmap.float_music_pause);
            if (iconPlayingRotateAnim == null) {
                ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(iconViewWrapper, "rotation", 0f, 360f);
                rotateAnim.setDuration(8000);
                rotateAnim.setInterpolator(new LinearInterpolator());
                rotateAnim.setAutoCancel(true);
                rotateAnim.setRepeatMode(ObjectAnimator.RESTART);
                rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
                iconPlayingRotateAnim = rotateAnim;
            }
            // The rotation is not started while the bar is sliding in or out; it only starts on a
            // later playing update.
            boolean isAnimating = (mShowAnim != null && mShowAnim.isRunning())
                    || (mHideAnim != null && mHideAnim.isRunning());
            if (!isAnimating) {
                // A paused rotation resumes from its current angle instead of jumping back to 0.
                if (iconPlayingRotateAnim.isPaused()) {
                    iconPlayingRotateAnim.resume();
                } else {
                    iconPlayingRotateAnim.start();
                }
            }
        } else {
            playPauseIb.setImageResource(R.mipmap.float_music_play);
            // Pausing keeps the angle, so the next playing state resumes where the icon stopped.
            if (iconPlayingRotateAnim != null && iconPlayingRotateAnim.isRunning()) {
                iconPlayingRotateAnim.pause();
            }
        }
    }


    /**
     * Mirrors next(). The speaker gets a PLAY_PAUSE command, while the local player pauses when
     * playing and otherwise passes the same login and network checks before it plays.
     */
    private void playPause() {
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.USE_MUSIC_WIDGET);
        if (checkSoundboxMode()) {
            if (mControllerManager != null && SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected() && mAudioPlayerObserver != null) {
                mControllerManager.btnClickedCommand(ButtonClicked.PLAY_PAUSE, mAudioPlayerObserver.getToken());
            } else {
                DisconnectDialogManager.getInstance().showDialog((Activity) getContext(), false);
            }
        } else {
            if (mediaController != null) {
                try {
                    if (mediaController.isPlaying()) {
                        mediaController.pause();
                    } else {
                        if (!SuningAuthManager.getInstance().isLogin()) {
                            AudioList audioList = mediaController.getAudioList();
                            if (audioList != null && audioList.size() > 0) {
                                AudioItem item = audioList.get(0);
                                AudioType audioType = item.getType();
                                if (audioType == AudioType.TYPE_QT_FM ||
                                        audioType == AudioType.TYPE_QT_RADIO ||
                                        audioType == AudioType.TYPE_LT_URL ||
                                        audioType == AudioType.TYPE_THIRD_URL) {
                                    ToastUtil.showToast(getContext(), R.string.need_login_player);
                                    SuningAuthManager.getInstance().gotoLogin();
                                    return;
                                }
                            }
                        }
                        if (!NetworkUtils.isNetworkConnected(getContext())) {
                            ToastUtil.showToast(getContext(), R.string.no_net);
                            return;
                        }
                        mediaController.play();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null item is ignored, and the view update is posted to the UI thread.
     */
    private void updatePlayItem(AudioItem audioItem) {
        if (audioItem != null) {
            post(() -> changeImageTextStatus(audioItem));
        }
    }

    /**
     * The item is stored before the size check. While the bar is gone its width is 0, so the item
     * is only kept until onLayout replays it after the first real layout.
     */
    private void changeImageTextStatus(AudioItem audioItem) {
        this.currentAudioItem = audioItem;
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        titleTv.setText(audioItem.getTitle());
        artistTv.setText(audioItem.getArtist());
        try {
            if (!TextUtils.isEmpty(audioItem.getImageUrl())) {
                // Loaded through Glide with a 500 ms cross-fade, a circle crop, and the default
                // round image as both placeholder and error image.
                Glide.with(iconIv).applyDefaultRequestOptions(requestOptions).load(audioItem.getImageUrl())
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(iconIv);
            } else {
                // An empty or null URL uses the default image, so the previous track's art does
                // not linger.
                iconIv.setImageResource(R.mipmap.default_img_round);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted so callers on binder threads never touch views.
     */
    final void updateAudioList(AudioList audioList, int currentPosition) {
        post(() -> changeVisible(audioList, currentPosition));
    }

    /**
     * The update is dropped while detached. For a list of size 3, positions 0 to 2 show that item
     * and remove the hide tag, while position 3 or -1 hides the bar.
     */
    private void changeVisible(AudioList audioList, int position) {
        if (!isAttachedToWindow()) {
            return;
        }
        if (audioList == null || audioList.size() == 0 || position < 0 || position >= audioList.size()) {
            requestHiddenMode(HIDE_TAG_EMPTY_PLAYLIST);
        } else {
            changeImageTextStatus(audioList.get(position));
            quitHiddenMode(HIDE_TAG_EMPTY_PLAYLIST);
        }
    }

    /**
     * Used only as a key in requestHideList.
     */
    final private String HIDE_TAG_EMPTY_PLAYLIST = "TAG_EMPTY_PLAYLIST";
    /**
     * A one-shot flag that is never reset, so the replay happens only on the first non-zero
     * layout.
     */
    private boolean updateDataAfterLayout = false;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The flag is set even when currentAudioItem is still null, in which case updatePlayItem
        // does nothing.
        if (getWidth() != 0 && getHeight() != 0 && !updateDataAfterLayout) {
            updatePlayItem(currentAudioItem);
            updateDataAfterLayout = true;
        }
    }

    /**
     * Receives the speaker's play list, stores it for position lookup and link clicks, and shows
     * the popup.
     */
    private class MyRenderPlayListObserver implements DCSDataObserver<RenderPlayListMessage> {
        @Override
        public void onDataChanaged(String s, RenderPlayListMessage renderPlayListMessage) {
            LogUtils.info("onDataChanaged:" + "s=" + s + ";renderPlayListMessage=" + new Gson().toJson(renderPlayListMessage));
            mRenderPlayListMessage = renderPlayListMessage;
            showPlayList(renderPlayListMessage);
        }
    }

    /**
     * Tracks the speaker's current token and playing state. Button commands need the token, and
     * the popup needs the playing state.
     */
    private class MyDCSRenderPlayerObserver implements DCSRenderPlayerObserver {
        private String mToken;
        private boolean mPlaying = false;

        public boolean isPlaying() {
            return mPlaying;
        }

        public String getToken() {
            return mToken;
        }

        @Override
        public void onRenderPlayInfoDataChanged(String s, RenderPlayerMessage renderPlayerMessage) {
            LogUtils.info("onRenderPlayInfoDataChanged:" + "s=" + s + "; renderPlayerMessage=" + new Gson().toJson(renderPlayerMessage));
            // Messages without a token are ignored, so mToken always holds the last non-empty
            // token once one has arrived.
            if (renderPlayerMessage == null || TextUtils.isEmpty(renderPlayerMessage.getToken())) {
                return;
            }
            mPlayerMessage = renderPlayerMessage;
            mToken = renderPlayerMessage.getToken();

            // The speaker's content is converted to an AudioItem of type TYPE_DUER, so it uses the
            // same title, artist and image path as local items.
            AudioItem item = new AudioItem();
            RenderPlayerMessage.Content content = mPlayerMessage.getContent();
            item.setTitle(content.getTitle());
            item.setArtist(content.getTitleSubtext1());
            item.setAlbum(content.getTitleSubtext2());
            if (content.getArt() != null) {
                item.setImageUrl(content.getArt().getSrc());
            }
            item.setId(renderPlayerMessage.getAudioItemId());
            item.setType(AudioType.TYPE_DUER);
            item.setSubtitle(content.getTitleSubtext1());

            updatePlayItem(item);
            // Play/pause is hidden for the speaker; MediaServiceConnection shows it again on a
            // local bind.
            playPauseIb.post(() -> {
                playPauseIb.setVisibility(GONE);
            });
            // The first valid render message removes the empty-playlist tag and shows the bar.
            quitHiddenMode(HIDE_TAG_EMPTY_PLAYLIST);
            // isPlaying here is this observer's own flag, not a method of the bar.
            songPlayListPopupWindow.setCurrPlayingMusicIndexAndIsPlaying(getCurrentPosition(), isPlaying());
        }

        @Override
        public void onPlaybackInfoDataChanged(String s, PlaybackInfoPayload playbackInfoPayload) {
            LogUtils.info("onPlaybackInfoDataChanged:" + "s=" + s + "; playbackInfoPayload=" + new Gson().toJson(playbackInfoPayload));
            boolean lastPlaying = mPlaying;
            // These four event names count as playing, and any other value, including null, counts
            // as stopped.
            if ("PlaybackStarted".equals(s) || "PlaybackResumed".equals(s) || "PlaybackStutterFinished".equals(s) || "ProgressReportIntervalElapsed".equals(s)
            ) {
                mPlaying = true;
            } else {
                mPlaying = false;
            }
            // The snapshot is replaced on every callback, so the player screen receives the latest
            // event name and payload.
            mPlaybackInfoPayloadPlusEvent = new PlaybackInfoPayloadPlusEvent();
            mPlaybackInfoPayloadPlusEvent.setPlaybackInfoPayload(playbackInfoPayload);
            mPlaybackInfoPayloadPlusEvent.setS(s);

            mOffsetInMilliseconds = playbackInfoPayload.getOffsetInMilliseconds();

            // The button is reposted only when the playing state actually changes.
            if (mPlaying != lastPlaying) {
                updatePlayStatus(mPlaying);
            }

            songPlayListPopupWindow.setCurrPlayingMusicIndexAndIsPlaying(getCurrentPosition(), isPlaying());
        }

        @Override
        public void onDataChanaged(String s, AudioplayerStatusPayload audioplayerStatusPayload) {
            LogUtils.info("onDataChanaged:" + "s=" + s + "; audioplayerStatusPayload=" + new Gson().toJson(audioplayerStatusPayload));

            // A status without a token, or with a token different from the current render message,
            // is dropped. For example, with mToken "A" a status carrying "B" is ignored, and while
            // mToken is still null every status is ignored.
            if (audioplayerStatusPayload == null || TextUtils.isEmpty(audioplayerStatusPayload.getToken())) {
                LogUtils.debug("onDataChanaged:" + "token与歌曲信息不一致");
                return;
            }

            String token = audioplayerStatusPayload.getToken();
            if (!token.equals(mToken)) {
                LogUtils.debug("onDataChanaged:" + "token与歌曲信息不一致");
                return;
            }

            mAudioplayerStatusPayload = audioplayerStatusPayload;

            boolean lastPlaying = mPlaying;

            PlayerActivityEnum activityEnum = audioplayerStatusPayload.getPlayerActivity();
            // Only PLAYING sets the flag; every other activity value clears it.
            if (PlayerActivityEnum.PLAYING == activityEnum) {
                mPlaying = true;
            } else {
                mPlaying = false;
            }


            if (mPlaying != lastPlaying) {
                updatePlayStatus(mPlaying);
            }

            songPlayListPopupWindow.setCurrPlayingMusicIndexAndIsPlaying(getCurrentPosition(), isPlaying());
        }
    }

    /**
     * A null list is ignored. The popup appears only when the bar is visible inside a BaseActivity
     * that reports itself in front.
     */
    private void showPlayList(RenderPlayListMessage renderPlayListMessage) {
        if (renderPlayListMessage == null) {
            return;
        }
        if (!isActivityInFront()) {
            return;
        }

        //当歌曲列表中没有正在播放的曲目的时候 列表仍然显示
        if (songPlayListPopupWindow != null) {
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            songPlayListPopupWindow.showAbove(this, lp.bottomMargin);
        }
        LoadingDialogUtil.hideLoading();
        songPlayListPopupWindow.setPlayList(renderPlayListMessage.getAudioItems());
        // A missing observer counts as not playing.
        songPlayListPopupWindow.setCurrPlayingMusicIndexAndIsPlaying(getCurrentPosition(), mAudioPlayerObserver != null && mAudioPlayerObserver.isPlaying());
    }

    /**
     * Finds the current track by a linear search on its audio item id, and the first match wins.
     * For example, with ids [x, y, z] and current id y it returns 1; with no list, no player
     * message, an empty id or no match it returns -1.
     */
    private int getCurrentPosition() {
        if (mRenderPlayListMessage != null) {
            List<RenderPlayListMessage.ListItem> audioItems = mRenderPlayListMessage.getAudioItems();
            if (mPlayerMessage != null) {
                String audioItemId = mPlayerMessage.getAudioItemId();
                if (!TextUtils.isEmpty(audioItemId) && audioItems != null && audioItems.size() > 0) {
                    for (int i = 0; i < audioItems.size(); i++) {
                        RenderPlayListMessage.ListItem listItem = audioItems.get(i);
                        if (listItem != null && audioItemId.equals(listItem.getAudioItemId())) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * The bar may be shown only while this set is empty. Repeating a tag adds nothing, so a single
     * quit removes it.
     */
    private HashSet<String> requestHideList = new HashSet<>();

    /**
     * A running hide is cancelled once no tag is left. Otherwise returns early if already visible,
     * so a quit never restarts the show animation.
     */
    public void quitHiddenMode(String tag) {
        LogUtils.debug("Quit hidden mode by " + tag);
        // Removing a tag that is absent does nothing.
        requestHideList.remove(tag);
        if (requestHideList.isEmpty() && mHideAnim != null && mHideAnim.isRunning()) {
            // While a hide runs the view is still VISIBLE, so without this cancel and GONE the
            // visibility check below would return and show() would never run.
            mHideAnim.cancel();
            setVisibility(GONE);
        }
        if (getVisibility() == VISIBLE) {
            return;
        }
        if (requestHideList.size() > 0) {
            return;
        }
        show();
    }

    /**
     * The tag is always recorded, but the hide animation starts only if the bar is visible. When
     * the bar is already gone, as during init, the tag only blocks later shows.
     */
    public void requestHiddenMode(String tag) {
        LogUtils.debug("Request hidden mode by " + tag);

        requestHideList.add(tag);
        if (getVisibility() == VISIBLE) {
            hide();
        }
    }

    /**
     * Fades alpha from 0 to 1 over 100 ms while the bottom margin slides from 0 to MARGIN_BOTTOM
     * over 250 ms. The bar becomes VISIBLE when the fade starts.
     */
    private void show() {
        LogUtils.debug("Show FloatingMusicBar");
        // During a running hide the view is still VISIBLE, so this returns; quitHiddenMode cancels
        // the hide first for that reason.
        if (getVisibility() == VISIBLE) {
            return;
        }

        if (mShowAnim == null) {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mViewWrapper, "alpha", 0f, 1f);
            alphaAnim.setDuration(100);
            alphaAnim.setAutoCancel(true);
            alphaAnim.setInterpolator(new DecelerateInterpolator());
            alphaAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            ObjectAnimator translateAnim = ObjectAnimator.ofInt(mViewWrapper, "bottomMargin", 0, MARGIN_BOTTOM);
            translateAnim.setDuration(250);
            translateAnim.setAutoCancel(true);
            translateAnim.setInterpolator(new DecelerateInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alphaAnim, translateAnim);
            mShowAnim = animatorSet;
        }

        mShowAnim.start();
    }

    /**
     * Slides the margin from MARGIN_BOTTOM to 0 over 250 ms, and starts the fade after 150 ms so
     * it lasts 100 ms and also ends at 250 ms. The fade's end sets GONE.
     */
    private void hide() {
        LogUtils.debug("Hide FloatingMusicBar");
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (mHideAnim == null) {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mViewWrapper, "alpha", 1f, 0f);
            alphaAnim.setDuration(100);
            alphaAnim.setAutoCancel(true);
            alphaAnim.setStartDelay(150);
            alphaAnim.setInterpolator(new DecelerateInterpolator());
            alphaAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Keeps the bar visible for the whole slide, even if something set it
                    // otherwise before the fade began.
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            ObjectAnimator translateAnim = ObjectAnimator.ofInt(mViewWrapper, "bottomMargin", MARGIN_BOTTOM, 0);
            translateAnim.setDuration(250);
            translateAnim.setAutoCancel(true);
            translateAnim.setInterpolator(new DecelerateInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alphaAnim, translateAnim);
            mHideAnim = animatorSet;
        }

        mHideAnim.start();
    }

    /**
     * Returns false when there is no context, when the context is not a BaseActivity, or when the
     * bar is not visible; otherwise the activity decides.
     */
    private boolean isActivityInFront() {
        if (getContext() == null) {
            return false;
        }
        if (!(getContext() instanceof BaseActivity)) {
            return false;
        }
        if (getVisibility() != VISIBLE) {
            return false;
        }
        return ((BaseActivity) getContext()).isInFront();
    }

    /**
     * A static class holding only a weak reference, so the service side holding this binder stub
     * does not keep the bar alive. Each callback does nothing once the bar is collected, and all
     * view work goes through the bar's posting methods.
     */
    static class MyMediaStatusListener extends IMediaStatusListener.Stub {

        private WeakReference<FloatingMusicBar> mFloatingMusicBar;

        public MyMediaStatusListener(FloatingMusicBar floatingMusicBar) {
            mFloatingMusicBar = new WeakReference<>(floatingMusicBar);
        }

        @Override
        public void onAudioListChanged(AudioList list) throws RemoteException {
            final FloatingMusicBar floatingMusicBar = mFloatingMusicBar.get();
            if (floatingMusicBar != null) {
                // The current index is read from the controller at callback time and checked
                // against the list in changeVisible.
                floatingMusicBar.updateAudioList(list, floatingMusicBar.mediaController.getCurrentIndex());
            }
        }

        @Override
        public void onPreparing(AudioItem audioItem) throws RemoteException {
            final FloatingMusicBar floatingMusicBar = mFloatingMusicBar.get();
            if (floatingMusicBar != null) {
                // Preparing already counts as playing, so the pause icon appears before playback
                // actually starts.
                floatingMusicBar.updatePlayStatus(true);
                floatingMusicBar.updatePlayItem(audioItem);
            }
        }

        @Override
        public void onPrepared() throws RemoteException {
            final FloatingMusicBar floatingMusicBar = mFloatingMusicBar.get();
            if (floatingMusicBar != null) {
                floatingMusicBar.updatePlayStatus(true);
            }
        }

        @Override
        public void onStarted() throws RemoteException {
            final FloatingMusicBar floatingMusicBar = mFloatingMusicBar.get();
            if (floatingMusicBar != null) {
                floatingMusicBar.updatePlayStatus(true);
            }
        }

        @Override
        public void onPause() throws RemoteException {
            final FloatingMusicBar floatingMusicBar = mFloatingMusicBar.get();
            if (floatingMusicBar != null) {
                floatingMusicBar.updatePlayStatus(false);
            }
        }

        @Override
        public void onStopped() throws RemoteException {
            final FloatingMusicBar floatingMusicBar = mFloatingMusicBar.get();
            if (floatingMusicBar != null) {
                floatingMusicBar.updatePlayStatus(false);
            }
        }

        /**
         * Buffering events do not change the bar.
         */
        @Override
        public void onBufferStart() throws RemoteException {

        }

        @Override
        public void onBufferUpdated(int percent) throws RemoteException {

        }

        @Override
        public void onBufferEnd() throws RemoteException {

        }

        @Override
        public void onComplete(int currentState) throws RemoteException {
            LogUtils.debug("onComplete");
            final FloatingMusicBar floatingMusicBar = mFloatingMusicBar.get();
            if (floatingMusicBar != null) {
                floatingMusicBar.updatePlayStatus(false);
                // Posted after the status update, so the rotation is paused first, then cancelled
                // and reset to 0, and the next track starts its turn from the top.
                floatingMusicBar.post(() -> {
                    floatingMusicBar.iconPlayingRotateAnim.cancel();
                    floatingMusicBar.iconViewWrapper.setRotation(0);
                });
            }

        }

        @Override
        public void onError(int currentState) throws RemoteException {
            final FloatingMusicBar floatingMusicBar = mFloatingMusicBar.get();
            if (floatingMusicBar != null) {
                floatingMusicBar.updatePlayStatus(false);
            }
        }

        /**
         * Speed and loop-mode changes do not affect the bar.
         */
        @Override
        public void onPlaySpeedChanged(String speedStr) throws RemoteException {

        }

        @Override
        public void onLoopModeChanged(int loopMode) throws RemoteException {

        }
    }
}
