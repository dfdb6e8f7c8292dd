/*
 * Shows a list of image URIs as ViewPager pages. Each page is one full-size ImageView on a black
 * background, scaled to fit inside the page without cropping. The page object handed back to the
 * pager is the ImageView itself. That is why isViewFromObject compares by identity and destroyItem
 * can remove the object directly from the container.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class PhotoShowImageAdapter extends PagerAdapter {
    private Context mContext;
    private List<Uri> mData;

    public PhotoShowImageAdapter(Context context, List<Uri> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each page loads its image from the URI only when the pager creates it; the adapter keeps
        // no views or bitmaps of its own.
        imageView.setImageURI(mData.get(position));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
