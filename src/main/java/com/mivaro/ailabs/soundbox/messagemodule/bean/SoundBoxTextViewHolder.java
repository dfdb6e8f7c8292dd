/*
 * Caches the views of a text-only speaker message row: the message text, time, link, clickable
 * container and icon. They are looked up once when the holder is created, so the adapter binds
 * items through these public fields.
 */
package com.mivaro.ailabs.soundbox.messagemodule.bean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.messagemodule.R;

public class SoundBoxTextViewHolder extends RecyclerView.ViewHolder{
    public TextView soundMessageText;
    public TextView soundMessageTime;
    public TextView link;
    public LinearLayout clickView;
    public ImageView boxIcon;
    public SoundBoxTextViewHolder(View view) {
        super(view);
        soundMessageText = (TextView) view.findViewById(R.id.message_sound_text);
        soundMessageTime = (TextView) view.findViewById(R.id.message_sound_time);
        link = (TextView) view.findViewById(R.id.message_sound_text_link);
        clickView = (LinearLayout) view.findViewById(R.id.message_clickview);
        boxIcon = (ImageView) view.findViewById(R.id.message_sound_text_icon);
        // The rounded icon is the same for every row, so it is loaded here once and not during
        // binding.
        ImageLoaderUtil.getInstance().displayRoundImage(view.getContext(), R.mipmap.message_icon,"",boxIcon);
    }
}
