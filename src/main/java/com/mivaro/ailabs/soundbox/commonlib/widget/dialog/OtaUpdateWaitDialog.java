/*
 * Wait dialog shown during an OTA update: it plays a looping GIF in a vertical layout and cannot
 * be closed by the user.
 */
package com.mivaro.ailabs.soundbox.commonlib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.mivaro.ailabs.soundbox.commonlib.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Describe:
 * OTA升级等待弹框
 */
public class OtaUpdateWaitDialog extends Dialog {
    private Context context;

    public OtaUpdateWaitDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_ota_update_wait);
        initView();
    }

    private void initView(){
        LinearLayout llRoot = findViewById(R.id.common_dialog_ota_update_wait_root);
        llRoot.setOrientation(LinearLayout.VERTICAL);

        GifImageView gifImageView = findViewById(R.id.common_dialog_ota_update_wait_gif);
        GifDrawable gifDrawable = null;
        try {
            gifDrawable = new GifDrawable(context.getResources(), R.drawable.common_icon_ota_update_wait);
            gifDrawable.setLoopCount(65534);
        } catch (Exception e) {
            e.printStackTrace();
        }
        gifImageView.setImageDrawable(gifDrawable);

        // Neither the back key nor a touch outside closes it, so only a dismiss call from code
        // removes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
