/*
 * Caches the views of a speaker message row that has text, an image and a link. The constructor
 * finds the message text, image, time, link text, clickable container and icon once, so binding an
 * item only sets these public fields.
 */
package com.mivaro.ailabs.soundbox.messagemodule.bean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.messagemodule.R;

public class SoundBoxImageAndLinkViewHolder extends RecyclerView.ViewHolder{
    public TextView soundMessageTime,soundMessageText;
    public ImageView soundMessageImage;
    public TextView soundMessageLink;
    public LinearLayout clickView;
    public ImageView boxIcon;
    public SoundBoxImageAndLinkViewHolder(View view) {
        super(view);
        soundMessageText =  view.findViewById(R.id.message_image_link_text);
        soundMessageImage = view.findViewById(R.id.message_image_link_image);
        soundMessageTime = view.findViewById(R.id.message_show_time);
        soundMessageLink = view.findViewById(R.id.message_image_link_image_link);
        clickView = view.findViewById(R.id.message_clickview);
        boxIcon = view.findViewById(R.id.message_sound_image_text_icon);
        // The icon does not depend on the bound message, so it is loaded, rounded, once at
        // construction rather than on every bind.
        ImageLoaderUtil.getInstance().displayRoundImage(view.getContext(), R.mipmap.message_icon,"",boxIcon);
    }
}
