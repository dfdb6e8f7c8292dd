/*
 * Shows the music discovery tab as a list of tag categories built from a page template, kept in
 * musicTagTemplate. The template is first loaded from local storage, then refreshed from the
 * network when internet-available or token-updated callbacks arrive. A refresh replaces it only
 * with a strictly newer copy. Item clicks either open other fragments or send a text query to a
 * bound resolver service, whose result is played through a bound player service. Listeners are
 * registered in onCreateView and removed in onDestroyView. Both services are bound in
 * onActivityCreated and unbound in onDestroy, so the bindings outlive any single view.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.DiscoveryMusicFragmentAdapter;
import com.mivaro.aiheadset.recognition.IMusicContentResolver;
import com.mivaro.aiheadset.recognition.MusicContentResolverCallback;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.InternetChecker;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.aiheadset.widget.CRecyclerView;
import com.mivaro.cloud.security.TokenManager;
import com.mivaro.cloud.templete.PageTemplate;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.mainpage.MusicTagTemplate;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;

import java.util.Date;

public class DiscoveryMusicFragment extends SimpleIntegratedFragment implements InternetChecker.InternetStatusListener, TokenManager.TokenListener {

    /**
     * Milliseconds between showing the login toast and requesting login; repeat favourites clicks
     * are also ignored for this long.
     */
    private final int TOAST_DURATION = 1500;
    /**
     * Set by musicResolverConnection and null before binding or after disconnect; queryMusic drops
     * queries while it is null.
     */
    private IMusicContentResolver musicContentResolver;
    /**
     * Filled from the player binder on connect and cleared on disconnect; query results are not
     * played while it is null.
     */
    private IMediaController mediaController;
    /**
     * Passed to requestLogin and matched in onActivityResult, so a successful login returns the
     * user to the favourites page.
     */
    private static final int REQUEST_CODE_MY_FAVORITES = 2;
    private Context mContext;
    private View rootView;
    private CRecyclerView recyclerView;
    private TextView tvContentTry;
    private TextView tvNetworkTry;
    private LinearLayout llContentFail;
    private LinearLayout llNetworkFail;
    private DiscoveryMusicFragmentAdapter mDiscoveryMusicFragmentAdapter;
    /**
     * Fields persist with the fragment instance, so this survives view recreation. Its updateTime
     * decides whether an incoming template replaces it, and its data source decides whether a
     * network refresh is still needed.
     */
    private MusicTagTemplate musicTagTemplate;

    /*标志位：是否准备登录，避免多次触发登录流程*/
    private boolean isPrepareToLogin;

    /**
     * Item点击事件监听
     */
    private DiscoveryMusicFragmentAdapter.ItemTextOnClickListener mItemTextOnClickListener = new DiscoveryMusicFragmentAdapter.ItemTextOnClickListener() {
        @Override
        public void onList(String text, String categoryCode) {
            // Every list, play and more click is dropped when offline; checkNetwork shows the
            // toast itself.
            if (!checkNetwork()) {
                return;
            }
            // Rapid repeat taps are ignored so the same fragment is not pushed twice.
            if (!ButtonUtils.isFastDoubleClick()) {
                Fragment discoveryModuleListFragment = new DiscoveryModuleListFragment();
                Bundle bundle = new Bundle();
                // The displayed text is stored under "query" and the category code under "title";
                // these key names are the contract with DiscoveryModuleListFragment.
                bundle.putSerializable("query", text);
                bundle.putSerializable("title", categoryCode);
                discoveryModuleListFragment.setArguments(bundle);
                jumpToFragment(discoveryModuleListFragment);
            }
        }

        @Override
        public void onPlay(String text) {
            if (!checkNetwork()) {
                return;
            }
	    // The two package checks run in order: a failed first check shows the install dialog, and
	    // a failed second check shows the update dialog. Either way no query is sent.
	    if (!ApkUtils.isAppInstalled(mContext, "com.tencent.qqmusic")) {
                showDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
                return;
            }
            if (!ApkUtils.isQQMusicAppInstalled(mContext, "com.tencent.qqmusic")) {
                showDialog(ApkInstallDialog.CategoryEnum.UPDATE);
                return;
            }
            if (!ButtonUtils.isFastDoubleClick()) {
                queryMusic(text);
	    }
        }

        @Override
        public void onMore(String discoveryMusicFragmentAdapterCategoryCode) {
            if (!checkNetwork()) {
                return;
            }
            if (!ButtonUtils.isFastDoubleClick()) {
                Fragment morePageFragment = MorePageFragment.newInstance(discoveryMusicFragmentAdapterCategoryCode);
                jumpToFragment(morePageFragment);
            }
        }

        @Override
        public void onMyFavouritesClick() {
            // A logged-in user goes straight to favourites. Otherwise a toast is shown first, and
            // login is requested only after TOAST_DURATION.
            if (SuningAuthManager.getInstance().isLogin()) {
                gotoMyFavourites();
            } else {
                // Guards against queuing several delayed login requests while one is still
                // pending.
                if (isPrepareToLogin) {
                    LogUtils.debug("isPrepareToLogin is true, ignore click");
                    return;
                }
                isPrepareToLogin = true;
                LogUtils.debug("set isPrepareToLogin true");
                showToast();
                // The no-argument Handler uses the calling thread's Looper, here the main thread.
                // The runnable hides the toast, starts login with this fragment and code 2 so the
                // result comes back to onActivityResult, and only then clears the flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideToast();
                        SuningAuthManager.getInstance().requestLogin(DiscoveryMusicFragment.this, REQUEST_CODE_MY_FAVORITES);
                        isPrepareToLogin = false;
                        LogUtils.debug("set isPrepareToLogin false");
                    }
                }, TOAST_DURATION);
            }
        }

        @Override
        public void onPlayHistoryClick() {
            LogUtils.debug("umeng log visit recent_play");
            jumpToFragment(new RecentPlayedFragment());
        }
    };
    private ServiceConnection musicServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder in the player interface, returning a proxy when the
            // service lives in another process.
            mediaController = IMediaController.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaController = null;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the leave log in onPause, so each visible period of the tab is reported
        // once.
        StatisticsUtils.getInstance().sendVisitPageLog(Page.DISCOVERY_MUSIC_TAB);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.getInstance().sendLeavePageLog(Page.DISCOVERY_MUSIC_TAB);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here and used later by the click handlers, checkNetwork and the adapter.
        mContext = this.getContext();
        rootView = inflater.inflate(R.layout.fragment_music_discovery, container, false);
        onInitView(rootView);
        // Local data is shown first; a network refresh waits for the internet or token listeners
        // registered just below.
        updatePageDataFromLocal();
        InternetChecker.getInstance().registerInternetStatusListener(this);
        TokenManager.getInstance().registerTokenListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of MainFragment is created");
        if (null != getActivity()) {
            // Both intents are limited to this app's own package. BIND_AUTO_CREATE starts each
            // service if it is not running, and the results arrive asynchronously through the two
            // ServiceConnection fields.
            Intent musicServiceIntent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
            musicServiceIntent.setPackage(getActivity().getPackageName());
            getActivity().bindService(musicServiceIntent, musicServiceConnection, Context.BIND_AUTO_CREATE);
            Intent musicResolverIntent = new Intent("com.mivaro.ailabs.soundbox.action.MUSIC_CONTENT_RESOLVER");
            musicResolverIntent.setPackage(getActivity().getPackageName());
            getActivity().bindService(musicResolverIntent, musicResolverConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in onCreateView, so a recreated view does not add the same
        // listener twice.
        InternetChecker.getInstance().unregisterInternetStatusListener(this);
        TokenManager.getInstance().unregisterTokenListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("DiscoveryMusicFragment is destroyed");
        if (null != getActivity()) {
            // Pairs with the binds in onActivityCreated; when no activity is attached, nothing is
            // unbound.
            getActivity().unbindService(musicServiceConnection);
            getActivity().unbindService(musicResolverConnection);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.v("xsr", "onattach");
    }

    /**
     * 登录成功之后的回调处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for request code 2 opens favourites; a cancelled login or any
        // other request code is ignored.
        if (requestCode == REQUEST_CODE_MY_FAVORITES && resultCode == Activity.RESULT_OK) {
            gotoMyFavourites();
        }
    }

    /**
     * 查询音乐
     *
     * @param text 音乐名称
     */
    private void queryMusic(String text) {
        LogUtils.debug("Query music by text:" + text);
        // The query is dropped silently while the resolver service is not bound.
        if (musicContentResolver == null) {
            LogUtils.debug("musicContentResolver is not connected, ignore query");
            return;
        }
        // Returns at once; the result is delivered to musicContentResolverCallback.
        musicContentResolver.queryMusicAsync(text, musicContentResolverCallback);
    }

    /**
     * 查询回调
     */
    private MusicContentResolverCallback musicContentResolverCallback = new MusicContentResolverCallback() {
        @Override
        public void onSuccess(String text, AudioList audioList) {
            LogUtils.debug("Query music by " + text + " success.");
            if (mediaController != null) {
                try {
                    // Playback starts from the first track of the returned list.
                    mediaController.playAudioList(audioList, 0);
                    // Switches from single-track loop to list loop when there is more than one
                    // track, so the whole list plays. For example, five tracks in SINGLE mode
                    // become LIST, while a one-track result keeps its mode. A RemoteException is
                    // printed and otherwise ignored.
                    if (audioList.size() > 1 && mediaController.getCurrLoopModeIndex() == LoopMode.SINGLE.ordinal()) {
                        mediaController.setLoopMode(LoopMode.LIST.ordinal());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(String text, int errorCode, @Nullable String errorMsg) {
            LogUtils.debug("Query music by " + text + " failed with error(" + errorCode + "): " + errorMsg);
        }
    };
    private ServiceConnection musicResolverConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug("onServiceConnected " + service);
            // The binder is cast directly, so the service must return an object that itself
            // implements IMusicContentResolver, as a binder in the same process does.
            musicContentResolver = (IMusicContentResolver) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicContentResolver = null;
        }
    };

    /**
     * 进入我的收藏页面
     */
    public void gotoMyFavourites() {
        LogUtils.debug("umeng log visit my_collection");
        jumpToFragment(new MyFavourtiesFragment());
    }

    /**
     * 需要登录提示
     */
    public void showToast() {
        ToastUtil.showToast(getContext(), getString(R.string.need_login));
    }

    /**
     * 隐藏需要登录提示
     */
    public void hideToast() {
        ToastUtil.hideToast();
    }

    /**
     * 初始化UI
     *
     * @param view 控件层
     */
    private void onInitView(View view) {
        recyclerView = (CRecyclerView) view.findViewById(R.id.recycler_view);
        llContentFail = (LinearLayout) view.findViewById(R.id.ll_content_fail);
        llNetworkFail = (LinearLayout) view.findViewById(R.id.ll_network_fail);
        tvContentTry = (TextView) view.findViewById(R.id.tv_content_try);
        tvNetworkTry = (TextView) view.findViewById(R.id.tv_network_try);
        // Both retry buttons, content failure and network failure, trigger the same network
        // reload.
        tvContentTry.setOnClickListener(mOnClickListener);
        tvNetworkTry.setOnClickListener(mOnClickListener);
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // 创建Adapter
        mDiscoveryMusicFragmentAdapter = new DiscoveryMusicFragmentAdapter(mContext);
        // 设置Adapter
        recyclerView.setAdapter(mDiscoveryMusicFragmentAdapter);
        // The listener must be set before the stored template is rebound just below, so clicks
        // work on restored content.
        mDiscoveryMusicFragmentAdapter.setItemTextOnClickListener(mItemTextOnClickListener);
        // A recreated view gets a fresh adapter, so the template kept from before is shown again.
        if (musicTagTemplate != null) {
            mDiscoveryMusicFragmentAdapter.setData(musicTagTemplate);
            mDiscoveryMusicFragmentAdapter.notifyDataSetChanged();
        }
        // The LayoutParams object is changed in place before the first layout pass, so the 14-unit
        // top margin takes effect without calling setLayoutParams. The cast requires the parent to
        // be a LinearLayout.
        int topMargin = ScreenUtils.toPx(mContext, 14.0F);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        params.setMargins(0, topMargin, 0, 0);
    }

    @Override
    public void onInternetAvailable() {
        /*数据尚未来自网络且token可用时才从网络刷新*/
        boolean ifFromNetwork = !((musicTagTemplate != null && musicTagTemplate.getDataFrom() == PageTemplate.DataFrom.NETWORK) || TextUtils.isEmpty(TokenManager.getInstance().getToken()));
        if (ifFromNetwork) {
            updatePageDataFromNetwork();
        }
    }

    /**
     * Losing the connection changes nothing; the current content and panels stay as they are.
     */
    @Override
    public void onInternetUnavailable() {

    }

    @Override
    public void onTokenUpdated(String s, Date date) {
        /*数据尚未来自网络且token可用时才从网络刷新*/
        boolean ifFromNetwork = !((musicTagTemplate != null && musicTagTemplate.getDataFrom() == PageTemplate.DataFrom.NETWORK) || TextUtils.isEmpty(s));
        if (ifFromNetwork) {
            updatePageDataFromNetwork();
        }
    }

    /**
     * 从本地更新数据
     */
    private void updatePageDataFromLocal() {
        PageTemplateManager.getInstance().loadLocalPageTemplate(PageTemplateManager.Page.MUSIC_TAB, new PageTemplateManager.LoadPageTemplateCallback() {
            @Override
            public void onSuccess(PageTemplate pageTemplate) {
                // Only a strictly newer template replaces the current one. For example, current
                // 200 with incoming 200 is skipped, while incoming 201 is applied.
                if (musicTagTemplate != null && musicTagTemplate.getUpdateTime() >= pageTemplate.getUpdateTime()) {
                    return;
                }
                // Views may be null when this callback arrives before onInitView has run, so each
                // one is checked.
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (llContentFail != null) {
                    llContentFail.setVisibility(View.GONE);
                }
                if (llNetworkFail != null) {
                    llNetworkFail.setVisibility(View.GONE);
                }
                // A new wrapper is built on each accepted load; its data source is what the
                // refresh rule in the internet and token callbacks inspects.
                musicTagTemplate = new MusicTagTemplate(pageTemplate);
                mDiscoveryMusicFragmentAdapter.setData(musicTagTemplate);
                mDiscoveryMusicFragmentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // A failure is ignored whenever content is already shown. Only with no template
                // does the list hide and one of the two failure panels appear.
                if (musicTagTemplate != null) {
                    return;
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
                // 错误码4表示网络错误
                if (errorCode == 4) {
                    if (llContentFail != null) {
                        llContentFail.setVisibility(View.GONE);
                    }
                    if (llNetworkFail != null) {
                        llNetworkFail.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (llContentFail != null) {
                        llContentFail.setVisibility(View.VISIBLE);
                    }
                    if (llNetworkFail != null) {
                        llNetworkFail.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 从网络更新数据
     */
    private void updatePageDataFromNetwork() {
        PageTemplateManager.getInstance().loadPageTemplateFromNetwork(PageTemplateManager.Page.MUSIC_TAB, new PageTemplateManager.LoadPageTemplateCallback() {
            @Override
            public void onSuccess(PageTemplate pageTemplate) {
                // A network copy whose updateTime equals the local one is dropped.
                // musicTagTemplate then keeps its non-network source, so later internet or token
                // events request the network again.
                if (musicTagTemplate != null && musicTagTemplate.getUpdateTime() >= pageTemplate.getUpdateTime()) {
                    return;
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (llContentFail != null) {
                    llContentFail.setVisibility(View.GONE);
                }
                if (llNetworkFail != null) {
                    llNetworkFail.setVisibility(View.GONE);
                }
                musicTagTemplate = new MusicTagTemplate(pageTemplate);
                mDiscoveryMusicFragmentAdapter.setData(musicTagTemplate);
                mDiscoveryMusicFragmentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // As in the local load, a failure never removes content already shown; it only
                // chooses a failure panel when there is none.
                if (musicTagTemplate != null) {
                    return;
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
                // 错误码4表示网络错误
                if (errorCode == 4) {
                    if (llContentFail != null) {
                        llContentFail.setVisibility(View.GONE);
                    }
                    if (llNetworkFail != null) {
                        llNetworkFail.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (llContentFail != null) {
                        llContentFail.setVisibility(View.VISIBLE);
                    }
                    if (llNetworkFail != null) {
                        llNetworkFail.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 检查网络
     */
    private boolean checkNetwork() {
        // Shows the connection tip and returns false when offline; callers then abandon the click.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.network_connect_tip));
            return false;
        }
        return true;
    }

    /**
     * 重试点击
     */
    private View.OnClickListener mOnClickListener = v -> updatePageDataFromNetwork();

    /**
     * 弹出未安装或者未升级dialog
     */
    private void showDialog(ApkInstallDialog.CategoryEnum categoryEnum) {
        // The category picks between the install and update variants of the same dialog, shown
        // over the host activity.
        new ApkInstallDialog(getActivity(), R.style.permission_dialog, categoryEnum).show();
    }
}
