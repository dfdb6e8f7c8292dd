/*
 * Builds a short, centred toast from the layout passed in. The text goes into toast_center_tv and
 * an image set later into toast_center_iv; each step is skipped when the layout lacks that view.
 * The Toast object is created on the application context, and show can be called again on the same
 * instance.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.login.R;

/**
 * A centred toast built from a layout holding an image and a text (toast_center).
 */
public class ToastUtil {

    private final Toast mToast;
    private final ImageView mImageView;

    public ToastUtil(Context context, int layoutId, String content) {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        mImageView = (ImageView) view.findViewById(R.id.toast_center_iv);
        TextView textView = (TextView) view.findViewById(R.id.toast_center_tv);
        if (textView != null) {
            textView.setText(content);
        }
        mToast = new Toast(context.getApplicationContext());
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    public void setImageRes(int imageRes) {
        // The call does nothing when the layout has no toast_center_iv.
        if (mImageView != null) {
            mImageView.setImageResource(imageRes);
        }
    }

    public void show() {
        mToast.show();
    }
}
