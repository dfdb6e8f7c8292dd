/*
 * Header of a topic detail page that inflates topic_detail_header and, through setHeadDater, shows
 * the topic title, a relative creation time, the category name and the content from a
 * TopicInfoBean. Nothing is shown until setHeadDater runs with non-null data.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.bean.TopicInfoBean;
import com.mivaro.ailabs.soundbox.topicmodule.util.FormatCurrentData;

public class TopicDetailHeader extends RelativeLayout{

    private TextView headerTime;
    private TextView headerTitle;
    private TextView headerType;
    private TextView headerContent;
    private TextView headerUserName;
    private ImageView headerUserPic;
    private Context context;


    public TopicDetailHeader(Context context){
        super(context);
        this.context = context;
        init(context);
    }

    public TopicDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicDetailHeader(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context){
        // Inflating with this as the root attaches the layout to the header, so the lookups that
        // follow find its children.
        View view = inflate(context, R.layout.topic_detail_header,this);
        headerTitle = view.findViewById(R.id.topic_detail_header_title);
        headerTime = view.findViewById(R.id.topic_detail_header_time);
        headerType = view.findViewById(R.id.topic_detail_header_type);
        headerContent = view.findViewById(R.id.topic_detail_header_content);
    }

    /**
     * 填充头部数据
     * @param topicInfoBean
     */
    public void setHeadDater(TopicInfoBean topicInfoBean){
        // The bean itself must be non-null; null data leaves every view unchanged.
        if (topicInfoBean.getData()!=null){
            headerTitle.setText(topicInfoBean.getData().getTopicTitle());
            // The creation time is turned into a relative time range by FormatCurrentData.
            headerTime.setText(FormatCurrentData.getTimeRange(topicInfoBean.getData().getCreateTime()));
            // The category name goes into the type view.
            headerType.setText(topicInfoBean.getData().getCategoryName());
            headerContent.setText(topicInfoBean.getData().getTopicContent());
        }

    }




}
