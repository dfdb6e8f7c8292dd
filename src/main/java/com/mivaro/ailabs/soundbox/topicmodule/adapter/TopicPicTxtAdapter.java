/*
 * Binds topic posts that carry text and one picture into list rows: the constructor registers view
 * type 2 with its row layout, and each bind looks up the entry by position and fills the row only
 * when that entry reports type 2.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.utils.DateUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzTopicList;

/**
 * 只有图文的帖子
 */
public class TopicPicTxtAdapter extends BaseMultiAdapter<QzTopicList> {
    private Context context;

    /**
     * The context is kept because bindPicItem passes it to the image loader.
     */
    public TopicPicTxtAdapter(Context context) {
        super(context);
        this.context = context;
        addItemType(2, R.layout.topic_item_pic_txt);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        QzTopicList bean = getDataList().get(position);
        // Entries of any other type are not filled by this adapter.
        if (bean.getItemType() == 2) {
            bindPicItem(holder, bean);
        }
    }

    private void bindPicItem(SuperViewHolder holder, QzTopicList bean) {
        TextView tvContent = (TextView) holder.getView(R.id.topic_item_content);
        TextView tvTime = (TextView) holder.getView(R.id.topic_item_time);
        TextView tvReadCount = (TextView) holder.getView(R.id.topic_item_read_count);
        TextView tvCommentCount = (TextView) holder.getView(R.id.topic_item_comment_count);
        TextView tvPriseCount = (TextView) holder.getView(R.id.topic_item_praise_count);

        ImageView ivImg = (ImageView) holder.getView(R.id.topic_item_img_1);

        tvContent.setText(bean.getTopicTitle());
        // Only the year, month and day of the creation time are shown.
        tvTime.setText(DateUtil.formatStrDate(bean.getCreateTime(), "yyyy-MM-dd"));
        tvReadCount.setText(String.valueOf(bean.getReadCount()));
        tvCommentCount.setText(String.valueOf(bean.getCommentCount()));
        tvPriseCount.setText(String.valueOf(bean.getPraiseCount()));
        // Loads the post image from its URL into the row and passes the default banner drawable to
        // the loader along with it.
        ImageLoaderUtil.getInstance().displayImage(context, R.drawable.common_ic_default_banner, bean.getImgUrl(), ivImg);
    }
}
