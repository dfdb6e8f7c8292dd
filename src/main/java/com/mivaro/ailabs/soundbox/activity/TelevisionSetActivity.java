/*
 * Shows the screen for linking the current speaker to a television, and lets the user bind or
 * unbind it. On create it looks up the current device's controller manager, registers a status
 * observer and asks for the link status. Each status report that differs from the last one stored
 * in mConnectedStatus picks a branch. ONLINE chains two GET requests: a config value that yields a
 * skill id, then that skill's details. OFFLINE makes one GET request for bind-help content. Each
 * branch fills the description text and either an image or a help video. On destroy it posts the
 * last status as an event and unregisters the observer.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.TvLinkObserver;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.ConfigValue;
import com.mivaro.ailabs.soundbox.bean.ConfigValueResp;
import com.mivaro.ailabs.soundbox.bindmodule.bean.BindHelpStep;
import com.mivaro.ailabs.soundbox.bindmodule.bean.QueryModelBindHelpData;
import com.mivaro.ailabs.soundbox.bindmodule.bean.QueryModelBindHelpResp;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.BaseVideoPlayerActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.widget.CustomFontTextView;
import com.mivaro.ailabs.soundbox.event.ConnectedStatusEvent;
import com.mivaro.ailabs.soundbox.skillmodule.bean.SkillDetailData;
import com.mivaro.ailabs.soundbox.skillmodule.bean.SkillDetailResp;
import com.mivaro.ailabs.soundbox.view.dialog.BindTvDialog;

import java.util.List;

/**
 * 语音电视设置页
 */
public class TelevisionSetActivity extends BaseVideoPlayerActivity {

    /**
     * Passed as the tag argument of every GET request this screen issues.
     */
    private static final String TAG = TelevisionSetActivity.class.getSimpleName();

    //静态图片
    private static final int TAPE_IMAGE = 1;
    //在线视频
    private static final int TAPE_VIDEO = 2;

    private Context mContext;
    /**
     * Last link status taken from a status report, or null until the first one arrives. Both the
     * click handler and showTVSetLayout branch on it by comparing it case-insensitively with
     * ONLINE and OFFLINE.
     */
    private String mConnectedStatus;

    /**
     * Image area: the root's height is resized in initUi, showTVSetLayout and hideTVSetLayout.
     * mImgView and mImgDefaultView are toggled so at most one of them is visible.
     */
    private LinearLayout mImgRootView;
    private ImageView mImgView;
    private LinearLayout mImgDefaultView;

    /**
     * Area listing the spoken commands; it is shown only in the bound (ONLINE) branch.
     */
    private LinearLayout mTalkRootView;
    private CustomFontTextView mTalkView;

    /**
     * mBindTitle acts as the bind/unbind button and its text follows the status; mBindDesc holds
     * the help or skill description.
     */
    private LinearLayout mBindRootView;
    private TextView mBindTitle;
    private TextView mBindDesc;

    /**
     * Stays null when there is no current device or it has no controller manager; every use of it
     * checks for null first.
     */
    private ControllerManager mControllerManager;

