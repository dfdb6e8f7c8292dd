/*
 * Footer view with an "all comments" link. A tap records a behavior-report element number and then
 * opens TopicTalkActivity with the topic id as the "topicId" extra. Only the (Context, Long)
 * constructor sets the topic id; the XML constructors inflate the same layout and leave the id
 * null.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.TopicTalkActivity;

/**
 * Usage: 全部评论
 */

public class AllTalkFooter extends RelativeLayout {
    private Long topicId;

    public AllTalkFooter(Context context, Long topicId) {
        super(context);
        this.topicId = topicId;
        init(context);
    }

    public AllTalkFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AllTalkFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // inflate attaches the layout to this view as its child and returns this view, so the
        // lookup searches the footer itself.
        View view = inflate(context, R.layout.topic_detail_footer, this);
        TextView topic_detail_all_talk = (TextView) view.findViewById(R.id.topic_detail_all_talk);
        topic_detail_all_talk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The element number is recorded before the launch, so it is logged even if the
                // activity fails to start.
                StaticUtils.setElementNo("006002004");
                Intent intent = new Intent(context, TopicTalkActivity.class);
                // The id is sent as a Long extra, and it is null when the footer came from an XML
                // constructor.
                intent.putExtra("topicId", topicId);
                context.startActivity(intent);
            }
        });
    }
}
