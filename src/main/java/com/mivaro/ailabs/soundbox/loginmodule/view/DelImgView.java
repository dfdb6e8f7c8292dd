/*
 * Turns an ImageView into a clear button for one EditText. setOperEditText watches the text and
 * shows the icon only while the field is focused and non-empty, and a tap on the icon empties the
 * field. Visibility is recomputed only after the text changes, not when focus alone changes.
 */
package com.mivaro.ailabs.soundbox.loginmodule.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class DelImgView extends ImageView {
    public DelImgView(Context context) {
        super(context);
    }

    public DelImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this once per field; each call adds another watcher to the EditText and replaces this
     * view's click listener.
     */
    public void setOperEditText(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text always hides the icon, whatever the focus.
                if (TextUtils.isEmpty(s)) {
                    DelImgView.this.setVisibility(GONE);
                } else {
                    // Non-empty text in an unfocused field keeps the icon hidden, for example text
                    // set from code.
                    if (et.isFocused() && et.getText().toString().length() > 0) {
                        DelImgView.this.setVisibility(VISIBLE);
                    } else {
                        DelImgView.this.setVisibility(GONE);
                    }

                }
            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with empty text, which hides the icon
                // again.
                et.setText("");
            }
        });
    }
}
