/*
 * Shows the community topic feed as a paged list with pull-to-refresh and load-more. Each refresh
 * resets the paging cursor and calls requestBbsInfo, which posts the category, the cursor and the
 * page size. Network callbacks only send messages to PreviewHandler, which then updates the list,
 * the cursor and the empty view. The cursor lastTime is the creation time of the last post
 * received and getCount is the size of the last page, so load-more asks again only after a full
 * page. The first page of each refresh is cached and shown again when the network is down.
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
import android.text.TextUtils;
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
import com.mivaro.ailabs.soundbox.topicmodule.TopicDetailActivity;
import com.mivaro.ailabs.soundbox.topicmodule.TopicMainActivity;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.TopicItemAdapter;
import com.mivaro.ailabs.soundbox.topicmodule.bean.TopicItemBean;
import com.mivaro.ailabs.soundbox.topicmodule.bean.TopicListBean;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.NetworkUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 社区 发现 fragment
 */
public class CommunityFragment extends Fragment {

    private static final String TAG = "CommunityFragment";
    /**
     * 请求帖子条数
     */
    private static final int REQUEST_COUNT = 10;
    /**
     * Set in onCreateView before initView, which needs it for resources and the adapter.
     */
    private Activity activity;

    /**
     * Paging cursor: empty means the next reply is a first page; otherwise it holds the createTime
     * of the last loaded post and is sent as time.
     */
    private String lastTime = "";
    /**
     * Size of the last page received; a value below REQUEST_COUNT means the feed has no more
     * pages.
     */
    private int getCount;

    private LuRecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView tipInfo;
    private ImageView noDataImage;
    private View tipsNull;
    private GifDrawable gifDrawable = null;

    public TopicItemAdapter mDataAdapter = null;
    private LuRecyclerViewAdapter mLuRecyclerViewAdapter = null;

    private ACache mcache;
    /**
     * Created with the fragment, so it exists before any request callback can send to it.
     */
    private PreviewHandler mHandler = new PreviewHandler();

