/*
 * Edits a single text field and always hands a messageInfo extra back to the caller. Every exit
 * (the toolbar back button, the system back key and the done button) goes through back. That
 * method hides the keyboard, sets the result and finishes without a close animation.
 */
package com.mivaro.ailabs.soundbox.mapmodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;

/**
 * 修改地图页选中位置的详细地址（如补上楼层、门牌号）。地图页带 messageInfo（详细地址）和
 * messageLocation（位置名称）打开，返回时以结果码 RESULT_CODE 交回 messageInfo；直接返回时交回原来的地址。
 */
public class MapMessageInfoActivity extends BaseActivity {

    /**
     * Sent on every exit, cancel included; a cancel returns the unchanged old text under the same
     * code.
     */
    public static final int RESULT_CODE = 1;

    private EditText mMessageInfoView;
    private String mOldMessageInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity_message_info);
        initToolbar(false);
        setLeftButton(R.drawable.common_title_back_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(mOldMessageInfo);
            }
        });
        setTitle(getString(R.string.map_message_info_title));
        Intent intent = getIntent();
        // Kept so that a cancel can return the original text; it is null when the extra is absent.
        mOldMessageInfo = intent.getStringExtra("messageInfo");
        TextView locationView = (TextView) findViewById(R.id.map_message_info_location);
        locationView.setText(intent.getStringExtra("messageLocation"));
        mMessageInfoView = (EditText) findViewById(R.id.map_message_info_edit);
        mMessageInfoView.setText(mOldMessageInfo);
        // setSelection needs a length, so the caret is moved to the end only when there is
        // starting text.
        if (mOldMessageInfo != null) {
            mMessageInfoView.setSelection(mOldMessageInfo.length());
        }
        setRightTxtButton(R.string.map_message_info_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is blank or only whitespace falls back to the old address. For
                // example, "  " trims to empty, so mOldMessageInfo is returned.
                String info = mMessageInfoView.getText().toString().trim();
                back(TextUtils.isEmpty(info) ? mOldMessageInfo : info);
            }
        });
    }

    @Override
    public void onBackPressed() {
        back(mOldMessageInfo);
    }

    private void back(String messageInfo) {
        // Hides the keyboard before finishing so it does not stay over the previous page.
        ViewUtils.closeKeybord(mMessageInfoView, this);
        Intent data = new Intent();
        data.putExtra("messageInfo", messageInfo);
        setResult(RESULT_CODE, data);
        finish();
        // Called right after finish to suppress the close animation.
        overridePendingTransition(0, 0);
    }
}
