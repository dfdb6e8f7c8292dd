/*
 * Binds TopicListBean items into three row layouts chosen by item type: type 1 is text only, type
 * 2 has one picture and type 3 has three pictures. Every binder fills the relative creation time,
 * the topic title, the read count and the praise count. The picture binders also load images from
 * the item's topic image list, with the default banner drawable passed alongside each one.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.bean.TopicListBean;
import com.mivaro.ailabs.soundbox.topicmodule.util.FormatCurrentData;

public class TopicItemAdapter extends BaseMultiAdapter<TopicListBean> {

    private Context context;


    public TopicItemAdapter(Context context) {
        super(context);
        this.context = context;
        // These three registrations are the only types that get a layout, and they must match the
        // cases in onBindItemHolder.
        addItemType(1,R.layout.topic_item_text);
        addItemType(2,R.layout.topic_item_pic);
        addItemType(3,R.layout.topic_item_pic_3);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        TopicListBean item = getDataList().get(position);
        // The item type must agree with the image list: type 2 reads index 0 and type 3 reads
        // indexes 0 to 2, so a shorter list throws IndexOutOfBoundsException.
        switch (item.getItemType()) {
            case 1:
                bindTextItem(holder,item);
                break;
            case 2:
                bindPicItem(holder,item);
                break;
            case 3:
                bindPicItem3(holder,item);
                break;
            // A type outside 1 to 3 leaves the row unbound.
            default:
                break;
        }
    }

    private void bindTextItem(SuperViewHolder holder, TopicListBean item) {
        TextView timeTv =  holder.getView(R.id.topic_item_time);
        TextView contentTv =  holder.getView(R.id.topic_item_content);
        TextView readcountTv =  holder.getView(R.id.topic_item_read_count);
        TextView praisecountTv =  holder.getView(R.id.topic_item_praise_count);

        timeTv.setText(FormatCurrentData.getTimeRange(item.getCreateTime()));

        // The topic title, not the topic body, fills the content view.
        contentTv.setText(item.getTopicTitle());

        // The counts are numbers, so they are turned into strings; setText with a bare int would
        // be read as a resource id.
        readcountTv.setText(String.valueOf(item.getReadCount()));
        praisecountTv.setText(String.valueOf(item.getPraiseCount()));
    }

    private void bindPicItem(SuperViewHolder holder, TopicListBean item) {
        TextView timeTv =  holder.getView(R.id.topic_item_time);
        TextView contentTv =  holder.getView(R.id.topic_item_content);
        TextView readcountTv =  holder.getView(R.id.topic_item_read_count);
        TextView praiseTv =  holder.getView(R.id.topic_item_praise_count);
        ImageView imageView =  holder.getView(R.id.topic_item_img);

        timeTv.setText(FormatCurrentData.getTimeRange(item.getCreateTime()));
        contentTv.setText(item.getTopicTitle());
        readcountTv.setText(String.valueOf(item.getReadCount()));
        praiseTv.setText(String.valueOf(item.getPraiseCount()));

        // Only the first image of the list is shown, so the list must hold at least one entry.
        ImageLoaderUtil.getInstance().displayImage(context,R.drawable.common_ic_default_banner,item.getTopicImgList().get(0),imageView);

    }
    private void bindPicItem3(SuperViewHolder holder, TopicListBean item) {
        TextView timeTv =  holder.getView(R.id.topic_item_time);
        TextView contentTv =  holder.getView(R.id.topic_item_content);
        TextView readcountTv =  holder.getView(R.id.topic_item_read_count);
        TextView praiseTv =  holder.getView(R.id.topic_item_praise_count);
        ImageView imageView1 =  holder.getView(R.id.topic_item_img_1);
        ImageView imageView2 =  holder.getView(R.id.topic_item_img_2);
        ImageView imageView3 =  holder.getView(R.id.topic_item_img_3);
        timeTv.setText(FormatCurrentData.getTimeRange(item.getCreateTime()));
        contentTv.setText(item.getTopicTitle());
        readcountTv.setText(String.valueOf(item.getReadCount()));
        praiseTv.setText(String.valueOf(item.getPraiseCount()));

        // Images 0, 1 and 2 fill the three views in order, so the list must hold at least three
        // entries.
        ImageLoaderUtil.getInstance().displayImage(context,R.drawable.common_ic_default_banner,item.getTopicImgList().get(0), imageView1);

        ImageLoaderUtil.getInstance().displayImage(context,R.drawable.common_ic_default_banner,item.getTopicImgList().get(1), imageView2);

        ImageLoaderUtil.getInstance().displayImage(context,R.drawable.common_ic_default_banner,item.getTopicImgList().get(2), imageView3);

    }


}
