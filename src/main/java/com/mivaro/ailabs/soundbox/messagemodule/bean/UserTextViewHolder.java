/*
 * Caches the message text, time and avatar views of a row for a message the user sent, so the
 * adapter binds items through these public fields.
 */
package com.mivaro.ailabs.soundbox.messagemodule.bean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.utils.SociallinfoUtil;
import com.mivaro.ailabs.soundbox.messagemodule.R;

public class UserTextViewHolder extends RecyclerView.ViewHolder{
    public TextView userMessageText,userTime;
    public ImageView userImage;
    public UserTextViewHolder(View view) {
        super(view);
        userMessageText =  view.findViewById(R.id.message_user_text);
        userTime = view.findViewById(R.id.message_user_time);
        userImage = view.findViewById(R.id.userImage);
        // The SociallinfoUtil instance is not stored; it only receives the context and the avatar
        // view through its constructor.
        new SociallinfoUtil(view.getContext(),userImage);
    }
}
