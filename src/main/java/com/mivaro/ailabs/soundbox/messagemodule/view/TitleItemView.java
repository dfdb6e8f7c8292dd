/*
 * Tab title view with a dot that marks new messages: it inflates its layout into itself, sets the
 * given title, and lets the host change the text colour on selection and show or hide the dot.
 */
package com.mivaro.ailabs.soundbox.messagemodule.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.messagemodule.R;

/**
 * @Desc: 标题条目，带新消息提示点
 */

public class TitleItemView extends FrameLayout{

  private TextView titleView;
  private View messpoint;
  /**
   * Kept for the colour lookups in setSelected.
   */
  private Context context;

  public TitleItemView(@NonNull Context context,String titleString) {
    super(context);
    this.context=context;
    LayoutInflater.from(context).inflate(R.layout.message_fragment_title_item,this,true);
    titleView=(TextView)findViewById(R.id.messagetitle);
    titleView.setText(titleString);
    messpoint=findViewById(R.id.messpoint);
  }

  /**
   * super is not called, so only the title colour changes; the view's own selected state is not
   * updated.
   */
  @Override
  public void setSelected(boolean selected) {
    titleView.setTextColor(selected? ContextCompat.getColor(context,R.color.message_title_selected_color):ContextCompat.getColor(context,R.color.message_normal_black));
  }

  /**
   * These two methods are the only code here that changes the dot's visibility; its starting state
   * comes from the layout.
   */
  public void haveNewMessage(){
    messpoint.setVisibility(View.VISIBLE);
  }

  public void noNewMessage(){
    messpoint.setVisibility(View.GONE);
  }
}
