/*
 * Shows a constellation fortune card: setConstellationFateData parses the item's JSON content with
 * Gson into ConstellationFortuneInfo, then fills the image, name and description and passes the
 * fortune level to the star indicator. The parsed object is kept in a field that the card's click
 * listener reads, so a tap opens that fortune's more URL through toWebview. toWebview checks
 * connectivity first and shows a toast instead when offline; otherwise it launches an implicit
 * intent carrying the URL and records a click statistic. Taps before any data is set do nothing.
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
import com.mivaro.aiheadset.vui.bean.ConstellationFateResponseItem;
import com.mivaro.aiheadset.vui.card.widget.StarIndicateView;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;
import com.mivaro.voicecontroller.bean.card.ConstellationFortuneInfo;

public class ConstellationFateCard extends RelativeLayout {
    private Context context;
    private TextView tv_constellation_name;
    private TextView tv_constellation_fate;
    private TextView tv_constellation_content;
    private ImageView iv_constellation;
    private StarIndicateView star_indicate_view;
    private ConstraintLayout constellation_fate_card;
    private ConstellationFortuneInfo constellationFortuneInfo;
    private ConstellationImageUtil constellationImageUtil;

    public ConstellationFateCard(Context context) {
        this(context, null);
    }

    public ConstellationFateCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initView runs once per card.
     */
    public ConstellationFateCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true puts the layout under this card, and the lookups below
        // rely on that.
        LayoutInflater.from(context).inflate(R.layout.layout_constellation_fate_view, this, true);
        constellation_fate_card = findViewById(R.id.constellation_fate_card);
        iv_constellation = findViewById(R.id.iv_constellation);
        star_indicate_view = findViewById(R.id.star_indicate_view);
        tv_constellation_name = findViewById(R.id.tv_constellation_name);
        tv_constellation_fate = findViewById(R.id.tv_constellation_fate);
        tv_constellation_content = findViewById(R.id.tv_constellation_content);
        constellationImageUtil = new ConstellationImageUtil();
        constellation_fate_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against taps made before setConstellationFateData has stored parsed data.
                if (null != constellationFortuneInfo) {
                    toWebview(constellationFortuneInfo.getMoreUrl());
                }
            }
        });
    }

    /**
     * 设置我的运势数据
     *
     * @param constellationFortuneItem
     */
    public void setConstellationFateData(ConstellationFateResponseItem constellationFortuneItem) {
        String content = constellationFortuneItem.getContent();
        // Each call replaces the stored info, so the click target follows the latest data.
        constellationFortuneInfo = new Gson().fromJson(content, ConstellationFortuneInfo.class);
        String constellationName = constellationFortuneInfo.getName();
        constellationImageUtil.setConstellationImage(constellationName, iv_constellation);
        tv_constellation_name.setText(constellationName);
        tv_constellation_content.setText(constellationFortuneInfo.getDescription());
        // Passed to setLightStar unchanged; this card makes no range check on it.
        int fateLevel = constellationFortuneInfo.getFortuneLevel();
        LogUtils.debug("fateLevel " + fateLevel);
        star_indicate_view.setLightStar(fateLevel);
    }

    /**
     * 请求webview
     *
     * @param webViewUrl
     */
    public void toWebview(String webViewUrl) {
        // When offline the method returns after the toast, skipping both the launch and the
        // statistic.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtil.showToast(context, StringUtil.getString(R.string.network_connect_tip));
            return;
        }
        LogUtils.debug("toWebview url: " + webViewUrl);
        // The detail and match cards in this package use the same custom action and url extra.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.BAIKE_WEBVIEW");
        intent.putExtra("url", webViewUrl);
        context.startActivity(intent);
        // Logged after the launch, under the same click id the detail card uses.
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_CONSTELLATION_CARD);
    }
}
