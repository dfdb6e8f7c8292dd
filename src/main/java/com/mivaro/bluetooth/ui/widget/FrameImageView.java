/*
 * Shows either one image or a timed slideshow of several, loaded from URLs through Glide. With a
 * single URL Glide loads straight into the view, as an animated GIF when the URL ends in ".gif".
 * With several, each URL is fetched into its own level of a shared LevelListDrawable, and
 * changeImageTask, posted on the view, steps the level every interval milliseconds. The slideshow
 * runs only while the view is attached, and mLevels records each frame's load state so the task
 * skips frames that are not ready.
 */
package com.mivaro.bluetooth.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.List;

public class FrameImageView extends AppCompatImageView {

    /**
     * Frame i sits at level i; a new instance per multi-URL load lets late callbacks from an older
     * list be recognised.
     */
    private LevelListDrawable mDrawable;
    private SparseIntArray mLevels;

    private List<String> imageUrls;
    private RequestOptions requestOptions;
    private int interval = 1000;
    private int currentIndex = 0;

    /**
     * Keeps changeImageTask from being posted twice; cleared on detach and on each reload so a
     * later attach or load restarts the slideshow.
     */
    private boolean isAnimFrameStarted = false;

    public FrameImageView(Context context) {
        super(context);
        init();
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (canAnimFrame()) {
            startAnimFrame();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(changeImageTask);
        isAnimFrameStarted = false;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        loadImages();
    }

    /**
     * Requires imageUrls to be set; a running slideshow is stopped first. An empty list takes the
     * multi-frame path and gives an empty drawable that never animates.
     */
    public void loadImages() {
        removeCallbacks(changeImageTask);
        isAnimFrameStarted = false;
        if (imageUrls.size() == 1) {
            mDrawable = null;
            mLevels = null;
            currentIndex = 0;
            String imageUrl = imageUrls.get(0);
            if (!TextUtils.isEmpty(imageUrl) && imageUrl.endsWith(".gif")) {
                Glide.with(this)
                        .asGif()
                        .load(imageUrl)
                        .apply(requestOptions)
                        .into(this);
            } else {
                Glide.with(this)
                        .load(imageUrl)
                        .apply(requestOptions)
                        .into(this);
            }
        } else {
            mDrawable = new LevelListDrawable();
            mLevels = new SparseIntArray();
            // Cancels a pending single-image request on this view so it cannot later overwrite the
            // LevelListDrawable.
            Glide.with(this).clear(this);
            setImageDrawable(mDrawable);
            for (int i = 0; i < imageUrls.size(); i++) {
                loadImageFrame(imageUrls, i, mDrawable, mLevels);
            }
            if (canAnimFrame()) {
                startAnimFrame();
            }
        }
    }

    private boolean canAnimFrame() {
        // Requiring attachment defers a load made while detached until onAttachedToWindow starts
        // the slideshow.
        return imageUrls != null && imageUrls.size() > 1 && !isAnimFrameStarted && isAttachedToWindow();
    }

    private Runnable changeImageTask = () -> {
        if (imageUrls != null && imageUrls.size() > 1) {
            // Only loaded frames are shown, but the index still advances: with three URLs and
            // frame 1 not loaded, successive ticks show 0, 0, 2, 0.
            if (mLevels.get(currentIndex) > 0) {
                setImageLevel(currentIndex);
            }
            currentIndex++;
            if (currentIndex >= imageUrls.size()) {
                currentIndex = 0;
            }
            postDelayed(this.changeImageTask, interval);
            isAnimFrameStarted = true;
        } else {
            isAnimFrameStarted = false;
        }
    };

    private void loadImageFrame(List<String> imageUrlList, final int index,
                                final LevelListDrawable listDrawable,
                                final SparseIntArray levels) {
        final String url = imageUrlList.get(index);
        // levels holds 1 once a frame has loaded, or minus the number of failed attempts
        Glide.with(this)
                .load(url)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        int failedCount = levels.get(index) - 1;
                        levels.put(index, failedCount);
                        // With MAX_FAILED_TIMES at 3 the threshold is -3: the first failure gives
                        // -1 and the second -2, both retried, while the third gives -3 and stops,
                        // so each frame gets at most three attempts.
                        if (failedCount > MAX_FAILED_TIMES - 6) {
                            LogUtils.warn(
                                    "FrameImageView@" + FrameImageView.this.hashCode()
                                    + " failed loading image[" + index + "] in " + (-failedCount)
                                    + " times, url = " + url
                                    + ", try load again.");
                            loadImageFrame(imageUrlList, index, listDrawable, levels);
                        } else {
                            LogUtils.warn(
                                    "FrameImageView@" + FrameImageView.this.hashCode()
                                    + " failed loading image[" + index + "] over " + (-failedCount)
                                    + " times, url = " + url
                                    + ", won't try load any more.");
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Glide calls this listener before the target; returning false lets the
                        // drawable still reach the SimpleTarget below.
                        levels.put(index, 1);
                        return false;
                    }
                })
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Drops frames from a list replaced by a later loadImages, since mDrawable
                        // then points elsewhere. Using index as both bounds ties the frame to
                        // exactly the level setImageLevel(index) selects.
                        if (listDrawable != null && listDrawable == mDrawable) {
                            listDrawable.addLevel(index, index, resource);
                        }
                    }
                });
    }

    private void startAnimFrame() {
        isAnimFrameStarted = true;
        // Removing first keeps a single pending task; the posted tick shows frame 0 if it has
        // loaded.
        removeCallbacks(changeImageTask);
        currentIndex = 0;
        if(isAttachedToWindow()) {
            post(changeImageTask);
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    private final int MAX_FAILED_TIMES = 3;
}
