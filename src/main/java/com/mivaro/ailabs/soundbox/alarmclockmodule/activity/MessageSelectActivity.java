/*
 * Offers two choices, voice message or photo sharing. Tapping either row starts
 * VoiceMessageActivity or PhotoShareActivity, then reports the choice through StaticUtils with a
 * matching upload call and element number. The page number is set once when the screen is created.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivaro.ailabs.soundbox.alarmclockmodule.R;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;

/**
 * 功能描述：选择留言类型（语音留言或照片分享）
 */
public class MessageSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmclock_activity_message_select);
        initToolbar(true);
        setTitle("留言");
        RelativeLayout mVoiceMessageLayout = (RelativeLayout) findViewById(R.id.voice_message_root);
        mVoiceMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageSelectActivity.this, VoiceMessageActivity.class);
                startActivity(intent);
                // startActivity returns at once, so these report calls run whether or not the user
                // goes on to finish a message in the next screen.
                StaticUtils.doVoiceMsgUpload();
                StaticUtils.setElementNo("011001001");

            }
        });
        RelativeLayout mPhotoShareLayout = (RelativeLayout) findViewById(R.id.photo_share_root);
        mPhotoShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageSelectActivity.this, PhotoShareActivity.class);
                startActivity(intent);
                StaticUtils.doImageMsgUpload();
                StaticUtils.setElementNo("011001002");
            }
        });
        StaticUtils.setPageNo("011");
    }
}
