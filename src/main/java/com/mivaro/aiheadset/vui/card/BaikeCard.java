/*
 * Shows an entry with an image, a title and text parsed from a response item's JSON content, and
 * opens its detail page in a web view activity when tapped. A tap does nothing until setBaikeData
 * has run, because the click handler acts only once baikeInfo is set. toWebview checks the network
 * first, then starts the activity through an intent action with the URL as an extra, and then logs
 * the click.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.vui.bean.BaikeResponseItem;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;
import com.mivaro.voicecontroller.bean.card.BaikeInfo;

public class BaikeCard extends RelativeLayout {

    /**
     * Parsed in the last setBaikeData call; it stays null until then, and the click handler checks
     * for that.
     */
    private BaikeInfo baikeInfo;
    private LinearLayout baike;
    private ImageView iv_photo;
    private TextView tv_title,tv_detail;

    private Context context;

    public BaikeCard(Context context) {
        this(context,null);
    }

    public BaikeCard(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BaikeCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_baike_view, this, true);
        baike = (LinearLayout) findViewById(R.id.baike);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        baike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(baikeInfo !=null){
                    toWebview(baikeInfo.getDetailUrl());
                }
            }
        });
    }

    public void setBaikeData(BaikeResponseItem baikeResponseItem) {
        String content = baikeResponseItem.getContent();
        // The content string must be JSON for a BaikeInfo object; each call builds a new Gson
        // instance to parse it.
        baikeInfo = new Gson().fromJson(content, BaikeInfo.class);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.baike_card_defult)
                .error(R.mipmap.baike_card_defult)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide loads the image asynchronously. It shows the default mipmap while loading and on
        // error, caches on disk and fades the image in over 300 ms.
        Glide.with(context)
                .load(baikeInfo.getImageUrl())
                .apply(options)
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(iv_photo);

        tv_title.setText(baikeInfo.getTitle());
        tv_detail.setText(baikeInfo.getTextContent());
    }
    public void toWebview(String url){
        // Without a connection a toast is shown, and no activity is started and no click is
        // logged.
        if(!NetworkUtils.isNetworkConnected(context)) {
            ToastUtil.showToast(context, StringUtil.getString(R.string.network_connect_tip));
            return;
        }
        LogUtils.debug("toWebview url: "+url);
        // An implicit intent resolved by its action string; the target activity reads the page
        // address from the "url" extra.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.BAIKE_WEBVIEW");
        intent.putExtra("url", url);
        context.startActivity(intent);
        // The click is logged only after startActivity returns without throwing.
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLIKC_KNOWLEDGE_CARD);
    }
}
