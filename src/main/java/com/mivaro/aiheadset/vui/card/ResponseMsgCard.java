/*
 * Displays a plain text reply in a bubble inflated from layout_response_view. setResponseViewData
 * writes the item's content into the TextView cached after inflation.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.aiheadset.vui.bean.StringResponseItem;

public class ResponseMsgCard extends RelativeLayout {

    private TextView response_msg;

    public ResponseMsgCard(Context context) {
        this(context, null);
    }

    public ResponseMsgCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResponseMsgCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_response_view,
                ResponseMsgCard.this, true);
        // Found once after inflation and reused by every setResponseViewData call.
        response_msg = (TextView) findViewById(R.id.response_msg);
    }

    public void setResponseViewData(StringResponseItem data) {
        // Only STRING items are shown; any other type leaves the previous text in place.
        if (data.getType() == ResponseType.STRING) {
            String responseMsg = data.getContent();
            response_msg.setText(responseMsg);
        }
    }
}
