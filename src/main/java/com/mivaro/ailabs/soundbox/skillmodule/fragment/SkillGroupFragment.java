/*
 * Shows a skill screen that pairs a swipeable banner with a two-column list of skill groups, both
 * loaded from the server and refreshed by pulling down. Setup in onActivityCreated builds the
 * title bar, banner and list before requestAll sends the banner POST and the group-list GET in
 * parallel. Each success callback stores the response as Base64-encoded JSON in shared
 * preferences. Network, JSON and generic failures replay that cached copy. The requestCount
 * counter ends the pull-to-refresh animation once both callbacks have arrived, and one Handler
 * drives both the banner auto-scroll and the list's delayed scroll to the top.
 */
package com.mivaro.ailabs.soundbox.skillmodule.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import okhttp3.Request;

import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.Base64;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.widget.MyViewPager;
import com.mivaro.ailabs.soundbox.skillmodule.R;
import com.mivaro.ailabs.soundbox.skillmodule.activity.SkillDetailNewActivity;
import com.mivaro.ailabs.soundbox.skillmodule.activity.SkillListActivity;
import com.mivaro.ailabs.soundbox.skillmodule.adapter.SkillBannerAdapter;
import com.mivaro.ailabs.soundbox.skillmodule.adapter.SkillGroupAdapter;
import com.mivaro.ailabs.soundbox.skillmodule.bean.BannerInfoData;
import com.mivaro.ailabs.soundbox.skillmodule.bean.BannerInfoResp;
import com.mivaro.ailabs.soundbox.skillmodule.bean.SkillGroupListData;
import com.mivaro.ailabs.soundbox.skillmodule.bean.SkillGroupListResp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SkillGroupFragment extends SimpleIntegratedFragment  {
    private static final String TAG = "SkillGroupFragment";

    private static boolean isFirstEnter = true;

    private FragmentActivity mActivity;
    private View mRootView;
    private RefreshLayout refreshLayout;

    //banner
    private SkillBannerAdapter mBannerAdapter = null;
    private MyViewPager mViewPager;
    private LinearLayout pointGroup;
    /**
     * Created in initBanner and cleared and set to null in onDestroy, so its posted runnables must
     * check it before rescheduling.
     */
    private Handler mHandler;
    /**
     * Holds one ImageView per banner item, shared with mBannerAdapter, so it has to be cleared and
     * refilled before the adapter is reset.
     */
    private List<ImageView> mListImage;
    /**
     * Index of the indicator dot that is currently selected, so onPageSelected can deselect it
     * when a new page is shown.
     */
    private int lastPosition = 0;

    // 一键技能组
    private RecyclerView mRecyclerView;
    private SkillGroupAdapter mSkillGroupAdapter;

    private GifDrawable gifDrawable = null;
    /**
     * Counts finished requests for the current refresh round, starting at -1; see stopRefresh for
     * how two callbacks bring it back to -1.
     */
    private int requestCount = -1;
    /**
     * Error placeholder that is shown only when the group list failed and nothing was cached;
     * onHiddenChanged uses its visibility to decide whether to retry.
     */
    private View mErrorView;


    /**
     * Passed as the request tag when the banner request is built.
     */
    public static final String TAG_QUERY_BANNER ="queryResourceList.do";
    /**
     * Passed as the request tag when the group-list request is built.
     */
    public static final String TAG_QUERY_GROUP_LIST ="queryGroupList.do";

    public SkillGroupFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogX.d(TAG, "----SkillGroupFragment----onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LogX.d(TAG, "----SkillGroupFragment----onCreateView");
        mActivity = getActivity();
        mRootView = inflater.inflate(R.layout.skill_fragment_skill_group, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogX.d(TAG, "----SkillGroupFragment----onActivityCreated");
        // The init calls must run in this order before requestAll, because the response callbacks
        // touch pointGroup, mHandler, mRecyclerView and mErrorView, which these methods assign.
        super.onActivityCreated(savedInstanceState);
        WindowUtils.changeStatusBarTextColor(getActivity().getWindow(), false);
        initTitleView();
        initBanner();
        initRecyclerView();
        requestAll();
        // Records this screen's page number with the behaviour report utility.
        StaticUtils.setPageNo("008");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogX.d(TAG, "onHiddenChanged:hidden="+hidden);
      // Retries both requests only when the fragment becomes visible again while the no-data error
      // view is still up, so a screen that is already loaded is not fetched again.
      if(!hidden && mErrorView.isShown()) {
          LogX.d(TAG, "onHiddenChanged:mErrorView.isShown()="+mErrorView.isShown());
          requestAll();
      }
    }

    @Override
    public void onDestroy() {
        LogX.d(TAG, "----SkillGroupFragment----onDestroy");
        super.onDestroy();
        // Stops the looping refresh animation before the drawable reference is dropped.
        if (gifDrawable.isPlaying()) {
            gifDrawable.stop();
        }
        gifDrawable = null;

        if (mHandler != null) {
            // Removes the pending banner auto-scroll and list scroll runnables so they do not fire
            // after the view is gone; setting the field to null also stops the auto-scroll
            // runnable from reposting itself.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /*****************************************************
     * 一键技能
     *******************************************************/
    private void initTitleView() {
        View titleView = mRootView.findViewById(R.id.top_menu_view);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams)titleView.getLayoutParams();
        // Sizes the top placeholder to the status bar height so the content starts below the
        // status bar.
        layoutParams.height = WindowUtils.getStatusBarHeight(mActivity);
        titleView.setLayoutParams(layoutParams);

        mRootView.findViewById(R.id.top_menu_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    finish();
                }
            }
        });

        refreshLayout = (RefreshLayout) mRootView.findViewById(R.id.refreshLayout);

        GifImageView gifImageView = (GifImageView) mRootView.findViewById(R.id.common_pull_refresh_gif1);
        try {
            gifDrawable = new GifDrawable(mActivity.getResources(), R.drawable.common_pull_down_refresh_anim);
            // Uses a very large loop count so the pull-down animation keeps repeating for as long
            // as the refresh lasts.
            gifDrawable.setLoopCount(65534);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gifImageView.setImageDrawable(gifDrawable);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starts the requests 100 ms after the pull, posted on the refresh layout's own
                // view.
                SkillGroupFragment.this.refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestAll();
                    }
                }, 100);
            }
        });

    }

    /**
     * Scales only the alpha channel and keeps RGB. For example, a colour with alpha 128 and
     * fraction 0.5 gives alpha 64 with the same red, green and blue.
     */
    public int changeAlpha(int color, float fraction){
        int red = Color.red(color);
        int green =Color.green(color);
        int blue =Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha,red,green,blue);
    }

    private void initBanner() {
        mHandler = new Handler();

        mListImage = new ArrayList<>();
        mViewPager = (MyViewPager) mRootView.findViewById(R.id.fragment_skill_viewPager);
        pointGroup = (LinearLayout) mRootView.findViewById(R.id.fragment_skill_point_llayout);
        mBannerAdapter = new SkillBannerAdapter(mListImage);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i1) {}
            @Override public void onPageScrollStateChanged(int i) {}

            @Override
            public void onPageSelected(int i) {
                // Reduces the page index modulo the image count so the dot index stays inside
                // pointGroup whatever page count the adapter reports. For example, with 3 images,
                // page 4 selects dot 1.
                int newPosition = i % mListImage.size();
                pointGroup.getChildAt(newPosition).setSelected(true);
                //把上一个点 设置为默认未选中状态
                pointGroup.getChildAt(lastPosition).setSelected(false);
                lastPosition = newPosition;
            }
        });
    }


    private void initRecyclerView() {
        mRecyclerView = (RecyclerView)mRootView.findViewById(R.id.fragment_skill_recyclerView);

        // Two vertical staggered columns for the skill-group cards.
        StaggeredGridLayoutManager llm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) ;
        mRecyclerView.setLayoutManager(llm);

        // 设置这个控件的size是固定的，不会再layout的时候重新请求布局 ,提高性能
        mRecyclerView.setHasFixedSize(true);
        mSkillGroupAdapter = new SkillGroupAdapter(mActivity);
        mRecyclerView.setAdapter(mSkillGroupAdapter);
        // The error view is looked up here, so requestAll must not run before this method.
        mErrorView = mRootView.findViewById(R.id.error);

    }

    /*******************************************************
     * 发送请求
     ********************************************************/
    public void requestAll(){
        // Both requests run at the same time; each reports back through stopRefresh, so the
        // refresh animation waits for both.
        queryBannerResource();
        queryGroupList();
    }

      private void stopRefresh(){
        // Starting from -1, the first callback of a round raises the count to 0. The second finds
        // 0 and, if a pull refresh is active, finishes it and resets the count to -1 for the next
        // round. If no refresh is active, the count stays at 0.
        if(requestCount == 0 ){
            if(refreshLayout.isRefreshing()){
                refreshLayout.finishRefresh();
                requestCount = -1;
            }
        }else {
            requestCount++;
        }
    }


    /*******************************************************
     * 请求Banner数据
     ********************************************************/
    private void queryBannerResource() {
        Map<String, String> paramsMap = new HashMap<>();
        // Request body fields are serialized to a JSON string with Gson and sent as the POST data.
        paramsMap.put("clientType", "1");
        paramsMap.put("serviceType", "2");
        Gson gson = new Gson();
        String data = gson.toJson(paramsMap);
        Request commonRequest = CommonRequest.createPostRequest(TAG_QUERY_BANNER,
                SoundBoxConfig.getInstance().mSkillBannerUrl, CommonRequest.getHeadParams(), data);

        CommonOkHttpClient.post(commonRequest, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Counted before the response is checked, so even an empty or failed response
                // helps close the refresh round.
                stopRefresh();
                BannerInfoResp response = (BannerInfoResp) responseObj;
                if (response != null) {
                    Gson gson = new Gson();
                    String resp = gson.toJson(response);
                    // Caches the whole response as Base64 of its JSON so parseBannerRespException
                    // can rebuild it when the network fails.
                    SharedPreferencesUtils.setParam(mActivity, "SKILL_BANNER_RESP", Base64.encode(resp.getBytes()));
                    parseBannerResp(response);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                stopRefresh();
                OkHttpException ex = (OkHttpException) reasonObj;
                if (ex == null) {
                    parseBannerRespException();
                } else {
                    // Network, JSON and generic errors fall back to the cached banner. Any other
                    // code is treated as a server error and shown as a toast with the code and the
                    // message, if there is one.
                    if (ex.getEcode() == CommonOkHttpClient.NETWORK_ERROR || ex.getEcode() == CommonOkHttpClient.JSON_ERROR || ex.getEcode() == CommonOkHttpClient.OTHER_ERROR) {
                        parseBannerRespException();
                    } else {
                        String msg = ex.getEmsg().toString();
                        String errorMsg;
                        if (!TextUtils.isEmpty(msg)) {
                            errorMsg = "错误码:" + ex.getEcode() + "==>>" + msg;
                        } else {
                            errorMsg = "错误码:" + ex.getEcode();
                        }
                        ToastUtil.showToast(mActivity, errorMsg);
                    }
                }
            }

            @Override
            public void onCommonResponse(Object commonResponse) {
            }

        }, BannerInfoResp.class));
    }

    private void parseBannerResp(BannerInfoResp response) {
        List<BannerInfoData> lists = response.getData();
        // A null or empty data list leaves the current banner as it is and only shows a toast.
        if (lists != null && lists.size()>0) {
            loadBannerImage(lists);
        } else {
            ToastUtil.showToast(mActivity, R.string.skill_toast_request_data_error);
        }
    }

    private void parseBannerRespException() {
        ToastUtil.showToast(mActivity, R.string.common_network_exception);
        // Reverses the caching in onSuccess: Base64-decodes, then parses the JSON back into a
        // BannerInfoResp. With no cache, only the network toast appears.
        String responseStr = (String) SharedPreferencesUtils.getParam(mActivity, "SKILL_BANNER_RESP","");
        if (!TextUtils.isEmpty(responseStr)) {
            responseStr = new String(Base64.decode(responseStr));
            Gson gson = new Gson();
            BannerInfoResp response = gson.fromJson(responseStr, BannerInfoResp.class);
            parseBannerResp(response);
        }
    }

    private void loadBannerImage(List<BannerInfoData> lists) {

        // Resets the selected-dot index because the rebuilt indicator row marks dot 0 as selected.
        lastPosition = 0;

        if (mHandler != null) {
            // Cancels any earlier auto-scroll runnable so a reload does not start a second timer;
            // this also drops a pending list scroll that shares the handler.
            mHandler.removeCallbacksAndMessages(null);
        }
        mListImage.clear();
        // Empties the dot row so it ends up with exactly one dot per banner item after the loop.
        pointGroup.removeAllViews();
        pointGroup.removeAllViewsInLayout();
        
        for (int i = 0; i < lists.size(); i++) {
            BannerInfoData bannerItemInfo = lists.get(i);
            final ImageView bannerView = new ImageView(mActivity);
            bannerView.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageLoaderUtil.getInstance().displayImage(mActivity, R.drawable.common_ic_default_banner,
                    bannerItemInfo.getDownloadUrl(), bannerView);
            // Each banner gets its own listener holding its index and data, so a tap opens that
            // item's link.
            bannerView.setOnClickListener(new BannerClicked(i, bannerItemInfo));
            mListImage.add(bannerView);

            //************* add banner point indicator *************
            ImageView mPointView = new ImageView(mActivity);
            mPointView.setImageResource(R.drawable.skill_shape_point_selector);


            //设置point 宽高
            int mPointWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.skill_point_size);
            int mPointHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.skill_point_size);


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mPointWidth, mPointHeight);

            // Only dots after the first get a left margin, so the row has spacing between dots and
            // none before the first one.
            if (i > 0) {
                //设置point 间距
                layoutParams.leftMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.skill_point_margin);

                mPointView.setSelected(false);

            } else {
                // 设置默认第一个 圆点 为高亮状态
                mPointView.setSelected(true);

            }
            mPointView.setLayoutParams(layoutParams);

            // 添加 point 到 pointGroup
            pointGroup.addView(mPointView);
        }

        // Auto-scroll and swiping are turned on only when there are at least two images; a single
        // banner stays fixed.
        if (lists.size() > 1) {
            mBannerAdapter.setImageCount(lists.size());
            mViewPager.setEnabled(true);
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            int currentItem = mViewPager.getCurrentItem();
                            // Wraps from the last adapter page back to page 0, otherwise moves
                            // forward one page.
                            if (currentItem == mViewPager.getAdapter().getCount() - 1) {
                                currentItem = 0;
                            } else {
                                currentItem ++;
                            }
                            mViewPager.setCurrentItem(currentItem);
                            // Reposts itself every 3000 ms through mHandler, so the loop stops
                            // once the handler's callbacks are removed.
                            mHandler.postDelayed(this, 3000);
                        } catch (Exception e) {
                            LogX.e(TAG, "------e = " + e.toString());
                        }
                    }
                }, 3000);
            }
        } else {
            mBannerAdapter.setImageCount(lists.size());
            mViewPager.setEnabled(false);
        }
        // The adapter is set again after the image count changes so the pager rebuilds its pages
        // from the new image list.
        mViewPager.setAdapter(mBannerAdapter);

    }

    private class BannerClicked implements View.OnClickListener {

        private BannerInfoData bannerInfo;
        private int position;

        BannerClicked(int position, BannerInfoData bannerInfo) {
            this.position = position;
            this.bannerInfo = bannerInfo;
        }

        @Override
        public void onClick(View v) {
            if (NetWorkUtil.isNetworkConnected(mActivity)) {
                // Records the banner element number with the behaviour report utility on every
                // click made with a connection, before the link type is checked.
                StaticUtils.setElementNo("008001001");

                // Link type 0 means a banner with no target.
                if (bannerInfo.getLinkType() == 0) {//无跳转
                    return;
                }


                if (bannerInfo.getLinkType() == 1) {// 跳转APP 内页面
                    if (!TextUtils.isEmpty(bannerInfo.getLinkUrl()) && bannerInfo.getLinkUrl().contains("=")) {
                        // The ID is the text after the last '='. For example, a link ending in
                        // 'categoryId=12' gives '12'. The categoryId check comes first, so a link
                        // that contains both keys opens the category list.
                        int lastIndexOf = bannerInfo.getLinkUrl().lastIndexOf("=");

                        if (bannerInfo.getLinkUrl().contains("categoryId=")) {
                            Intent intent = new Intent(mActivity, SkillListActivity.class);
                            intent.putExtra("CATEGORY_ID", bannerInfo.getLinkUrl().substring(lastIndexOf + 1));
                            mActivity.startActivity(intent);
                            return;
                        }

                        if (bannerInfo.getLinkUrl().contains("skillId=")) {
                            Intent intent = new Intent(mActivity, SkillDetailNewActivity.class);
                            intent.putExtra("SKILL_ID", bannerInfo.getLinkUrl().substring(lastIndexOf + 1));
                            mActivity.startActivity(intent);
                            return;
                        }
                    }



                } else if (bannerInfo.getLinkType() == 2) {// 跳转内置浏览器
                    if (!TextUtils.isEmpty(bannerInfo.getLinkUrl())) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, WebViewCommonActivity.class);
                        intent.putExtra("url", bannerInfo.getLinkUrl());
                        // Link type 2 opens the link in the in-app web view; an empty link does
                        // nothing.
                        startActivity(intent);
                    }
                }
            } else {
                // Without a connection no navigation happens and only the network toast is shown.
                ToastUtil.showToast(mActivity, R.string.common_network_exception);
            }
        }
    }

    /*******************************************************
     * 请求 一键技能组列表
     ********************************************************/
    private void queryGroupList() {
        // Plain GET with no parameters; the response is parsed into SkillGroupListResp by the data
        // handle.
        Request commonRequest = CommonRequest.createGetRequest(TAG_QUERY_GROUP_LIST,
                SoundBoxConfig.getInstance().mSkillQueryGroupListUrl, null);

        CommonOkHttpClient.get(commonRequest, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                stopRefresh();
                SkillGroupListResp response = (SkillGroupListResp) responseObj;
                Gson gson = new Gson();
                String resp = gson.toJson(response);
                // Caches the list response as Base64 JSON under its own key, for
                // parseGroupListRespException.
                SharedPreferencesUtils.setParam(mActivity, "SKILL_GROUP_LIST_RESP",
                        Base64.encode(resp.getBytes()));

                parseGroupListResp(response);
            }

            @Override
            public void onFailure(Object reasonObj) {
                stopRefresh();
                OkHttpException ex = (OkHttpException) reasonObj;
                if (ex == null) {
                    parseGroupListRespException();
                } else {
                    // Same split as the banner request: network, JSON and generic errors replay
                    // the cache, and other codes show the server's error code and message.
                    if (ex.getEcode() == CommonOkHttpClient.NETWORK_ERROR || ex.getEcode() == CommonOkHttpClient.JSON_ERROR || ex.getEcode() == CommonOkHttpClient.OTHER_ERROR) {
                        parseGroupListRespException();
                    } else {
                        String msg = ex.getEmsg().toString();
                        String errorMsg;
                        if (!TextUtils.isEmpty(msg)) {
                            errorMsg = "错误码:" + ex.getEcode() + "==>>" + msg;
                        } else {
                            errorMsg = "错误码:" + ex.getEcode();
                        }
                        ToastUtil.showToast(mActivity, errorMsg);
                    }
                }
            }

            @Override
            public void onCommonResponse(Object commonResponse) {
            }
            
        }, SkillGroupListResp.class));
    }

    private void parseGroupListResp(SkillGroupListResp response) {
        // Any parsed response, fresh or cached, hides the error view and shows the list, even when
        // its data turns out to be empty.
        mErrorView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        List<SkillGroupListData> lists = response.getData();
        if (lists != null && lists.size()>0) {
            loadGroupList(lists);
        } else {
            ToastUtil.showToast(mActivity, R.string.skill_toast_request_data_error);
        }
    }

    private void parseGroupListRespException() {
        ToastUtil.showToast(mActivity, R.string.common_network_exception);

        // The cache is written only by a successful group-list call, so an empty value means
        // nothing has loaded yet.
        String responseStr = (String) SharedPreferencesUtils.getParam(mActivity, "SKILL_GROUP_LIST_RESP","");
        if (!TextUtils.isEmpty(responseStr)) {
            mErrorView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            responseStr = new String(Base64.decode(responseStr));
            Gson gson = new Gson();
            SkillGroupListResp response = gson.fromJson(responseStr, SkillGroupListResp.class);
            parseGroupListResp(response);
        } else {
            // With no cache, the full-screen error with a no-data tip replaces the list, and
            // onHiddenChanged will retry when the fragment is shown again.
            mErrorView.setVisibility(View.VISIBLE);
            ((TextView)mRootView.findViewById(R.id.tip)).setText(R.string.common_network_exception_nodata);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void loadGroupList(List<SkillGroupListData> lists) {
        // Gives the whole list to the adapter, then scrolls to the top after 100 ms on the shared
        // handler so a refreshed list starts at its first item.
        mSkillGroupAdapter.setAllData(lists);
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mRecyclerView.scrollToPosition(0);
                    } catch (Exception e) {
                        LogX.e(TAG, "------e = " + e.toString());
                    }
                }
            }, 100);
        }
    }


}
