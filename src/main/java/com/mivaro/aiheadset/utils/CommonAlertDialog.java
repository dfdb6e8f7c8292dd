/*
 * Builds and shows a modal dialog with an optional icon, an optional title, a message and up to
 * two buttons, all taken from one layout resource. A Builder collects the content and listeners.
 * Its create() method makes the dialog through the private constructor, then writes straight into
 * the dialog's view and listener fields, hiding buttons and dividers as asked. The dialog handles
 * both button clicks itself: each click cancels it and then calls the matching listener. Instance
 * setters can change the title, message and buttons after creation.
 */
package com.mivaro.aiheadset.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonAlertDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Only Builder.create() calls this. It looks up each view once into the fields that the
     * Builder and setters write to, and it handles clicks on both buttons itself. With cancelable
     * and cancel-on-touch-outside both off, neither the back key nor an outside touch closes the
     * dialog.
     */
    private CommonAlertDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        setContentView(R.layout.dialog_common);
        iconIv = findViewById(R.id.iv_common_icon);
        titleTv = findViewById(R.id.tv_common_title);
        messageTv = findViewById(R.id.tv_common_info);
        btnLineV = findViewById(R.id.line_common_info_v);
        btnLineH = findViewById(R.id.line_common_info_h);
        positiveBtn = findViewById(R.id.btn_common_ok);
        positiveBtn.setOnClickListener(this);
        negativeBtn = findViewById(R.id.btn_common_cancel);
        negativeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Overrides Dialog's title so the text goes into the layout's title view. It also makes that
     * view visible, which create() does only when a title was given.
     */
    @Override
    public void setTitle(@StringRes int titleId) {
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
    }

    /**
     * Only the text changes; the message view's visibility and gravity stay as they are.
     */
    public void setMessage(@StringRes int messageId) {
        messageTv.setText(messageId);
    }

    public void setMessage(CharSequence message) {
        messageTv.setText(message);
    }

    /**
     * Replaces the label and the listener that onClick uses, but not visibility, so a button
     * hidden by the Builder stays hidden. With a null listener, the button only closes the dialog.
     */
    public void setPositiveButton(@StringRes int textId, OnClickListener listener) {
        positiveBtn.setText(textId);
        this.mPositiveButtonListener = listener;
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        positiveBtn.setText(text);
        this.mPositiveButtonListener = listener;
    }

    public void setNegativeButton(@StringRes int textId, OnClickListener listener) {
        negativeBtn.setText(textId);
        this.mNegativeButtonListener = listener;
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        negativeBtn.setText(text);
        this.mNegativeButtonListener = listener;
    }

    /**
     * Returns the live view, so a caller's changes to it show in the dialog directly.
     */
    public TextView getMessageTextView() {
        return messageTv;
    }

    public void setMessageGravity(int gravity) {
        messageTv.setGravity(gravity);
    }

    /**
     * Read by onClick and filled by create() or the button setters; null means the button only
     * closes the dialog.
     */
    private OnClickListener mPositiveButtonListener = null;
    private OnClickListener mNegativeButtonListener = null;
    private ImageView iconIv;
    private TextView titleTv;
    private TextView messageTv;
    private View btnLineV;
    private View btnLineH;
    private Button positiveBtn;
    private Button negativeBtn;

    /**
     * Both branches call cancel(), so an OnCancelListener given to the Builder also runs for the
     * positive button. The dialog is closed before the button listener runs, and that listener
     * gets this dialog and Dialog.BUTTON_NEGATIVE or BUTTON_POSITIVE.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_common_cancel) {
            cancel();
            if (mNegativeButtonListener != null) {
                mNegativeButtonListener.onClick(this, Dialog.BUTTON_NEGATIVE);
            }
        } else if (view.getId() == R.id.btn_common_ok) {
            cancel();
            if (mPositiveButtonListener != null) {
                mPositiveButtonListener.onClick(this, Dialog.BUTTON_POSITIVE);
            }
        }
    }

    /**
     * Nothing is built until create(). Each create() call makes a new dialog from the current
     * field values, so one Builder can produce several dialogs.
     */
    public static class Builder {
        private Context mContext;
        /**
         * Holds whichever of an Integer resource id, Drawable, Bitmap or Uri was set last; if it
         * is null, create() leaves the icon view untouched.
         */
        private Object mImage;
        private CharSequence mTitle;
        private CharSequence mMessage;
        /**
         * NO_GRAVITY means "not set": create() applies only a different value, so otherwise the
         * layout's own gravity remains.
         */
        private int messageGravity = Gravity.NO_GRAVITY;
        private CharSequence mNegativeButtonText;
        private OnClickListener mNegativeButtonListener;
        private boolean hidePositiveButton = false;
        private boolean hideNegativeButton = false;
        private CharSequence mPositiveButtonText;
        private OnClickListener mPositiveButtonListener;
        private OnCancelListener mOnCancelListener;
        private OnDismissListener mOnDismissListener;
        private OnKeyListener mOnKeyListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * The resource is resolved at once with the Builder's context, which keeps any styling in
         * the string. The other resource-id setters work the same way.
         */
        public Builder setTitle(@StringRes int titleId) {
            this.mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.mTitle = title;
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            this.mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textId, OnClickListener listener) {
            this.mPositiveButtonText = mContext.getText(textId);
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            this.mPositiveButtonText = text;
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder hidePositiveButton() {
            this.hidePositiveButton = true;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, OnClickListener listener) {
            this.mNegativeButtonText = mContext.getText(textId);
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            this.mNegativeButtonText = text;
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder hideNegativeButton() {
            this.hideNegativeButton = true;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.mOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.mOnDismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener listener) {
            this.mOnKeyListener = listener;
            return this;
        }

        /*
         * mImage image can be int, Drawable, Bitmap, Uri
         */
        public Builder setIconImage(int imgId) {
            // The int is boxed to an Integer, which create() tells apart from the other image
            // types with instanceof.
            this.mImage = imgId;
            return this;
        }

        public Builder setIconImage(Drawable iconDrawable) {
            this.mImage = iconDrawable;
            return this;
        }

        public Builder setIconImage(Bitmap iconBitmap) {
            this.mImage = iconBitmap;
            return this;
        }

        public Builder setIconImage(Uri imgUri) {
            this.mImage = imgUri;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        /**
         * The icon and title views are made visible only when their values are set. The message is
         * always written, so a null message leaves the view empty. Button text replaces the
         * layout's label only when it is non-empty, but listeners are copied even when null.
         */
        public CommonAlertDialog create() {
            CommonAlertDialog camera3dDialog = new CommonAlertDialog(mContext);
            if (mImage != null) {
                camera3dDialog.iconIv.setVisibility(View.VISIBLE);
                if (mImage instanceof Drawable) {
                    camera3dDialog.iconIv.setImageDrawable((Drawable) mImage);
                } else if (mImage instanceof Bitmap) {
                    camera3dDialog.iconIv.setImageBitmap((Bitmap) mImage);
                } else if (mImage instanceof Uri) {
                    camera3dDialog.iconIv.setImageURI((Uri) mImage);
                } else if (mImage instanceof Integer) {
                    camera3dDialog.iconIv.setImageResource((int) mImage);
                } else {
                    camera3dDialog.iconIv.setImageResource((Integer) mImage);
                }
            }

            if (mTitle != null) {
                camera3dDialog.titleTv.setVisibility(View.VISIBLE);
                camera3dDialog.titleTv.setText(mTitle);
            }

            camera3dDialog.messageTv.setText(mMessage);

            if (!TextUtils.isEmpty(mNegativeButtonText)) {
                camera3dDialog.negativeBtn.setText(mNegativeButtonText);
            }
            camera3dDialog.mNegativeButtonListener = mNegativeButtonListener;

            if (!TextUtils.isEmpty(mPositiveButtonText)) {
                camera3dDialog.positiveBtn.setText(mPositiveButtonText);
            }
            camera3dDialog.mPositiveButtonListener = mPositiveButtonListener;

            if (hideNegativeButton) {
                camera3dDialog.negativeBtn.setVisibility(View.GONE);
            }

            if (hidePositiveButton) {
                camera3dDialog.positiveBtn.setVisibility(View.GONE);
            }

            // btnLineV goes when either button is hidden, btnLineH only when both are. For
            // example, hideNegativeButton() alone removes the cancel button and btnLineV but keeps
            // btnLineH.
            if (hideNegativeButton || hidePositiveButton) {
                camera3dDialog.btnLineV.setVisibility(View.GONE);
            }

            if (hideNegativeButton && hidePositiveButton) {
                camera3dDialog.btnLineH.setVisibility(View.GONE);
            }

            // Null values here just leave no listener; the key listener below is set only when one
            // was given.
            camera3dDialog.setOnCancelListener(mOnCancelListener);
            camera3dDialog.setOnDismissListener(mOnDismissListener);
            if (messageGravity != Gravity.NO_GRAVITY) {
                camera3dDialog.setMessageGravity(messageGravity);
            }

            if (mOnKeyListener != null) {
                camera3dDialog.setOnKeyListener(mOnKeyListener);
            }
            return camera3dDialog;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it or change it through the instance
         * setters.
         */
        public CommonAlertDialog show() {
            CommonAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
