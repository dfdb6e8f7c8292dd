/*
 * Its constructor sets numeric input, a LengthFilter capped at CODE_LENGTH and one TextWatcher
 * whose afterTextChanged drives both listeners. The text listener sees every edit, including an
 * emptied field. The complete listener fires on every change that leaves exactly CODE_LENGTH
 * characters, so deleting and retyping the last digit reports the code again.
 */
package com.mivaro.base.login.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Input of the SMS code: digits only, at most CODE_LENGTH of them. Every change is reported to the
 * text listener; reaching CODE_LENGTH digits reports the code as complete.
 */
public class VerifyEditText extends AppCompatEditText {

    /**
     * Also the LengthFilter's cap, so the text can never grow past the length that triggers
     * completion; changing it moves both together.
     */
    public static final int CODE_LENGTH = 6;

    public interface inputTextListener {
        void inputNow(String input);
    }

    public interface inputCompleteListener {
        void inputComplete(VerifyEditText verifyEditText, String inputCode);
    }

    private inputTextListener mInputTextListener;
    private inputCompleteListener mInputCompleteListener;

    public VerifyEditText(Context context) {
        // Passing null attrs routes through the two-argument constructor, so the input type,
        // filter and watcher are set up in one place.
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                if (mInputTextListener != null) {
                    // Runs before the completion check, so with six digits the text listener hears
                    // the full code first, then inputComplete follows.
                    mInputTextListener.inputNow(input);
                }
                if (input.length() == CODE_LENGTH && mInputCompleteListener != null) {
                    mInputCompleteListener.inputComplete(VerifyEditText.this, input);
                }
            }
        });
    }

    public void setInputTextListener(inputTextListener listener) {
        mInputTextListener = listener;
    }

    public void setInputCompleteListener(inputCompleteListener listener) {
        mInputCompleteListener = listener;
    }

    public void clearContent() {
        // Goes through afterTextChanged: the text listener gets "", and completion is not reported
        // since the length is 0.
        setText("");
    }
}
