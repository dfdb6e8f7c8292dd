/*
 * Shows the push message screen: it inflates the layout, turns on the toolbar, titles the screen
 * from the "name" extra of the starting intent, and adds a right-hand settings button.
 */
package com.mivaro.ailabs.soundbox.messagemodule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.messagemodule.R;

public class PushMessageActivity extends BaseActivity{
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.message_push_activity);
    initToolbar(true);
    String name="";
    Intent intent=getIntent();
    if(intent!=null){
      name = intent.getStringExtra("name");
    }
    // A missing intent, a missing extra (null) or an empty string all fall back to the fixed
    // default title.
    setTitle(TextUtils.isEmpty(name) ?"系统消息":name);
    setRightButton(R.mipmap.message_setting, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent=new Intent();
        // The target activity is resolved from the class name string at run time, and the new
        // intent carries no extras.
        ActivityUtil.gotoActivityByClassName(PushMessageActivity.this,intent,"com.mivaro.ailabs.soundbox.activity.MessageSettingActivity",false);
      }
    });
  }
}
