/*
 * Shows one topic's details, images and comments, and lets the user praise, comment, reply, edit
 * or delete the topic. Each server call goes through CommonOkHttpClient, and its callbacks only
 * post the result to PreviewHandler as a numbered message, so all view changes happen in
 * handleMessage. Topic info (message 33) fills the header and footer, sets ownership and adds one
 * type-1 list item per image; a comment list (message 3) adds type-2 items to the same adapter.
 * Reply popups keep their target in type, commonId, toUserId and toUserName through setTalkParams,
 * and the send button reads those fields; a posted comment (message 7) clears the list and reloads
 * the topic.
 */
package com.mivaro.ailabs.soundbox.topicmodule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.TalkItemAdapter;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.TopicDetailFooter;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.TopicDetailHeader;
import com.mivaro.ailabs.soundbox.topicmodule.bean.CategoryListBean;
import com.mivaro.ailabs.soundbox.topicmodule.bean.TopicInfoBean;
import com.mivaro.ailabs.soundbox.topicmodule.bean.TopicTalkListBean;
import com.mivaro.ailabs.soundbox.topicmodule.bean.TopicTalkResp;
import com.mivaro.ailabs.soundbox.topicmodule.util.GlideAlbumLoader;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.MPermissionsActivity;
import com.mivaro.ailabs.soundbox.topicmodule.util.TopicUtil;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情
 */
public class TopicDetailActivity extends MPermissionsActivity implements View.OnClickListener {
    private static final String TAG = "TopicDetailActivity";

    private Toolbar toolbar;
    private LuRecyclerView mRecyclerView;
    private TalkItemAdapter mDataAdapter = null;
    private LuRecyclerViewAdapter mLuRecyclerViewAdapter = null;
    private TopicDetailHeader topicDetailHeader;
    private TopicDetailFooter topicDetailFooter;
    /**
     * Category list taken from the "types" extra; it is only passed on, unchanged, to the edit
     * screen.
     */
    private List<CategoryListBean> categoryListBeens;
    /**
     * Filled from the "topicId" extra; Bundle.getLong gives 0 when that key is absent, and every
     * request body here sends this value.
     */
    private Long topicId;
    /**
     * Every network callback and the adapter and footer post their results here, so UI work stays
     * in one place.
     */
    private PreviewHandler mHandler = new PreviewHandler(this);
    private TopicTalkResp topicTalkResp;
    /**
     * Comment type of the pending reply: set to 1 when replying to a comment item and 2 when
     * replying to a nested reply (message 5).
     */
    private int type;
    /**
     * Comment id of the pending reply, sent as "commentId" only when it is non-zero.
     */
    private Long commonId;
    private String toUserId;
    private String toUserName;

    /**
     * Sent as "pageCount" in the comment-list request.
     */
    private static final int REQUEST_COUNT = 11;
    /**
     * Only used in showKeyboard, where SHOW_COUNT * 100 gives 1000.
     */
    private static final int SHOW_COUNT = 10;
    private View contentView;
    private EditText editText;
    private TextView sendText;
    private PopupWindow mPopWindow;
    /**
     * Assigned only in showKeyboard, so hideKeyboard depends on showKeyboard having run first.
     */
    private InputMethodManager imm;
    /**
     * Latest topic response, set by message 33 and read by initTopicPic, the praise click, the
     * praise footer update and the edit screen.
     */
    private TopicInfoBean topicInfoBean;
    /**
     * Static flag checked and cleared in onResume; when it is set, returning to this screen
     * reloads the topic.
     */
    public static boolean needRefreshTalk;
    /**
     * True when the topic's userId equals the current user's customer number; it controls whether
     * the edit/delete menu icon is shown.
     */
    public boolean isMyTopic = false;
    /**
     * Built on the first menu click and reused on later clicks.
     */
    private PopupWindow menuPopup;

    /**
     * Share URL from the latest topic response; it stays null until that response arrives with
     * data.
     */
    public String topicShareUrl;

