package com.mivaro.ailabs.soundbox.skillmodule.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

/**
 * Loops a fixed list of ImageViews by reporting a huge page count.
 */
public class SkillBannerAdapter extends PagerAdapter {
    private List<ImageView> mImageViews;
    private int imageCount = 0;

    public SkillBannerAdapter(List<ImageView> mImageViews) {
        this.mImageViews = mImageViews;
    }

    public int getImageCount() {
        return imageCount;
    }

    /**
     * With more than two images the count becomes Integer.MAX_VALUE, so swiping practically never
     * reaches an end. With 0, 1 or 2 the real count is kept and nothing loops: the pages on both
     * sides of the current one would need the same ImageView, and one of them would stay blank.
     */
    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
        if(imageCount > 2) {
            this.imageCount = Integer.MAX_VALUE; //这里如果当有三个及以上子view时候，设置为int的最大值
        } else {
            this.imageCount = imageCount;
        }
    }

    @Override
    public int getCount() {
        return imageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual page to a real image, e.g. 5 images and position 12 give 2.
        int realPosition = position % mImageViews.size();
        if (realPosition < 0) {
            realPosition += mImageViews.size();
        }
        ImageView childImageView = mImageViews.get(realPosition);
        // The same ImageView serves many virtual pages, and a view can have only one parent, so it
        // is detached first.
        ViewParent viewParent = childImageView.getParent();
        if(viewParent != null) {
            ((ViewGroup) viewParent).removeView(childImageView);
        }
        container.addView(childImageView);
        return childImageView;
    }

    /**
     * Left empty. Views stay attached until instantiateItem moves them.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
