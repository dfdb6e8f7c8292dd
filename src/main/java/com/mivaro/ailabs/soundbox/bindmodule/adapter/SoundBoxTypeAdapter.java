/*
 * Fills a RecyclerView with one card per speaker type, showing its name, its description and an
 * icon fetched by URL. Holders come from a single layout and are filled in onBindViewHolder by
 * index into mDataList. addItems and clearAll change that shared list and then redraw the whole
 * view.
 */
package com.mivaro.ailabs.soundbox.bindmodule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.bean.SoundBoxTypeBean;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.util.List;

/**
 * 音箱类型的适配器
 */
public class SoundBoxTypeAdapter extends RecyclerView.Adapter<SoundBoxTypeAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Public, and the same list the caller passed in. Any outside change to it needs a notify call
     * before the view shows it.
     */
    public List<SoundBoxTypeBean> mDataList;

    public SoundBoxTypeAdapter(Context ctx, List<SoundBoxTypeBean> dataList) {
        this.mDataList = dataList;
        this.mContext = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater gets the parent so layout params resolve against the RecyclerView, and
        // attachToRoot is false because the RecyclerView attaches the view itself.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.bind_item_sound_box_type, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView soundBoxName;
        TextView soundBoxFeature;
        TextView opera;
        ImageView soundBoxIcon;

        public MyViewHolder(View view) {
            super(view);
            soundBoxIcon = (ImageView) view.findViewById(R.id.icon_sound_box);
            soundBoxName = (TextView) view.findViewById(R.id.sound_box_name);
            soundBoxFeature = (TextView) view.findViewById(R.id.sound_box_feature);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SoundBoxTypeBean bean = mDataList.get(position);
        if (bean != null) {
            holder.soundBoxName.setText(bean.getSkuName());
            holder.soundBoxFeature.setText(bean.getSkuDesc());
            // Passes common_ic_default together with the SKU icon URL to the shared image loader
            // for this holder's ImageView.
            ImageLoaderUtil.getInstance().displayImage(mContext, R.drawable.common_ic_default, bean.getSkuIconUrl(), holder.soundBoxIcon);
        } else {
            // A null entry is only logged, and none of the holder's views are changed.
            LogX.e("onBindViewHolder", "bean is null");
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void addItems(List<SoundBoxTypeBean> datas) {
        // Appends the batch in its given order, then rebinds every row rather than just the new
        // ones.
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