    /**
     * Image URLs of the topic, in server order; image clicks use them to find the gallery start
     * position.
     */
    private List<String> topicImgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_activity_topicdetail);
        // The album library must be initialized with the Glide loader before previewImage opens
        // its gallery.
        AlbumConfig config = AlbumConfig.newBuilder(this)
                .setAlbumLoader(new GlideAlbumLoader())
                .setLocale(Locale.getDefault())
                .build();
        Album.initialize(config);

        // The unchecked cast relies on the caller putting a List of CategoryListBean under
        // "types".
        categoryListBeens = (List<CategoryListBean>) getIntent().getSerializableExtra("types");
        topicId = getIntent().getExtras().getLong("topicId");
        // Views and the adapter must exist before requestBbsInfo, because its reply fills the
        // header, footer and list.
        initView();
        requestBbsInfo();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (LuRecyclerView) findViewById(R.id.list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");


        //init data
        mDataAdapter = new TalkItemAdapter(this, mHandler);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // LuRecyclerViewAdapter wraps the data adapter so that a header and footer can sit around
        // the items.
        mLuRecyclerViewAdapter = new LuRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLuRecyclerViewAdapter);
        mRecyclerView.setHasFixedSize(true);
        // Load-more is off; comments come in one request of REQUEST_COUNT items.
        mRecyclerView.setLoadMoreEnabled(false);
        topicDetailHeader = new TopicDetailHeader(this);
        mLuRecyclerViewAdapter.addHeaderView(topicDetailHeader);

        // The footer gets mHandler and topicId so it can start its own actions through the
        // handler.
        topicDetailFooter = new TopicDetailFooter(TopicDetailActivity.this, mHandler, topicId);
        mLuRecyclerViewAdapter.addFooterView(topicDetailFooter);
        mLuRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position is used directly as an index into the data list: type 2 is a comment,
                // type 1 is a topic image.
                if (mDataAdapter.getDataList().get(position).getType() == 2) {
                    TopicTalkListBean talk = mDataAdapter.getDataList().get(position);
                    // Replying to a top-level comment: type 1, with the comment's id and author as
                    // the target, before the popup reads these fields.
                    setTalkParams(1, talk.getCommentId(), talk.getUserId(), talk.getUserName());
                    showPopupWindow();
                } else if (mDataAdapter.getDataList().get(position).getType() == 1) {
                    // Start position in the gallery: index of the first URL equal to the clicked
                    // item's image, or 0 when none matches. For example, with images [a, b, c] and
                    // b clicked, the loop stops at i = 1.
                    int currentPositon = 0;
                    for (int i = 0; i < topicImgList.size(); i++) {
                        if (topicImgList.get(i).equals(mDataAdapter.getDataList().get(position).getTopicImg())) {
                            currentPositon = i;
                            break;
                        }
                    }
                    // The cast needs topicImgList to be an ArrayList at runtime, because it holds
                    // the list object taken from the topic response.
                    previewImage((ArrayList<String>) topicImgList, currentPositon);
                }
            }
        });
        mLuRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int i) {
            }
        });
        mRecyclerView.setFooterViewColor(R.color.topic_colorPrimary, R.color.topic_colorPrimary, android.R.color.white);
        mRecyclerView.setFooterViewHint(getResources().getString(R.string.topic_loading), getResources().getString(R.string.topic_no_more), getResources().getString(R.string.topic_no_net));
    }

    /**
     * Fetches the topic detail; success posts the parsed TopicInfoBean as message 33 and failure
     * posts the reason as message 2.
     */
    public void requestBbsInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topicId", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same config URL is passed twice to createPostRequest, and the shared header
        // parameters are added.
        Request request = CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mQueryTopicDetail,
                SoundBoxConfig.getInstance().mQueryTopicDetail, CommonRequest.getHeadParams(), jsonObject.toString());
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                HandlerUtil.sendMessage(mHandler, 33, responseObj);
            }

            @Override
            public void onFailure(Object reasonObj) {
                HandlerUtil.sendMessage(mHandler, 2, reasonObj);
            }

            @Override
            public void onCommonResponse(Object response) {
            }
        }, TopicInfoBean.class));
    }

    /**
     * Fetches up to REQUEST_COUNT comments for the topic; success posts the TopicTalkResp as
     * message 3.
     */
    public void requestBbsTalkInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topicId", topicId);
            jsonObject.put("pageCount", REQUEST_COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mQueryCommentList,
                SoundBoxConfig.getInstance().mQueryCommentList, CommonRequest.getHeadParams(), jsonObject.toString());
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                HandlerUtil.sendMessage(mHandler, 3, responseObj);
            }

            @Override
            public void onFailure(Object reasonObj) {
                HandlerUtil.sendMessage(mHandler, 2, reasonObj);
            }

            @Override
            public void onCommonResponse(Object response) {
            }
        }, TopicTalkResp.class));
    }

    /**
     * Praises the topic when commentId is 0, otherwise the given comment; the request is built
     * with createSignPostRequest.
     */
    public void praiseTopicRequest(final Long commentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topicId", topicId);
            // A value of 0 means the topic itself, so "commentId" is left out of the body.
            if (commentId != 0) {
                jsonObject.put("commentId", commentId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = CommonRequest.createSignPostRequest(SoundBoxConfig.getInstance().mPraise,
                SoundBoxConfig.getInstance().mPraise, jsonObject.toString());
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The success message carries the commentId, not the response body; message 6 then
                // updates the footer from topicInfoBean.
                HandlerUtil.sendMessage(mHandler, 6, commentId);
            }

            @Override
            public void onFailure(Object reasonObj) {
                HandlerUtil.sendMessage(mHandler, 2, reasonObj);
            }

            @Override
            public void onCommonResponse(Object response) {
            }
        }, BaseRespBean.class));
    }


    /**
     * Posts a comment or reply; "toUserId" and "commentId" are only added when they are non-empty
     * and non-zero. Success posts message 7, which reloads the topic.
     */
    public void addTopicTalkRequest(final int commentType, final Long commonId, String commontString, String toUserID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topicId", topicId);
            jsonObject.put("commentType", commentType);
            jsonObject.put("commentContent", commontString);
            if (!TextUtils.isEmpty(toUserID)) {
                jsonObject.put("toUserId", toUserID);
            }
            if (commonId != 0) {
                jsonObject.put("commentId", commonId);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        //词条关联编号
        if (commentType == 0) {
            StaticUtils.setElementNo("006002003");
        } else {
            StaticUtils.setElementNo("006002008");
        }

        Request request = CommonRequest.createSignPostRequest(SoundBoxConfig.getInstance().mReleaseComment, SoundBoxConfig.getInstance().mReleaseComment, jsonObject.toString());
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                HandlerUtil.sendMessage(mHandler, 7, responseObj);
            }

            @Override
            public void onFailure(Object reasonObj) {
                HandlerUtil.sendMessage(mHandler, 2, reasonObj);
            }

            @Override
            public void onCommonResponse(Object response) {
            }
        }, BaseRespBean.class));
    }

    public void deleteTopicRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topicId", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = CommonRequest.createSignPostRequest(SoundBoxConfig.getInstance().mDeleteTopic,
                SoundBoxConfig.getInstance().mDeleteTopic, jsonObject.toString());
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                HandlerUtil.sendMessage(mHandler, 34, responseObj);
            }

            @Override
            public void onFailure(Object reasonObj) {
                HandlerUtil.sendMessage(mHandler, 2, reasonObj);
            }

            @Override
            public void onCommonResponse(Object response) {
            }
        }, BaseRespBean.class));
    }

    //话题信息
    private void initTopicInfo(TopicInfoBean topicInfoBean) {
        // Header and footer are filled even when getData() is null; the ownership check and title
        // setup only run when data is present.
        topicDetailHeader.setHeadDater(topicInfoBean);
        topicDetailFooter.setFooterDate(topicInfoBean);
        if (topicInfoBean.getData() != null) {
            topicShareUrl = topicInfoBean.getData().getShareUrl();
            // The comparison calls equals on the topic's userId, so a response with data must
            // carry a userId.
            if (topicInfoBean.getData().getUserId().equals(AiSoundboxApplication.getInstance().getUserBeanCustNum())) {
                isMyTopic = true;
            } else {
                isMyTopic = false;
            }
            initTitle();
        }
        // Reads the topicInfoBean field, not the parameter; message 33 assigns the field before
        // calling here, so both are the same object.
        initTopicPic();
    }

    /**
     * Tags each returned comment as type 2 and appends it after the items already in the adapter;
     * a null data list changes nothing.
     */
    private void initTopicTalk(TopicTalkResp resp) {
        if (resp.getData() == null) {
            return;
        }
        int talkCount = resp.getData().size();
        List<TopicTalkListBean> items = new ArrayList<TopicTalkListBean>();
        for (TopicTalkListBean bean : resp.getData()) {
            bean.setType(2);
            items.add(bean);
        }
        addItems(items);
        notifyDataSetChanged();
    }

    /**
     * Adds one type-1 item per topic image and keeps the URL list for the click handler; it
     * returns without notifying when the response has no data.
     */
    private void initTopicPic() {
        if (topicInfoBean.getData() == null) {
            return;
        }

        topicImgList = topicInfoBean.getData().getTopicImgList();
       List<TopicTalkListBean> items =new ArrayList<TopicTalkListBean>();
        // The loop needs getTopicImgList() to be non-null when data exists.
        for (String img:topicImgList){
            TopicTalkListBean bean = new TopicTalkListBean();
            bean.setType(1);
            bean.setTopicImg(img);
            items.add(bean);
        }
        addItems(items);
        notifyDataSetChanged();

    }

    /**
     * Notifies the wrapping adapter so that the header and footer positions are recomputed
     * together with the items.
     */
    private void notifyDataSetChanged() {
        mLuRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void addItems(List<TopicTalkListBean> topicTalkListBeen) {
        mDataAdapter.addAll(topicTalkListBeen);
    }

    /**
     * Stores the reply target that the send button in the popup reads later; it must be called
     * before showPopupWindow.
     */
    private void setTalkParams(int type, Long commonId, String userId, String userName) {
        this.type = type;
        this.commonId = commonId;
        this.toUserId = userId;
        this.toUserName = userName;
    }

    /**
     * Inflates new popup content on each call, so the hint reflects the current toUserName: a
     * reply hint with the name, or a plain comment hint when the name is empty.
     */
    private void initPopContentView() {
        contentView = LayoutInflater.from(this).inflate(
                R.layout.topic_detail_pup_edit, null);
        editText = (EditText) contentView.findViewById(R.id.topic_detail_talk_edit);
        if (!TextUtils.isEmpty(toUserName)) {
            editText.setHint("回复:" + toUserName);
        } else {
            editText.setHint("发表评论");
        }
        sendText = (TextView) contentView.findViewById(R.id.topic_detail_talk_send);
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String topicTalkString = editText.getText().toString();
                // Input that is only whitespace is rejected with a toast; non-empty input is sent
                // untrimmed.
                if (TextUtils.isEmpty(topicTalkString.trim())) {
                    ToastUtil.showToast(TopicDetailActivity.this, "请输入评论内容");
                } else {
                    // Sends with the target stored by setTalkParams, then closes the popup, clears
                    // the field and hides the keyboard; hideKeyboard works here because
                    // showPopupWindow already ran showKeyboard.
                    addTopicTalkRequest(type, commonId, topicTalkString, toUserId);
                    disMissPopupWindow();
                    editText.setText("");
                    hideKeyboard(editText);
                }
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void showPopupWindow() {
        initPopContentView();
        // Full-width, content-height popup; the final true makes it focusable so the EditText can
        // take input.
        mPopWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // This later call replaces the mode set on the line above, so adjust-resize is the mode
        // that stays in effect.
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View rootview = LayoutInflater.from(this).inflate(R.layout.topic_activity_topicdetail, null);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        showKeyboard();
    }

    private void disMissPopupWindow() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Holds the activity weakly and drops messages once it is gone or finishing; message codes are
     * 33 info, 34 deleted, 1 network error, 2 failure, 3 comments, 4 praise, 5 nested reply, 6
     * praised, 7 comment posted.
     */
    private class PreviewHandler extends Handler {
        private WeakReference<TopicDetailActivity> ref;

        PreviewHandler(TopicDetailActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final TopicDetailActivity activity = ref.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 33:
                    topicInfoBean = (TopicInfoBean) msg.obj;
                    initTopicInfo(topicInfoBean);
                    break;
                case 34:
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.topic_delete_success));
                    // After a delete this screen closes, and the static flag tells the main topic
                    // list to refresh.
                    finish();
                    TopicMainActivity.needRefresh = true;
                    break;

                case 1:
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.topic_net_error));
                    break;
                case 2:
                    // Every failure callback posts its reason here, so msg.obj is cast to
                    // OkHttpException; a toast shows only when an error message is present.
                    OkHttpException ex = (OkHttpException) msg.obj;
                    if (ex != null && ex.getEmsg()!=null) {
                        ToastUtil.showToast(getApplicationContext(), ex.getEmsg().toString());
                    }
                    break;
                case 3:
                    topicTalkResp = (TopicTalkResp) msg.obj;
                    initTopicTalk(topicTalkResp);
                    break;
                case 4:
                    // The comment id sent by list items; praiseTopicRequest treats 0 as a praise
                    // of the topic itself.
                    Long comId = (Long) msg.obj;
                    praiseTopicRequest(comId);
                    break;
                case 5:
                    TopicTalkListBean.ReCommentListBean bean = (TopicTalkListBean.ReCommentListBean) msg.obj;
                    // Reply to a nested reply: type 2, with the comment id taken from
                    // TopicUtil.connCommonId and the nested reply's author as the target.
                    setTalkParams(2, TopicUtil.connCommonId, bean.getFromUserId(), bean.getFromUserName());
                    showPopupWindow();
                    break;
                case 6:
                    topicDetailFooter.setPraise(topicInfoBean);
                    break;
                case 7:
                    ToastUtil.showToast(TopicDetailActivity.this, getResources().getString(R.string.topic_talk_success));
                    // Clears and redraws the list before reloading, so that the images from the
                    // new response are not added after the old items.
                    mDataAdapter.getDataList().clear();
                    notifyDataSetChanged();
                    requestBbsInfo();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Praise click for the topic: it does nothing until topic data has loaded, and it only
            // shows a toast when the topic is already praised.
            case R.id.topic_detail_praise_ll:
                if (topicInfoBean != null && topicInfoBean.getData() != null) {
                    //词条关联编号
                    StaticUtils.setElementNo("006002001");
                    if (topicInfoBean.getData().isPraiseFlag()) {
                        ToastUtil.showToast(this, "已点赞");
                    } else {
                        praiseTopicRequest(0L);
                    }
                }
                break;
        }
    }

    private void initTitle() {
        ImageView backView = (ImageView) findViewById(R.id.topic_detail_back);
        ImageView menuView = (ImageView) findViewById(R.id.topic_detail_menu);
        // Shown only for the owner, and the listener checks isMyTopic again, because the flag can
        // change when the topic is reloaded.
        menuView.setVisibility(isMyTopic ? View.VISIBLE : View.GONE);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMyTopic) {
                    showMenuWindow(view);
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sets up edit and delete actions and shows the menu under the anchor, shifted 70dp to the
     * left.
     */
    private void showMenuWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.topic_detail_pup_menu, null);
        LinearLayout editll = (LinearLayout) contentView.findViewById(R.id.ll_edit);
        LinearLayout deletell = (LinearLayout) contentView.findViewById(R.id.ll_delete);
        editll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //词条关联编号
                StaticUtils.setElementNo("006002009");
                // Opens the edit screen with the category list, the id and the current topic
                // response.
                Intent intent = new Intent(TopicDetailActivity.this, TopicEditActivity.class);
                intent.putExtra("types", (Serializable) categoryListBeens);
                intent.putExtra("topicId", topicId);
                intent.putExtra("topicInfo", topicInfoBean);
                startActivity(intent);
                disMissMenuPopupWindow();
            }
        });
        deletell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //词条关联编号
                StaticUtils.setElementNo("006002010");
                final GenericDialog genericDialog = new GenericDialog(TopicDetailActivity.this, R.style.CommonDialogStyle);
                // Only the left dialog button sends the delete request; the right one does
                // nothing.
                genericDialog.setOnListener(new GenericDialog.OnListener() {
                    @Override
                    public void onLeft() {
                        deleteTopicRequest();
                    }

                    @Override
                    public void onRight() {

                    }
                });
                genericDialog.showView();
                // The message text is set after showView, so the dialog is already visible when
                // its text changes.
                genericDialog.setContent("是否确认删除");

                disMissMenuPopupWindow();
            }
        });
        // The PopupWindow is created only when menuPopup is null; later calls reuse it and only
        // reapply the background and touch settings.
        if(menuPopup == null) {
            menuPopup = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        }
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.setOutsideTouchable(true);
        menuPopup.setTouchable(true);
        menuPopup.showAsDropDown(view, -DensityUtil.dip2px(this, 70), 0);
    }

    private void disMissMenuPopupWindow() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * Needs imm from showKeyboard; the soft input is hidden only while the input method is active.
     */
    private void hideKeyboard(View view) {
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passes SHOW_COUNT * 100, which is 1000, as the show flags, with SHOW_FORCED as the hide
        // flags.
        imm.toggleSoftInput(SHOW_COUNT * 100, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Opens a read-only gallery of the images, starting at checkePosition; it needs the
     * Album.initialize call from onCreate.
     */
    private void previewImage(ArrayList<String> imageList, int checkePosition) {
        Album.gallery(this)
                .checkable(false)
                .checkedList(imageList)
                .currentPosition(checkePosition)
                .widget( // 相册组件风格。
                        Widget.newDarkBuilder(this)
                                .title("浏览图片")
                                .build()
                ).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag makes this screen reload when it is shown again; the list is cleared
        // first and redrawn when the reloaded images are added.
        if (needRefreshTalk) {
            mDataAdapter.getDataList().clear();
            requestBbsInfo();
            needRefreshTalk = false;
        }
    }
}
