/*
 * Loading dialog that plays an animated GIF beside a line of text, in a layout whose orientation
 * can be chosen. The orientation and text are kept in fields and copied to the views only in
 * initView during onCreate. They must therefore be set before the dialog is first shown; later
 * changes stay in the fields and do not reach the views.
 */
package com.mivaro.ailabs.soundbox.commonlib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Describe:
 * 加载弹框
 */
public class LoadingDialog extends Dialog {
    private static final String TAG = "LoadingDialog";
    private Context context;
    private LinearLayout mTopLLayout;
    private TextView mTvLoading;
    private String strLoading = "";

    private int orientation = LinearLayout.VERTICAL;

    public LoadingDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_loading);
        initView();
    }

    private void initView() {
        mTopLLayout = findViewById(R.id.common_load_dialog_top_llayout);
        mTopLLayout.setOrientation(orientation);

        GifImageView gifImageView = findViewById(R.id.common_load_gif1);
        GifDrawable gifDrawable = null;
        try {
            // If the GIF resource cannot be decoded, the error is printed and a null drawable is
            // set, leaving the image empty while the text still shows.
            gifDrawable = new GifDrawable(context.getResources(), R.drawable.common_load_anim);
            gifDrawable.setLoopCount(65534);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gifImageView.setImageDrawable(gifDrawable);
        mTvLoading = findViewById(R.id.common_load_dialog_tv);
        mTvLoading.setText(strLoading);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getStrLoading() {
        return strLoading;
    }

    public void setStrLoading(String strLoading) {
        this.strLoading = strLoading;
    }

    /**
     * Resolves the string resource when called and keeps the resulting text, the same as the
     * String overload.
     */
    public void setStrLoading(int strLoadingId){
        this.strLoading = context.getResources().getString(strLoadingId);
    }
}
