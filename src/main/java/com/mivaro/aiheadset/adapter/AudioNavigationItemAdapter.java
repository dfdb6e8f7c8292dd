/*
 * Shows the elements of one navigation block as rows with an image, title, description and an
 * optional rank marker. Each picture loads through Glide, with one default image as both
 * placeholder and error fallback. The element list is read from the block once, in the
 * constructor. Row taps go to the listener set through setItemListener after a 500 ms repeat-tap
 * guard.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;

import java.util.List;

public class AudioNavigationItemAdapter extends RecyclerView.Adapter<AudioNavigationItemAdapter.ViewHolder> {
    private Context context;
    /**
     * When true, every row shows its 1-based position as a marker; it is set once, in the
     * constructor.
     */
    private boolean isHaveMarker = false;
    private List<AudioNavigationElementInfo> audioNavigationElementList;
    private AudioNavigationAdapterListener audioNavigationAdapterListener;

    /**
     * Receives the tapped element. With no modifier, the nested interface is package-private, so
     * only code in this package can implement it.
     */
    interface AudioNavigationAdapterListener {
        void onItemClickListener(AudioNavigationElementInfo audioNavigationElementInfo);
    }

    /**
     * 构造
     */
    public AudioNavigationItemAdapter(Context context, AudioNavigationBlock navigationBlock, boolean isHaveMarker) {
        this.context = context;
        this.isHaveMarker = isHaveMarker;
        // The block's list is stored as returned and is not copied here, so counting and binding
        // read it as it is at call time.
        this.audioNavigationElementList = navigationBlock.getAudioNavigationElementList();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent creates the row without the RecyclerView's layout
        // parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio_all_content_display_list, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final AudioNavigationElementInfo audioNavigationElementInfo = audioNavigationElementList.get(position);
        holder.titleTv.setText(audioNavigationElementInfo.getElement_title());
        holder.descriptionTv.setText(audioNavigationElementInfo.getDescription());
        // The marker text is position + 1, so the first row reads 1. The else branch hides the
        // marker again because holders are recycled between rows.
        if (isHaveMarker) {
            holder.markerTv.setVisibility(View.VISIBLE);
            holder.markerTv.setText((position + 1) + "");
        } else {
            holder.markerTv.setVisibility(View.GONE);
        }


        // The same default image stands in while the picture loads and again if loading fails.
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.default_img).placeholder(R.mipmap.default_img);
        Glide.with(context).load(audioNavigationElementInfo.getRecommend_pic()).apply(options).into(holder.displayIv);
        holder.displayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the same view id within 500 ms of the last one is dropped before it
                // reaches the listener.
                if (ButtonUtils.isFastDoubleClick(v.getId(), 500)) {
                    return;
                }
                // With no listener registered, the tap is ignored.
                if (null != audioNavigationAdapterListener) {
                    audioNavigationAdapterListener.onItemClickListener(audioNavigationElementInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return audioNavigationElementList.size();
    }

    public void setItemListener(AudioNavigationAdapterListener audioNavigationAdapterListener) {
        this.audioNavigationAdapterListener = audioNavigationAdapterListener;
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout displayRl;
        private final ImageView displayIv;
        private final TextView titleTv;
        private final TextView markerTv;
        private final TextView descriptionTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            displayIv = itemView.findViewById(R.id.item_audio_content_display_list_iv);
            titleTv = itemView.findViewById(R.id.item_audio_content_display_list_title_tv);
            markerTv = itemView.findViewById(R.id.item_audio_content_display_list_marker_tv);
            descriptionTv = itemView.findViewById(R.id.item_audio_content_display_list_description_tv);
            displayRl = itemView.findViewById(R.id.item_audio_content_display_list_rl);
        }
    }

}
