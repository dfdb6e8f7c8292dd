/*
 * Shows one topic with a header, its first comments and a bottom bar for commenting, reading and
 * praising. It runs in one of two modes, chosen by whether the intent carries a QzTopicList bean:
 * without it a web header is used, and with it a video header plus the JZVideoPlayer lifecycle
 * hooks. onCreate reads the intent, builds the views, then starts the topic detail and comment
 * list requests together. Each network callback becomes a message for PreviewHandler, which
 * applies the result on the main thread, so the two first responses may arrive in either order.
 * Comment text is written in a bottom popup, and unsent text is kept per user and topic as a draft
 * through CommentHistoryUtil.
 */
package com.mivaro.ailabs.soundbox.topicmodule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.CommentHistoryEntity;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.share.ShareActivity;
import com.mivaro.ailabs.soundbox.commonlib.share.ShareBean;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.AllTalkFooterNew;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.TalkItemAdapterNew;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.TopicDetailHeaderNew;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.TopicDetailVideoHeader;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzComment;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzCommentRes;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzTopicDetail;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzTopicDetailRes;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzTopicList;
import com.mivaro.ailabs.soundbox.topicmodule.util.CommentHistoryUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.GlideAlbumLoader;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.MPermissionsActivity;
import com.mivaro.ailabs.soundbox.topicmodule.util.NetworkUtils;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself handles clicks for the toolbar back button, both add-comment entries, the
 * comment count area and the praise area; onClick tells them apart by view id.
 */
