/*
 * Provides an ImageView that acts as a clear button for one EditText. It is linked to that field
 * by calling setOperEditText. A text watcher shows the icon only while the field has focus and
 * holds text. Clicking the icon empties the field, which runs the watcher again and hides the
 * icon.
 */
package com.mivaro.ailabs.soundbox.commonlib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框内容删除自定义图片
 */
public class DelImgView extends ImageView {

    public DelImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DelImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelImgView(Context context) {
        super(context);
    }

    /**
     * Call once per field. Each call adds another watcher and replaces the click listener.
     */
    public void setOperEditText(final EditText et){

        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Visibility changes only after an edit. A focus change alone doesn't show or hide
                // the icon.
                if(TextUtils.isEmpty(s)){
                    setVisibility(GONE);
                }else{
                    if (et.isFocused() && et.getText().toString().length() > 0) {
                        setVisibility(VISIBLE);
                    }else{
                        setVisibility(GONE);
                    }
                }
            }
        });

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged with an empty value, which sets the
                // icon to GONE.
                et.setText("");
            }
        });

    }

}
