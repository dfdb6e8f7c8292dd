/*
 * Displays the user's request bubble: the text of a voice or text request next to an avatar.
 * initView inflates the layout and caches the message and avatar views, which setRequestViewData
 * then fills. The avatar is loaded from the stored head image URL only when a user is logged in,
 * and falls back to a bundled picture when logged out.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.vui.bean.BaseRequestItem;
import com.mivaro.aiheadset.vui.bean.RequestType;
import com.mivaro.aiheadset.vui.bean.TextRequestItem;
import com.mivaro.aiheadset.vui.bean.VoiceRequestItem;
import com.mivaro.mobile.login.SuningAuthManager;

public class RequestMsgCard extends RelativeLayout {

    private Context context;
    private TextView request_msg;
    private ImageView iv_request_img;


    public RequestMsgCard(Context context) {
        this(context, null);
    }

    public RequestMsgCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RequestMsgCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_request_view,
                RequestMsgCard.this, true);
        request_msg = (TextView) findViewById(R.id.request_msg);
        iv_request_img = (ImageView) findViewById(R.id.iv_request_img);

    }

    /**
     * The type must match the item's class, because each branch casts by type; any other type
     * leaves the earlier message text.
     */
    public void setRequestViewData(BaseRequestItem data) {

        if (data.getType() == RequestType.VOICE_REQUEST) {
            VoiceRequestItem voiceRequestItem = (VoiceRequestItem) data;
            String requestMsg = voiceRequestItem.getContent();
            request_msg.setText(requestMsg);
        } else if (data.getType() == RequestType.TEXT_REQUEST) {
            TextRequestItem textRequestItem = (TextRequestItem) data;
            request_msg.setText(textRequestItem.getContent());

        }
        // Crops the avatar to a circle, and the load below fades it in over 300 ms.
        RequestOptions options = RequestOptions.circleCropTransform();
        //设置头像
        String currentHeadImg = PreferenceUtils.getHeadImg(context);
        if (SuningAuthManager.getInstance().isLogin()) {
            // Logged in with no stored image, the avatar keeps whatever it showed before.
            if (currentHeadImg != null && !"".equals(currentHeadImg)) {
                Glide.with(context).load(currentHeadImg).apply(options)
                        .transition(new DrawableTransitionOptions().crossFade(300))
                        .into(iv_request_img);
            }
        } else {
            // Logged out, the default person_img picture replaces any avatar loaded earlier.
            iv_request_img.setImageResource(R.mipmap.person_img);

        }
    }
}
