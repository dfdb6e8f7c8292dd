/*
 * Shows the result of one crop step in a multi-image crop flow and lets the user go back, go on to
 * the next image or finish. The intent supplies a title, the cropped image's uri and two uri
 * lists: sourceUris holds the images to crop and saveUris holds the results kept so far. Going
 * back or going on restarts the cropper with the same 3:2 ratio and 480x320 size limit, then
 * closes this screen. Finishing sends a view intent to the uri held in Constant.Uri, which must
 * already be set.
 */
package com.yalantis.ucrop;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.handleimagelib.R;

import java.util.ArrayList;

public class UCropResultActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView mTitleView;
    private String mTitle;
    private ImageView mImageView;
    private TextView nextpic;
    private ImageView cancel;
    private ImageView mKeyBack;
    private ImageView mCancel2;
    private Button mDone;

    private Uri mOutputUri;
    public static final String SHOW_IMAGE_SOURCE = "imagesource";
    /**
     * Images queued for cropping; initViews and onClick compare its size with saveUris to tell
     * whether the current image is the last one.
     */
    private ArrayList<Uri> sourceUris;
    /**
     * Crop results accepted so far, in order; the next and done actions append mOutputUri to it
     * before passing it on.
     */
    private ArrayList<Uri> saveUris;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucrop_result_activity);
        initDatas();
        initViews();
    }

    /**
     * Both lists must be present in the intent, because initViews and onClick read their sizes
     * without a null check.
     */
    private void initDatas(){
        mTitle = getIntent().getStringExtra("title");
        mOutputUri = getIntent().getParcelableExtra("outputuri");
        sourceUris = getIntent().getParcelableArrayListExtra("sourceUris");
        saveUris = getIntent().getParcelableArrayListExtra("saveUris");
    }

    private void initViews() {
        //修改状态栏颜色
        setStatusBarColor(ContextCompat.getColor(this, R.color.ucrop_color_widget_text));

        mTitleView = (TextView) findViewById(R.id.crop_title);
        mTitleView.setText(mTitle);

        mImageView = (ImageView) findViewById(R.id.ucropshowimage);
        mImageView.setImageURI(mOutputUri);

        cancel = (ImageView) findViewById(R.id.crop_cancel);
        cancel.setOnClickListener(this);

        mKeyBack = (ImageView) findViewById(R.id.btn_cancel);
        mKeyBack.setOnClickListener(this);

        mDone = (Button) findViewById(R.id.nodone);
        mDone.setOnClickListener(this);

        nextpic = (TextView) findViewById(R.id.crop_next);
        nextpic.setOnClickListener(this);

        LinearLayout layout = (LinearLayout) findViewById(R.id.finish_layout);
        mCancel2 = (ImageView) findViewById(R.id.crop_cancel2);
        mCancel2.setOnClickListener(this);

        // One more source than saved results means the shown crop is the last one. With 3 sources
        // and 2 saved, the next-image row is hidden, the second cancel icon is shown and the done
        // button gets a new label.
        if (sourceUris.size() == saveUris.size() + 1){
            layout.setVisibility(View.GONE);
            mCancel2.setVisibility(View.VISIBLE);
            mDone.setText("完成");
        } else {
            layout.setVisibility(View.VISIBLE);
            mCancel2.setVisibility(View.GONE);
        }

    }


    /**
     * To change statusBar color
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_cancel || v.getId() == R.id.crop_cancel2){
            doBack();
        } else if (v.getId() == R.id.btn_cancel){
            doBack();
        } else if (v.getId() == R.id.nodone){
            //返回原界面
            Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.Uri));
            // The result list is attached only on the last image; on earlier images the view
            // intent is sent without extras.
            if (sourceUris.size() == saveUris.size() + 1){
                saveUris.add(mOutputUri);
                Bundle imagebundle = new Bundle();
                imagebundle.putParcelableArrayList(SHOW_IMAGE_SOURCE, saveUris);
                resultIntent.putExtras(imagebundle);
            }
            startActivity(resultIntent);
        } else if (v.getId() == R.id.crop_next){
            //添加上次裁剪结果
            saveUris.add(mOutputUri);
            UCrop.of(sourceUris,saveUris)
                    .withAspectRatio(3.0f,2.0f)
                    .withMaxResultSize(480,320)
                    .start(this);
            // Passing 0 for both animations removes the transition, so this screen is replaced by
            // the cropper without a visible switch.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
            // Returning false reports the key as unhandled, but doBack has already finished this
            // activity.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unlike the next action, nothing is appended here, so the cropper restarts with the same
     * saved list and the current result is not kept.
     */
    private void doBack(){
        UCrop.of(sourceUris,saveUris)
                .withAspectRatio(3.0f,2.0f)
                .withMaxResultSize(480,320)
                .start(this);
        overridePendingTransition(0, 0);
        finish();
    }

}
