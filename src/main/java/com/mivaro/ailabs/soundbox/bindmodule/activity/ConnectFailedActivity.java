/*
 * Screen shown after the speaker's network setup fails. It renders the error message stored in the
 * application object. Its retry and Wi-Fi-switch buttons send the user back to
 * ConnectFirstStepActivity with the same modelId, the latter after changing the connect type. The
 * back key is swallowed.
 */
package com.mivaro.ailabs.soundbox.bindmodule.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.utils.ConnectUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;

/**
 * 配网失败界面
 */

public class ConnectFailedActivity extends BaseActivity {
    private Button mRetryBtn;
    private TextView mErroTxt;
    private TextView mMoreQuestion;
    private TextView mChangeWifiTips;
    /**
     * Set at the end of onCreate. The help listener reads it only when clicked, by which time it
     * is assigned.
     */
    private ConnectFailedActivity mActivity;
    /**
     * Taken from the launching intent and forwarded unchanged to ConnectFirstStepActivity. It
     * stays null when the extra is absent.
     */
    private String mModelId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_activity_connect_failed_new);
        initView();
        initData();
        setUiClick();
        mActivity = this;
    }

    void initView() {
        mRetryBtn = (Button) findViewById(R.id.button_retry);
        mErroTxt = (TextView) findViewById(R.id.box_connecting_failed_txt_content);
        mMoreQuestion = (TextView) findViewById(R.id.more_question);
        mChangeWifiTips = (TextView) findViewById(R.id.change_wifi_tips);
    }

    void initData() {
        // The message is parsed as HTML, in compact mode on API 24 and later and with the
        // one-argument form before that. If it is empty, or the markup renders to no text, the
        // layout's default text stays.
        String errorMessage = AiSoundboxApplication.getInstance().getmBindErrorMessage();
        if (!TextUtils.isEmpty(errorMessage)) {
            Spanned spanned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(errorMessage, Html.FROM_HTML_MODE_COMPACT);
            } else {
                spanned = Html.fromHtml(errorMessage);
            }
            if (!TextUtils.isEmpty(spanned)) {
                mErroTxt.setText(spanned);
            }
        }
        // The Wi-Fi switch tip is offered only for the mixture connect type.
        if (ConnectUtils.isMixtureConnectType()) {
            mChangeWifiTips.setVisibility(View.VISIBLE);
        } else {
            mChangeWifiTips.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            mModelId = intent.getStringExtra("modelId");
        }
    }

    void setUiClick() {
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records a behavior-report element code before navigating.
                StaticUtils.setElementNo("007004002");
                toConnectFirstPage();
            }
        });
        mMoreQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.toHelpPage(mActivity);
            }
        });
        mChangeWifiTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the global connect type before restarting, so the first step runs with
                // the new type.
                ConnectUtils.mConnectType = "41";
                toConnectFirstPage();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and does nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void toConnectFirstPage() {
        Intent intent = new Intent(this, ConnectFirstStepActivity.class);
        // CLEAR_TOP closes activities above an existing ConnectFirstStepActivity in the task, this
        // one included. modelId is forwarded so the retry targets the same model.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("modelId",mModelId);
        ActivityUtil.startActivity(this, intent, true);
    }
}
