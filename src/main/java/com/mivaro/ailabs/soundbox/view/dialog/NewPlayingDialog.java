/*
 * Builds a translucent dialog with a close image and a go text view. Both cancel the dialog, and
 * go then reports a positive-button click to the caller's listener.
 */
package com.mivaro.ailabs.soundbox.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;

public class NewPlayingDialog extends Dialog {
    private TextView goTv;
    private ImageView closeIv;

    public NewPlayingDialog(@NonNull Context context, DialogInterface.OnClickListener listener) {
        // The layout is set in the constructor, so the views exist before the dialog is shown.
        super(context, R.style.TranslucentDialogTheme);
        setContentView(R.layout.app_dialog_soundbox_newplaying);
        goTv = findViewById(R.id.app_dialog_newplaying_go);
        closeIv = findViewById(R.id.app_dialog_newplaying_close);
        closeIv.setOnClickListener(view1 -> {
            cancel();
        });
        goTv.setOnClickListener(view1 -> {
            // cancel also fires any cancel listener, unlike a plain dismiss.
            cancel();
            // A null listener is allowed; go then just closes.
            if (listener != null) {
                // -1 is DialogInterface.BUTTON_POSITIVE
                listener.onClick(this, -1);
            }
        });
    }


}
