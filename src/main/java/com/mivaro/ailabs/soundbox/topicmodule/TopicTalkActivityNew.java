/*
 * Shows one topic's comments as a paged list and lets the user post a new comment. onCreate reads
 * topicId from the intent extras, builds the views and loads the first page. Pull-to-refresh
 * resets paging and reloads from page one, and scrolling to the end asks for the next page only if
 * the last page came back full. Every network callback is turned into a message code (1, 2, 3 or
 * 7) for PreviewHandler, which updates the list, its footer and the refresh indicator. Unsent text
 * in the edit box is kept per user and topic through CommentHistoryUtil: it is saved in onDestroy
 * and restored in onResume.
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

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.CommentHistoryEntity;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.TalkItemAdapterNew;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzComment;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzCommentRes;
import com.mivaro.ailabs.soundbox.topicmodule.util.CommentHistoryUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.MPermissionsActivity;
import com.mivaro.ailabs.soundbox.topicmodule.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * @description: 评论页
 */
public class TopicTalkActivityNew extends MPermissionsActivity {

  private static final String TAG = "TopicTalkActivity";
  /**
   * Sent as pageCount on each list request. A returned page smaller than this also means the
   * server has no more pages.
   */
  private static final int REQUEST_COUNT = 10;
  /**
   * Number of the last page requested; 0 means nothing has been requested since a refresh.
   * requestBbsTalkInfo raises it before sending and the failure callback lowers it again.
   */
  private int pageIndex = 0;
  /**
   * Stays null when the intent has no extras; if extras exist without the key, getLong gives 0.
   */
  private Long topicId;
  private LuRecyclerView mRecyclerView;
  private View tipsNull;
  private SmartRefreshLayout refreshLayout;
  private EditText talkEdit;
  /**
   * Size of the last page received, kept for the load-more check against REQUEST_COUNT.
   */
  private int getCount = 0;
  private TalkItemAdapterNew mDataAdapter = null;
  private LuRecyclerViewAdapter mLuRecyclerViewAdapter = null;
  /**
   * Receives the message codes posted by the network callbacks and applies the results to the
   * views.
   */
  private PreviewHandler mHandler = new PreviewHandler(this);
  private InputMethodManager imm;
  private ImageView noDataImage;
  private TextView tipInfo;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.topic_activity_topictalk_new);
    imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (getIntent().getExtras() != null) {
      topicId = getIntent().getExtras().getLong("topicId");
    }
    initView();
    // initView must run first, because doRefresh uses mRecyclerView.
    doRefresh();
  }

  private void initView() {
    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("");
    GifImageView pullRefreshView = (GifImageView)findViewById(R.id.common_pull_refresh_gif1);
    try {
      GifDrawable gifFromResource = new GifDrawable(getResources(), R.drawable.common_pull_down_refresh_anim);
      gifFromResource.setLoopCount(65500);
      pullRefreshView.setImageDrawable(gifFromResource);
    } catch (Exception e) {
      e.printStackTrace();
    }
    tipsNull = findViewById(R.id.tips_null);
    tipInfo = (TextView)findViewById(R.id.tip_info);
    noDataImage = (ImageView)findViewById(R.id.no_data_image);
    talkEdit = (EditText)findViewById(R.id.topic_talk_editText);
    TextView sendTalk = (TextView)findViewById(R.id.topic_talk_send);
    sendTalk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The network check runs before the text is read, so an offline tap only shows a toast.
        if (!NetworkUtils.isNetAvailable(TopicTalkActivityNew.this)) {
          ToastUtil.showToast(TopicTalkActivityNew.this, R.string.topic_net_error);
          return;
        }
        String content = talkEdit.getText().toString();
        // Text made only of whitespace is rejected, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(content.trim())) {
          ToastUtil.showToast(TopicTalkActivityNew.this, "请输入内容");
          return;
        }
        addTopicTalkRequest(content);
      }
    });

    refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {// 刷新
      @Override
      public void onRefresh(RefreshLayout layout) {
        // doRefresh runs 100 ms after the pull gesture instead of inside the listener call.
        refreshLayout.getLayout().postDelayed(new Runnable() {
          @Override
          public void run() {
            doRefresh();
          }
        }, 100);
      }
    });

    mRecyclerView = (LuRecyclerView)findViewById(R.id.list);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(layoutManager);

    mDataAdapter = new TalkItemAdapterNew(this);
    mLuRecyclerViewAdapter = new LuRecyclerViewAdapter(mDataAdapter);
    mRecyclerView.setAdapter(mLuRecyclerViewAdapter);
    mRecyclerView.setHasFixedSize(true);
    // 这里一定要设置setLoadMoreEnabled
    mRecyclerView.setLoadMoreEnabled(true);
    mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        // If the last page returned 10 items, the next page is requested; if it returned 7, the
        // footer switches to the no-more state and no request is made.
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

  /**
   * pageIndex is reset to 0 so the next request asks for page 1, and the case 3 handler clears the
   * old items when pageIndex is 1.
   */
  private void doRefresh() {
    pageIndex = 0;
    getCount = 0;
    mRecyclerView.setRefreshing(true);
    requestBbsTalkInfo();
  }

  private void stopRefresh() {
    if (refreshLayout.isRefreshing())
      refreshLayout.finishRefresh();
  }

  public void requestBbsTalkInfo() {
    if (!NetworkUtils.isNetAvailable(this)) {
      // Exits before pageIndex is raised, so case 1 sees 0 after a refresh and a page number after
      // a load-more.
      HandlerUtil.sendMessage(mHandler, 1, null);
      return;
    }
    // After a refresh this goes from 0 to 1; each later load-more asks for the following page.
    pageIndex += 1;
    JSONObject jsonParams = new JSONObject();
    try {
      jsonParams.put("topicId", topicId);
      jsonParams.put("pageIndex", pageIndex);
      jsonParams.put("pageCount", REQUEST_COUNT);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The response is parsed into QzCommentRes. Success posts code 3 with the parsed object, and
    // failure posts code 2 with the error object.
    CommonOkHttpClient.post(CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mQzQueryCommentList, SoundBoxConfig.getInstance().mQzQueryCommentList, CommonRequest.getHeadParams(), jsonParams.toString()),
      new DisposeDataHandle(new DisposeDataListener() {

        @Override
        public void onSuccess(Object responseObj) {
          HandlerUtil.sendMessage(mHandler, 3, responseObj);
        }

        @Override
        public void onFailure(Object errObj) {
          // Rolls back the increment so that a retry asks for the same page again.
          --pageIndex;
          HandlerUtil.sendMessage(mHandler, 2, errObj);
        }

        @Override
        public void onCommonResponse(Object obj) {

        }
      }, QzCommentRes.class));
  }

  public void addTopicTalkRequest(String content) {
    JSONObject jsonParams = new JSONObject();
    try {
      jsonParams.put("topicId", topicId);
      jsonParams.put("commentContent", content);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Uses the signed post variant and parses into BaseRespBean. Success posts code 7, and failure
    // shares code 2 with the list request, so it also stops the refresh and completes the footer.
    CommonOkHttpClient.post(CommonRequest.createSignPostRequest(SoundBoxConfig.getInstance().mQzReleaseComment, SoundBoxConfig.getInstance().mQzReleaseComment, jsonParams.toString()),
      new DisposeDataHandle(new DisposeDataListener() {

        @Override
        public void onSuccess(Object responseObj) {
          HandlerUtil.sendMessage(mHandler, 7, responseObj);
        }

        @Override
        public void onFailure(Object errObj) {
          HandlerUtil.sendMessage(mHandler, 2, errObj);
        }

        @Override
        public void onCommonResponse(Object obj) {

        }
      }, BaseRespBean.class));
  }

  private void initTopicTalk(QzCommentRes myData) {
    if (myData == null)
      return;
    List<QzComment> qzCommentList = myData.getData();
    if (qzCommentList == null)
      return;
    // Saved here so the next onLoadMore can tell whether this page was full.
    getCount = qzCommentList.size();
    if (getCount != 0) {
      tipsNull.setVisibility(View.GONE);
      refreshLayout.setVisibility(View.VISIBLE);
    } else if (pageIndex == 0 || pageIndex == 1) {
      tipsNull.setVisibility(View.VISIBLE);
      refreshLayout.setVisibility(View.GONE);
      noDataImage.setBackgroundResource(R.drawable.common_null_talk);
      tipInfo.setText(getResources().getString(R.string.topic_talk_null_tips));
    }
    // Always appends. When a refresh result arrives, the handler has already cleared the adapter.
    mDataAdapter.addAll(qzCommentList);
  }

  private void notifyDataSetChanged() {
    mLuRecyclerViewAdapter.notifyDataSetChanged();
  }

  private void hideEditText(EditText editText) {
    editText.clearFocus();
    hideKeyboard(editText);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Returns true for every item, not just home.
    if (item.getItemId() == android.R.id.home)
      finish();
    return true;
  }

  private void hideKeyboard(View v) {
    if (imm.isActive()) {
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
  }

  private void showKeyboard() {
    imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
  }

  private void setEditHit(String hit) {
    talkEdit.setHint(hit);
  }

  private class PreviewHandler extends Handler {

    private WeakReference<TopicTalkActivityNew> ref;

    PreviewHandler(TopicTalkActivityNew activity) {
      ref = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      final TopicTalkActivityNew activity = ref.get();
      // Messages that arrive after the activity is gone or finishing are dropped.
      if (activity == null || activity.isFinishing()) {
        return;
      }
      switch (msg.what) {
        // no network
        case 1:
          ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.topic_net_error));
          // pageIndex 0 here means the failed request came from a refresh, so the spinner and
          // footer are closed at once. Otherwise a footer retry listener is registered, and it
          // requests the same page again.
          if (pageIndex == 0) {
            stopRefresh();
            activity.mRecyclerView.refreshComplete(REQUEST_COUNT);
            activity.notifyDataSetChanged();
          } else {
            activity.mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
              @Override
              public void reload() {
                activity.mRecyclerView.refreshComplete(REQUEST_COUNT);
                Log.d(TAG, "refresh data");
                activity.notifyDataSetChanged();
                requestBbsTalkInfo();
              }
            });
          }
          break;
        // comment list loaded
        case 3:
          // Page 1 is a refresh result, so the old items are cleared before the new ones are
          // appended.
          if (pageIndex == 1) {
            stopRefresh();
            activity.mDataAdapter.clear();
          }
          QzCommentRes qzCommentRes = (QzCommentRes)msg.obj;
          initTopicTalk(qzCommentRes);
          // refreshComplete is called after every load so the footer leaves its loading state.
          activity.mRecyclerView.refreshComplete(REQUEST_COUNT);
          activity.notifyDataSetChanged();
          break;
        // comment sent
        case 7:
          // Clearing the box also means onDestroy deletes any stored draft for this topic.
          talkEdit.setText("");
          setEditHit("发表评论");
          hideEditText(talkEdit);
          ToastUtil.showToast(TopicTalkActivityNew.this, getResources().getString(R.string.topic_talk_success_new));
          break;
        // request failed
        case 2:
          stopRefresh();
          activity.mRecyclerView.refreshComplete(REQUEST_COUNT);
          activity.notifyDataSetChanged();
          // Shows the exception's message when one is present; a null object or null message shows
          // no toast.
          OkHttpException object = (OkHttpException)msg.obj;
          if (object != null && object.getEmsg() != null) {
            ToastUtil.showToast(getApplicationContext(), object.getEmsg().toString());
          }
          break;
        default:
          break;
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The draft is looked up by user number and by topicId as a string, the same key that
    // onDestroy uses to save it.
    String userNum = AiSoundboxApplication.getInstance().getUserBeanCustNum();
    String topicIDStr = String.valueOf(topicId);
    String commentHistoryContent = CommentHistoryUtil.getInstance().queryCommentHistoryContent(userNum, topicIDStr);
    if (!TextUtils.isEmpty(commentHistoryContent)) {
      talkEdit.setText(commentHistoryContent);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    String userNum = AiSoundboxApplication.getInstance().getUserBeanCustNum();
    String topicIDStr = String.valueOf(topicId);
    String editContent = String.valueOf(talkEdit.getText());
    // Non-empty text updates the stored draft or inserts a new one. Empty text deletes any
    // existing draft, so a comment that was sent does not come back later.
    if (!TextUtils.isEmpty(editContent)) {
      CommentHistoryEntity commentHistoryEntity = CommentHistoryUtil.getInstance().queryCommentHistory(userNum, topicIDStr);
      if (commentHistoryEntity != null) {
        commentHistoryEntity.setContent(editContent);
        CommentHistoryUtil.getInstance().updateCommentHistory(commentHistoryEntity);
      } else {
        CommentHistoryUtil.getInstance().insertCommentHistory(userNum, topicIDStr, editContent);
      }
    } else {
      CommentHistoryEntity commentHistoryEntity = CommentHistoryUtil.getInstance().queryCommentHistory(userNum, topicIDStr);
      if (commentHistoryEntity != null) {
        CommentHistoryUtil.getInstance().deleteCommentHistory(commentHistoryEntity);
      }
    }
  }
}
