/*
 * Shows the speaker reset instructions. onCreate runs initData, which shows loading, sizes the
 * no-image placeholder and queries bind help by modelId. The handler hides loading and, on
 * success, renders the first step's HTML text and image, switching to the placeholder if the image
 * fails. The next button opens the third step.
 */
package com.mivaro.ailabs.soundbox.bindmodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.bean.BindHelpStep;
import com.mivaro.ailabs.soundbox.bindmodule.bean.QueryModelBindHelpData;
import com.mivaro.ailabs.soundbox.bindmodule.bean.QueryModelBindHelpResp;
import com.mivaro.ailabs.soundbox.bindmodule.task.QueryModelBindHelpTask;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;

import java.util.List;

/**
 * @Package: com.mivaro.ailabs.soundbox.bindmodule.activity
 * @Description:
 * 2 进行重置操作
 */
public class ConnectSecondStepActivity extends BaseActivity {

    //操作引导相关， 重复配网引导相关
    private TextView mBoxConfigTxt;
    /**
     * Shown once the step image loads; hidden in favor of mNoImagelay when it fails.
     */
    private ImageView mBoxImageview;
    private LinearLayout mNoImagelay;
    private Button mNextStepBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_activity_connect_second_step);
        initToolbar(true);
        // The title is a fixed string, not a resource.
        setTitle("音箱设置");
        initView();
        initData();
        setUiClick();
    }

    void initView() {
        mBoxImageview = (ImageView) findViewById(R.id.box_imageview);
        mNoImagelay = (LinearLayout) findViewById(R.id.no_image_lay);
        mBoxConfigTxt = (TextView) findViewById(R.id.box_bind_tip);
        // Long instruction text scrolls inside the TextView instead of growing the layout.
        mBoxConfigTxt.setMovementMethod(new ScrollingMovementMethod());
        mNextStepBtn = (Button) findViewById(R.id.button_next); //下一步
    }

    void initData() {
        showLoading();
        // Placeholder height is set to the screen width in pixels before any image result, so it
        // already has its size if loading fails.
        setNoLayoutHeight();
        Intent intent = getIntent();
        // Starts as "", but getStringExtra returns null when the extra is missing.
        String mModelId = ""; //产品的id
        if (intent != null) {
            mModelId = intent.getStringExtra("modelId");
        }
        new QueryModelBindHelpTask(mHandler).queryModelHelp(mModelId);
    }

    void setUiClick() {
        mNextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the behavior-report element number before moving to the third step.
                StaticUtils.setElementNo("007002001");
                ActivityUtil.gotoActivity(ConnectSecondStepActivity.this, ConnectThirdStepActivity.class, false);
            }
        });
    }

    /**
     * Same dispatch as the first step: hideLoading runs for every message, so the loading from
     * initData ends on any reply.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            hideLoading();
            if (msg.what == QueryModelBindHelpTask.QUERY_SUCCESS) {
                getSuccessData(msg);
            } else if (msg.what == QueryModelBindHelpTask.QUERY_FAILED) {
                ResponseUtils.showErroMsg(msg.obj);
            }
        }
    };

    /**
     * 获取进入音箱重置流程后的数据展示
     */
    void getSuccessData(Message msg) {
        String data = (String) msg.obj;
        try {
            Gson gson = new Gson();
            QueryModelBindHelpResp baseResponse = gson.fromJson(data, QueryModelBindHelpResp.class);
            QueryModelBindHelpData helpData = baseResponse.getData();
            if (helpData != null) {
                List<BindHelpStep> step = helpData.getBindHelpStep();
                //失败弹框提示
                String errorMsg = helpData.getBindFailMessage();
                // Overwrites the app-wide bind-failure message, which may be null.
                AiSoundboxApplication.getInstance().setmBindErrorMessage(errorMsg);
                if (step != null) {
                    if (!step.isEmpty() && step.size() > 0) {
                        BindHelpStep bindStep = step.get(0);
                        // The step description is HTML and is rendered as styled text.
                        mBoxConfigTxt.setText(Html.fromHtml(bindStep.getStepDesc())); //文字
                        ImageLoaderUtil.getInstance().displayImage(this, 0, bindStep.getStepImg(),
                                mBoxImageview, new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                // Returning false lets the image library go on with its default
                                // failure handling after the placeholder is shown.
                                mNoImagelay.setVisibility(View.VISIBLE);
                                mBoxImageview.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                // A null resource shows the placeholder, but the image view is
                                // left as it was.
                                if (resource == null) {
                                    mNoImagelay.setVisibility(View.VISIBLE);
                                } else {
                                    mNoImagelay.setVisibility(View.GONE);
                                    mBoxImageview.setVisibility(View.VISIBLE);
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    void setNoLayoutHeight() {
        // The layout params must be LinearLayout params, so the placeholder's parent is a
        // LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNoImagelay.getLayoutParams();
        params.height = DensityUtil.getScreenWidth(this);
        mNoImagelay.setLayoutParams(params);
    }
}
