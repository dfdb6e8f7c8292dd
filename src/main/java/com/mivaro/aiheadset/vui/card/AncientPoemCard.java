/*
 * Poem card that turns the JSON text of an AncientPoemResponseItem into an AncientPoemCardInfo
 * with Gson and shows its content. Tapping the poem area opens the info's HTML link in a web page
 * screen through an intent action, but only after data has been set and when the network is up.
 * The parsed info is the state shared between setAncientPoemData and the click listener.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.vui.bean.AncientPoemResponseItem;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;
import com.mivaro.voicecontroller.bean.card.AncientPoemCardInfo;

public class AncientPoemCard extends RelativeLayout {
    private Context context;
    private LinearLayout ancient_poem;
    private TextView tv_content;
    /**
     * Null until setAncientPoemData runs; each later call replaces it, so a click always uses the
     * latest link.
     */
    private AncientPoemCardInfo ancientPoemCardInfo;

    public AncientPoemCard(Context context) {
        this(context, null);
    }

    public AncientPoemCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AncientPoemCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_ancient_poem_view, this, true);
        ancient_poem = (LinearLayout) findViewById(R.id.ancient_poem);
        tv_content = (TextView) findViewById(R.id.tv_content);

        ancient_poem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any data is set does nothing.
                if (ancientPoemCardInfo != null) {
                    toWebview(ancientPoemCardInfo.getHtmlLink());
                }
            }
        });
    }

    public void setAncientPoemData(AncientPoemResponseItem ancientPoemResponseItem) {
        // The item is used without a null check, so callers must pass a non-null item.
        String content = ancientPoemResponseItem.getContent();

        // The content string is expected to be JSON matching AncientPoemCardInfo's fields.
        ancientPoemCardInfo = new Gson().fromJson(content, AncientPoemCardInfo.class);

        tv_content.setText(ancientPoemCardInfo.getContent());
    }

    public void toWebview(String url) {
        // Offline, the user sees a toast and the method returns before any activity starts or any
        // click statistic is sent.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtil.showToast(context, StringUtil.getString(R.string.network_connect_tip));
            return;
        }
        LogUtils.debug("toWebview url: " + url);
        // The target screen is chosen by action string alone, and the link goes in under the "url"
        // extra.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.BAIKE_WEBVIEW");
        intent.putExtra("url", url);
        context.startActivity(intent);
        // The click statistic is recorded only after the web page screen has been started.
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_POETRY_CARD);
    }

}
