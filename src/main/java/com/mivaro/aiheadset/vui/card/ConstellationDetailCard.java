/*
 * Shows one constellation's detail card: setConstellationDetailData parses the item's JSON content
 * with Gson into ConstellationDetailInfo, fills the name, image, date range and description, and
 * keeps the parsed object. Tapping the card reads that stored object and hands its more URL to
 * toWebview, which opens it through an implicit intent only when the network is connected. Data
 * must be set before a tap does anything, because the click listener ignores taps while the stored
 * info is null.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.vui.Utils.ConstellationImageUtil;
import com.mivaro.aiheadset.vui.bean.ConstellationDetailResponseItem;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;
import com.mivaro.voicecontroller.bean.card.ConstellationDetailInfo;

public class ConstellationDetailCard extends RelativeLayout {
    private Context context;
    private TextView tv_constellation_name;
    private TextView tv_constellation_date;
    private TextView tv_constellation_content;
    private ImageView iv_constellation;
    private ConstraintLayout constellation_card;
    private ConstellationDetailInfo constellationDetailInfo;
    private ConstellationImageUtil constellationImageUtil;

    public ConstellationDetailCard(Context context) {
        this(context, null);
    }

    public ConstellationDetailCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors chain here, so the layout is inflated and the views are bound however the
     * card is created.
     */
    public ConstellationDetailCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Attaching to this card makes the layout its child, so the findViewById calls below
        // search it.
        LayoutInflater.from(context).inflate(R.layout.layout_constellation_detail_view, this, true);
        constellation_card = findViewById(R.id.constellation_card);
        iv_constellation = findViewById(R.id.iv_constellation);
        tv_constellation_name = findViewById(R.id.tv_constellation_name);
        tv_constellation_date = findViewById(R.id.tv_constellation_date);
        tv_constellation_content = findViewById(R.id.tv_constellation_content);
        constellationImageUtil = new ConstellationImageUtil();
        constellation_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null until setConstellationDetailData runs, so taps before any data arrives are
                // ignored.
                if (null != constellationDetailInfo) {
                    toWebview(constellationDetailInfo.getMoreUrl());
                }
            }
        });
    }

    /**
     * 设置星座详情数据
     *
     * @param constellationDetailItem
     */
    public void setConstellationDetailData(ConstellationDetailResponseItem constellationDetailItem) {
        String content = constellationDetailItem.getContent();
        // Replaces any earlier info, so a later tap opens the URL of the most recent data.
        constellationDetailInfo = new Gson().fromJson(content, ConstellationDetailInfo.class);
        LogUtils.debug("图片 " + constellationDetailInfo.getName() + " " + constellationDetailInfo.getLogo());
        String constellationName = constellationDetailInfo.getName();
        // The picture is chosen from the name by ConstellationImageUtil; the logo field is only
        // logged, not shown.
        constellationImageUtil.setConstellationImage(constellationName, iv_constellation);
        tv_constellation_name.setText(constellationName);
        tv_constellation_content.setText(constellationDetailInfo.getDescription());
        tv_constellation_date.setText(constellationDetailInfo.getBirthdayRange());
    }

    /**
     * 请求webview
     *
     * @param webViewUrl
     */
    public void toWebview(String webViewUrl) {
        // When offline, only a toast is shown and no click statistic is sent.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtil.showToast(context, StringUtil.getString(R.string.network_connect_tip));
            return;
        }
        LogUtils.debug("toWebview url: " + webViewUrl);
        // Implicit intent with a custom action; the target reads the address from the url extra.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.BAIKE_WEBVIEW");
        intent.putExtra("url", webViewUrl);
        context.startActivity(intent);
        // Runs after startActivity returns, so it counts only taps that got past the network check
        // and launched the intent.
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_CONSTELLATION_CARD);
    }
}
