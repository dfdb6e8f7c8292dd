/*
 * Shows the player service's current queue in a popup list and keeps it in step with that service.
 * The constructor binds the service. Once connected, disPatchOnConnectSuccess registers a
 * PlayStatusListener, fetches the list and fills the adapter. The listener turns each binder
 * callback into an mHandler message, so handleMessage applies list, play-state, error and
 * completion changes. notifyAdapterChange then redraws rows from the controller's current index
 * and playing flag. destroy must be called once to undo the receiver, the service binding and the
 * queued messages that the constructor and showAbove set up.
 */
package com.mivaro.aiheadset.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.aiheadset.adapter.MineRecycleViewDivider;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.R;
import com.mivaro.player.adapter.MusicListAdapter;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.constant.ErrorCode;
import com.mivaro.player.view.RefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicListPopupWindow extends PopupWindow implements WeakHandler.Callback {
    /**
     * Message codes for mHandler. PlayStatusListener posts the player-event codes,
     * sendSetWindowAlphaMessage posts the alpha code, and handleMessage switches on all of them.
     */
    private static final int MSG_ON_MUSIC_PREPARED = 2;
    /**
     * 收听状态改变
     */
    private static final int MSG_ON_MUSIC_PLAY_STATUS_CHANGE = 3;
    /**
     * 播放列表改变
     */
    private static final int MSG_ON_MUSIC_LIST_CHANGE = 4;
    /**
     * 播放出错
     */
    private static final int MSG_ON_MUSIC_PLAY_ERROR = 6;
    /**
     * 播放完成
     */
    private static final int MSG_ON_MUSIC_PLAY_COMPLETED = 8;

    /**
     * 正在prepare
     */
    private static final int MSG_ON_MUSIC_PREPARING = 10;
    /**
     * 设置popwindow背景透明度
     */
    private static final int MSG_CHANGE_WINDOW_ALPHA = 11;
    private RefreshLayout mRFLayout;
    private RecyclerView mRV;
    private TextView mPopupTitle;
    /**
     * Format string for the title, filled in by notifyAdapterChange with the list size.
     */
    private String mMusicListTitle;
    private Context mContext;
    private MusicListAdapter adapter;
    /**
     * Latest copy of the service's queue. It is null until the first connection and is replaced on
     * each list-change message.
     */
    private AudioList audioList;
    /**
     * Binder proxy to the player service. It is set in onServiceConnected and nulled on
     * disconnect, so each use checks it for null first.
     */
    private IMediaController controller;
    /**
     * Created on the first connection and reused across reconnects.
     */
    private PlayStatusListener listener;
    private WeakHandler<WeakHandler.Callback> mHandler;
    /**
     * Click lock. A tap that starts another item sets it, and initPageData with a non-null item or
     * most play errors clear it. While it is set, item taps are ignored.
     */
    private boolean isClickAudioListItem;
    /**
     * Time of the last accepted tap, used for the one-second debounce in dispatchClick.
     */
    private long lastClickTime = 0;

    public MusicListPopupWindow(Context context) {
        super(context);
        mContext = context;
        // Created first because the dismiss listener and the service callbacks post through it.
        mHandler = new WeakHandler<>(this);
        setContentView(createContentView(context));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Screen height minus dp_256. For example, a 1920 px screen where dp_256 is 768 px gives a
        // popup 1152 px tall.
        setHeight(ScreenUtils.getScreenHeight(context) - context.getResources().getDimensionPixelSize(R.dimen.dp_256));
        setFocusable(true);
        setAnimationStyle(R.style.pop_window_anim_style);
        setTouchable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        setOnDismissListener(() -> {
            // Restores full opacity at once when the popup closes, replacing any pending delayed
            // dim.
            sendSetWindowAlphaMessage(1, false);
        });

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A login broadcast runs the play action that dispatchClick parked while the user logged
        // in.
        mContext.registerReceiver(loginReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS"));

        // The service is bound by action within this app's package. controller stays null until
        // onServiceConnected runs, so earlier calls find no controller.
        Intent aidlIntent = new Intent();
        aidlIntent.setAction("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
        aidlIntent.setPackage(mContext.getPackageName());
        mContext.bindService(aidlIntent, myServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Call this only once, because the receiver and the binding are released here.
        if (isShowing()) {
            dismiss();
        }
        if (listener != null) {
            // Clears the listener's weak reference, so binder callbacks arriving after this return
            // early instead of posting.
            listener.clean();
        }
        // Drops queued messages, including a pending dim, before forcing opacity back to 1
        // directly.
        mHandler.removeCallbacksAndMessages(null);
        setWindowAlpha(1);
        mContext.unregisterReceiver(loginReceiver);

        mContext.unbindService(myServiceConnection);
    }

    private View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.music_list_pop, null);
        mRFLayout = (RefreshLayout) view.findViewById(R.id.music_list_refresh);
        initRefreshLayout();
        mMusicListTitle = context.getResources().getString(R.string.music_list_title);
        mPopupTitle = (TextView) view.findViewById(R.id.music_list_title);
        // Placeholder title shown until the first list arrives and notifyAdapterChange sets the
        // counted title.
        mPopupTitle.setText("列表加载中...");
        mRV = (RecyclerView) view.findViewById(R.id.music_list_rv);
        initMusicListRV();

        view.findViewById(R.id.music_list_close).setOnClickListener(v -> dismiss());
        // A tap on the root view closes the popup too, as do taps on children that do not consume
        // clicks.
        view.setOnClickListener(v -> dismiss());
        return view;
    }

    private void updateRefreshLayout() {
        // Pull-up loading is enabled only when the current item is TYPE_QT_FM, TYPE_THIRD_URL or
        // TYPE_LT_URL. The service index is clamped to the last item, so a 5-item list with index
        // 7 checks item 4. hasMore stays true while fewer items are loaded than getTotalSize
        // reports.
        if (audioList != null && audioList.size() > 0 && controller != null) {
            try {
                AudioItem audio = controller.getCurrentIndex() < audioList.size()
                        ? audioList.get(controller.getCurrentIndex())
                        : audioList.get(audioList.size() - 1);
                mRFLayout.setHasMore(audioList.size() < audioList.getTotalSize());
                mRFLayout.setEnablePullUp(
                        audio.getType() == AudioType.TYPE_QT_FM || audio.getType() == AudioType.TYPE_THIRD_URL || audio.getType() == AudioType.TYPE_LT_URL);
            } catch (RemoteException e) {
                e.printStackTrace();
                // On a binder failure, pull-up is switched off rather than left in its previous
                // state.
                mRFLayout.setEnablePullUp(false);
            }
        } else {
            mRFLayout.setEnablePullUp(false);
        }
    }

    private void initRefreshLayout() {
        mRFLayout.setLoadListener(new RefreshLayout.LoadListener() {

            @Override
            public void onLoadMoreLoad() {
                // Asks the service for the page after the last loaded item. The new items return
                // through onAudioListChanged, whose handler stops the spinner. When everything is
                // already loaded, the spinner is stopped here instead.
                if (controller != null && audioList.size() < audioList.getTotalSize()) {
                    try {
                        AudioItem last = audioList.get(audioList.size() - 1);
                        controller.loadMore(last, true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    mRFLayout.upLoadingStop();
                }
            }

            // Pull-down refresh does nothing.
            @Override
            public void onRefreshLoad() {
            }
        });
    }

    private void initMusicListRV() {
        // Runs once, from createContentView. audioList is still null at that point, so the adapter
        // starts empty and is filled later through refreshData.
        if (adapter == null) {
            adapter = new MusicListAdapter(audioList == null ? new ArrayList<>() : audioList.getList());
            mRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Rebinds every row once scrolling settles.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            adapter.setOnViewClickListener((item, position, view) -> {
                // Taps are ignored when offline (checkNet shows a toast) and while an earlier play
                // request holds the click lock.
                if (!checkNet() || isClickAudioListItem) {
                    return;
                }
                dispatchClick(item, position, view);
            });
            mRV.setAdapter(adapter);
            mRV.addItemDecoration(new MineRecycleViewDivider(mContext,
                    LinearLayoutManager.VERTICAL,
                    0,
                    mContext.getResources().getColor(com.mivaro.aiheadset.R.color.backgroud_color),
                    mContext.getResources().getDimensionPixelSize(com.mivaro.aiheadset.R.dimen.mine_item_left_right_padding),
                    mContext.getResources().getDimensionPixelSize(com.mivaro.aiheadset.R.dimen.mine_item_left_right_padding),
                    true));
        }
    }

    /**
     * Runs on each service connection. It registers the listener and takes the service's list. It
     * then sets the refresh layout's touch mode from the current item, clamping the index as
     * updateRefreshLayout does. Finally it redraws all rows and scrolls to the current one.
     */
    private void disPatchOnConnectSuccess() {
        try {
            if (controller != null) {
                if (listener == null) {
                    listener = new PlayStatusListener(this);
                }
                controller.registerPlayStatusListener(listener);
                audioList = controller.getAudioList();
                if (audioList != null && !audioList.getList().isEmpty()) {
                    initPageData(controller.getCurrentIndex() < audioList.getList().size() ?
                            audioList.get(controller.getCurrentIndex()) :
                            audioList.get(audioList.size() - 1));
                }
                updateRefreshLayout();
                notifyAdapterChange(true, false, audioList);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws without a new list. It scrolls to the current item unless only the play state is
     * being updated.
     */
    private void notifyAdapterChange(boolean justUpdatePlayStatusOfItem) {
        notifyAdapterChange(justUpdatePlayStatusOfItem, null);
    }

    private void notifyAdapterChange(boolean justUpdatePlayStatusOfItem, AudioList changedAudioList) {
        notifyAdapterChange(true, justUpdatePlayStatusOfItem, changedAudioList);
    }

    /**
     * Applies a new list if one is given, then syncs the adapter with the controller's current
     * index and playing flag. In the play-state-only mode, just the current row is rebound, and
     * only when its playing flag differs from the adapter's. Otherwise every row is rebound, with
     * an optional scroll to the current index. Nothing happens until both the adapter and the
     * controller exist.
     */
    private void notifyAdapterChange(boolean scrollToCurPlayItem, boolean justUpdatePlayStatusOfItem, AudioList changedAudioList) {
        try {
            if (adapter != null && controller != null) {
                if (changedAudioList != null && changedAudioList.getList() != null) {
                    // An empty queue closes the popup, and the title and adapter are also set to
                    // zero items.
                    if (changedAudioList.size() == 0) {
                        dismiss();
                    }
                    // For example, a 12-item list passes 12 into the title format.
                    mPopupTitle.setText(String.format(mMusicListTitle, changedAudioList.size()));
                    adapter.refreshData(changedAudioList);
                }

                int currentIndex = controller.getCurrentIndex();
                boolean isPlaying = controller.isPlaying();
                if (justUpdatePlayStatusOfItem) {
                    if (adapter.getIsPlaying() != isPlaying) {
                        adapter.setCurrPlayingMusicIndexAndIsPlaying(currentIndex, isPlaying);
                        adapter.notifyItemChanged(currentIndex);
                    }
                } else {
                    adapter.setCurrPlayingMusicIndexAndIsPlaying(currentIndex, isPlaying);
                    adapter.notifyDataSetChanged();
                    if (scrollToCurPlayItem) {
                        mRV.scrollToPosition(currentIndex);
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理list点击事件
     *
     * @param item     点击的item
     * @param position 点击的item位置
     */
    private void dispatchClick(AudioItem item, int position, View clickView) {
        // A tap within 1000 ms of the last accepted tap is dropped, for both delete and play. Taps
        // at 0, 800 and 1200 ms give two actions, at 0 and 1200.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        try {
            // The row's delete button removes that position from the service's queue. Any other
            // clicked view in the row means play.
            if (clickView.getId() == R.id.music_list_item_delete) {
                if (controller != null) {
                    controller.delete(position);
                }
            } else {
                // The play action is kept in a field so the login receiver can run it later.
                // Tapping the item that is already current does nothing and leaves the lock
                // untouched.
                pendingTaskAfterLogin = () -> {
                    try {
                        if (controller != null && position != controller.getCurrentIndex()) {
                            isClickAudioListItem = true;
                            controller.playIndex(position);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                };
                // When login is needed, the action stays parked until the login broadcast runs and
                // clears it.
                if (checkIfNeedLogin()) {
                    ToastUtil.showToast(mContext, com.mivaro.aiheadset.R.string.need_login_player);
                    SuningAuthManager.getInstance().gotoLogin();
                } else {
                    pendingTaskAfterLogin.run();
                    pendingTaskAfterLogin = null;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Login is required only when the user is not logged in and the first item of the service's
     * list is TYPE_QT_FM, TYPE_QT_RADIO, TYPE_LT_URL or TYPE_THIRD_URL. The first item stands for
     * the whole list. No controller, an empty list or a binder failure all return false.
     */
    private boolean checkIfNeedLogin() {
        if (controller != null) {
            try {
                if (!SuningAuthManager.getInstance().isLogin()) {
                    AudioList audioList = controller.getAudioList();
                    if (audioList != null && audioList.size() > 0) {
                        AudioType type = audioList.get(0).getType();
                        return type == AudioType.TYPE_QT_FM
                                || type == AudioType.TYPE_QT_RADIO
                                || type == AudioType.TYPE_LT_URL
                                || type == AudioType.TYPE_THIRD_URL;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean checkNet() {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, R.string.no_net);
            return false;
        }
        return true;
    }

    /**
     * A null item changes nothing, including the lock. Otherwise the item's type decides whether
     * the refresh layout intercepts touches, and the click lock is released in every case.
     */
    private void initPageData(AudioItem audio) {
        if (audio == null) {
            return;
        }
        boolean intercept = false;
        AudioType type = audio.getType();
        switch (type) {
            // TYPE_MUSIC stops any loading and turns interception off.
            case TYPE_MUSIC:
                if (mRFLayout != null) {
                    mRFLayout.upLoadingStop();
                    mRFLayout.setIsInterceptTouch(false);
                }
                break;
            case TYPE_NET_FM:
            case TYPE_NEWS:
            case TYPE_JOKE:
            case TYPE_SOUND:
            case TYPE_QT_FM:
            case TYPE_LT_URL:
            case TYPE_THIRD_URL:
                // Among these types, only TYPE_THIRD_URL, TYPE_QT_FM and TYPE_LT_URL turn
                // interception on; the rest turn it off.
                intercept = type == AudioType.TYPE_THIRD_URL ||
                        type == AudioType.TYPE_QT_FM ||
                        type == AudioType.TYPE_LT_URL;
                if (mRFLayout != null) {
                    mRFLayout.setIsInterceptTouch(intercept);
                }
                break;
            default:
                break;
        }
        isClickAudioListItem = false;
    }

    /**
     * controller is assigned only here.
     */
    private ServiceConnection myServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            controller = IMediaController.Stub.asInterface(service);
            disPatchOnConnectSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The listener object is kept and registered again on the next connection.
            controller = null;
        }
    };

    public void showAbove(View parent, int yOffset) {
        notifyAdapterChange(false);
        // showAsDropDown puts the top edge at the anchor's bottom. Shifting it by minus the height
        // puts the popup's bottom at the anchor's bottom plus yOffset. A 1152 px popup with
        // yOffset 40 is shifted by -1112.
        showAsDropDown(parent, 0, -getHeight() + yOffset);
        // Dims the host window to 0.6 after a 200 ms delay.
        sendSetWindowAlphaMessage(0.6f, true);
    }

    private void sendSetWindowAlphaMessage(float alpha, boolean immediately) {
        // Only the newest alpha request survives. An immediately=true request is delayed by 200
        // ms, and false posts without delay. Dismissing within 200 ms of showing therefore cancels
        // the dim.
        mHandler.removeMessages(MSG_CHANGE_WINDOW_ALPHA);
        Message message = Message.obtain();
        message.what = MSG_CHANGE_WINDOW_ALPHA;
        message.obj = alpha;
        if (immediately) {
            mHandler.sendMessageDelayed(message, 200);
        } else {
            mHandler.sendMessage(message);
        }
    }

    /**
     * Play action waiting for login. A later tap replaces one that has not run yet.
     */
    private Runnable pendingTaskAfterLogin;

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pendingTaskAfterLogin != null) {
                pendingTaskAfterLogin.run();
                pendingTaskAfterLogin = null;
            }
        }
    };

    private void setWindowAlpha(float alphaValue) {
        // Only an Activity context has a window to dim. With any other context, nothing changes.
        if (mContext instanceof Activity) {
            Window mWindow = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.alpha = alphaValue;
            mWindow.setAttributes(params);
        }
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch (message.what) {
                case MSG_ON_MUSIC_PREPARED:
                    if (controller != null) {
                        initPageData(null);
                    }
                    break;
                case MSG_ON_MUSIC_PLAY_STATUS_CHANGE:
                    if (controller != null) {
                        notifyAdapterChange(true);
                    }
                    break;
                case MSG_ON_MUSIC_LIST_CHANGE:
                    // obj is the list passed to onAudioListChanged.
                    AudioList changedAudioList = (AudioList) message.obj;
                    // An empty page means there is nothing more to load.
                    if (changedAudioList.getList().isEmpty()) {
                        if (mRFLayout != null) {
                            mRFLayout.setHasMore(false);
                        }
                    } else {
                        if (mRFLayout != null) {
                            // 加载完成
                            mRFLayout.upLoadingStop();
                        }

                        // If the old list has an id and items, and either the id differs or the
                        // size is unchanged, the current item's touch mode is refreshed and the
                        // view scrolls to the current index. Otherwise, for example when a same-id
                        // list grows from 20 to 40 by load-more, rows are redrawn without
                        // scrolling.
                        if (audioList != null && audioList.size() != 0 && audioList.getId() != null &&
                                (!audioList.getId().equals(changedAudioList.getId()) || audioList.getList().size() == changedAudioList.getList().size())) {
                            audioList = changedAudioList;
                            if (controller != null) {
                                // Clamped as in updateRefreshLayout: the service's index may still
                                // count in the longer list this one replaces.
                                AudioItem audio = controller.getCurrentIndex() < changedAudioList.size()
                                        ? changedAudioList.get(controller.getCurrentIndex())
                                        : changedAudioList.get(changedAudioList.size() - 1);
                                initPageData(audio);
                            }
                            notifyAdapterChange(false, changedAudioList);
                        } else {
                            audioList = changedAudioList;
                            notifyAdapterChange(false, false, changedAudioList);
                        }
                        if (mRFLayout != null) {
                            // With 40 of 100 loaded, hasMore stays true.
                            mRFLayout.setHasMore(audioList.size() < audioList.getTotalSize());
                        }
                    }
                    break;
                case MSG_ON_MUSIC_PLAY_ERROR:
                    int errorCode = message.arg1;
                    // These three error codes keep the click lock. Every other code releases it.
                    if (errorCode != ErrorCode.ERROR_NO_NET && errorCode != ErrorCode.ERROR_NO_PLAYABLE
                            && errorCode != ErrorCode.ERROR_PLAY_OPERATOR_NETWORK) {
                        isClickAudioListItem = false;
                    }
                    break;
                case MSG_ON_MUSIC_PLAY_COMPLETED:
                    if (controller != null && adapter != null) {
                        // arg1 holds the finished index, and that row is shown as not playing.
                        adapter.setCurrPlayingMusicIndexAndIsPlaying(message.arg1, false);
                        adapter.notifyItemChanged(message.arg1);
                    }
                    break;
                case MSG_CHANGE_WINDOW_ALPHA:
                    // obj holds the boxed Float set by sendSetWindowAlphaMessage.
                    setWindowAlpha((Float) message.obj);
                    break;
                case MSG_ON_MUSIC_PREPARING:
                    if (controller != null) {
                        // Refreshes the touch mode from the item being prepared, releases the
                        // click lock, and rebinds only the current row if its play state changed.
                        initPageData((AudioItem) message.obj);
                        notifyAdapterChange(false);
                    }
                    break;
                default:
                    break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binder callback object that holds the popup only weakly. Each callback forwards its event to
     * mHandler after removing any pending message with the same code, so bursts collapse into the
     * newest event. Events are dropped once the popup is gone or cleaned.
     */
    static class PlayStatusListener extends IMediaStatusListener.Stub {
        private WeakReference<MusicListPopupWindow> weak;

        PlayStatusListener(MusicListPopupWindow mainActivity) {
            weak = new WeakReference<>(mainActivity);
        }

        @Override
        public void onPreparing(AudioItem audio) throws RemoteException {
            MusicListPopupWindow popupWindow = weak.get();
            if (popupWindow == null) {
                return;
            }
            popupWindow.mHandler.removeMessages(MSG_ON_MUSIC_PREPARING);
            Message.obtain(popupWindow.mHandler, MSG_ON_MUSIC_PREPARING, audio).sendToTarget();
        }

        @Override
        public void onPrepared() throws RemoteException {
            MusicListPopupWindow popupWindow = weak.get();
            if (popupWindow == null) {
                return;
            }
            popupWindow.mHandler.removeMessages(MSG_ON_MUSIC_PREPARED);
            Message.obtain(popupWindow.mHandler, MSG_ON_MUSIC_PREPARED).sendToTarget();
        }

        @Override
        public void onStarted() throws RemoteException {
            MusicListPopupWindow popupWindow = weak.get();
            if (popupWindow == null) {
                return;
            }
            // Started, paused, stopped and buffer-end events share one status code, so at most one
            // status refresh is pending.
            popupWindow.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(popupWindow.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onPause() throws RemoteException {
            MusicListPopupWindow popupWindow = weak.get();
            if (popupWindow == null) {
                return;
            }
            popupWindow.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(popupWindow.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onStopped() throws RemoteException {
            MusicListPopupWindow popupWindow = weak.get();
            if (popupWindow == null) {
                return;
            }
            popupWindow.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(popupWindow.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onComplete(int index) throws RemoteException {
            MusicListPopupWindow popupWindow = weak.get();
            if (popupWindow == null) {
                return;
            }
            popupWindow.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_COMPLETED);
            // the handler reads the completed index from arg1
            Message.obtain(popupWindow.mHandler, MSG_ON_MUSIC_PLAY_COMPLETED, index, 0).sendToTarget();
        }

        @Override
        public void onBufferStart() throws RemoteException {
            MusicListPopupWindow popupWindow = weak.get();
            if (popupWindow == null) {
                return;
            }
            // Buffering start only cancels a pending status refresh without posting a new one.
            popupWindow.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
        }

        @Override
        public void onBufferEnd() throws RemoteException {
            MusicListPopupWindow popupWindow = weak.get();
            if (popupWindow == null) {
                return;
            }
            popupWindow.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(popupWindow.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        /**
         * Buffer progress, speed and loop-mode changes have no effect here.
         */
        @Override
        public void onBufferUpdated(int percent) throws RemoteException {
        }

        @Override
        public void onPlaySpeedChanged(String speedValue) throws RemoteException {
        }

        @Override
        public void onLoopModeChanged(int loopMode) throws RemoteException {
        }

        @Override
        public void onError(int errorCode) throws RemoteException {
            MusicListPopupWindow popupWindow = weak.get();
            if (popupWindow == null) {
                return;
            }
            popupWindow.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_ERROR);
            // errorCode travels in arg1.
            Message.obtain(popupWindow.mHandler, MSG_ON_MUSIC_PLAY_ERROR, errorCode, 0).sendToTarget();
        }

        @Override
        public void onAudioListChanged(AudioList audioList) throws RemoteException {
            MusicListPopupWindow popupWindow = weak.get();
            if (popupWindow == null) {
                return;
            }
            popupWindow.mHandler.removeMessages(MSG_ON_MUSIC_LIST_CHANGE);
            Message.obtain(popupWindow.mHandler, MSG_ON_MUSIC_LIST_CHANGE, audioList).sendToTarget();
        }

        /**
         * Called from destroy.
         */
        private void clean() {
            weak.clear();
        }
    }
}
