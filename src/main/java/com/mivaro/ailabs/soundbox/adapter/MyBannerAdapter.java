/*
 * Drives a RecyclerView banner of device cards built from DeviceInfo entries. A card whose entry
 * carries a DuerDevice shows the device name, its image and the has-device tip, and it hides the
 * add area. A card without a device hides the name and icon, and shows the add name, the add area
 * and the no-device tip. Taps are forwarded with the card's position to two optional listeners:
 * one taking the view and the position, one taking the position only. The list comes only from the
 * constructor and is kept by reference.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.DeviceInfo;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;

import java.util.List;

public class MyBannerAdapter extends RecyclerView.Adapter<MyBannerAdapter.MzViewHolder> {
    private Activity mActivity;
    /**
     * Set only in the constructor; null is allowed and counts as zero cards.
     */
    private List<DeviceInfo> data;
    /**
     * Optional; when null, taps skip it.
     */
    private OnBannerItemClickListener onBannerItemClickListener;


    public MyBannerAdapter(Activity activity, List<DeviceInfo> data) {
        this.mActivity = activity;
        this.data = data;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }


    @Override
    public MzViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with false applies the parent's layout params without attaching the
        // view, since RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.app_item_my_select, viewGroup, false);
        return new MzViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MzViewHolder holder, final int position) {
        // Assumes every entry is non-null. A null list gives zero items, so no bind happens then.
        final DeviceInfo info = data.get(position);

        DuerDevice duerDevice = info.getDuerDevice();

        // Both branches set the same four visibilities and the tip text, because a recycled holder
        // may still carry the other branch's state.
        if(duerDevice != null){
            holder.add_box_name.setVisibility(View.GONE);
            holder.sound_box_name.setVisibility(View.VISIBLE);
            holder.sound_box_icon.setVisibility(View.VISIBLE);
            SoundBoxManager.getInstance().getDeviceName(duerDevice,holder.sound_box_name,mActivity);

            holder.tip.setText(mActivity.getString(R.string.app_my_has_device_tip));
            // INVISIBLE keeps the add area's space in the layout, whereas the hidden name uses
            // GONE.
            holder.add_root.setVisibility(View.INVISIBLE);

            ImageLoaderUtil.getInstance().displayImage(mActivity, R.drawable.app_home_icon_video_default, info.getImgUrl(), holder.sound_box_icon);

        }else{
            holder.sound_box_name.setVisibility(View.GONE);
            holder.add_box_name.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the icon's space. An image from an earlier bind is hidden here
            // rather than cleared.
            holder.sound_box_icon.setVisibility(View.INVISIBLE);

            holder.tip.setText(mActivity.getString(R.string.app_my_no_device_desc));
            holder.add_root.setVisibility(View.VISIBLE);
        }
        // The listener is set again on every bind with that bind's position. Taps go to the
        // listeners from setOnItemClickListener and setOnBannerItemClickListener, whichever are set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
                if (onBannerItemClickListener != null) {
                    onBannerItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    class MzViewHolder extends RecyclerView.ViewHolder {

        ImageView sound_box_icon;
        TextView sound_box_name;
        TextView add_box_name;
        RelativeLayout add_root;
        TextView tip;

        MzViewHolder(View view) {
            super(view);
            add_root = (RelativeLayout) view.findViewById(R.id.add_root);
            sound_box_icon = (ImageView) view.findViewById(R.id.sound_box_icon);
            sound_box_name = (TextView) view.findViewById(R.id.sound_box_name);
            add_box_name = (TextView) view.findViewById(R.id.add_box_name);
            tip = (TextView) view.findViewById(R.id.tip);
        }
    }


    /**
     * Callback that receives only the tapped position.
     */
    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    /**
     * item点击事件监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until setOnItemClickListener. When both listeners are set, this one is called first.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
