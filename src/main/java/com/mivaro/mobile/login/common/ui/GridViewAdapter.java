/*
 * Backs a photo grid in which each cell shows one image URL, loaded through Glide with rounded
 * corners, together with a delete icon; while there are fewer than six URLs, a trailing cell shows
 * the add-photo drawable. The adapter works directly on the caller's list: tapping a delete icon
 * removes that entry and calls notifyDataSetChanged, so the grid asks getCount and getView again.
 */
package com.mivaro.mobile.login.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.utils.GlideRoundTransform;
import com.mivaro.mobile.login.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;

    private OnDeleteClickListener listener;

    private List<String> mList;

    @Override
    public void onClick(View v) {
        if(listener!=null){
            listener.onClick(v);
        }
    }

    public interface OnDeleteClickListener{

        void onClick(View v);
    }

    private LayoutInflater inflater;

    public GridViewAdapter(Context context, List<String> data){
        mContext =context;
        mList =data;
        listener =listener;
        inflater =LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One extra cell follows the URLs for adding a photo, so 3 URLs give 4 cells with the
        // fourth as the add cell. From 6 URLs up the count is just the list size, so 6 URLs give 6
        // cells and no add cell.
        int count =1;
        if(null!=mList){
            count += mList.size();
        }
        if(count>6){
            return  mList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       // A new view is inflated for every position, so each delete listener captures its own
       // position.
       convertView = inflater.inflate(R.layout.layout_grid_item,parent,false);
        ImageView imageView =(ImageView)(convertView.findViewById(R.id.iv_image_item_show));
        final ImageView imageView1 = (ImageView) convertView.findViewById(R.id.iv_del);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接减少数据集大小，通知界面重建
                mList.remove(position);
               notifyDataSetChanged();
            }
        });

        if(mList!=null && position<mList.size()){
            imageView1.setVisibility(View.VISIBLE);
            String imgUrl =mList.get(position);
            RequestOptions.centerCropTransform();
            Glide.with(mContext).load(imgUrl).apply(RequestOptions.bitmapTransform( new GlideRoundTransform(mContext,4))).into(imageView);
        }else {
            imageView1.setVisibility(View.INVISIBLE);
            imageView.setImageResource(R.drawable.bg_btn_addphoto);
        }
        // The image at position 5 is always hidden, whether that cell holds a URL or the add
        // drawable.
        if(position==5){
            imageView.setVisibility(View.GONE);
        }else {
            imageView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