public class TopicDetailActivityNew extends MPermissionsActivity implements View.OnClickListener {
    private static final String TAG = "TopicDetailActivityNew";
    private WebView mWebView;
    /**
     * Share link from the topic detail; it stays null until the detail response is applied, and
     * the share button is shown only when it is non-empty.
     */
    public String mShareUrl;
    private String mShareTitle;
    public String mShareImgUrl;
    /**
     * Created during construction with the no-argument Handler constructor, so it is bound to the
     * main thread's Looper and every response message is handled there.
     */
    private PreviewHandler mHandler = new PreviewHandler(this);
    private TalkItemAdapterNew mDataAdapter = null;
    /**
     * Page size sent with the comment list request, one more than SHOW_COUNT, so that
     * initTopicTalk can tell from an eleventh item that more comments exist.
     */
    private static final int REQUEST_COUNT = 11;
    /**
     * Maximum number of comments shown here; for example, 11 returned gives 10 shown plus the
     * show-all footer, while 7 returned gives all 7 and a plain spacer.
     */
    private static final int SHOW_COUNT = 10;
    private LuRecyclerViewAdapter mLuRecyclerViewAdapter = null;
    private LuRecyclerView mLuRecyclerView = null;
    private TopicDetailHeaderNew mWebHeader;
    private TopicDetailVideoHeader mVideoHeader;
    /**
     * Created only when more than SHOW_COUNT comments came back and null otherwise, which
     * initTopicInfo checks before updating it.
     */
    private AllTalkFooterNew mAllTalkFooterNew;
    private InputMethodManager mIMM;
    /**
     * Whether the topic is already praised; it is set from the detail response and after a
     * successful praise, and while true a tap on the praise area shows a toast instead of sending
     * a request.
     */
    private boolean mPraiseFlag = false;
    /**
     * Server praise count from the detail response; after a successful praise the handler shows
     * this plus one without storing the new value here.
     */
    private int mPraiseCount;
    /**
     * Comment count from the detail response, handed to the show-all footer whichever of the two
     * first responses arrives first.
     */
    private int mCommentCount;
    private TextView mCommentCountView;
    private TextView mReadCountView;
    private TextView mPraiseCountView;
    private ImageView mPraiseView;
    /**
     * Taken from the intent extras; Bundle.getLong gives 0 when the extra is missing, so requests
     * would then carry topic id 0.
     */
    private long mTopicId;
    private String mCategoryName;
    /**
     * Mode switch for the whole screen: null means web header mode and non-null means video header
     * mode. It is set in getIntentData before initView reads it.
     */
    private QzTopicList mQzTopicList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_activity_topicdetail_new);
        mIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Sets the Album library's global config, with a Glide-based image loader and the device
        // locale, before the views are built.
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new GlideAlbumLoader())
                .setLocale(Locale.getDefault())
                .build()
        );

        // getIntentData must run before initView, which picks the header type from mQzTopicList,
        // and setHeaderData must run after initView because that is where mVideoHeader is created.
        getIntentData();
        initView();
        if ( mQzTopicList != null) {
            mVideoHeader.setHeaderData( mQzTopicList);
        }
        // Both requests start together, and their results come back as handler messages 33 and 3
        // in no fixed order.
        requestBbsInfo();
        requestBbsTalkInfo();
    }

    private void initView() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar mActionBar = getSupportActionBar();
        // The default up arrow and title are cleared; navigation goes through the toolbar_back
        // view, and the title is set later from the detail response.
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setTitle("");

        ImageView imageView = findViewById(R.id.toolbar_back);
        imageView.setOnClickListener(this);

        RelativeLayout addTalkLayout = findViewById(R.id.topic_add_talk_et);
        RelativeLayout talkLayout = findViewById(R.id.topic_detail_talk_ll);
        LinearLayout praiseLayout = findViewById(R.id.topic_detail_praise_ll);
        praiseLayout.setClickable(true);

        mCommentCountView = findViewById(R.id.topic_detail_talk_count);
        mReadCountView = findViewById(R.id.topic_detail_view_count);
        mPraiseCountView = findViewById(R.id.topic_detail_praise_count);
        mPraiseView = findViewById(R.id.topic_detail_praise_img);

        // All three bottom bar areas share the activity's onClick, which dispatches on view id.
        addTalkLayout.setOnClickListener(this);
        talkLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);

        mDataAdapter = new TalkItemAdapterNew(this);

        mLuRecyclerView = findViewById(R.id.list);
        mLuRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mLuRecyclerViewAdapter = new LuRecyclerViewAdapter(mDataAdapter);
        mLuRecyclerView.setAdapter(mLuRecyclerViewAdapter);
        mLuRecyclerView.setHasFixedSize(true);
        // Only one page of comments is loaded here; the full list opens in TopicTalkActivityNew
        // from the comment count area.
        mLuRecyclerView.setLoadMoreEnabled(false);
        // In web mode the header holds the WebView kept in mWebView for goBack; video mode leaves
        // mWebView null, so back skips WebView history there.
        if( mQzTopicList == null) {
            mWebHeader = new TopicDetailHeaderNew(this);
            mLuRecyclerViewAdapter.addHeaderView(mWebHeader);
            // The header's own add-comment view is routed to the same onClick but then hidden, so
            // only the bottom bar entry is visible.
            mWebHeader.findViewById(R.id.topic_add_talk_et).setOnClickListener(this);
            mWebHeader.findViewById(R.id.topic_add_talk_et).setVisibility(View.GONE);
            mWebView = (WebView) mWebHeader.findViewById(R.id.topic_detail_header_web);
        } else {
            mVideoHeader  = new TopicDetailVideoHeader(this);
            mLuRecyclerViewAdapter.addHeaderView(mVideoHeader);
        }
        // Sets the footer colors and the hint texts for the loading, no-more and no-network states
        // of the list library's footer.
        mLuRecyclerView.setFooterViewColor(R.color.topic_colorPrimary, R.color.topic_colorPrimary, android.R.color.white);
        mLuRecyclerView.setFooterViewHint(getResources().getString(R.string.topic_loading), getResources().getString(R.string.topic_no_more), getResources().getString(R.string.topic_no_net));

    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A null intent leaves every field at its default, and null extras leave mTopicId at 0 and
        // mCategoryName null.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mTopicId = bundle.getLong("topicId");
                mCategoryName = bundle.getString("categoryName");

            }
            // Its presence alone turns on video mode, and mCategoryName then becomes the toolbar
            // title.
            mQzTopicList = (QzTopicList) intent.getSerializableExtra("QzTopicListBean");
        }
    }

    /**
     * GET request for the topic detail; success posts message 33 with the parsed QzTopicDetailRes
     * for initTopicInfo, and failure posts 2.
     */
    public void requestBbsInfo() {
        RequestParams params = new RequestParams();
        try {
            params.put("topicId", String.valueOf(mTopicId));
            // incrTopicReadFlag is sent as 0 in web mode and as 1 in video mode, following
            // mQzTopicList.
            if( mQzTopicList == null) {
                params.put("incrTopicReadFlag", "0");
            } else {
                params.put("incrTopicReadFlag", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Request request = CommonRequest.createGetRequest(SoundBoxConfig.getInstance().mQzQueryTopicDetail, SoundBoxConfig.getInstance().mQzQueryTopicDetail, params);
        CommonOkHttpClient.get(request, new DisposeDataHandle(
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        HandlerUtil.sendMessage(mHandler, 33, responseObj);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        HandlerUtil.sendMessage(mHandler, 2, reasonObj);
                    }

                    @Override
                    public void onCommonResponse(Object o) {

                    }
                }, QzTopicDetailRes.class));
    }


    /**
     * POST request with a JSON body asking for page index 1 with REQUEST_COUNT items; success
     * posts message 3, which initTopicTalk handles.
     */
    public void requestBbsTalkInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topicId", mTopicId);
            jsonObject.put("pageIndex", 1);
            jsonObject.put("pageCount", REQUEST_COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mQzQueryCommentList, SoundBoxConfig.getInstance().mQzQueryCommentList, CommonRequest.getHeadParams(), jsonObject.toString());
        CommonOkHttpClient.post(request, new DisposeDataHandle(
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {

                        HandlerUtil.sendMessage(mHandler, 3, responseObj);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        HandlerUtil.sendMessage(mHandler, 2, reasonObj);
                    }

                    @Override
                    public void onCommonResponse(Object o) {

                    }
                }, QzCommentRes.class));
    }

    /**
     * GET request that praises the topic; success posts message 6, on which the handler marks the
     * topic praised and raises the shown count. onClick calls it only while mPraiseFlag is false.
     */
    public void praiseTopicRequest() {
        RequestParams params = new RequestParams();
        try {
            params.put("topicId", String.valueOf(mTopicId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Request request = CommonRequest.createGetRequest(SoundBoxConfig.getInstance().mQzPraise, SoundBoxConfig.getInstance().mQzPraise, params);
        CommonOkHttpClient.get(request, new DisposeDataHandle(
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {

                        HandlerUtil.sendMessage(mHandler, 6, responseObj);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        HandlerUtil.sendMessage(mHandler, 2, reasonObj);
                    }

                    @Override
                    public void onCommonResponse(Object o) {

                    }
                }, BaseRespBean.class));
    }

    /**
     * Sends the comment text as JSON with a signed POST; success posts message 7, which clears the
     * edit text, hides the keyboard and deletes the saved draft.
     */
    public void addTopicTalkRequest(String topicTalkContent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topicId", mTopicId);
            jsonObject.put("commentContent", topicTalkContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = CommonRequest.createSignPostRequest(SoundBoxConfig.getInstance().mQzReleaseComment, SoundBoxConfig.getInstance().mQzReleaseComment, jsonObject.toString());
        CommonOkHttpClient.post(request, new DisposeDataHandle(
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {

                        HandlerUtil.sendMessage(mHandler, 7, responseObj);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        HandlerUtil.sendMessage(mHandler, 2, reasonObj);
                    }

                    @Override
                    public void onCommonResponse(Object o) {

                    }
                }, BaseRespBean.class));
    }

    /**
     * Applies the detail response on the main thread; a response with null data leaves every field
     * and view unchanged.
     */
    private void initTopicInfo(QzTopicDetailRes topicDetailRes) {
        if (topicDetailRes.getData() != null) {
            mPraiseFlag = topicDetailRes.getData().isPraiseFlag();
            mPraiseCount = topicDetailRes.getData().getPraiseCount();
            mCommentCount = topicDetailRes.getData().getCommentCount();
            mShareUrl = topicDetailRes.getData().getShareUrl();
            mShareTitle = topicDetailRes.getData().getTopicTitle();
            mShareImgUrl = topicDetailRes.getData().getShareImgUrl();
            // The share button appears only for a non-empty share URL. Its click checks the
            // network, packs the URL, title, a fixed text and the image into a ShareBean, and
            // opens ShareActivity with no transition animation.
            ImageView toolbarMenu = findViewById(R.id.toolbar_menu);
            if (!TextUtils.isEmpty(mShareUrl)) {
                toolbarMenu.setVisibility(View.VISIBLE);
                toolbarMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!NetworkUtils.isNetAvailable(TopicDetailActivityNew.this)) {
                            ToastUtil.showToast(TopicDetailActivityNew.this, R.string.topic_net_error);
                            return;
                        }
                        ShareBean shareBean = new ShareBean();
                        shareBean.setWebPageUrl(mShareUrl);
                        shareBean.setShareTitle(mShareTitle);
                        shareBean.setShareContent("更聪明的人工智能音箱");
                        shareBean.setShareImgUrl(mShareImgUrl);
                        Intent intent = new Intent(TopicDetailActivityNew.this, ShareActivity.class);
                        intent.putExtra("shareContent", shareBean);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                });
            } else {
                toolbarMenu.setVisibility(View.GONE);
            }
            TextView titleMenu = findViewById(R.id.toolbar_title);
            // Web mode hands the whole response and the title view to the web header; video mode
            // sets the category name as title and passes the praise state and play count to the
            // video header.
            if( mQzTopicList == null) {
                mWebHeader.setHeaderData(topicDetailRes, titleMenu);
            } else {
                titleMenu.setText(mCategoryName);
                boolean praiseFlag = false;
                int playCount = 0;
                if (topicDetailRes.getData() != null) {
                    QzTopicDetail qzTopicDetail = topicDetailRes.getData();
                    praiseFlag = qzTopicDetail.isPraiseFlag();
                    playCount = qzTopicDetail.getPlayCount();
                }
                mVideoHeader.setPraiseFlagAndPlayCount(praiseFlag, playCount);
            }
            // Comment badge: 0 hides it, 1 to 99 show as they are, and anything above 99 reads
            // 99+, so 150 shows as 99+.
            if (topicDetailRes.getData().getCommentCount() == 0) {
                mCommentCountView.setVisibility(View.GONE);
            } else {
                mCommentCountView.setVisibility(View.VISIBLE);
                int count = topicDetailRes.getData().getCommentCount();
                String countNum;
                if (count > 99) {
                    countNum = "99+";
                } else {
                    countNum = String.valueOf(count);
                }
                mCommentCountView.setText(countNum);
            }

            // The middle counter shows the read count in web mode and the play count in video
            // mode.
            if( mQzTopicList == null) {
                mReadCountView.setText(String.valueOf(topicDetailRes.getData().getReadCount()));
            } else {
                mReadCountView.setText(String.valueOf(topicDetailRes.getData().getPlayCount()));
            }
            mPraiseCountView.setText(String.valueOf(topicDetailRes.getData().getPraiseCount()));
            // The praise icon follows the server flag, which matches mPraiseFlag set above.
            if (topicDetailRes.getData().isPraiseFlag()) {
                mPraiseView.setBackgroundResource(R.mipmap.topic_prise_selected);
            } else {
                mPraiseView.setBackgroundResource(R.mipmap.topic_prise_unselect);
            }
            // Non-null only if the comment list was applied first; otherwise initTopicTalk builds
            // the footer later with mCommentCount already set.
            if (mAllTalkFooterNew != null) {
                mAllTalkFooterNew.setCommentCount(mCommentCount);
            }

        }
    }

    /**
     * Applies the first page of comments; a null response or null list leaves the list as it was
     * and adds no footer. Each call that gets past those checks adds one footer view to the
     * adapter.
     */
    private void initTopicTalk(QzCommentRes topicTalkRes) {
        if (topicTalkRes == null) {
            return;
        }
        List<QzComment> topicTalkLs = topicTalkRes.getData();
        if (topicTalkLs == null) {
            return;
        }
        // One extra comment is requested to tell whether a "show all" footer is needed
        if (topicTalkLs.size() > SHOW_COUNT) {
            // The footer gets the count known so far; if the detail arrives later, initTopicInfo
            // updates it through setCommentCount. The extra last item is then dropped, so exactly
            // SHOW_COUNT remain.
            mAllTalkFooterNew = new AllTalkFooterNew(this, mTopicId , mCommentCount);
            mLuRecyclerViewAdapter.addFooterView(mAllTalkFooterNew);
            topicTalkLs.remove(topicTalkLs.size() - 1);
        } else {
            // With SHOW_COUNT or fewer comments there are no more to show, so a blank 28 dp footer
            // is added instead of the show-all footer.
            View mView = new View(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = DensityUtil.dip2px(this, 28);
            mView.setLayoutParams(params);
            mLuRecyclerViewAdapter.addFooterView(mView);
        }

        // Existing items are cleared before adding, so the list holds only this response.
        mDataAdapter.getDataList().clear();
        mDataAdapter.addAll(topicTalkLs);

        mLuRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Popup views, rebuilt by initPopContentView each time the popup opens, so they point to the
     * latest popup.
     */
    private View contentView;
    private EditText editText;
    private TextView sendText;

    /**
     * Inflates the comment popup and fills the edit text from any draft saved for the current user
     * and topic, putting the cursor at its end.
     */
    private void initPopContentView() {
        contentView = LayoutInflater.from(this).inflate(
                R.layout.topic_detail_pup_edit_new, null);
        editText = contentView.findViewById(R.id.topic_detail_talk_edit);
        String custNum =  AiSoundboxApplication.getInstance().getUserBeanCustNum();
        String topicId = String.valueOf(mTopicId);
        // Restore a previously unsent comment draft
        String contentHistory = CommentHistoryUtil.getInstance().queryCommentHistoryContent(custNum, topicId);
        if(!TextUtils.isEmpty(contentHistory)){
            editText.setText(contentHistory);
            editText.setSelection(contentHistory.length());
        }
        sendText = contentView.findViewById(R.id.topic_detail_talk_send);
        // Send checks the network and rejects text that is empty after trimming; otherwise it
        // sends the untrimmed text and closes the popup.
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtils.setElementNo("006002003");
                if (!NetworkUtils.isNetAvailable(TopicDetailActivityNew.this)) {
                    ToastUtil.showToast(TopicDetailActivityNew.this, R.string.topic_net_error);
                    return;
                }
                String talkContent = editText.getText().toString();
                if (TextUtils.isEmpty(talkContent.trim())) {
                    ToastUtil.showToast(TopicDetailActivityNew.this, "请输入内容");
                    return;

                }
                // Dismissing right after sending runs the dismiss listener while the text is still
                // there, so it is saved as a draft. Success message 7 later clears the field and
                // deletes that draft, while a failed send leaves the draft in place.
                addTopicTalkRequest(talkContent);
                disMissPopupWindow();
            }
        });
    }

    /**
     * Current comment popup, replaced on each showPopupWindow call.
     */
    private PopupWindow mPopWindow;

    @SuppressLint("WrongConstant")
    private void showPopupWindow() {
        initPopContentView();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and true makes the popup
        // focusable so the edit text can take keyboard input.
        mPopWindow = new PopupWindow(contentView, -1, -2, true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Save the unsent text as a draft, or drop the draft when the text is empty
                String custNum =  AiSoundboxApplication.getInstance().getUserBeanCustNum();
                String topicId =  String.valueOf(mTopicId);
                String msgInfo =  String.valueOf(editText.getText());
                // An existing row is updated in place rather than inserted again, so this path
                // keeps at most one draft row per user and topic.
                if(!TextUtils.isEmpty(msgInfo)){
                    CommentHistoryEntity entity = CommentHistoryUtil.getInstance().queryCommentHistory(custNum, topicId);
                    if(entity != null){
                        entity.setContent(msgInfo);
                        CommentHistoryUtil.getInstance().updateCommentHistory(entity);
                    }else {
                        CommentHistoryUtil.getInstance().insertCommentHistory(custNum, topicId, msgInfo);
                    }
                }else {
                    CommentHistoryEntity entity = CommentHistoryUtil.getInstance().queryCommentHistory(custNum, topicId);
                    if(entity != null){
                        CommentHistoryUtil.getInstance().deleteCommentHistory(entity);
                    }
                }
            }
        });
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it, and that dismissal also runs the draft save above.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View rootview = LayoutInflater.from(this).inflate(
                R.layout.topic_activity_topicdetail_new, null);

        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);//PopupWindow.showAtLocation():第一个参数是PopupWindow的父控件,第二个参数是它的显示位置,后两个参数分别为它的X轴和Y轴的offset。
        // The edit text takes focus before the delayed keyboard request in showKeyboard.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        showKeyboard();

    }

    /**
     * Does nothing if no popup was created yet or if it is already closed.
     */
    private void disMissPopupWindow() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    /**
     * The comment list and praise paths stop with a network error toast when offline; the
     * add-comment entry opens the popup even without a network.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.topic_add_talk_et) {
            showPopupWindow();
        } else if (id == R.id.topic_detail_talk_ll) {
            StaticUtils.setElementNo("006002002");
            if (!NetworkUtils.isNetAvailable(this)) {
                ToastUtil.showToast(this, R.string.topic_net_error);
                return;
            }
            Intent intent = new Intent(this, TopicTalkActivityNew.class);
            intent.putExtra("topicId", mTopicId);
            startActivity(intent);
        } else if (id == R.id.topic_detail_praise_ll) {
            StaticUtils.setElementNo("006002001");
            if (!NetworkUtils.isNetAvailable(this)) {
                ToastUtil.showToast(this, R.string.topic_net_error);
                return;
            }
            // An already praised topic only shows a toast, so no second praise request is sent
            // while mPraiseFlag stays true.
            if (mPraiseFlag) {
                ToastUtil.showToast(this, "已点赞");
            } else {
                praiseTopicRequest();
            }
        } else if (id == R.id.toolbar_back) {
            goBack();
        }
    }

    /**
     * Hides the soft keyboard using the given view's window token, and is skipped when the input
     * method manager reports no active input.
     */
    private void hideKeyboard(View view) {
        if (mIMM != null && mIMM.isActive()) {
            mIMM.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Receives each network result as a message code: 33 for topic detail, 3 for the comment list,
     * 6 when the praise is done, 7 when a comment is sent, and 2 for any failure, which changes
     * nothing.
     */
    private class PreviewHandler extends android.os.Handler {

        private WeakReference<TopicDetailActivityNew> ref;

        PreviewHandler(TopicDetailActivityNew n) {
            ref = new WeakReference<>(n);
        }

        @Override
        public void handleMessage(Message msg) {
            final TopicDetailActivityNew res = ref.get();
            // Messages that arrive after the activity is gone or finishing are dropped, so no
            // views are touched then.
            if (res == null || res.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 2:
                    break;
                case 33:
                    QzTopicDetailRes topicDetailRes = (QzTopicDetailRes) msg.obj;
                    initTopicInfo(topicDetailRes);
                    break;
                case 3:
                    QzCommentRes topicTalkRes = (QzCommentRes) msg.obj;
                    initTopicTalk(topicTalkRes);
                    break;
                case 1:
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.topic_net_error));
                    break;
                case 6:
                    // For example, with a server count of 41 the label becomes 42 while
                    // mPraiseCount itself stays 41.
                    mPraiseFlag = true;
                    mPraiseView.setBackgroundResource(R.mipmap.topic_prise_selected);
                    mPraiseCountView.setText(String.valueOf(mPraiseCount + 1));
                    break;
                case 7:
                    // Clearing the text now does not affect the draft saved at dismiss time; that
                    // row is removed just below.
                    editText.setText("");
                    hideKeyboard(editText);
                    ToastUtil.showToast(TopicDetailActivityNew.this, TopicDetailActivityNew.this.getResources().getString(R.string.topic_talk_success_new));
                    // The comment was sent, so its saved draft is no longer needed
                    String custNum =  AiSoundboxApplication.getInstance().getUserBeanCustNum();
                    String topicId =  String.valueOf(mTopicId);
                    CommentHistoryEntity entity = CommentHistoryUtil.getInstance().queryCommentHistory(custNum, topicId);
                    if(entity != null){
                        CommentHistoryUtil.getInstance().deleteCommentHistory(entity);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts the keyboard request 50 ms later on the main thread queue, after showPopupWindow has
     * returned and the popup has been shown.
     */
    private void showKeyboard() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }

        }, 50);
    }

    /**
     * In web mode, a page with history steps back inside the WebView first; with no history, or in
     * video mode where mWebView is null, the activity finishes.
     */
    private void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Video mode lets JZVideoPlayer handle the press first and returns early when the player
     * reports it used the press; only then does the activity finish.
     */
    @Override
    public void onBackPressed() {
        if( mQzTopicList == null) {
            goBack();
        } else {
            if (JZVideoPlayer.backPress()) {
                return;
            }
            finish();
        }
    }

    /**
     * Player resume, pause and release run only in video mode, matching the header chosen in
     * initView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(mQzTopicList != null) {
            JZVideoPlayer.goOnPlayOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogX.d(TAG, "---------------onPause()-----------");
        if(mQzTopicList != null) {
            JZVideoPlayer.goOnPlayOnPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if( mQzTopicList != null) {
            JZVideoPlayer.releaseAllVideos();
        }
    }
}
