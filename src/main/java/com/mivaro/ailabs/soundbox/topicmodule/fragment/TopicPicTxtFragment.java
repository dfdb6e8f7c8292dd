/*
 * Shows a paged list of topics for one category, fetched by POST from the configured topic-list
 * URL, with pull-to-refresh and load-more. onCreateView reads the category arguments and builds
 * the views, and onViewCreated starts the first load through doRefresh. doRefresh resets paging,
 * and requestBbsInfo sends one page request whose callbacks post messages to PreviewHandler, which
 * updates the adapter. The first page is cached under "topicList" plus categoryId and shown again
 * when a refresh finds no network. pageIndex and getCount are shared state: pageIndex is raised
 * before each request and lowered on failure, and getCount, the size of the last batch, decides
 * whether load-more fetches again.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.LuDividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.ACache;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.TopicDetailActivityNew;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.TopicPicTxtAdapter;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzTopicList;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzTopicListRes;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.NetworkUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TopicPicTxtFragment extends Fragment {
    private static final String TAG = "TopicPicTxtFragment";
    /**
     * 请求数目固定
     */
    private static final int REQUEST_COUNT = 10;
    /**
     * 下拉刷新
     */
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Activity
     */
    private Activity mActivity;
    /**
     * ACache缓存
     */
    private ACache mCache;
    /**
     * 获取的数据数目
     */
    private int getCount = 0;
    /**
     * 缺省页
     */
    private View tipsNull;
    /**
     * 缺省页提示语
     */
    private TextView tipInfo;
    /**
     * 缺省页图片
     */
    private ImageView noDataImage;

    /**
     * 话题列表
     */
    private LuRecyclerView mRecyclerView;
    /**
     * Holds the topic items; the click listener reads getDataList().get(position), so click
     * positions must line up with this adapter's data.
     */
    public TopicPicTxtAdapter mDataAdapter = null;
    /**
     * Wraps mDataAdapter for LuRecyclerView and is the adapter the click listener, divider and
     * notifyDataSetChanged calls act on.
     */
    private LuRecyclerViewAdapter mRecyclerViewAdapter = null;

    /**
     * 页数索引
     */
    private int pageIndex = 0;
    /**
     * 云端话题问答categoryId
     */
    private String categoryId;
    /**
     * 上个界面传过来的categoryId 名字
     */
    private String categoryName;

    /**
     * 获取界面的Handler
     */
    private PreviewHandler mHandler = new PreviewHandler();

    /**
     * mActivity must be set before initView, which uses it for resources, the layout manager and
     * the adapters. If arguments are missing, categoryId stays null, is sent as is, and the cache
     * key becomes "topicListnull".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_fragment, container, false);
        mActivity = getActivity();
        mCache = ACache.get(mActivity);
        Bundle agruments = getArguments();
        if (agruments != null) {
            categoryId = agruments.getString("CategoryId");
            categoryName = agruments.getString("CategoryName");
        }
        Log.d(TAG, "categoryId:" + categoryId);
        initView(view);
        return view;
    }

    /**
     * The first load runs here, once initView has set mRecyclerView, because doRefresh calls
     * setRefreshing on it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doRefresh();
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        tipsNull = view.findViewById(R.id.tips_null);
        tipInfo = view.findViewById(R.id.tip_info);
        //缺省页图片
        noDataImage = view.findViewById(R.id.no_data_image);
        // The pull-down animation loops 65500 times; if the GIF fails to load, the error is only
        // printed and refreshing still works without it.
        GifImageView imageView = view.findViewById(R.id.common_pull_refresh_gif1);
        try {
            final GifDrawable gifFromResource = new GifDrawable(mActivity.getResources(), R.drawable.common_pull_down_refresh_anim);
            gifFromResource.setLoopCount(65500);
            imageView.setImageDrawable(gifFromResource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // doRefresh runs 100 ms after the pull, posted on the refresh layout's view, not
                // inside the listener call.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRefresh();
                    }
                }, 100);
            }
        });

        mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mDataAdapter = new TopicPicTxtAdapter(mActivity);
        mRecyclerViewAdapter = new LuRecyclerViewAdapter(mDataAdapter);
        // Opens the detail screen with the clicked item's topicId and categoryName, but only when
        // the network is up; offline it posts PAGER_NET_ERROR, which shows a toast and, depending
        // on pageIndex, shows the cached list or sets the reload callback.
        mRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!NetworkUtils.isNetAvailable(mActivity)) {
                    HandlerUtil.sendMessage(mHandler, PreviewHandler.PAGER_NET_ERROR, null);
                } else {
                    Intent intent = new Intent(mActivity, TopicDetailActivityNew.class);
                    intent.putExtra("topicId", mDataAdapter.getDataList().get(position).getTopicId());
                    intent.putExtra("categoryName", categoryName);
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        // Built with the wrapping adapter, not mDataAdapter, so the divider follows the positions
        // of the wrapped list.
        LuDividerDecoration divider = new LuDividerDecoration.Builder(mActivity, mRecyclerViewAdapter)
                .setHeight(R.dimen.topic_default_divider_height)
                .setPadding(R.dimen.topic_default_divider_padding)
                .setColorResource(R.color.topic_split)
                .build();

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // getCount is the size of the last batch; fewer than REQUEST_COUNT means the last
                // page was reached. A batch of 7 sets no-more, while a batch of 10 requests page
                // pageIndex + 1. If exactly 10 items exist, one more request returns 0 items, and
                // the next load-more then stops.
                if (getCount < REQUEST_COUNT) {
                    mRecyclerView.setNoMore(true);
                } else {
                    requestBbsInfo();
                }
            }
        });

        // Footer colors and hint strings for the loading, no-more and no-network states.
        mRecyclerView.setFooterViewColor(R.color.topic_text_999999, R.color.topic_text_999999, android.R.color.white);
        mRecyclerView.setFooterViewHint(mActivity.getResources().getString(R.string.topic_loading),
                mActivity.getResources().getString(R.string.topic_no_more),
                mActivity.getResources().getString(R.string.topic_no_net));
    }

    /**
     * Only the pull-to-refresh spinner is finished here; load-more completion goes through
     * refreshComplete instead.
     */
    private void stopRefresh() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 刷新页面
     */
    private void doRefresh() {
        // Resetting to 0 makes the next request ask for page 1 and marks a refresh, which the
        // handler reads to clear the list. getCount is reset too.
        pageIndex = 0;
        getCount = 0;
        mRecyclerView.setRefreshing(true);
        requestBbsInfo();
    }

    /**
     * 请求最新话题列表
     */
    public void requestBbsInfo() {
        // The offline check returns before pageIndex is raised. During a refresh it therefore
        // stays 0, which the handler takes as the signal to show the cached first page.
        if (!NetworkUtils.isNetAvailable(mActivity)) {
            HandlerUtil.sendMessage(mHandler, PreviewHandler.PAGER_NET_ERROR, null);
            return;
        }
        // Pages are 1-based. requestPage captures the page this request is for, so the callbacks
        // can tell whether it is still the newest request.
        pageIndex += 1;
        final int requestPage = pageIndex;
        JSONObject object = new JSONObject();
        try {
            object.put("categoryId", categoryId);
            object.put("pageIndex", pageIndex);
            object.put("pageCount", REQUEST_COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = SoundBoxConfig.getInstance().mQueryQzTopicList;
        // The handler casts the success object to QzTopicListRes, the class given to
        // DisposeDataHandle here.
        CommonOkHttpClient.post(
                CommonRequest.createPostRequest(url, SoundBoxConfig.getInstance().mQueryQzTopicList, null, object.toString()),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // Drops stale replies. If a refresh starts while page 3 is in flight,
                        // pageIndex goes 0 then 1, so the page-3 reply sees 3 != 1 and is ignored
                        // instead of being appended after the new first page.
                        if (requestPage != pageIndex) {
                            return;
                        }
                        HandlerUtil.sendMessage(mHandler, PreviewHandler.SUCCESS, responseObj);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        if (requestPage != pageIndex) {
                            return;
                        }
                        // Lowers the page number so the next load-more asks for the same page
                        // again. For example, if page 2 fails, pageIndex returns to 1 and the
                        // retry requests 2.
                        pageIndex -= 1;
                        HandlerUtil.sendMessage(mHandler, PreviewHandler.FAILY, reasonObj);
                    }

                    @Override
                    public void onCommonResponse(Object mCommonObj) {

                    }
                }, QzTopicListRes.class)
        );
    }

    /**
     * Runs on the looper of the thread that built the fragment, so the network callbacks touch
     * views only through these messages. The three codes only need to be distinct.
     */
    private class PreviewHandler extends Handler {
        /**
         * 成功
         */
        static final int SUCCESS = 18;
        /**
         * 网络错误
         */
        static final int PAGER_NET_ERROR = 1;
        /**
         * 失败
         */
        static final int FAILY = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAGER_NET_ERROR:
                    ToastUtil.showToast(mActivity, R.string.topic_net_error);
                    // pageIndex 0 means a refresh found no network and sent nothing. The list is
                    // cleared and refilled from the cached first page of this category. If nothing
                    // is cached, initTopicData returns at once and the list stays empty.
                    if (pageIndex == 0) {
                        mDataAdapter.clear();
                        stopRefresh();
                        QzTopicListRes res = (QzTopicListRes) mCache.getAsObject("topicList" + categoryId);
                        initTopicData(res);
                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        // On later pages, only a reload callback is set here; when the list calls
                        // it, it requests the next page, since pageIndex was not changed by the
                        // failed attempt.
                        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                            @Override
                            public void reload() {
                                requestBbsInfo();
                            }
                        });
                    }
                    break;
                case FAILY:
                    // pageIndex was already lowered in onFailure. This branch only ends both
                    // loading states, and shows the server message when the exception carries one.
                    stopRefresh();
                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                    OkHttpException reason = (OkHttpException) msg.obj;
                    if (null != reason && null != reason.getEmsg()) {
                        ToastUtil.showToast(mActivity, reason.getEmsg().toString());
                    }
                    break;
                case SUCCESS:
                    QzTopicListRes rs = (QzTopicListRes) msg.obj;
                    // pageIndex 1 means this reply is a fresh first page. Old items are cleared
                    // and the reply is cached before it is appended; replies for later pages are
                    // only appended.
                    if (pageIndex == 1) {
                        mDataAdapter.clear();
                        mCache.put("topicList" + categoryId, rs);
                        stopRefresh();
                    }
                    initTopicData(rs);
                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                    mRecyclerViewAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理服务器返回的数据
     *
     * @param data QzTopicListRes
     */
    private void initTopicData(QzTopicListRes data) {
        // A null reply or null list returns early, leaving getCount and the list unchanged, so
        // load-more keeps the previous batch size.
        if (data == null) {
            return;
        }
        List<QzTopicList> topicList = data.getData();
        if (topicList == null) {
            return;
        }
        //获取的数目
        getCount = topicList.size();
        // An empty first page (pageIndex 0 from the cache, 1 from the network) hides the list and
        // shows the empty view. An empty later page leaves the list as it is, and its getCount of
        // 0 makes the next load-more set no-more.
        if (getCount == 0) {//如果没有数据
            //显示没有数据页面
            if (pageIndex == 0 || pageIndex == 1) {
                tipsNull.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                noDataImage.setBackgroundResource(R.drawable.common_null_info);
                tipInfo.setText(R.string.topic_null_tips);
            }
        } else if (tipsNull.getVisibility() == View.VISIBLE) {//没有数据变有数据
            // When data arrives after the empty view was shown, the list comes back.
            tipsNull.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
        // Items are always appended; clearing for a first page happens in the handler before this
        // call.
        mDataAdapter.addAll(topicList);
    }

}
