/*
 * A confirmation dialog with a title, a message and OK and Cancel buttons. Its only constructor is
 * private, so outside code gets one through the nested Builder. The constructor inflates the
 * layout and routes both buttons to the dialog's own onClick. onClick cancels the dialog and then
 * calls the matching DialogInterface listener with BUTTON_POSITIVE or BUTTON_NEGATIVE. Builder
 * collects text, listeners and gravity, create copies them onto a new dialog, and the public
 * setters can still change these after creation.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.R;

public class DelConfirmAlertDialog extends Dialog implements View.OnClickListener {
    private TextView titleTv;
    private TextView messageTv;
    private Button positiveBtn, negativeBtn;

    /**
     * Both listeners stay null until set, and onClick skips a null listener, so a button with no
     * listener only closes the dialog.
     */
    private DialogInterface.OnClickListener mPositiveButtonListener = null,
            mNegativeButtonListener = null;

    private DelConfirmAlertDialog(Context context) {
        super(context, R.style.DelConfirmDialogTheme);

        setContentView(R.layout.dialog_del_confirm_alert);
        titleTv = findViewById(R.id.tv_alert_title);
        messageTv = findViewById(R.id.tv_alert_info);
        positiveBtn = findViewById(R.id.btn_alert_ok);
        // Both buttons share this one listener, and onClick tells them apart by view id.
        positiveBtn.setOnClickListener(this);
        negativeBtn = findViewById(R.id.btn_alert_cancel);
        negativeBtn.setOnClickListener(this);

        // Back key and taps outside also cancel, which fires an OnCancelListener but neither
        // button listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Overrides Dialog's title handling so the text goes into the layout's own title view, not the
     * window title.
     */
    @Override
    public void setTitle(@StringRes int titleId) {
        titleTv.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setMessage(@StringRes int messageId) {
        messageTv.setText(messageId);
    }

    public void setMessage(CharSequence message) {
        messageTv.setText(message);
    }

    public void setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        positiveBtn.setText(textId);
        mPositiveButtonListener = listener;
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveBtn.setText(text);
        mPositiveButtonListener = listener;
    }

    public void setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        negativeBtn.setText(textId);
        mNegativeButtonListener = listener;
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeBtn.setText(text);
        mNegativeButtonListener = listener;
    }

    /**
     * Exposes the message view so callers can style it beyond what the setters offer.
     */
    public TextView getMessageTextView() {
        return messageTv;
    }

    public void setMessageGravity(int gravity){
        messageTv.setGravity(gravity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_alert_cancel) {
            // cancel rather than dismiss, so any OnCancelListener set through the Builder also
            // fires when either button is pressed.
            cancel();
            if (mNegativeButtonListener != null) {
                mNegativeButtonListener.onClick(this, BUTTON_NEGATIVE);
            }
        } else if (v.getId() == R.id.btn_alert_ok) {
            cancel();
            if (mPositiveButtonListener != null) {
                mPositiveButtonListener.onClick(this, BUTTON_POSITIVE);
            }
        }
    }


    public static class Builder {
        private Context mContext;
        private CharSequence mTitle, mMessage;
        private CharSequence mPositiveButtonText, mNegativeButtonText;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private DialogInterface.OnKeyListener mOnKeyListener;
        private DialogInterface.OnClickListener mPositiveButtonListener,
                mNegativeButtonListener;
        /**
         * Zero means leave the gravity from the layout, and create applies only a nonzero value.
         */
        private int messageGravity = 0;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(@StringRes int messageId) {
            // String resources are resolved right away through the context, so later this is
            // handled the same as the CharSequence overload.
            mTitle = mContext.getText(messageId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = mContext.getText(textId);
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = mContext.getText(textId);
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            mOnKeyListener = listener;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            messageGravity = gravity;
            return this;
        }

        /**
         * Title and message are always copied, so an unset one clears that view. Button labels are
         * replaced only when non-empty, so an empty or unset label keeps the layout's default
         * text. Listeners are copied even when null.
         */
        public DelConfirmAlertDialog create() {
            DelConfirmAlertDialog confirmAlertDialog = new DelConfirmAlertDialog(mContext);
            confirmAlertDialog.titleTv.setText(mTitle);
            confirmAlertDialog.messageTv.setText(mMessage);
            if (!TextUtils.isEmpty(mNegativeButtonText)) {
                confirmAlertDialog.negativeBtn.setText(mNegativeButtonText);
            }
            confirmAlertDialog.mNegativeButtonListener = mNegativeButtonListener;
            if (!TextUtils.isEmpty(mPositiveButtonText)) {
                confirmAlertDialog.positiveBtn.setText(mPositiveButtonText);
            }
            confirmAlertDialog.mPositiveButtonListener = mPositiveButtonListener;
            // A null cancel or dismiss listener just leaves none registered.
            confirmAlertDialog.setOnCancelListener(mOnCancelListener);
            confirmAlertDialog.setOnDismissListener(mOnDismissListener);
            if(messageGravity != 0)
                confirmAlertDialog.setMessageGravity(messageGravity);
            // The key listener is set only when given, so an unset one leaves the dialog's default
            // key handling.
            if(mOnKeyListener != null)
                confirmAlertDialog.setOnKeyListener(mOnKeyListener);
            return confirmAlertDialog;
        }

        /**
         * Returns the shown dialog so the caller can dismiss or update it later.
         */
        public DelConfirmAlertDialog show() {
            DelConfirmAlertDialog confirmAlertDialog = create();
            confirmAlertDialog.show();
            return confirmAlertDialog;
        }
    }
}
