/*
 * Builds the account page as a vertical list whose rows are addressed by fixed positions, with an
 * exit-login row shown only while logged in. Login state reaches the page in three ways:
 * broadcasts caught by the inner receiver call updateLoginStatus, resume and visibility changes
 * re-query user info, and bus events store an unread count. Profile data and unread counts are
 * written to preferences, and row 0 is redrawn after each write. Tapping a row that needs an
 * account while logged out shows a toast, waits TOAST_DURATION, then requests login with a request
 * code that onActivityResult maps back to the page the user wanted.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MineAdapter;
import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.DeviceUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.event.EventBus;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.common.ui.ExitDialog;
import com.mivaro.mobile.login.userinfo.mvp.model.bean.UserinfoBaseJson;
import com.mivaro.mobile.login.userinfo.task.QueryUserInfoTask;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MineFragment extends SimpleIntegratedFragment implements MineAdapter.OnItemClickLitener {
    /**
     * Row positions matched against the position passed to onItemClick, each one more than the
     * last: MY_NICK is 0, EXIT_LOGIN is 6 and BOTTOM_SPACE is 7, so inserting a row shifts every
     * later constant.
     */
    public static final int MY_NICK = 0;
    public static final int MY_HEADSET = MY_NICK + 1;
    public static final int COMMON_PROBLEM = MY_HEADSET + 1;
    public static final int MY_FEEDBACK = COMMON_PROBLEM + 1;
    public static final int CONTACT_US = MY_FEEDBACK + 1;
    public static final int MY_ABOUT = CONTACT_US + 1;
    public static final int EXIT_LOGIN = MY_ABOUT + 1;
    public static final int BOTTOM_SPACE = EXIT_LOGIN + 1;
    /**
     * Request codes handed to the login request; onActivityResult uses them to open the page the
     * user was trying to reach, and checks the notification code the same way.
     */
    private static final int REQUEST_CODE_MY_DEVICE = 1;
    private static final int REQUEST_CODE_MY_FEEDBACK = 3;
    /**
     * Milliseconds the need-login toast stays up before the login request is launched.
     */
    private final int TOAST_DURATION = 1500;
    private static final int REQUEST_CODE_NOTIFICATION = 4;
    private View rootView;
    private RecyclerView recyclerView;
    private MineAdapter adapter;
    /**
     * Set while a user-info query is in flight, so overlapping triggers from onResume, visibility
     * changes and broadcasts start only one request; both network callbacks clear it.
     */
    private boolean isGettingUserInfo;
    /**
     * Shared by the device and feedback rows: while a delayed login request is pending, further
     * taps on either row are ignored.
     */
    private boolean isPrepareToLogin;
    private UserinfoChangedReceiver mReceiver;
    private IntentFilter filter;
    /**
     * Current exit-confirmation dialog; each logout tap dismisses it and replaces it with a new
     * one.
     */
    @Nullable
    private ExitDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        recyclerView = rootView.findViewById(R.id.rv_mine);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new MineAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemClickLitener(this);
        ImageView spaceStartStatusBarBottom = rootView.findViewById(R.id.space_start_status_bar_bottom);
        ImageView statusBarMask = rootView.findViewById(R.id.status_bar_mask);
        // Status bar height offsets two header views: the spacer starts below the bar, and the
        // mask's bottom margin is status bar height minus header image height, e.g. 72 px minus
        // 600 px gives a margin of -528 px.
        int statusBarHeight = WindowUtils.getStatusBarHeight(getActivity());
        int headBgImageHeight = getResources().getDimensionPixelSize(R.dimen.mine_item_head_bg_image_height);
        LogUtils.debug("statusBarHeight = " + statusBarHeight + " headBgImageHeight = " + headBgImageHeight);
        new ViewWrapper(spaceStartStatusBarBottom).setTopMargin(statusBarHeight);
        new ViewWrapper(statusBarMask).setBottomMargin(statusBarHeight - headBgImageHeight);

        // onCreateView can run again for the same fragment instance when its view is recreated;
        // unregistering the previous receiver first keeps one registration instead of stacking
        // duplicates.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        mReceiver = new UserinfoChangedReceiver();
        filter = new IntentFilter("com.mivaro.ailabs.soundbox.action.MY_USERINFO_CHANGED");
        getActivity().registerReceiver(mReceiver, filter);

        // The same receiver instance is registered under three separate filters, one per action;
        // the single unregisterReceiver call in onDestroy removes all of them.
        IntentFilter logoutFilter = new IntentFilter("com.mivaro.ailabs.soundbox.logout");
        getActivity().registerReceiver(mReceiver, logoutFilter);

        IntentFilter loginFilter = new IntentFilter("com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS");
        getActivity().registerReceiver(mReceiver, loginFilter);
        // Runs only after the adapter has been created, because updateLoginStatus uses it without
        // a null check.
        updateLoginStatus();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        LogUtils.debug("onResume()");
        super.onResume();
        // Row 0 is redrawn on every resume; user info is re-queried only while the page is visible
        // and logged in.
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
        if ((getVisibility() && SuningAuthManager.getInstance().isLogin())) {
            getuserinfo();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseLightStatusBar(false);
        // Bus registration is tied to onCreate and onDestroy, not to the view lifecycle, so bus
        // events keep arriving while the view is torn down and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // Status bar is made transparent each time this page becomes visible, since
            // MorePageFragment sets it to black when it changes visibility.
            WindowUtils.setStatusBarTransparent(getActivity().getWindow());
            if ((SuningAuthManager.getInstance().isLogin())) {
                getuserinfo();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        // Events of any other type are ignored. For a MessageEvent, type 0 clears the stored
        // unread count to an empty string; any other type stores numText only when it is
        // non-empty, so an empty count leaves the previous value in place.
        if (event == null) {
            return;
        }
        if (!(event instanceof MessageEvent)) {
            return;
        }
        MessageEvent messageEvent = (MessageEvent) event;
        final int messageType = messageEvent.messageType;
        final String numText = messageEvent.numText;
        LogUtils.debug("messageType = " + messageType + " messageNum = " + numText);
        if (messageType == 0) {
            PreferenceUtils.setNewsUnReadCount(getContext(), "");
        } else if (!TextUtils.isEmpty(numText)) {
            PreferenceUtils.setNewsUnReadCount(getContext(), numText);
        }

        // Row 0 is redrawn after the preference write, whatever the event carried.
        getActivity().runOnUiThread(() -> {
            if (adapter != null) {
                adapter.notifyItemChanged(0);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK for the device or feedback code means login finished, so the page originally
        // tapped is opened; any other result leaves the user on this page.
        if (requestCode == REQUEST_CODE_MY_DEVICE) {
            if (resultCode == Activity.RESULT_OK) {
                gotoMyDevice();
            }
        } else if (requestCode == REQUEST_CODE_MY_FEEDBACK) {
            if (resultCode == Activity.RESULT_OK) {
                gotoMyFeedBack();
            }
        } else if (requestCode == REQUEST_CODE_NOTIFICATION) {
            LogUtils.debug("resultCode：" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                // Two refreshes run in sequence: supported devices first, then cloud-bound devices
                // inside its success callback. With at least one bound device the notification
                // settings page opens, and with none the headset model picker opens; a failure at
                // either step ends the chain without navigating.
                SupportedDeviceManager.getInstance().updateSupportedDevices(new SupportedDeviceManager.SupportedDevicesCallback() {
                    @Override
                    public void onSuccess() {
                        CloudBoundedDeviceManager.getInstance().updateCloudBoundedDevices(
                                new CloudBoundedDeviceManager.CloudBoundedDevicesCallback() {
                                    @Override
                                    public void onSuccess() {
                                        LogUtils.debug("连接过设备："+ CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().size());
                                        if(CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().size() != 0){
                                            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.NOTIFICATION_SET");
                                            MineFragment.this.startActivity(intent);
                                        }else {
                                            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.SELECT_HEADSET_MODEL");
                                            MineFragment.this.startActivity(intent);
                                        }

                                    }

                                    @Override
                                    public void onFailed() {
                                        LogUtils.debug("Fail to update cloud bounded devices");
                                    }
                                });
                    }

                    @Override
                    public void onFailed() {
                    }
                });

            }

        }
    }

    public void gotoMyDevice() {
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.USER_DEVICE_LIST");
        startActivity(intent);
    }

    /**
     * Dispatches on row position. BOTTOM_SPACE and any unknown position fall to default and do
     * nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case MY_NICK:
                // The nickname row opens login at once, without the toast and delay that the
                // device and feedback rows use.
                if (SuningAuthManager.getInstance().isLogin()) {
                    gotoMyNick();
                } else {
                    SuningAuthManager.getInstance().gotoLogin();
                }
                break;
            case MY_HEADSET:
                UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_MY_DEVICE);
                if (SuningAuthManager.getInstance().isLogin()) {
                    gotoMyDevice();
                } else {
                    if (isPrepareToLogin) {
                        LogUtils.debug("isPrepareToLogin is true, ignore click");
                        return;
                    }
                    // The flag is set before the delay and cleared inside the runnable after
                    // requestLogin, so a tap during the 1500 ms window returns early above.
                    isPrepareToLogin = true;
                    LogUtils.debug("set isPrepareToLogin true");
                    showToast();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideToast();
                            // The request code tells onActivityResult which page to open once
                            // login returns RESULT_OK.
                            SuningAuthManager.getInstance().requestLogin(MineFragment.this, REQUEST_CODE_MY_DEVICE);
                            isPrepareToLogin = false;
                            LogUtils.debug("set isPrepareToLogin false");
                        }
                    }, TOAST_DURATION);
                }
                break;
            case COMMON_PROBLEM:
                Intent intentFaq = new Intent("com.mivaro.ailabs.soundbox.action.WEBVIEW");
                // Restricting the intent to this app's package keeps the web page action from
                // resolving to another app; requireNonNull throws if the fragment has no context.
                intentFaq.setPackage(Objects.requireNonNull(getContext()).getPackageName());
                // The base address comes from the cloud.url system property, with a built-in
                // fallback, and the FAQ path is appended to it.
                intentFaq.putExtra("url", System.getProperty("cloud.url", "https://api.example") + "/re/boxfaq");
                intentFaq.putExtra("isHideCloseBtn", true);
                UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_FAQ_BUTTON);
                startActivity(intentFaq);
                break;
            case MY_FEEDBACK:
                if (SuningAuthManager.getInstance().isLogin()) {
                    gotoMyFeedBack();
                } else {
                    if (isPrepareToLogin) {
                        LogUtils.debug("isPrepareToLogin is true, ignore click");
                        return;
                    }
                    isPrepareToLogin = true;
                    LogUtils.debug("set isPrepareToLogin true");
                    showToast();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideToast();
                            SuningAuthManager.getInstance().requestLogin(MineFragment.this, REQUEST_CODE_MY_FEEDBACK);
                            isPrepareToLogin = false;
                            LogUtils.debug("set isPrepareToLogin false");
                        }
                    }, TOAST_DURATION);
                }
                break;
            case CONTACT_US:
                Intent intentContactUs = new Intent("com.mivaro.ailabs.soundbox.action.MY_CONTANTS_US");
                startActivity(intentContactUs);
                break;
            case MY_ABOUT:
                final Intent intentAbout = new Intent("com.mivaro.ailabs.soundbox.action.MY_ABOUT_US");
                startActivity(intentAbout);
                break;
            case EXIT_LOGIN:
                logout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    private void gotoMyNick() {
        final Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.USER_INFO_EDIT");
        startActivity(intent);
    }

    /**
     * Called from onCreateView and from every matching broadcast. When logged in it queries the
     * profile and shows the exit row; when logged out it redraws row 0 and hides the exit row.
     */
    private void updateLoginStatus() {
        if (SuningAuthManager.getInstance().isLogin()) {
            getuserinfo();
            adapter.setExitLoginVisibility(true);
        } else {
            adapter.notifyItemChanged(0);
            adapter.setExitLoginVisibility(false);
        }
    }

    /**
     * Returns at once while a query is pending. On a response the JSON is mapped with Gson; a null
     * bean, missing user data or a detached fragment ends the callback there. Otherwise nickname,
     * avatar, birthday and gender are saved to preferences before row 0 is redrawn on the UI
     * thread.
     */
    private void getuserinfo() {
        if (isGettingUserInfo) {
            return;
        }
        isGettingUserInfo = true;
        QueryUserInfoTask mQueryTask = new QueryUserInfoTask(getContext(), new CommonCallBack() {
            @Override
            public void onNetErrorResponse(SuningNetError error) {
                isGettingUserInfo = false;
            }

            @Override
            public void onNetResponse(final JSONObject jsonObject) {
                LogUtils.debug(jsonObject.toString());
                isGettingUserInfo = false;
                final UserinfoBaseJson userinfoBaseJson = new Gson().fromJson(jsonObject.toString(), UserinfoBaseJson.class);
                if (userinfoBaseJson == null || userinfoBaseJson.getUserData() == null) {
                    return;
                }
                final String nickName = userinfoBaseJson.getUserData().getNickname();
                final String headImg = userinfoBaseJson.getUserData().getHeadImg();
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                PreferenceUtils.setNickname(activity, nickName);
                PreferenceUtils.setHeadImg(activity, headImg);
                PreferenceUtils.setBirthday(activity, userinfoBaseJson.getUserData().getUBirthday());
                PreferenceUtils.setGender(activity, userinfoBaseJson.getUserData().getUSex());

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(0);
                    }
                });
            }
        });
        mQueryTask.execute();
    }

    /**
     * Two gates come first: monkey test mode or the disable_logout config flag turn the row into a
     * no-op, and a fast double tap is dropped.
     */
    private void logout() {
        if (DeviceUtils.isMonkeyMode() || ConfigManager.getInstance().getBoolean("disable_logout")) {
            return;
        }
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        // Any earlier dialog is dismissed before a new one is shown, so repeated taps never stack
        // dialogs.
        if (dialog != null) {
            dialog.dismiss();
            LogUtils.debug("dialog is showing");
        }
        dialog = new ExitDialog(getContext(), com.mivaro.mobile.login.R.style.tips_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Logout runs only on confirm; cancelling or touching outside just closes the dialog.
        dialog.setOnComfimListener(new ExitDialog.OnComfimListener() {
            @Override
            public void onClick() {
                SuningAuthManager.getInstance().logout();
            }
        });
    }

    public void showToast() {
        ToastUtil.showToast(getContext(), getString(R.string.need_login));
    }

    public void hideToast() {
        ToastUtil.hideToast();
    }

    /**
     * Records a page visit, then hands a new favourites fragment to jumpToFragment.
     */
    public void gotoMyFavourites() {
        LogUtils.debug("umeng log visit my_collection");
        StatisticsUtils.getInstance().sendVisitPageLog(Page.MY_COLLECTION);
        jumpToFragment(new MyFavourtiesFragment());
    }

    public void gotoMyFeedBack() {
        final Intent intentProblem = new Intent("com.mivaro.ailabs.soundbox.action.MY_FEEDBACK");
        startActivity(intentProblem);
    }

    /**
     * Reacts to profile change, login success and logout by re-running updateLoginStatus; the
     * action check keeps any other action from triggering it, since the receiver is registered
     * under three filters.
     */
    public class UserinfoChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivaro.ailabs.soundbox.action.MY_USERINFO_CHANGED".equals(action)
                    || "com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS".equals(action)
                    || "com.mivaro.ailabs.soundbox.logout".equals(action)) {
                updateLoginStatus();
            }
        }
    }
}
