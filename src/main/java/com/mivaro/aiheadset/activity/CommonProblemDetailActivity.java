/*
 * Shows one common-problem entry: its title, and its reason and measures, each led by a bold
 * label. The entry arrives as a serializable "data" extra on an intent carrying the detail action,
 * and handleIntent passes it to setData after initView has found the text views.
 */
package com.mivaro.aiheadset.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.vui.bean.CommonProblemBean;

public class CommonProblemDetailActivity extends BaseActivity {
    private View mBtnBack;
    private TextView mTvTitle;
    private TextView mTvReason;
    private TextView mTvMeasures;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_detail_problem_common);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View rootView = findViewById(R.id.root_view);
            rootView.setPadding(0,WindowUtils.getStatusBarHeight(this),0,0);
        }
        initView();
        // Must follow initView, since setData writes to the text views that onFindView looks up.
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        // Only the detail action is handled; an intent with any other action leaves the views as
        // the layout defines them.
        switch (action) {
            case "com.mivaro.ailabs.soundbox.action.COMMON_PROBLEM_DETAIL":
                CommonProblemBean.ProblemBean.ItemsBean itemsBean = (CommonProblemBean.ProblemBean.ItemsBean) intent.getSerializableExtra("data");
                setData(itemsBean);
                break;
        }

    }

    private void setData(CommonProblemBean.ProblemBean.ItemsBean itemsBean) {
        // 设置标题
        mTvTitle.setText(String.format("%s", itemsBean.getTitle()));

        // One gray color span and one bold span are shared by both labelled texts below.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // 设置问题原因
        if (!TextUtils.isEmpty(itemsBean.getReason())) {
            // An empty or null reason skips this block, so the reason view keeps its layout text.
            String reason = String.format("原因：%s", itemsBean.getReason());
            SpannableString reasonsSpannable = new SpannableString(reason);
            // The bold span covers only the label: for a reason of "noise" the text is the
            // 3-character label plus "noise", so indices 0 to 3 are bold while the whole string is
            // gray.
            reasonsSpannable.setSpan(styleSpan, 0, "原因：".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            reasonsSpannable.setSpan(colorSpan, 0, reason.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvReason.setText(reasonsSpannable);
        }
        // 设置问题处理措施
        if (!TextUtils.isEmpty(itemsBean.getMeasures())) {
            // Same formatting as the reason, with the measures label; skipped when measures are
            // empty.
            String measures = String.format("措施：%s", itemsBean.getMeasures());
            SpannableString measuresSpannable = new SpannableString(measures);
            measuresSpannable.setSpan(styleSpan, 0, "措施：".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            measuresSpannable.setSpan(colorSpan, 0, measures.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvMeasures.setText(measuresSpannable);
        }
    }

    private void initView() {
        onFindView();
        onListener();
    }

    private void onFindView() {
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = ((TextView) findViewById(R.id.tv_title));
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mTvMeasures = ((TextView) findViewById(R.id.tv_measures));
    }

    private void onListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
