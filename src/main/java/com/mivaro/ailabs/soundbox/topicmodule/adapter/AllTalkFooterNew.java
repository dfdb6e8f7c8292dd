/*
 * Footer view whose "all comments" label includes the comment count. A tap records a
 * behavior-report element number, checks the network, and only then opens TopicTalkActivityNew
 * with the topic id. The count is written into the label by init and can later be rewritten by
 * setCommentCount.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.TopicTalkActivityNew;
import com.mivaro.ailabs.soundbox.topicmodule.util.NetworkUtils;

/**
 * Usage: 全部评论
 */

public class AllTalkFooterNew extends RelativeLayout {
    private Long topicId;
    private TextView topic_detail_all_talk;
    private int commentCount;

    public AllTalkFooterNew(Context context, Long topicId,int commentCount) {
        super(context);
        this.topicId = topicId;
        // The count must be assigned before init because init writes it into the label. Views
        // built by the XML constructors show a count of 0 and have no topic id.
        this.commentCount = commentCount;
        init(context);
    }

    public AllTalkFooterNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AllTalkFooterNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        View view = inflate(context, R.layout.topic_detail_footer_new2, this);
        topic_detail_all_talk = (TextView) view.findViewById(R.id.topic_detail_all_talk);
        topic_detail_all_talk.setText("全部评论("+commentCount+")");
        topic_detail_all_talk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtils.setElementNo("006002004");
                // Without a network connection the tap shows an error toast and opens nothing.
                if (!NetworkUtils.isNetAvailable(context)) {
                    ToastUtil.showToast(context, R.string.topic_net_error);
                    return;
                }
                Intent intent = new Intent(context, TopicTalkActivityNew.class);
                intent.putExtra("topicId", topicId);
                context.startActivity(intent);
            }
        });
    }

    public void setCommentCount(int commentCount) {
        if(topic_detail_all_talk!=null){
            // Only the label is rewritten; the commentCount field keeps the value given to the
            // constructor.
            topic_detail_all_talk.setText("全部评论("+commentCount+")");
        }

    }
}
