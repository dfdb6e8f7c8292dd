/*
 * Shows a row of images drawn either from Bitmap objects or from drawable resource ids. Each
 * setData overload stores one list. getItemCount counts the Bitmap list when it is set and
 * otherwise the id list, and every row uses the same image layout, filled by position.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.HeadFunctionActitivy;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HeadFunctionAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Checked first by getItemCount, so once set it decides the row count even if bitmapsInteger
     * is also set.
     */
    private List<Bitmap> bitmaps=null;
    private List<Integer> bitmapsInteger;

    public HeadFunctionAdapter2(HeadFunctionActitivy headFunctionActitivy) {
        mContext = headFunctionActitivy;
    }

    public void setData(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;

    }
    public void setData(ArrayList<Integer> bitmaps) {
        // bitmaps must be non-null here, since its size is logged before it is stored.
        LogUtils.verbose("bitmaps = " +bitmaps.size());
        this.bitmapsInteger = bitmaps;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view0 = LayoutInflater.from(mContext).inflate(R.layout.head_use_adapter_image_item, parent, false);
        return new ImageViewHolder(view0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).setData(position);
        }

    }


    @Override
    public int getItemCount() {
        if (bitmaps != null) {
            return bitmaps.size();
        }else {
            if (bitmapsInteger != null) {
                return bitmapsInteger.size();
            }
        }
        return 0;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView headImage;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            onFindView();
        }

        private void onFindView() {
            headImage = (ImageView) itemView.findViewById(R.id.head_image);
        }

        public void setData(int position) {
            // When both lists are set, the bitmap is applied first and the resource id then
            // replaces it, while the count still comes from bitmaps. In that case position must be
            // valid in both lists.
            if (bitmaps != null && bitmaps.size() > 0){
                if (headImage != null) {
                    headImage.setImageBitmap(bitmaps.get(position));
                }
            }
            if (bitmapsInteger != null && bitmapsInteger.size() > 0){
                if (headImage != null) {
                    headImage.setImageResource(bitmapsInteger.get(position));
                }
            }

        }
    }
}
