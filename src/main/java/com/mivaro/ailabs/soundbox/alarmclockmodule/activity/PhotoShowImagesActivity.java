/*
 * Shows the Uri list passed in the intent in a ViewPager, starting at the passed index. The title
 * shows the 1-based position over the total and is updated on every page change.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.mivaro.ailabs.soundbox.alarmclockmodule.R;
import com.mivaro.ailabs.soundbox.alarmclockmodule.adapter.PhotoShowImageAdapter;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;

import java.util.ArrayList;

public class PhotoShowImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    private ViewPager mViewPager;
    public static final String GET_IMAGES_TO_SHOW = "showimages";
    private ArrayList<Uri> mImages;
    private int mIndex;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmclock_activity_photo_show);
        initToolbar(true);
        initDatas();
        initViews();
    }


    private void initDatas() {

        mImages = getIntent().getParcelableArrayListExtra(GET_IMAGES_TO_SHOW);
        // The index defaults to 0. The title is 1-based: index 1 of 3 images gives "2/3".
        mIndex = getIntent().getIntExtra(PhotoShareActivity.INDEX,0);
        setTitle(mIndex+1 + "/" + mImages.size());
    }

    private void initViews() {

        // The pager is only set up when there are images to show.
        if (mImages!=null&&mImages.size()>0){
            mViewPager = findViewById(R.id.alarmclock_showimage_viewpager);
            PhotoShowImageAdapter adapter = new PhotoShowImageAdapter(this,mImages);
            mViewPager.setAdapter(adapter);
            mViewPager.setCurrentItem(mIndex);
            mViewPager.addOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so 1 is added for the title.
        setTitle(position+1 + "/" + mImages.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
