/*
 * Shows the comment thread of one topic as a paged list with pull-to-refresh and load-more, and
 * lets the user post comments and replies and like comments. Network calls go through
 * CommonOkHttpClient, and each callback only sends a numbered message to PreviewHandler, which
 * applies the result: 1 offline, 2 request failed, 3 page loaded, 4 like requested, 5 reply to a
 * second-level comment, 6 like succeeded, 7 comment posted. Paging state is shared through
 * lastTime and getCount: doRefresh clears both, initTopicTalk sets them from each page, and
 * requestBbsTalkInfo sends lastTime as the cursor. The reply target (type, commonId, toUserId,
 * toUserName) is set by item clicks or message 5 and consumed by the send button.
 */
package com.mivaro.ailabs.soundbox.topicmodule;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.TalkItemAdapter;
import com.mivaro.ailabs.soundbox.topicmodule.bean.TopicTalkListBean;
import com.mivaro.ailabs.soundbox.topicmodule.bean.TopicTalkResp;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.MPermissionsActivity;
import com.mivaro.ailabs.soundbox.topicmodule.util.NetworkUtils;
import com.mivaro.ailabs.soundbox.topicmodule.util.TopicUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TopicTalkActivity extends MPermissionsActivity {
    /**
     * Sent as pageCount and also used by load-more: a page shorter than this means the server has
     * nothing older, so the list switches to no-more.
     */
    private static final int REQUEST_COUNT = 10;// 每次请求获取数量
    private static final String TAG = "TopicTalkActivity";
    private LuRecyclerView mRecyclerView = null;
    private TalkItemAdapter mDataAdapter = null;
    private LuRecyclerViewAdapter mLuRecyclerViewAdapter = null;
    /**
     * Created during field initialisation on the main thread, so handleMessage runs there; the
     * same instance is given to the adapter and to every network callback.
     */
    private PreviewHandler mHandler = new PreviewHandler(this);

    private Toolbar toolbar;
    private SmartRefreshLayout refreshLayout;
    private View tipsNull;
    private TextView tipInfo;
    private ImageView noDataImage;
    private GifDrawable gifDrawable = null;

    private EditText talkEdit;
    private TextView talkSend;
    private InputMethodManager imm;
    /**
     * Stays null when the intent has no extras; if extras exist without the key, getLong yields 0.
     */
    private Long topicId;
    /**
     * Id of the first-level comment being answered; 0L means none, and addTopicTalkRequest then
     * leaves commentId out of the body.
     */
    private Long commonId;
    private String toUserId;
    private String toUserName;
    // 0:topicTalk, 1:commonTalk, 2:replyTalk
    private int type;

    /**
     * Size of the most recent page. It is 0 right after doRefresh, so a load-more before the first
     * page arrives sets no-more instead of requesting.
     */
    private int getCount;
    // 返回该次请求，返回结果中最后一条数据的创建时间
    private String lastTime = "";
    private TopicTalkResp topicTalkResp;

    /**
     * Holds the activity weakly, so queued messages do not keep a closed screen alive; messages
     * arriving after the activity is gone or finishing are dropped.
     */
    private static class PreviewHandler extends Handler {
        private WeakReference<TopicTalkActivity> ref;

        PreviewHandler(TopicTalkActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final TopicTalkActivity activity = ref.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            OkHttpException error;
            switch (msg.what) {

                case 1:
                    ToastUtil.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.topic_net_error));
                    // An empty lastTime means the failed request was a first page, so the pull
                    // spinner and the list's refresh state are ended. Otherwise it was a
                    // load-more, and only a reload listener is installed.
                    if (activity.lastTime.equals("")) {
                        activity.stopRefresh();
                        activity.mRecyclerView.refreshComplete(REQUEST_COUNT);
                        activity.notifyDataSetChanged();
                    } else {
                        // The failed attempt did not move lastTime, so reload asks again for the
                        // same page.
                        activity.mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                            @Override
                            public void reload() {
                                activity.mRecyclerView.refreshComplete(REQUEST_COUNT);
                                Log.d(TAG, "refresh data");
                                activity.notifyDataSetChanged();
                                activity.requestBbsTalkInfo();
                            }
                        });
                    }
                    break;
                case 2:// 网络请求异常
                    activity.stopRefresh();
                    activity.mRecyclerView.refreshComplete(REQUEST_COUNT);
                    activity.notifyDataSetChanged();
                    // A failure may carry no message object; a null error or null text skips the
                    // toast.
                    error = (OkHttpException) msg.obj;
                    if (error != null && error.getEmsg() != null) {
                        ToastUtil.showToast(activity.getApplicationContext(), error.getEmsg().toString());
                    }
                    break;
                case 3:// 查询评论
                    // lastTime is checked before initTopicTalk advances it, so an empty value here
                    // means this page starts a refresh: old rows are cleared first. A load-more
                    // page is appended to the existing rows.
                    if (activity.lastTime.equals("")) {
                        activity.stopRefresh();
                        activity.mDataAdapter.clear();
                    }
                    activity.topicTalkResp = (TopicTalkResp) msg.obj;
                    activity.initTopicTalk(activity.topicTalkResp);
                    activity.mRecyclerView.refreshComplete(REQUEST_COUNT);
                    activity.notifyDataSetChanged();
                    break;
                case 4:// 话题主页面点赞
                    // A value of 0 makes praiseTopicRequest send no commentId key.
                    Long commentId = (Long) msg.obj;
                    activity.praiseTopicRequest(commentId);
                    break;
                case 5:// 二级评论回复
                    TopicTalkListBean.ReCommentListBean reComment = (TopicTalkListBean.ReCommentListBean) msg.obj;
                    // A second-level reply uses type 2, takes the parent comment id from
                    // TopicUtil.connCommonId and addresses the author of the tapped reply.
                    activity.setTalkParams(2, TopicUtil.connCommonId, reComment.getFromUserId(), reComment.getFromUserName());
                    activity.setEditHit("回复：" + reComment.getFromUserName());
                    activity.showEditText(activity.talkEdit);
                    break;
                case 6:// 一级评论点赞
                    // The row is updated locally instead of reloading the page, e.g. a count of 4
                    // becomes 5 and the flag is set. The row is chosen by
                    // TopicUtil.praisePosition, not by the id in msg.obj.
                    activity.mDataAdapter.getDataList().get(TopicUtil.praisePosition).setPraiseFlag(true);
                    int num = activity.mDataAdapter.getDataList().get(TopicUtil.praisePosition).getPraiseCount() + 1;
                    activity.mDataAdapter.getDataList().get(TopicUtil.praisePosition).setPraiseCount(num);
                    activity.notifyDataSetChanged();
                    // Raises a static flag on TopicDetailActivity so that screen knows its comment
                    // data changed.
                    TopicDetailActivity.needRefreshTalk = true;
                    break;
                case 7:// 添加评论成功
                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.topic_talk_success));
                    // Clears the reply target, then reloads from the first page so the new comment
                    // can appear in the list.
                    activity.setTalkParams(0, 0L, "", "");
                    activity.doRefresh();
                    TopicDetailActivity.needRefreshTalk = true;
                    break;
            }
        }
    }

    /**
     * type follows the field comment: 0 is a topic comment, 1 replies to a first-level comment, 2
     * replies to a second-level comment. It is sent unchanged as commentType.
     */
    private void setTalkParams(int type, Long commonId, String toUserId, String toUserName) {
        this.type = type;
        this.commonId = commonId;
        this.toUserId = toUserId;
        this.toUserName = toUserName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_activity_topictalk);

        // Kept for showKeyboard and hideKeyboard.
        imm = (InputMethodManager) getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);

        if (getIntent().getExtras() != null) {
            topicId = getIntent().getExtras().getLong("topicId");
        }

        initView();

        // Must run after initView, because doRefresh uses mRecyclerView.
        doRefresh();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        refreshLayout = findViewById(R.id.refreshLayout);
        GifImageView gif1 = findViewById(R.id.common_pull_refresh_gif1);
        try {
            // If loading fails, gifDrawable stays null and the image view below receives null.
            gifDrawable = new GifDrawable(getResources(), R.drawable.common_pull_down_refresh_anim);
            gifDrawable.setLoopCount(65500);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gif1.setImageDrawable(gifDrawable);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Runs doRefresh 100 ms later on the layout's handler; doRefresh resets the
                // cursor, so a pull always reloads from the newest comments.
                TopicTalkActivity.this.refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRefresh();
                    }
                }, 100);
            }
        });
        mRecyclerView = findViewById(R.id.list);
        tipsNull = findViewById(R.id.tips_null);
        tipInfo = findViewById(R.id.tip_info);
        noDataImage = findViewById(R.id.no_data_image);

        talkEdit = findViewById(R.id.topic_talk_editText);
        talkSend = findViewById(R.id.topic_talk_send);
        talkSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentContent = talkEdit.getText().toString();
                // Whitespace-only input is rejected, but the text that is sent keeps its
                // surrounding spaces.
                if (TextUtils.isEmpty(commentContent.trim())) {
                    ToastUtil.showToast(TopicTalkActivity.this, "请输入评论内容");
                } else {
                    // At startup type is already 0 but commonId is still null; this sets it to 0L,
                    // so the commonId != 0 check in addTopicTalkRequest unboxes a real value.
                    if (type == 0) {
                        setTalkParams(0, 0L, "", "");
                    }
                    // Arguments are passed by value, so resetting the fields on the next lines
                    // does not change this request.
                    addTopicTalkRequest(type, commonId, commentContent, toUserId);
                    // The input, hint and reply target are reset right away, without waiting for
                    // the server result.
                    talkEdit.setText("");
                    setEditHit("发表评论");
                    setTalkParams(0, 0L, "", "");
                    hideEditText(talkEdit);
                }
            }
        });

        //toolbar
        setSupportActionBar(toolbar);
        //    显示返回按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // init adapter
        mDataAdapter = new TalkItemAdapter(this, mHandler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //包裹Adapter
        mLuRecyclerViewAdapter = new LuRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLuRecyclerViewAdapter);
        mRecyclerView.setHasFixedSize(true);

        // Enables load-more, which calls the OnLoadMoreListener set below.
        mRecyclerView.setLoadMoreEnabled(true);
        //条目点击事件
        mLuRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                TopicTalkListBean commentList = mDataAdapter.getDataList().get(position);
                // Tapping a row starts a reply to that first-level comment: type 1, with its id
                // and author as the target.
                setTalkParams(1, commentList.getCommentId(), commentList.getUserId(), commentList.getUserName());
                setEditHit("回复：" + commentList.getUserName());
                showEditText(talkEdit);
            }
        });
        //条目长按事件
        mLuRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: a page of 7 items leaves getCount at 7, which is below 10, so no
                // request is made and no-more is shown.
                if (getCount < REQUEST_COUNT) {
                    mRecyclerView.setNoMore(true);
                } else {
                    requestBbsTalkInfo();
                }
            }
        });
        mRecyclerView.setFooterViewColor(R.color.topic_text_999999, R.color.topic_text_999999, android.R.color.white);
        mRecyclerView.setFooterViewHint(getResources().getString(R.string.topic_loading), getResources().getString(R.string.topic_no_more), getResources().getString(R.string.topic_no_net));
    }

    private void doRefresh() {
        // Clearing lastTime makes the next request fetch the newest page and makes message 3 clear
        // the existing rows.
        lastTime = "";
        getCount = 0;
        mRecyclerView.setRefreshing(true);
        requestBbsTalkInfo();
    }

    /**
     * doRefresh also runs at startup and after posting, with no pull gesture, so finishRefresh is
     * only called while a pull refresh is active.
     */
    private void stopRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 获取话题评论
     */
    public void requestBbsTalkInfo() {

        // When offline no request is sent; message 1 reports it, and its branch depends on whether
        // lastTime is empty.
        if (!NetworkUtils.isNetAvailable(TopicTalkActivity.this)) {
            HandlerUtil.sendMessage(mHandler, 1, null);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topicId", topicId);
            jsonObject.put("pageCount", REQUEST_COUNT);
            // The time cursor is added only after a non-empty page has set lastTime.
            if (!TextUtils.isEmpty(lastTime)) {
                jsonObject.put("time", lastTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mQueryCommentList, SoundBoxConfig.getInstance().mQueryCommentList, CommonRequest.getHeadParams(),
                    jsonObject.toString());
        CommonOkHttpClient.post(request,
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object o) {
                            // The parsed TopicTalkResp goes to the handler as message 3; all list
                            // and view changes happen in handleMessage.
                            HandlerUtil.sendMessage(mHandler, 3, o);
                        }

                        @Override
                        public void onFailure(Object o) {
                            HandlerUtil.sendMessage(mHandler, 2, o);
                        }

                        @Override
                        public void onCommonResponse(Object o) {

                        }
                    }, TopicTalkResp.class));
    }

    /**
     * 发表评论
     */
    public void addTopicTalkRequest(int commentType, Long commonId, String commentContent, String toUserId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topicId", topicId);
            // 评论类型：0-话题评论，1-一级评论，2-二级评论
            jsonObject.put("commentType", commentType);
            // 评论内容
            jsonObject.put("commentContent", commentContent);
            // 被回复人的id
            if (!TextUtils.isEmpty(toUserId)) {
                jsonObject.put("toUserId", toUserId);
            }
            // Zero means a comment on the topic itself, sent without a parent comment id.
            if (commonId != 0) {
                // 主评论id
                jsonObject.put("commentId", commonId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = CommonRequest.createSignPostRequest(SoundBoxConfig.getInstance().mReleaseComment, SoundBoxConfig.getInstance().mReleaseComment,
                    jsonObject.toString());
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object o) {
                // Success clears the reply target and reloads the list through message 7; failure
                // shares message 2 with the other requests.
                HandlerUtil.sendMessage(mHandler, 7, o);
            }

            @Override
            public void onFailure(Object o) {
                HandlerUtil.sendMessage(mHandler, 2, o);
            }

            @Override
            public void onCommonResponse(Object o) {

            }
        }, BaseRespBean.class));
    }

    /**
     * 点赞
     */
    public void praiseTopicRequest(final Long commentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topicId", topicId);
            // Zero sends only topicId.
            if (commentId != 0) {
                jsonObject.put("commentId", commentId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = CommonRequest.createSignPostRequest(SoundBoxConfig.getInstance().mPraise, SoundBoxConfig.getInstance().mPraise, jsonObject.toString());
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object o) {
                // The commentId captured in this method is passed on instead of the response body.
                HandlerUtil.sendMessage(mHandler, 6, commentId);
            }

            @Override
            public void onFailure(Object o) {
                HandlerUtil.sendMessage(mHandler, 2, o);
            }

            @Override
            public void onCommonResponse(Object o) {

            }
        }, BaseRespBean.class));
    }

    // 评论请求结果
    private void initTopicTalk(TopicTalkResp talkResp) {

        // A response without data leaves getCount and lastTime as they were; message 3 still ends
        // the refresh state afterwards.
        if(talkResp.getData()==null){
            return;
        }

        getCount = talkResp.getData().size();

        if (getCount != 0) {
            // The last row's createTime becomes the cursor, e.g. with 10 rows it is read from
            // index 9 and sent as time on the next load-more.
            lastTime = talkResp.getData().get(getCount - 1).getCreateTime();
            tipsNull.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty first page shows the empty-state view and hides the list. An empty
            // load-more page keeps the current rows, and getCount 0 makes the next load-more set
            // no-more.
            if (lastTime.equals("")) {
                tipsNull.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);

                noDataImage.setBackgroundResource(R.drawable.common_null_talk);
                tipInfo.setText(getResources().getString(R.string.topic_talk_null_tips));
            }
        }

        List<TopicTalkListBean> topicTalkList = new ArrayList<>();
        for (TopicTalkListBean talk : talkResp.getData()) {
            // Every row in this list is marked type 2 before it is handed to the adapter.
            talk.setType(2);// 话题评论
            topicTalkList.add(talk);
        }
        addItems(topicTalkList);
    }

    private void notifyDataSetChanged() {
        // Notifies the wrapping adapter, not TalkItemAdapter, so the list view is refreshed
        // through the wrapper.
        mLuRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void addItems(List<TopicTalkListBean> list) {
        mDataAdapter.addAll(list);
    }

    private void showEditText(EditText editText) {
        // The field is made focusable first so that requestFocus can take effect before the
        // keyboard is shown.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        showKeyboard();
    }

    private void hideEditText(EditText editText) {
        editText.clearFocus();
        hideKeyboard(editText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //    点击返回按钮响应
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so all menu selections are treated as handled here.
        return true;
    }

    private void hideKeyboard(View view) {
        // Hiding is attempted only while the input method reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        // Shows the keyboard for talkEdit, whatever view was passed to showEditText.
        imm.showSoftInput(talkEdit, 0);
    }

    private void setEditHit(String hint) {
        talkEdit.setHint(hint);
    }
}
