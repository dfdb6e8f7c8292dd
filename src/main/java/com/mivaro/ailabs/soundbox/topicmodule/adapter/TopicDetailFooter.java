/*
 * Bottom bar of a topic detail page that shows the read count, the praise count and the praise
 * icon, and sends a praise request. setFooterDate fills the views from a TopicInfoBean and sets
 * the click listener. That listener either shows an already-praised toast or calls
 * praiseTopicRequest(0L), which posts a signed request and reports the result to the Handler given
 * to the constructor. setPraise then switches the icon and shows the bumped count. Only the
 * constructor taking a Handler and topicId sets context, mHandler and topicId; the other two leave
 * them null.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.bean.TopicInfoBean;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailFooter extends RelativeLayout{

    /**
     * 话题文章浏览数量
     */
    private TextView viewCount;
    /**
     * 页面点赞显示的赞数
     */
    private TextView praiseCount;
    /**
     * 页面点赞区域
     */
    private LinearLayout topicDetailPraiseLl;
    /**
     * 页面点赞图标显示
     */
    private ImageView topicDetailPraiseImg;
    /**
     * Set only by the Handler constructor; the already-praised toast uses it.
     */
    private Context context;

    /**
     * 点赞数初始值
     */
    private static int count=0;
    /**
     * Sent as "topicId" in every praise request.
     */
    private Long topicId;

    /**
     * 发送消息
     */
    private Handler mHandler;

    public TopicDetailFooter(Context context,Handler mHandler,Long topicId) {
        super(context);
        this.context = context;
        this.mHandler = mHandler;
        this.topicId = topicId;
        init(context);
    }

    public TopicDetailFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicDetailFooter(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context){
        // Passing this as the root attaches the inflated layout to the footer, so the lookups
        // below find its children.
        View view = inflate(context, R.layout.topic_detail_footer_new,this);
        praiseCount = view.findViewById(R.id.topic_detail_praise_count);
        viewCount = view.findViewById(R.id.topic_detail_view_count);
        topicDetailPraiseLl =  view.findViewById(R.id.topic_detail_praise_ll);
        topicDetailPraiseImg = view.findViewById(R.id.topic_detail_praise_img);
    }

    /**
     * 填充底部尾部数据
     * @param topicInfoBean
     */
    public void setFooterDate(final TopicInfoBean topicInfoBean){
        // The bean itself must be non-null; only null data is tolerated, and then no listener is
        // set.
        if (topicInfoBean.getData()!=null){
            viewCount.setText(String.valueOf(topicInfoBean.getData().getReadCount()));
            count=topicInfoBean.getData().getPraiseCount();
            praiseCount.setText(String.valueOf(count));
            if (topicInfoBean.getData().isPraiseFlag()){
                topicDetailPraiseImg.setBackgroundResource(R.mipmap.topic_prise_selected);
            }else {
                topicDetailPraiseImg.setBackgroundResource(R.mipmap.topic_prise_unselect);
            }


            topicDetailPraiseLl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StaticUtils.setElementNo("006002001");
                    // The flag is read from the bean captured by setFooterDate each time the area
                    // is clicked.
                    if (topicInfoBean.getData().isPraiseFlag()){
                            ToastUtil.showToast(context, "已点赞");
                    }else {
                        // 0 means no comment, so the request carries only the topic id.
                        praiseTopicRequest(0L);
                    }
                }
            });

        }
    }

    /**
     * 点赞成功后面显示赞数加一
     * @param topicInfoBean
     */
    public void setPraise(TopicInfoBean topicInfoBean){
        if (topicInfoBean != null && topicInfoBean.getData() != null){
            topicDetailPraiseImg.setBackgroundResource(R.mipmap.topic_prise_selected);
            count = topicInfoBean.getData().getPraiseCount();
            // Shows the bean's count plus one while the stored count keeps the bean's value; for
            // example, 12 from the bean is stored as 12 and shown as 13.
            praiseCount.setText(String.valueOf(count + 1));
        }
    }

    /**
     * 话题点赞请求
     */
    public void praiseTopicRequest(final Long commentId) {
        JSONObject paramsJson = new JSONObject();
        // {"topicId" : 39}
        try {
            paramsJson.put("topicId", topicId);
            // A commentId of 0 leaves the key out, so praiseTopicRequest(0L) sends only the topic
            // id. commentId is unboxed for this check, so it must not be null.
            if (commentId!=0){
                paramsJson.put("commentId",commentId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The praise endpoint from SoundBoxConfig is passed as both of the first two arguments,
        // and the response is parsed as BaseRespBean.
        CommonOkHttpClient.post(CommonRequest.createSignPostRequest(SoundBoxConfig.getInstance().mPraise,
                SoundBoxConfig.getInstance().mPraise, paramsJson.toString()),
                new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // On success the Handler gets message code 6 with the comment id as its object.
                HandlerUtil.sendMessage(mHandler,6,commentId);
            }

            @Override
            public void onFailure(Object reasonObj) {
                // On failure the Handler gets message code 2 with the failure reason as its
                // object.
                HandlerUtil.sendMessage(mHandler,2,reasonObj);
            }

            @Override
            public void onCommonResponse(Object responseObj) {

            }
        }, BaseRespBean.class));
    }
}
