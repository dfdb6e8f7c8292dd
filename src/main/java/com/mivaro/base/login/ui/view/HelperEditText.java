/*
 * Provides an EditText that passes key events from the input method to a single listener before
 * they are handled. Each InputConnection the view creates is wrapped, so key events and
 * single-character backward deletes first reach the listener set by setDeleteEventListener and are
 * then forwarded as usual.
 */
package com.mivaro.base.login.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * EditView迭代类
 */
public class HelperEditText extends AppCompatEditText {
    /**
     * Holds the listener; while it is null, key events pass through unchanged.
     */
    private OnKeyListener keyListener;

    public HelperEditText(Context context) {
        super(context);
    }

    public HelperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelperEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Every connection handed to the input method is wrapped, so the two overrides below see
        // all of its key events and delete requests.
        return new MyInputConnection(connection, true);
    }

    public void setDeleteEventListener(OnKeyListener listener) {
        this.keyListener = listener;
    }

    private class MyInputConnection extends InputConnectionWrapper {
        public MyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (keyListener != null) {
                // The listener's return value is ignored and the event is always forwarded, so the
                // listener can observe a key but cannot consume it.
                keyListener.onKey(HelperEditText.this, event.getKeyCode(), event);
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            boolean result;
            // A single-character backward delete becomes a DEL key down/up pair, so the listener
            // sees a delete key even when the soft keyboard deletes text directly. Other lengths
            // pass through unchanged.
            if (beforeLength == 1 && afterLength == 0) {
                // Because of the short-circuit &&, the key-up event is not sent if the key-down
                // call returns false.
                result = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else {
                result = super.deleteSurroundingText(beforeLength, afterLength);
            }
            return result;
        }
    }
}
