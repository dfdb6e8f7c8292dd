/*
 * A card with a text line and a tappable area. A tap opens the background-running permission
 * settings of the app named by the package string, and setQQBindViewData fills the text from a
 * bind response.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.vui.bean.QQMusicBindResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;

public class QQMusicBindErroCard extends RelativeLayout {

    private TextView tv_open_background;

    private RelativeLayout rl_open_card;

    private Context context;

    public QQMusicBindErroCard(Context context) {
        this(context, null);
    }

    public QQMusicBindErroCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QQMusicBindErroCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated before the lookups so that findViewById can find both views.
        LayoutInflater.from(this.context).inflate(R.layout.layout_qq_bind_view, this, true);
        tv_open_background = (TextView) findViewById(R.id.tv_open_background);
        rl_open_card = (RelativeLayout) findViewById(R.id.rl_open_card);
        rl_open_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开QQ音乐的后台运行权限设置页面
                ApkUtils.openBackgroundRunningPermissionSettings(context, "com.tencent.qqmusic");
            }
        });
    }

    public void setQQBindViewData(QQMusicBindResponseItem responseItem) {
        // Only a response of type QQMUSIC_BIND sets the text; any other type leaves the previous
        // text in place.
        if (responseItem.getType() == ResponseType.QQMUSIC_BIND) {
            tv_open_background.setText(responseItem.getContent());

        }
    }
}
