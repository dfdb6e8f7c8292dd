/*
 * Shows a constellation pairing card: setconstellationMatchData parses the item's JSON content
 * with Gson into ConstellationMatchInfo, then writes the two names, the match level as a
 * percentage and the description. Unlike the other constellation cards, it shows no image. The
 * parsed object stays in a field so the card's click listener can pass its more URL to toWebview,
 * which opens it through an implicit intent when the network is connected.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.vui.bean.ConstellationMatchResponseItem;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;
import com.mivaro.voicecontroller.bean.card.ConstellationMatchInfo;

public class ConstellationMatchCard extends RelativeLayout {
    private Context context;
    private TextView tv_constellation_name;
    private TextView tv_constellation_match;
    private TextView tv_constellation_content;
    private ConstraintLayout constellation_match_card;
    private ConstellationMatchInfo constellationMatchInfo;

    public ConstellationMatchCard(Context context) {
        this(context, null);
    }

    public ConstellationMatchCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reached from both shorter constructors, so the views are always bound before any setter
     * call.
     */
    public ConstellationMatchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true the inflated layout becomes this card's child, so the lookups
        // below find its views.
        LayoutInflater.from(context).inflate(R.layout.layout_constellation_match_view, this, true);
        constellation_match_card = findViewById(R.id.constellation_match_card);
        tv_constellation_name = findViewById(R.id.tv_constellation_name);
        tv_constellation_match = findViewById(R.id.tv_constellation_match);
        tv_constellation_content = findViewById(R.id.tv_constellation_content);
        constellation_match_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before setconstellationMatchData has run find this null and do
                // nothing.
                if (null != constellationMatchInfo) {
                    toWebview(constellationMatchInfo.getMoreUrl());
                }
            }
        });
    }

    /**
     * 设置配对数据
     *
     * @param constellationMatchItem
     */
    public void setconstellationMatchData(ConstellationMatchResponseItem constellationMatchItem) {
        String content = constellationMatchItem.getContent();
        constellationMatchInfo = new Gson().fromJson(content, ConstellationMatchInfo.class);
        // For example, the names Aries and Leo give the text Aries vs Leo.
        tv_constellation_name.setText(constellationMatchInfo.getName() + " vs " + constellationMatchInfo.getMatchName());
        // The level is shown as stored, followed by a percent sign; a level of 85 reads 匹配指数 85%.
        tv_constellation_match.setText("匹配指数 " + constellationMatchInfo.getMatchLevel() + "%");
        tv_constellation_content.setText(constellationMatchInfo.getDescription());
    }

    /**
     * 请求webview
     *
     * @param webViewUrl
     */
    public void toWebview(String webViewUrl) {
        // When offline, a toast replaces the launch and no statistic is sent.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtil.showToast(context, StringUtil.getString(R.string.network_connect_tip));
            return;
        }
        LogUtils.debug("toWebview url: " + webViewUrl);
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.BAIKE_WEBVIEW");
        intent.putExtra("url", webViewUrl);
        // The click statistic is recorded only after this launch call returns.
        context.startActivity(intent);
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_CONSTELLATION_CARD);
    }
}