    /**
     * Progress dialog shown while a link is starting; every request outcome and every repeated
     * status report dismisses it.
     */
    private BindTvDialog mBindTvDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_activity_television_set);
        mContext = this;
        // initUi must run before setUiClick and initData, because both use the views and the
        // dialog it looks up. initVideoPlayer runs before the status request whose callbacks call
        // pauseVideo and the video view methods.
        initToolbar(true);
        setTitle("语音电视");
        initUi();//加载各子Ui
        setUiClick();
        initVideoPlayer();
        initData();
    }

    @Override
    protected void onDestroy() {
        /* 传递连接状态参数 */
        ConnectedStatusEvent event = new ConnectedStatusEvent();
        // The status can still be null here if no report ever arrived. It is posted anyway, so
        // other screens receive whatever was last known.
        event.setConnectedStatus(mConnectedStatus);
        EventBusUtils.post(event);

        if (null != mControllerManager) {
            // Unregistered only when registration could have happened, that is when a controller
            // manager was found in initData.
            mControllerManager.unregisterTvLinkObserver(mTvLinkObserver);
        }
        super.onDestroy();
    }

    /**
     * 加载各子Ui
     */
    private void initUi() {
        mImgRootView = (LinearLayout) findViewById(R.id.television_set_img_root);
        // The image area takes 420/1334 of the screen height. Multiplying before the integer
        // division keeps precision: for a 1920 px screen, 1920*420 = 806400, and 806400/1334 = 604
        // px.
        mImgRootView.getLayoutParams().height =
                DensityUtil.getScreenHeight(mContext) * 420 / 1334;

        mImgView = (ImageView) findViewById(R.id.television_set_img);
        mImgDefaultView = (LinearLayout) findViewById(R.id.television_set_img_default);

        mTalkRootView = (LinearLayout) findViewById(R.id.television_set_talk_root);
        mTalkView = (CustomFontTextView) findViewById(R.id.television_set_talk);

        mBindRootView = (LinearLayout) findViewById(R.id.television_set_bind_root);
        mBindTitle = (TextView) findViewById(R.id.television_set_bind_title);
        mBindDesc = (TextView) findViewById(R.id.television_set_bind_desc);


        mBindTvDialog = new BindTvDialog(mContext, R.style.CommonDialogStyle);
        // Not cancelable by back or outside touch, so the dialog closes only through onCenter or
        // the dismissView calls in the status and request callbacks.
        mBindTvDialog.setCancelable(false);
        mBindTvDialog.setOnListener(new BindTvDialog.OnListener() {
            @Override
            public void onCenter() {
                // The dialog's center button just closes it; the link started in the click handler
                // is not cancelled.
                mBindTvDialog.dismissView();
            }
        });
    }

    private void setUiClick() {
        mBindTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button acts on the stored status: ONLINE starts unlinking and OFFLINE starts
                // linking. With a null or any other status, or without a controller manager, a
                // click does nothing.
                if ("ONLINE".equalsIgnoreCase(mConnectedStatus)) {
                    if (null != mControllerManager) {
                        showLoading("正在解绑");
                        // The loading indicator stays up until a later status report or a request
                        // outcome calls hideLoading.
                        mControllerManager.startUnlink();
                    }
                } else if ("OFFLINE".equalsIgnoreCase(mConnectedStatus)) {
                    if (null != mControllerManager) {
                        // The dialog is shown before the link starts. It is closed by the next
                        // status report, whether or not that report changes the status.
                        mBindTvDialog.showView();
                        mControllerManager.startLink();
                    }
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //设置加载状态
        showLoading();

        // If no current device exists, no observer is registered and no status is requested, so
        // mControllerManager stays null.
        DuerDevice currentDuerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (null != currentDuerDevice) {
            mControllerManager = currentDuerDevice.getControllerManager();
            if (null != mControllerManager) {
                // The observer is registered before the status request, so the reply to
                // tvLinkGetStatus can reach it.
                mControllerManager.registerTvLinkObserver(mTvLinkObserver);
                mControllerManager.tvLinkGetStatus();
            }
        }

    }


    /** TV Link状态获取回调 */
    private TvLinkObserver mTvLinkObserver = new TvLinkObserver() {
        @Override
        public void onStatus(TvLinkStatusPayload tvLinkStatusPayload) {
            // A null payload is ignored entirely; loading and the dialog stay as they are.
            if (null != tvLinkStatusPayload) {
                // 设备连接状态
                if (!TextUtils.isEmpty(tvLinkStatusPayload.getConnectedStatus()) &&
                        tvLinkStatusPayload.getConnectedStatus().equals(mConnectedStatus)) {
                    hideLoading();
                    mBindTvDialog.dismissView();
                    return;
                }
                // The new status is stored before branching, so a null or empty status is also
                // stored; it matches neither branch, and only pauseVideo runs.
                mConnectedStatus = tvLinkStatusPayload.getConnectedStatus();
                if ("ONLINE".equalsIgnoreCase(mConnectedStatus)) {
                    // The bound branch: the skill id is fetched first, then the skill details.
                    initBindDataStepOne();
                } else if ("OFFLINE".equalsIgnoreCase(mConnectedStatus)) {
                    // QueryModelHelp接口查询参数: thirdPartyModelId
                    initUnBindData("Izk47rmNqoG8ncKEK6Gdikn4");
                }

                // Runs for every changed, non-null payload, after the branch's request has been
                // issued.
                pauseVideo();
            }
        }

        @Override
        public void onDataChanaged(String s, TvLinkStatusPayload tvLinkStatusPayload) {
        }
    };


    /**
     * 已解绑状态,调用QueryModelHelp接口获取帮助提示信息
     */
    private void initUnBindData(String thirdPartyModelId) {
        // Unbound state: the command list is hidden and the button offers binding.
        mTalkRootView.setVisibility(View.GONE);
        mBindTitle.setText("绑定电视");
        RequestParams params = new RequestParams();
        params.put("thirdPartyModelId", thirdPartyModelId);
        // The response is parsed as QueryModelBindHelpResp, so the cast in onSuccess relies on
        // this class argument.
        CommonOkHttpClient.get(CommonRequest.createGetRequest(
                TAG,
                SoundBoxConfig.getInstance().mQueryModelHelpUrl,
                params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // Loading and the dialog are cleared first, so they close even when resp,
                        // data or the steps are null and nothing else changes.
                        hideLoading();
                        mBindTvDialog.dismissView();

                        QueryModelBindHelpResp resp = (QueryModelBindHelpResp) responseObj;
                        if (null != resp) {
                            QueryModelBindHelpData data = resp.getData();
                            if (null != data) {
                                //图文
                                List<BindHelpStep> bindHelpSteps = data.getBindHelpStep();
                                // A non-empty step list selects the picture-and-text layout and
                                // hides the video. An empty or null list falls through to the
                                // video branch.
                                if (null != bindHelpSteps && bindHelpSteps.size() > 0) {
                                    hideVideoView();
                                    // Only the first step is shown; any later steps are ignored.
                                    BindHelpStep bindHelpStep = bindHelpSteps.get(0);
                                    if (null != bindHelpStep) {
                                        String stepDesc = bindHelpStep.getStepDesc();
                                        // An empty step description falls back to a fixed hint
                                        // text; a non-empty one is rendered as HTML.
                                        if (TextUtils.isEmpty(stepDesc)) {
                                            mBindDesc.setText("请开启音箱与电视，并确认音箱、电视与手机连接同一WiFi。仅支持PPTV电视哦。");
                                        } else {
                                            mBindDesc.setText(Html.fromHtml(stepDesc));
                                        }
                                        String stepImg = bindHelpStep.getStepImg();
                                        if (TextUtils.isEmpty(stepImg)) {
                                            mImgDefaultView.setVisibility(View.VISIBLE);
                                            mImgView.setVisibility(View.GONE);
                                        } else {
                                            // While the image loads, the visibility of mImgView
                                            // and mImgDefaultView is left unchanged. The listener
                                            // below sets it once loading finishes.
                                            ImageLoaderUtil.getInstance().displayImage(
                                                    mContext, 0, stepImg, mImgView, new RequestListener() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e,
                                                                            Object model, Target target, boolean isFirstResource) {
                                                    mImgDefaultView.setVisibility(View.VISIBLE);
                                                    mImgView.setVisibility(View.GONE);
                                                    // Returning false lets Glide carry on with its
                                                    // normal handling after the placeholder has been
                                                    // swapped in.
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Object resource, Object model,
                                                                               Target target, DataSource dataSource, boolean isFirstResource) {
                                                    // A null resource is treated like a failure and
                                                    // shows the default placeholder.
                                                    if (null == resource) {
                                                        mImgDefaultView.setVisibility(View.VISIBLE);
                                                        mImgView.setVisibility(View.GONE);
                                                    } else {
                                                        mImgDefaultView.setVisibility(View.GONE);
                                                        mImgView.setVisibility(View.VISIBLE);
                                                    }
                                                    // Returning false leaves it to Glide to put the
                                                    // loaded image into mImgView.
                                                    return false;
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    //视频
                                    mImgDefaultView.setVisibility(View.GONE);
                                    mImgView.setVisibility(View.GONE);
                                    // The video view is shown even when the URL is empty; in that
                                    // case initVideoUri is not called.
                                    showVideoView();
                                    String bindHelpVideo = data.getBindHelpVideo();
                                    if (!TextUtils.isEmpty(bindHelpVideo)) {
                                        initVideoUri(bindHelpVideo);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // On failure, the button text and the hidden command list set above stay
                        // in place, and only the error message is added.
                        hideLoading();
                        mBindTvDialog.dismissView();
                        ResponseUtils.showErroMsg(reasonObj);
                    }

                    @Override
                    public void onCommonResponse(Object o) {

                    }
                }, QueryModelBindHelpResp.class));
    }

    /**
     * step one
     * 获取语音电视的skillId
     */
    private void initBindDataStepOne() {
        // Bound state: the command list is shown and the button offers unbinding, before either
        // request completes.
        mTalkRootView.setVisibility(View.VISIBLE);
        mBindTitle.setText("解除绑定");
        //获取skillId
        RequestParams params = new RequestParams();
        // The skill id is looked up on the server by the config key tv_skill_id, not stored in the
        // app.
        params.put("key", "tv_skill_id");
        CommonOkHttpClient.get(CommonRequest.createGetRequest(
                TAG,
                SoundBoxConfig.getInstance().mGetConfigValueUrl,
                params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        ConfigValueResp resp = (ConfigValueResp) responseObj;
                        if (null != resp) {
                            ConfigValue data = resp.getData();
                            if (null != data) {
                                // Returning here keeps loading and the dialog up across the
                                // chained skill-detail request; that request's callbacks clear
                                // them.
                                initBindDataStepTwo(data.getTv_skill_id());
                                return;
                            }
                        }
                        // This is reached only when resp or its data is null: the chain stops and
                        // the indicators are cleared.
                        hideLoading();
                        mBindTvDialog.dismissView();
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        hideLoading();
                        mBindTvDialog.dismissView();
                        ResponseUtils.showErroMsg(reasonObj);
                    }

                    @Override
                    public void onCommonResponse(Object o) {

                    }
                }, ConfigValueResp.class));
    }

    /**
     * step two
     * 已绑定状态,调用SkillDetail接口获取帮助提示信息
     */
    private void initBindDataStepTwo(String tv_skill_id) {
        // The skill id is passed through exactly as step one received it, including null.
        RequestParams params = new RequestParams();
        params.put("skillId", tv_skill_id);
        CommonOkHttpClient.get(CommonRequest.createGetRequest(
                TAG,
                SoundBoxConfig.getInstance().mQuerySkillDetailUrl,
                params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // The indicators are cleared before parsing, so they close even when resp
                        // or data is null.
                        hideLoading();
                        mBindTvDialog.dismissView();

                        SkillDetailResp resp = (SkillDetailResp) responseObj;
                        if (null != resp) {
                            SkillDetailData data = resp.getData();
                            if (null != data) {
                                String skillDesc = data.getSkillDesc();
                                // An empty skill description falls back to a fixed notice. Unlike
                                // the bind-help text, it is set as plain text, not HTML.
                                if (TextUtils.isEmpty(skillDesc)) {
                                    mBindDesc.setText("解除绑定后将无法通过音箱语音控制。");
                                } else {
                                    mBindDesc.setText(skillDesc);
                                }

                                //指令
                                List<String> commandDescList = data.getCommandDescList();
                                // Each command is wrapped in the left and right marks from the
                                // string resources, with a newline between entries and none after
                                // the last. For commands A and B the result is left A right, a
                                // newline, then left B right. An empty or null list leaves
                                // mTalkView unchanged.
                                if (null != commandDescList && commandDescList.size() > 0) {
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0; i < commandDescList.size(); i++) {
                                        sb.append(getResources().getString(R.string.common_colon_left) + commandDescList.get(i));
                                        if (i < (commandDescList.size() - 1)) {
                                            sb.append(getResources().getString(R.string.common_colon_right) + "\n");
                                        } else if (i == (commandDescList.size() - 1)) {
                                            sb.append(getResources().getString(R.string.common_colon_right));
                                        }
                                    }
                                    mTalkView.setText(sb.toString());
                                }

                                //skillIntroductType  skillIcon  skillIntroduceUrl
                                int skillIntroductType = data.getSkillIntroductType();
                                // Type 1 shows the skill icon and hides the video; type 2 shows
                                // the introduction video. Any other value leaves the media area
                                // unchanged.
                                if (TAPE_IMAGE == skillIntroductType) {
                                    hideVideoView();
                                    String skillIcon = data.getSkillIcon();
                                    if (TextUtils.isEmpty(skillIcon)) {
                                        mImgDefaultView.setVisibility(View.VISIBLE);
                                        mImgView.setVisibility(View.GONE);
                                    } else {
                                        ImageLoaderUtil.getInstance().displayImage(
                                                mContext, 0, skillIcon, mImgView, new RequestListener() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e,
                                                                        Object model, Target target, boolean isFirstResource) {
                                                mImgDefaultView.setVisibility(View.VISIBLE);
                                                mImgView.setVisibility(View.GONE);
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Object resource, Object model,
                                                                           Target target, DataSource dataSource, boolean isFirstResource) {
                                                if (null == resource) {
                                                    mImgDefaultView.setVisibility(View.VISIBLE);
                                                    mImgView.setVisibility(View.GONE);
                                                } else {
                                                    mImgDefaultView.setVisibility(View.GONE);
                                                    mImgView.setVisibility(View.VISIBLE);
                                                }
                                                return false;
                                            }
                                        });
                                    }
                                } else if (TAPE_VIDEO == skillIntroductType) {
                                    //视频
                                    mImgDefaultView.setVisibility(View.GONE);
                                    mImgView.setVisibility(View.GONE);
                                    showVideoView();
                                    String skillIntroduceUrl = data.getSkillIntroduceUrl();
                                    // An empty introduction URL leaves the video view visible
                                    // without setting a source.
                                    if (!TextUtils.isEmpty(skillIntroduceUrl)) {
                                        initVideoUri(skillIntroduceUrl);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        hideLoading();
                        mBindTvDialog.dismissView();
                        ResponseUtils.showErroMsg(reasonObj);
                    }

                    @Override
                    public void onCommonResponse(Object o) {

                    }
                }, SkillDetailResp.class));
    }

    /**
     * Base-class hook; it restores the normal page layout.
     */
    @Override
    protected void showViews() {
        showTVSetLayout();
    }

    /**
     * Base-class hook; it hides the toolbar and panels and gives the image area the full screen
     * height.
     */
    @Override
    protected void hideViews() {
        hideTVSetLayout();
    }

    /**
     * 显示电视设置页布局
     */
    private void showTVSetLayout() {
        mToolBar.setVisibility(View.VISIBLE);

        // The command list is hidden only for OFFLINE. It is shown for ONLINE and also while the
        // status is still null or unrecognized.
        mTalkRootView.setVisibility("OFFLINE".equalsIgnoreCase(mConnectedStatus) ? View.GONE : View.VISIBLE);
        mBindRootView.setVisibility(View.VISIBLE);
        // This is the same 420/1334 height as in initUi, undoing the full height set by
        // hideTVSetLayout.
        mImgRootView.getLayoutParams().height =
                DensityUtil.getScreenHeight(mContext) * 420 / 1334;
    }

    /**
     * 隐藏电视设置页布局
     */
    private void hideTVSetLayout() {
        mToolBar.setVisibility(View.GONE);

        mTalkRootView.setVisibility(View.GONE);
        mBindRootView.setVisibility(View.GONE);
        // The whole screen height goes to the image area, which holds the video, while the other
        // panels are gone.
        mImgRootView.getLayoutParams().height = DensityUtil.getScreenHeight(mContext);
    }
}
