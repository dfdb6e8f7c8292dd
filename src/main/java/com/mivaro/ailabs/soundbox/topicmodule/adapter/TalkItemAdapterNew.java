/*
 * Binds QzComment items into rows of a multi-type list and registers only item type 2, which uses
 * the comment row layout. onBindItemHolder takes the item at the position and, for type 2, fills
 * the user name, a relative creation time, the comment text and a round avatar image.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzComment;
import com.mivaro.ailabs.soundbox.topicmodule.util.FormatCurrentData;

public class TalkItemAdapterNew extends BaseMultiAdapter<QzComment> {

    private Context context;


    public TalkItemAdapterNew(Context context) {
        super(context);
        // Only type 2 has a layout, so an item must report type 2 to get a filled row.
        addItemType(2,R.layout.topic_item_topic_talk_new);
        this.context = context;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        QzComment item = getDataList().get(position);
        switch (item.getItemType()) {

            case 2:
                bindTextItem(holder,item,position);
                break;

            // Any other item type leaves the row unbound and showing whatever the holder last
            // held.
            default:
                break;
        }
    }

    private void bindTextItem(SuperViewHolder holder, QzComment item, int position) {
        TextView userNameTv =  holder.getView(R.id.topic_talk_item_user_name);
        TextView timeTv =  holder.getView(R.id.topic_talk_item_time);
        TextView contentTv =  holder.getView(R.id.topic_talk_item_content);
        ImageView userPicIv =  holder.getView(R.id.topic_talk_item_user_img);
        // A null item leaves the views untouched.
        if (item != null) {

            userNameTv.setText(item.getUserName());

            timeTv.setText(FormatCurrentData.getTimeRange(item.getCreateTime()));

            contentTv.setText(item.getCommentContent());

            // The avatar loads from the user picture URL, with the default head picture resource
            // passed alongside it.
            ImageLoaderUtil.getInstance().displayRoundImageNoThumbnail(context,R.mipmap.topic_default_head_pic,item.getUserPic(),userPicIv);
        }
    }


}
