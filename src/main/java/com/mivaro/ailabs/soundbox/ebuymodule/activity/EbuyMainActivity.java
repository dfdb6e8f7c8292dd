/*
 * Shows a voice shopping screen whose content comes from a server query. On every resume, initData
 * posts the user id, client type and app version, and proceData splits the reply into an
 * introduction and a list of skills. The introduction appears either as an image or as a video in
 * the inherited player. Each skill becomes an inflated row with its icon, name and quoted example
 * commands, and tapping the row opens the skill detail screen. The showViews and hideViews
 * overrides switch between the normal layout and one where the top area fills the whole screen
 * height and the toolbar, settings button and skill rows are hidden.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.HeaderParams;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.BaseVideoPlayerActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.widget.CircleImageView;
import com.mivaro.ailabs.soundbox.commonlib.widget.CustomFontTextView;
import com.mivaro.ailabs.soundbox.ebuymodule.R;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.BuySkillInfoBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.BuySkillInfoResp;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.IntroduceInfoBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.SkillBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EbuyMainActivity extends BaseVideoPlayerActivity {
    private final static String TAG = EbuyMainActivity.class.getSimpleName();
    /**
     * Values of the introduction type field. "1" selects the image branch and "2" selects the
     * video branch in updateIntroduceView; any other value leaves the top area unchanged.
     */
    private static final String TAPE_IMAGE_EBUY = "1";
    private static final String TAPE_VIDEO_EBUY = "2";
    private ImageView mImageView;
    private LinearLayout mNoImagelay;
    private LinearLayout mTopLayout;
    private Button btn_ebuy_set;
    private LinearLayout mBottomSkillLayout;
    private Context mContext;
    private String mDeviceId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebuy_activity_main);
        mContext = EbuyMainActivity.this;
        // The title comes from the "name" extra. A missing intent, a missing extra or an empty
        // string all fall back to the fixed default title.
        String title = "";
        Intent intent = getIntent();
        if (intent!=null) {
            title = intent.getStringExtra("name");
        }
        if (TextUtils.isEmpty(title)) {
            title = "语音购物";
        }
        initToolbar(true);
        setTitle(title);
        // initUi runs here, before the first onResume, so the views that initData's callbacks
        // touch are already looked up when the first response arrives.
        initUi();
        initVideoPlayer();
        setUiClick();
        StaticUtils.setElementNo("004");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The query repeats on every resume, so returning from the settings screen or another
        // activity refreshes the introduction and skill rows. updateSkillView removes old rows
        // first, so repeated loads do not pile up.
        initData();
    }


    void initUi() {
        mImageView = findViewById(R.id.ebuy_img);
        mNoImagelay = findViewById(R.id.no_image_lay);
        mTopLayout = findViewById(R.id.top_lay);
        ViewGroup.LayoutParams layoutParams = mTopLayout.getLayoutParams();
        // The top area gets 420/1334 of the screen height, and multiplying before dividing keeps
        // integer precision. For example, a 1920 px screen gives 1920 * 420 / 1334 = 604 px. The
        // image view gets the same height so it fills that area.
        layoutParams.height = DensityUtil.getScreenHeight(mContext) * 420 / 1334;
        mImageView.getLayoutParams().height = DensityUtil.getScreenHeight(mContext) * 420 / 1334;
        mBottomSkillLayout = findViewById(R.id.skill_lay);
        btn_ebuy_set = findViewById(R.id.btn_ebuy_set);
    }

    void initData() {
        // showLoading is matched by hideLoading in both the success and the failure callbacks.
        showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientType", "1");
            // Every body field is sent as a string, including the version code converted with
            // String.valueOf.
            jsonObject.put("versionCode", String.valueOf(DeviceUtils.getVersionCode(mContext)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HeaderParams headerParams = new HeaderParams();
        headerParams.put("userId", AiSoundboxApplication.getInstance().getUserBeanCustNum());
        // The handle is given BuySkillInfoResp.class, and onSuccess casts the parsed response to
        // that type before handing it to proceData.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG, SoundBoxConfig.getInstance().mQueryBuySkillInfoUrl, headerParams, jsonObject.toString()),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        hideLoading();
                        BuySkillInfoResp buySkillInfoResp = (BuySkillInfoResp) responseObj;
                        proceData(buySkillInfoResp);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        hideLoading();
                        ResponseUtils.showErroMsg(reasonObj);
                    }

                    @Override
                    public void onCommonResponse(Object o) {

                    }
                }, BuySkillInfoResp.class));
    }

    void proceData(BuySkillInfoResp buySkillInfoResp) {
        // A null response or null data returns early and leaves the current views as they are
        // rather than clearing them.
        if (buySkillInfoResp == null) {
            return;
        }
        BuySkillInfoBean data = buySkillInfoResp.getData();
        if (data == null) {
            return;
        }
        data.getBuyInfo();
        IntroduceInfoBean introduceInfo = data.getIntroduceInfo();
        List<SkillBean> skillList = data.getSkillList();
        // The introduction and the skill list are updated independently, so a null introduction
        // still lets the skill rows be rebuilt.
        updateIntroduceView(introduceInfo);
        updateSkillView(skillList);
    }

    void updateIntroduceView(final IntroduceInfoBean introduceInfo) {
        if (introduceInfo == null) {
            return;
        }
        final String introduceUrl = introduceInfo.getIntroduceUrl();
        String introduceType = introduceInfo.getIntroduceType();
        // Image branch: the video view is hidden and the image is loaded. With an empty URL, the
        // image view stays visible with whatever it showed before.
        if (TAPE_IMAGE_EBUY.equals(introduceType)) {
            mImageView.setVisibility(View.VISIBLE);
            hideVideoView();
            if (!TextUtils.isEmpty(introduceUrl)) {
                ImageLoaderUtil.getInstance().displayImage(mContext, 0, introduceUrl, mImageView, new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        mNoImagelay.setVisibility(View.VISIBLE);
                        mImageView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // A null resource shows the placeholder but leaves the image view's
                        // visibility as set before the load.
                        if (resource == null) {
                            mNoImagelay.setVisibility(View.VISIBLE);
                        } else {
                            mNoImagelay.setVisibility(View.GONE);
                            mImageView.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                });

            }
        } else if (TAPE_VIDEO_EBUY.equals(introduceType)) {
            // Video branch: both the image and the placeholder are hidden before the player is
            // shown. A URL is handed to the player only when it is non-empty.
            mNoImagelay.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            showVideoView();
            if (!TextUtils.isEmpty(introduceUrl)) {
                initVideoUri(introduceUrl);
            }
        }
    }

    /**
     * Child 0 of the skill layout is kept. Everything after it is rebuilt from the list, and each
     * item is appended after the rows already added.
     */
    void updateSkillView(List<SkillBean> skillList) {
        int childCount = mBottomSkillLayout.getChildCount();
        if (childCount > 1) {
            mBottomSkillLayout.removeViews(1, childCount - 1);
        }
        // skillList must not be null. An empty list leaves only the kept first child in the
        // layout.
        if (skillList.isEmpty()) {
            return;
        }
        if (skillList.size() > 0) {
            for (int i = 0; i < skillList.size(); i++) {
                // Each row is inflated without a parent, so the root's layout attributes in the
                // XML are ignored and addView applies default parameters.
                View view = LayoutInflater.from(mContext).inflate(R.layout.ebuy_item_main, null);
                CircleImageView imageView = view.findViewById(R.id.item_ebuy_icon);
                TextView textView = view.findViewById(R.id.item_ebuy_title);
                CustomFontTextView tv_content = view.findViewById(R.id.ebuy_content);
                SkillBean skillBean = skillList.get(i);
                String skillIcon = skillBean.getSkillIcon();
                // The icon loads asynchronously, with common_ic_default as the placeholder.
                ImageLoaderUtil.getInstance().displayImage(mContext, R.drawable.common_ic_default, skillIcon, imageView);
                String skillName = skillBean.getSkillName();
                textView.setText(skillName);
                StringBuilder sb = new StringBuilder();
                List<String> commandDescList = skillBean.getCommandDescList();
                // Only skills with at least one command description get a row, because setting the
                // content text, the click handler and addView all sit inside this check.
                if (commandDescList != null && commandDescList.size() > 0) {
                    for (int j = 0; j < commandDescList.size(); j++) {
                        String desc = commandDescList.get(j);
                        // Each description is wrapped in curly double quotes, and every one but
                        // the last is followed by a newline. For example, ["a", "b"] becomes
                        // “a”\n“b”.
                        if (j == commandDescList.size() - 1) {
                            sb.append("\u201C" + desc + "\u201D");
                        } else {
                            sb.append("\u201C" + desc + "\u201D");
                            sb.append("\n");
                        }
                    }
                    tv_content.setText(sb.toString());
                    // The id is copied into a final local so each row's listener opens its own
                    // skill.
                    final String skillId = skillList.get(i).getSkillId();
                    //view添加点击事件去往技能页面
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The detail screen is addressed by a class-name string rather than a
                            // class reference, and the id travels in the "SKILL_ID" extra.
                            intent.setClassName(EbuyMainActivity.this, "com.mivaro.ailabs.soundbox.skillmodule.activity.SkillDetailNewActivity");
                            intent.putExtra("SKILL_ID", skillId);
                            startActivity(intent);
                        }
                    });
                    mBottomSkillLayout.addView(view);
                }
            }
        }
    }

    void setUiClick() {

    }

    /**
     * Restores the normal layout: the toolbar, settings button and skill rows become visible, and
     * the top area returns to 420/1334 of the screen height, the same ratio used in initUi.
     */
    void showEbuyLayout() {
        btn_ebuy_set.setVisibility(View.VISIBLE);
        mBottomSkillLayout.setVisibility(View.VISIBLE);
        mToolBar.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = mTopLayout.getLayoutParams();
        layoutParams.height = DensityUtil.getScreenHeight(mContext) * 420 / 1334;
    }

    /**
     * Hides everything except the top area and stretches that area to the full screen height.
     */
    void hideEbuyLayout() {
        btn_ebuy_set.setVisibility(View.GONE);
        mBottomSkillLayout.setVisibility(View.GONE);
        mToolBar.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = mTopLayout.getLayoutParams();
        layoutParams.height = DensityUtil.getScreenHeight(EbuyMainActivity.this);
    }

    public void goEBuySet(View view) {
        // The element number is recorded before EBuySetActivity opens. When that screen closes,
        // onResume reloads the data.
        StaticUtils.setElementNo("011001001");
        startActivity(new Intent(EbuyMainActivity.this, EBuySetActivity.class));
    }

    /**
     * Overrides of the base player class's hooks that only forward to showEbuyLayout and
     * hideEbuyLayout.
     */
    @Override
    protected void showViews() {
        showEbuyLayout();
    }

    @Override
    protected void hideViews() {
        hideEbuyLayout();
    }
}
