/*
 * Caches the text, image and clickable container of an error row in a RecyclerView. They are
 * looked up once from the row view, so the adapter can fill them in when it binds the row.
 */
package com.mivaro.ailabs.soundbox.messagemodule.bean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.messagemodule.R;

public class MessageErrorViewHolder extends RecyclerView.ViewHolder{
    public TextView errorText;
    public ImageView errorImage;
    public LinearLayout clickView;
    public MessageErrorViewHolder(View view) {
        super(view);
        errorText =  view.findViewById(R.id.message_show_error);
        errorImage = view.findViewById(R.id.message_image_error);
        clickView = view.findViewById(R.id.message_clickview);
    }
}
