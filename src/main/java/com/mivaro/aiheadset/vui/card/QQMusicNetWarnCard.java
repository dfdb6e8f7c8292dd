/*
 * Card view that inflates its layout into itself and fills its one text view with a warning
 * message built from a QQMusicNetWarnResponseItem.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.QQMusicNetWarnResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;

/**
 * 流量提示卡片：content为需要联网的应用名
 */
public class QQMusicNetWarnCard extends RelativeLayout {

    private TextView tv_net_warn;

    private Context context;

    /**
     * The one- and two-argument constructors chain to the three-argument one, so initView always
     * runs and tv_net_warn is bound before setQQNetWarnData can be called.
     */
    public QQMusicNetWarnCard(Context context) {
        this(context, null);
    }

    public QQMusicNetWarnCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QQMusicNetWarnCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.context).inflate(R.layout.layout_qq_net_warn_view, this, true);
        tv_net_warn = (TextView) findViewById(R.id.tv_net_warn);
    }

    /**
     * Formats the string resource with the item's content as its argument; an item whose type is
     * not QQMUSIC_NET_WARN is ignored and the text stays as it was, and a null item throws.
     */
    public void setQQNetWarnData(QQMusicNetWarnResponseItem responseItem) {
        if (responseItem.getType() == ResponseType.QQMUSIC_NET_WARN) {
            tv_net_warn.setText(context.getString(R.string.qqmusic_net_warn_tips, responseItem.getContent()));
        }
    }
}