    /**
     * Public entry for reloading the feed from its first page.
     */
    public void updateList() {
        doRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.topic_fragment, container, false);
        Log.d(TAG, "CommunityFragment   onCreateView" + TopicMainActivity.categoryId);
        activity = getActivity();
        // initView runs before mcache is set; mcache is only read later, while handling messages
        // after a request.
        initView(v);
        mcache = ACache.get(activity);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "CommunityFragment   onViewCreated" + TopicMainActivity.categoryId);
    }

    private void initView(View mView) {
        tipsNull = mView.findViewById(R.id.tips_null);
        tipInfo = (TextView) mView.findViewById(R.id.tip_info);
        noDataImage = (ImageView) mView.findViewById(R.id.no_data_image);

        refreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.refreshLayout);

        GifImageView gifImageView = (GifImageView) mView.findViewById(R.id.common_pull_refresh_gif1);

        try {
            gifDrawable = new GifDrawable(activity.getResources(), R.drawable.common_pull_down_refresh_anim);
            gifDrawable.setLoopCount(65500);
        } catch (IOException ioExp) {
            ioExp.printStackTrace();
        }
        // If the GIF failed to load, gifDrawable is still null and the view gets no drawable.
        gifImageView.setImageDrawable(gifDrawable);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The reload starts 100 ms after the pull, posted to the refresh layout's view.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRefresh();
                    }
                }, 100);
            }
        });

        mRecyclerView = (LuRecyclerView) mView.findViewById(R.id.list);
        mDataAdapter = new TopicItemAdapter(activity);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mLuRecyclerViewAdapter = new LuRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLuRecyclerViewAdapter);

        LuDividerDecoration divider = new LuDividerDecoration.Builder(activity, mLuRecyclerViewAdapter)
                .setHeight(R.dimen.topic_default_divider_height)
                .setPadding(R.dimen.topic_default_divider_padding)
                .setColorResource(R.color.topic_split)
                .build();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(divider);
        mLuRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a network no detail screen opens; the no-network message is sent
                // instead, which with an empty cursor also reloads the cached list.
                if (!NetworkUtils.isNetAvailable(getContext())) {
                    HandlerUtil.sendMessage(mHandler, 1, null);
                    return;
                }
                Intent intent = new Intent(activity, TopicDetailActivity.class);
                // The detail screen receives the tapped topic's id and the current type list from
                // TopicMainActivity.
                intent.putExtra("topicId", mDataAdapter.getDataList().get(position).getTopicId());
                intent.putExtra("types", (Serializable) TopicMainActivity.getRealType());
                startActivity(intent);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: a page of 7 posts leaves getCount at 7, below 10, so the footer
                // switches to no more; a page of exactly 10 requests again, and if that returns no
                // posts getCount becomes 0 and the next load-more stops.
                if (getCount < REQUEST_COUNT) {
                    mRecyclerView.setNoMore(true);
                } else {
                    requestBbsInfo();
                }
            }
        });
        //设置底部加载颜色
        mRecyclerView.setFooterViewColor(R.color.topic_text_999999, R.color.topic_text_999999, android.R.color.white);
        //设置底部加载文字提示
        mRecyclerView.setFooterViewHint(activity.getResources().getString(R.string.topic_loading),
                activity.getResources().getString(R.string.topic_no_more),
                activity.getResources().getString(R.string.topic_no_net));
    }

    private void doRefresh() {
        // Resetting both fields makes the next reply count as a first page: it clears the list, is
        // cached and ends the pull animation.
        lastTime = "";
        getCount = 0;
        // Before initView has run there are no views, so the fields are reset but no request is
        // sent.
        if (refreshLayout != null && mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
            requestBbsInfo();
        }
    }

    private void stopRefresh() {
        // Only finishes the pull layout when it is actually refreshing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    private void notifyDataSetChanged() {
        mLuRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void addItems(List<TopicListBean> list) {
        mDataAdapter.addAll(list);
    }

    public void requestBbsInfo() {
        if (!NetworkUtils.isNetAvailable(getContext())) {
            HandlerUtil.sendMessage(mHandler, 1, null);
            return;
        }

        // The cursor at send time is captured so the reply can be matched against it later.
        final String requestTime = lastTime;
        JSONObject requestJo = new JSONObject();
        try {
            // A categoryId of -1 means no category field is sent.
            if (TopicMainActivity.categoryId != -1) {
                requestJo.put("categoryId", TopicMainActivity.categoryId);
            }
            // With an empty cursor the request carries no time field.
            if (!TextUtils.isEmpty(lastTime)) {
                requestJo.put("time", lastTime);
            }
            requestJo.put("pageCount", REQUEST_COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonOkHttpClient.post(CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mQueryBbsInfo, SoundBoxConfig.getInstance().mQueryBbsInfo,
                CommonRequest.getHeadParams(), requestJo.toString()), new DisposeDataHandle(new DisposeDataListener() {
            public void onSuccess(Object obj) { //执行成功
                // Drops a stale reply: if a refresh reset lastTime, or another page moved it,
                // while this request was in flight, the cursor no longer equals requestTime.
                // Example: a load-more sent with cursor T, then a pull reset it to empty, so the T
                // reply is discarded.
                if (!TextUtils.equals(requestTime, lastTime)) {
                    return;
                }
                // Replies, already parsed as TopicItemBean, go to PreviewHandler as message 18 so
                // all list updates happen in one place.
                HandlerUtil.sendMessage(mHandler, 18, obj);
            }

            public void onFailure(Object obj) { //执行失败
                HandlerUtil.sendMessage(mHandler, 2, obj);
            }

            @Override
            public void onCommonResponse(Object obj) {

            }
        }, TopicItemBean.class));
    }

    private void initTopicData(TopicItemBean jItemBean) {
        // A reply with no data or no topic list changes nothing, not even getCount or the cursor.
        if (null == jItemBean.getData() || (null == jItemBean.getData().getTopicList()))
            return;
        List<TopicListBean> list = jItemBean.getData().getTopicList();
        getCount = list.size();
        if (getCount != 0) {
            // The cursor moves to the createTime of the last post, so the order of the server's
            // list decides where the next page starts.
            lastTime = list.get(getCount - 1).getCreateTime();
        }

        if (getCount == 0) {
            // The cursor is unchanged when the page is empty, so an empty string here means the
            // first page came back empty and the empty-state view replaces the list.
            if (lastTime.equals("")) {
                tipsNull.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                noDataImage.setBackgroundResource(R.drawable.common_null_info);
                tipInfo.setText(R.string.topic_null_tips);
            }
        } else {
            // Any non-empty page brings the list back if the empty-state view was showing.
            if (tipsNull.getVisibility() == View.VISIBLE) {
                tipsNull.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }
        addItems(list);
    }

    private void getLocalData() {
        // The list is cleared first so cached posts never follow posts already shown.
        mDataAdapter.clear();
        // Holds the last first-page reply stored under topicList by message 18.
        TopicItemBean localItemBean = (TopicItemBean) mcache.getAsObject("topicList");
        if (localItemBean != null) {
            initTopicData(localItemBean);
            notifyDataSetChanged();
        }
    }

    /**
     * Handles messages by code: 1 for no network, 18 for a successful reply, 2 for a failed one.
     */
    private class PreviewHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 无网络
                case 1: {
                    ToastUtil.showToast(activity, R.string.topic_net_error);
                    // An empty cursor means a first page was being loaded, so the pull ends and
                    // the cached first page is shown; initTopicData then moves the cursor to that
                    // page's last post.
                    if (lastTime.equals("")) {
                        stopRefresh();
                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                        notifyDataSetChanged();
                        getLocalData();
                    } else {
                        // For a later page the footer's retry action requests the same page again,
                        // since the cursor has not moved.
                        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                            @Override
                            public void reload() {
                                mRecyclerView.refreshComplete(REQUEST_COUNT);
                                notifyDataSetChanged();
                                requestBbsInfo();
                            }
                        });
                    }

                    break;
                }

                // 请求成功
                case 18: {
                    TopicItemBean item = (TopicItemBean) msg.obj;
                    // An empty cursor marks a first-page reply: old posts are dropped, the reply
                    // replaces the cached copy and the pull animation ends.
                    if (lastTime.equals("")) {
                        mDataAdapter.clear();
                        mcache.put("topicList", item);
                        stopRefresh();
                    }
                    initTopicData(item);
                    // Passes the page size to end the list's loading state after the new posts are
                    // added.
                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                    notifyDataSetChanged();
                    break;
                }

                // 请求失败
                case 2: {
                    stopRefresh();
                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                    // The failure object is cast to OkHttpException; a null one, or one without a
                    // message, shows no toast.
                    OkHttpException okHttpException = (OkHttpException) msg.obj;
                    if (null != okHttpException && null != okHttpException.getEmsg()) {
                        ToastUtil.showToast(getActivity(), okHttpException.getEmsg().toString());
                    }
                    break;
                }
            }
        }
    }


}
