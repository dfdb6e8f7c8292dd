/*
 * Shows a paged, pull-to-refresh list of topic videos for one category and opens a detail screen
 * when an item is tapped. onCreateView reads the category from the arguments and wires the views,
 * then onViewCreated starts the first load through doRefresh. requestBbsInfo posts a paged query,
 * and its network callbacks hand the result to PreviewHandler as message 1, 2 or 18, where the
 * list is updated and the first page is cached per category. pageIndex and getCount are shared by
 * the request, the handler and the load-more listener. mAllQzTopicList is kept in step with the
 * adapter so that list positions can be looked up in it.
 */
package com.mivaro.ailabs.soundbox.topicmodule.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import okhttp3.Request;

import com.mivaro.aiheadset.hipermission.CommonDialog;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.ACache;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.TopicDetailActivityNew;
import com.mivaro.ailabs.soundbox.topicmodule.TopicMainActivityNew;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.AdapterRecyclerViewVideo;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzTopicList;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzTopicListRes;
import com.mivaro.ailabs.soundbox.topicmodule.task.IncreaseTopicPlayTask;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TopicVideoListFragment extends Fragment {

    private final static String TAG = "TopicVideoListFragment";

    private View mRootView;
    /**
     * Created with the fragment, so it runs on the looper of the thread that builds the fragment,
     * and its handleMessage reaches the fragment's fields directly.
     */
    private PreviewHandler mHandler = new PreviewHandler();
    private TopicMainActivityNew mActivity;
    private AdapterRecyclerViewVideo mDataAdapter;
    private LuRecyclerView mRecyclerView = null;
    private String categoryId;
    private String categoryName;

    private View tipsNull;
    private TextView tipInfo;
    private ImageView noDataImage;

    private GifDrawable gifDrawable = null;
    private LuRecyclerViewAdapter mRecyclerViewAdapter = null;
    /**
     * Number of the last page requested, starting at 0. It goes up before each request and back
     * down when a request fails, and it also tells the handler whether a result is the first page.
     */
    private int pageIndex = 0;
    /**
     * Size of the last page received. Load-more compares it with REQUEST_COUNT to decide whether
     * another page may exist.
     */
    private int getCount = 0;
    private static final int REQUEST_COUNT = 10;
    public static final String TAG_QUERY_QZ_TOPIC_LIST = "queryQzTopicList.do";
    /**
     * Holds the same items, in the same order, as mDataAdapter, so a row position is also an index
     * into this list.
     */
    private List<QzTopicList> mAllQzTopicList;

    public final static int REQUEST_CODE_TO_VIDEO_DETAIL = 1001;

    private ACache mCache;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.topic_fragment_video_recyclerview, container, false);
        // Assumes the host activity is a TopicMainActivityNew. Any other host makes this cast
        // throw.
        mActivity = (TopicMainActivityNew) getActivity();
        mCache = ACache.get(mActivity);
        // Without arguments, categoryId and categoryName stay null, and null is then sent as the
        // category and used in the cache key.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            categoryId = mBundle.getString("CategoryId");
            categoryName = mBundle.getString("CategoryName");
        }
        LogX.d(TAG,"categoryId:" + categoryId);
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be created before doRefresh, which clears this list as its first step.
        mAllQzTopicList = new ArrayList<>();
        doRefresh();
    }

    private SmartRefreshLayout mRefreshLayout;
    private void initView() {
        tipsNull = mRootView.findViewById(R.id.tips_null);
        tipInfo  = (TextView) mRootView.findViewById(R.id.tip_info);
        noDataImage  = (ImageView) mRootView.findViewById(R.id.no_data_image);
        GifImageView gfImageView = (GifImageView) mRootView.findViewById(R.id.common_pull_refresh_gif1);
        try {
            // If loading the animation throws, gifDrawable stays null and the image view is given
            // a null drawable.
            gifDrawable = new GifDrawable(mActivity.getResources(),R.drawable.common_pull_down_refresh_anim);
            gifDrawable.setLoopCount(65534);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gfImageView.setImageDrawable(gifDrawable);

        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.topic_video_list_refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Runs doRefresh on the layout's view queue 100 ms after the pull gesture, instead
                // of inside the listener call.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override public void run() {
                        doRefresh();
                    }
                }, 100);
            }
        });
        mRecyclerView = (LuRecyclerView) mRootView.findViewById(R.id.topic_video_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mDataAdapter = new AdapterRecyclerViewVideo(mActivity);
        mRecyclerViewAdapter = new LuRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a row scrolls out of view and its player is the one holding the current
                // media source, every video is released, so nothing keeps playing from a row that
                // is off screen.
                JZVideoPlayer jzVideoPlayer = (JZVideoPlayer) view.findViewById(R.id.topic_videoplayer);
                if (jzVideoPlayer != null && jzVideoPlayer.dataSourceObjects != null && JZUtils.dataSourceObjectsContainsUri(jzVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                    JZVideoPlayer.releaseAllVideos();
                }
            }
        });

        mDataAdapter.setOnStartClickListener(new AdapterRecyclerViewVideo.OnStartListener() {
            @Override
            public void onStartClick(int position) {
                LogX.e(TAG,"-------------position = " + position);
                //递增播放次数
                increaseTopicPlay(position);
            }
        });
        // Taps are refused with a toast while offline. Otherwise the network type and the stored
        // mobile-data consent decide between opening the detail screen and asking first.
        mRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(!NetWorkUtil.isNetworkConnected(mActivity)){
                    ToastUtil.showToast(mActivity,R.string.common_network_exception);
                    return;
                }

                String netType = NetWorkUtil.getNetworkType(mActivity);
                Object isAllowPlayObj = SharedPreferencesUtils.getParam(mActivity, "isAllowPlayVideoByMobile", false);
                // The stored value is used only if it really is a Boolean true. Any other stored
                // type counts as not allowed.
                if("WIFI".equals(netType) || (isAllowPlayObj instanceof Boolean && (boolean)isAllowPlayObj)) {
                    toVideoDetailActivity(position);
                } else {
                    showIsPlayVideoDialog(position);
                }
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A short page means the list has ended. For example, if the last page returned 7
                // items, 7 < 10 turns on the no-more footer and no request is sent.
                if(getCount < REQUEST_COUNT){
                    mRecyclerView.setNoMore(true);
                }else{
                    requestBbsInfo();
                }
            }
        });
        mRecyclerView.setFooterViewColor(R.color.topic_text_999999, R.color.topic_text_999999 , android.R.color.white);
        mRecyclerView.setFooterViewHint(mActivity.getResources().getString(R.string.topic_loading),mActivity.getResources().getString(R.string.topic_no_more),mActivity.getResources().getString(R.string.topic_no_net));
    }

    /**
     * 递增某个视频的播放次数
     */
    private void increaseTopicPlay(int position) {
        QzTopicList qzTopicList = null;
        // The bounds check skips positions that fall outside the loaded items. Such a position
        // then does nothing.
        if(mAllQzTopicList != null && mAllQzTopicList.size() >position){
            qzTopicList = mAllQzTopicList.get(position);
        }
        if (qzTopicList != null) {
            increaseTopicPlayWithTopicId(qzTopicList.getTopicId());
        }
    }
    private void increaseTopicPlayWithTopicId(long topicId) {
        IncreaseTopicPlayTask increaseTopicPlayTask = new IncreaseTopicPlayTask();
        increaseTopicPlayTask.increaseTopicPlayById(topicId);
    }
    /**
     * 跳转到视频详情界面
     */
    private void toVideoDetailActivity(int position){
        QzTopicList qzTopicList = null;
        if(mAllQzTopicList != null && mAllQzTopicList.size() >position){
            qzTopicList = mAllQzTopicList.get(position);
        }
        if (qzTopicList != null) {
            increaseTopicPlayWithTopicId(qzTopicList.getTopicId());
        }
        if(qzTopicList != null) {
            Intent intent = new Intent(mActivity, TopicDetailActivityNew.class);
            intent.putExtra("QzTopicListBean", qzTopicList);
            intent.putExtra("topicId", qzTopicList.getTopicId());
            intent.putExtra("categoryName", categoryName);
            startActivityForResult(intent, REQUEST_CODE_TO_VIDEO_DETAIL);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogX.d(TAG, "---------------onActivityResult()-----------");
        // Only a successful return from the detail screen is looked at, and even then the isUpdate
        // extra is only logged.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_CODE_TO_VIDEO_DETAIL){
                if(data == null){//是否有更新的标记
                    return;
                }
                LogX.d(TAG,("--------age = " + data.getStringExtra("isUpdate")));
            }
        }
    }
    /**
     * 停止刷新
     */
    private void stopRefresh() {
        // Calls finishRefresh only while the pull-to-refresh layout is still refreshing.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }


    /**
     * Starts over from page 1. The counters and the item list are reset before requesting, so
     * requestBbsInfo raises pageIndex from 0 to 1, and the first-page branch in the handler
     * replaces the adapter contents.
     */
    private void doRefresh() {
        //重置页码
        pageIndex = 0;
        getCount = 0;
        mRecyclerView.setRefreshing(true);
        mAllQzTopicList.clear();
        requestBbsInfo();
    }

    public void requestBbsInfo(){
        // Any playing video is released before the list is reloaded or extended.
        JZVideoPlayer.releaseAllVideos();
        // When offline, pageIndex is left as it is. After doRefresh it is still 0, so the handler
        // shows the cached first page. Deeper in the list it shows a reload option instead.
        if(!NetworkUtils.isNetAvailable(mActivity)){// 无网络，显示缓存，如果有
            HandlerUtil.sendMessage(mHandler,1,null);
            return;
        }
        pageIndex ++;
        // Captures the page this request is for, so the callbacks can tell whether a newer request
        // has been made since.
        final int requestPage = pageIndex;
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("categoryId",categoryId);
            requestObj.put("pageIndex",pageIndex);
            requestObj.put("pageCount",REQUEST_COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = SoundBoxConfig.getInstance().mQueryQzTopicList;
        // Posts the category, the page number and the page size as a JSON body. The response is
        // parsed into a QzTopicListRes.
        Request commonRequest = CommonRequest.createPostRequest(TAG_QUERY_QZ_TOPIC_LIST, url, null, requestObj.toString());
        CommonOkHttpClient.post(commonRequest, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onCommonResponse(Object commonRespInfo) {

            }

            @Override
            public void onSuccess(Object responseObj) {
                // Drops stale responses. For example, if page 3 is in flight and a refresh sends
                // page 1, pageIndex becomes 1, and the late page-3 reply fails 3 != 1 and is
                // ignored.
                if (requestPage != pageIndex) {
                    return;
                }
                HandlerUtil.sendMessage(mHandler,18,responseObj);
            }

            @Override
            public void onFailure(Object reasonObj) {
                if (requestPage != pageIndex) {
                    return;
                }
                // Rolls the page back, so the next load-more asks for the same page again. After a
                // failure on page 2, pageIndex returns to 1 and the retry sends page 2.
                pageIndex--;
                HandlerUtil.sendMessage(mHandler,2,reasonObj);
            }
        }, QzTopicListRes.class));
    }

    /**
     * Applies request results to the views. Each message number matches one path in
     * requestBbsInfo.
     */
    private class PreviewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // No network: a toast is shown in both branches, but only the refresh case
                // (pageIndex 0) swaps the list for the first page cached under this category,
                // which may be absent.
                case 1:
                    ToastUtil.showToast(mActivity, R.string.topic_net_error);
                    if (pageIndex == 0) {
                        mDataAdapter.clear();
                        stopRefresh();
                        QzTopicListRes categoryRes = (QzTopicListRes) mCache.getAsObject("topicList"+categoryId);
                        initTopicData(categoryRes);
                        mRecyclerView.refreshComplete(10);
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }else {
                        // While paging, the footer's retry action is hooked to requestBbsInfo, so
                        // a tap retries the same page.
                        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                            @Override
                            public void reload() {
                                requestBbsInfo();
                            }
                        });
                    }
                    break;
                // Failed request: the refresh indicators are stopped, and the exception's message
                // is shown when there is one.
                case 2:
                    stopRefresh();
                    mRecyclerView.refreshComplete(10);
                    OkHttpException mOkHttpException = (OkHttpException) msg.obj;
                    if (mOkHttpException != null && mOkHttpException.getEmsg() != null) {
                        ToastUtil.showToast(mActivity, mOkHttpException.getEmsg().toString());
                    }
                    break;

                // Successful page. On page 1 the old items are dropped and the response becomes
                // the offline cache for this category before the new items are appended.
                case 18:
                    QzTopicListRes topicListRes = (QzTopicListRes) msg.obj;
                    if (pageIndex == 1) {
                        mDataAdapter.clear();
                        mAllQzTopicList.clear();
                        mCache.put("topicList"+categoryId,topicListRes);
                        stopRefresh();
                    }
                    initTopicData(topicListRes);
                    mRecyclerView.refreshComplete(10);
                    mRecyclerViewAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Appends one response to both the list and the adapter. A null response or null data returns
     * early and leaves getCount unchanged.
     */
    private void initTopicData(QzTopicListRes topicListRes) {
        if( topicListRes == null){
            return;
        }
        List<QzTopicList> listRes = topicListRes.getData();
        if(listRes == null){
            return;
        }
        getCount = listRes.size();

        if(getCount == 0){//没有更多证明数据没有了
            // An empty result hides the list behind the empty-data tip only on page 1. An empty
            // later page just sets getCount to 0, which stops further loading.
            if (pageIndex == 1) {
                tipsNull.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                noDataImage.setBackgroundResource(R.drawable.common_null_info);
                tipInfo.setText(R.string.topic_null_tips);
            }
        }else{
            // Any non-empty page brings the list back if the empty tip was showing.
            if(tipsNull.getVisibility() == View.VISIBLE) {
                tipsNull.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
        // Both collections receive the same items in the same order, which keeps positions
        // aligned.
        mAllQzTopicList.addAll(listRes);
        mDataAdapter.addAll(listRes);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogX.d(TAG,"----TopicVideoListFragment----onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogX.d(TAG,"----TopicVideoListFragment----onResume");
    }

    @Override
    public void onDestroy() {
        LogX.d(TAG,"----TopicVideoListFragment----onDestroy");
        super.onDestroy();
        if(gifDrawable.isPlaying()){
            gifDrawable.stop();
        }
        gifDrawable = null;
        // Drops pending handler messages, so that callbacks arriving after destruction do not
        // update this fragment's views.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 如果非wifi，弹窗提示
     */
    private void showIsPlayVideoDialog(int position) {
        CommonDialog mCommonDialog = new CommonDialog(mActivity, R.style.CommonDialogStyle);
        mCommonDialog.setOnListener(new CommonDialog.OnListener(){

            @Override
            public void onRight() {
                // Choosing to continue stores the consent first, so later taps on mobile data open
                // the detail screen without this dialog.
                SharedPreferencesUtils.setParam(mActivity, "isAllowPlayVideoByMobile", true);
                toVideoDetailActivity(position);
            }
            @Override
            public void onLeft() {

            }
        });
        mCommonDialog.showView();
        mCommonDialog.setTitle("提醒");
        mCommonDialog.setContent("当前为非WI-FI环境，已为您暂停播放");
        mCommonDialog.setLeft("暂停播放");
        mCommonDialog.setRight("继续播放");
    }
}
