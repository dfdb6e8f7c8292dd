/*
 * Binds a topic's discussion in a RecyclerView with two row kinds registered in the constructor:
 * type 1 is a topic image and type 2 is a comment with its replies. A comment row shows the
 * author, time, praise state and up to three replies, plus a toggle that expands to all replies
 * and back. Praise clicks and reply clicks are not handled here. Each sends a message to the
 * handler passed in, after setting a related static field in TopicUtil.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.bean.TopicTalkListBean;
import com.mivaro.ailabs.soundbox.topicmodule.util.FormatCurrentData;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.TopicUtil;

import java.util.List;

public class TalkItemAdapter extends BaseMultiAdapter<TopicTalkListBean> {

    private Context context;
    private Handler mHandler;

    public TalkItemAdapter(Context context, Handler handler) {
        super(context);
        // TopicTalkListBean.getItemType picks one of these layouts; any other type is left unbound
        // by onBindItemHolder.
        addItemType(1, R.layout.topic_item_topic_detail_image);
        addItemType(2, R.layout.topic_item_topic_talk);
        this.context = context;
        mHandler = handler;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final TopicTalkListBean item = getDataList().get(position);
        switch (item.getItemType()) {
            case 1:
                bindImgItem(holder, item);
                break;
            case 2:
                bindTextItem(holder, item, position);
                break;
            default:
                break;
        }
    }

    private void bindImgItem(SuperViewHolder holder, TopicTalkListBean item) {
        ImageView itemImage = holder.getView(R.id.topic_detail_img_item);
        int width = DensityUtil.getScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = itemImage.getLayoutParams();
        // The image is 90% of screen width, so a 1080 px screen gives 972; the height wraps the
        // content.
        layoutParams.width = width * 9 / 10;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        itemImage.setLayoutParams(layoutParams);

        ImageLoaderUtil.getInstance().displayImage(context, R.drawable.common_ic_default_banner,
                item.getTopicImg(), itemImage);
    }

    private void bindTextItem(SuperViewHolder holder, final TopicTalkListBean item, int postion) {
        TextView userName = holder.getView(R.id.topic_talk_item_user_name);
        TextView time = holder.getView(R.id.topic_talk_item_time);
        TextView praiseCount = holder.getView(R.id.topic_talk_item_praise_count);
        TextView content = holder.getView(R.id.topic_talk_item_content);
        LinearLayout repairLL = holder.getView(R.id.repair_ll);
        LinearLayout loadMoreLayout = holder.getView(R.id.load_more_ll);
        final TextView loadMoreText = holder.getView(R.id.load_more_text);
        final ImageView talk_load_img = holder.getView(R.id.load_more_img);
        ImageView userImg = holder.getView(R.id.topic_talk_item_user_img);
        ImageView praiseImg = holder.getView(R.id.topic_talk_item_praise_img);

        // A null item returns before any view is set, so the row keeps whatever it showed before.
        if(item == null){
            return;
        }
        userName.setText(item.getUserName());
        time.setText(FormatCurrentData.getTimeRange(item.getCreateTime()));
        praiseCount.setText(String.valueOf(item.getPraiseCount()));
        content.setText(item.getCommentContent());

        ImageLoaderUtil.getInstance().displayRoundImageNoThumbnail(context,R.mipmap.topic_default_head_pic,
                item.getUserPic(),userImg);

        // The praise icon follows isPraiseFlag. The listener is set again on every bind, so it
        // captures the current item and position.
        if (item.isPraiseFlag()) {
            praiseImg.setBackgroundResource(R.mipmap.topic_prise_selected);
        } else {
            praiseImg.setBackgroundResource(R.mipmap.topic_prise_unselect);
        }
        praiseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtils.setElementNo("006002007");
                // An already praised comment only shows a toast. Otherwise the row position is
                // stored in TopicUtil.praisePosition and message what 4 carries the comment id.
                if (item.isPraiseFlag()) {
                    ToastUtil.showToast(context, "已点赞");
                } else {
                    TopicUtil.praisePosition = postion;
                    HandlerUtil.sendMessage(mHandler, 4, item.getCommentId());
                }
            }
        });


        // A null reply list counts as zero replies.
        int size = item.getReCommentList() == null ? 0 : item.getReCommentList().size();
        //初始显示的数量
        int showCount = 3;
        // There are three cases. With 0 replies both the reply list and the toggle are hidden.
        // With 1 to 3 all replies show and there is no toggle. With more than 3 the first 3 show
        // plus a toggle, so 5 replies read "查看5条回复".
        if (size == 0) {
            repairLL.setVisibility(View.GONE);
            loadMoreLayout.setVisibility(View.GONE);
            showCount = 0;
        } else if (size > 0 && size <= 3) {
            repairLL.setVisibility(View.VISIBLE);
            loadMoreLayout.setVisibility(View.GONE);
            showCount = size;
        } else {
            repairLL.setVisibility(View.VISIBLE);
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreText.setText("查看" + size + "条回复");
            talk_load_img.setBackgroundResource(R.mipmap.topic_talk_more);
        }

        addReCommTalk(repairLL, item.getReCommentList(), showCount, item.getCommentId());

        // Captured for the click listener, which needs the total both to show every reply and to
        // restore the label.
        final int finalSize = size;
        loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = 0;
                repairLL.removeAllViews();
                // The expand state lives only in the label text. "收起" means expanded, so a click
                // collapses to 3; any other text expands to all. Rebinding a row with more than 3
                // replies resets it to collapsed.
                if(loadMoreText.getText().equals("收起")){
                    // Collapse and expand each pass their own code to StaticUtils.setElementNo.
                    StaticUtils.setElementNo("006002005");
                    count = 3;
                    loadMoreText.setText("查看" + finalSize + "条回复");
                    talk_load_img.setBackgroundResource(R.mipmap.topic_talk_more);
                }else{
                    StaticUtils.setElementNo("006002006");
                    count = finalSize;
                    loadMoreText.setText("收起");
                    talk_load_img.setBackgroundResource(R.mipmap.topic_talk_less);
                }
                addReCommTalk(repairLL, item.getReCommentList(), count, item.getCommentId());

            }
        });
    }

    /**
     * Clears the container, then adds one TextView for each of the first showCount replies. The
     * callers keep showCount at or below the list size and pass 0 when the list is null, so a null
     * list is never read.
     */
    private void addReCommTalk(LinearLayout loadImag, List<TopicTalkListBean.ReCommentListBean> list, int showCount, Long commId) {
        loadImag.removeAllViews();
        for (int i = 0; i < showCount; i++) {
            TextView textView = new TextView(mContext);
            String strContent = makeReCommText(list.get(i));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 5);
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(14);
            // The string is HTML from makeReCommText with the user text escaped, so only the font
            // tags built there are parsed.
            textView.setText(Html.fromHtml(strContent));

            final TopicTalkListBean.ReCommentListBean dataBean = list.get(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent comment id is stored in TopicUtil.connCommonId before message
                    // what 5 is sent with the clicked reply bean.
                    TopicUtil.connCommonId = commId;
                    HandlerUtil.sendMessage(mHandler, 5, dataBean);
                }
            });

            loadImag.addView(textView);
        }
    }

    private String makeReCommText(TopicTalkListBean.ReCommentListBean reCommentListBean) {
        StringBuilder sb = new StringBuilder();
        // Without a target user the line reads "from: content"; with one it reads "from回复to:
        // content". For example, A replying "hi" to B shows "A回复B: hi", with the names in the
        // first color and the rest in #333333.
        if(reCommentListBean.getToUserId() == null){
            sb.append("<font color='#8A000000'>").append(escape(reCommentListBean.getFromUserName())).append(": </font>");
            sb.append("<font color='#333333'>").append(escape(reCommentListBean.getCommentContent())).append("</font>");
        }else{
            sb.append("<font color='#8A000000'>").append(escape(reCommentListBean.getFromUserName())).append("</font>");
            sb.append("<font color='#333333'>").append("回复").append("</font>");
            sb.append("<font color='#8A000000'>").append(escape(reCommentListBean.getToUserName())).append(": </font>");
            sb.append("<font color='#333333'>").append(escape(reCommentListBean.getCommentContent())).append("</font>");
        }


        return sb.toString();
    }

    /**
     * String.valueOf turns null into the text "null", and htmlEncode escapes characters such as <
     * and & so names and content show as written.
     */
    private static String escape(Object text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

}
