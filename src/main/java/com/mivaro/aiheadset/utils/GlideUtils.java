/*
 * Loads profile images into ImageViews with Glide and records the URL through
 * PreferenceUtils.setHeadImg. loadCircleImage applies GlideRoundTransform with 30 and a
 * placeholder, and loadHeadImage applies a circle crop. Both cache source and transformed images
 * on disk. Both skip loading when the activity is destroyed or the API level is below 17.
 */
package com.mivaro.aiheadset.utils;

import android.app.Activity;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {
    /**
     * 加载圆角矩形
     */
    public static void loadCircleImage(Activity act, String headIconUrl, ImageView headIv) {
        RequestOptions options = RequestOptions.bitmapTransform(new GlideRoundTransform(act,
                30));
        if(NetworkUtils.isNetworkConnected(act)){
            // When online, a timestamp parameter makes each load use a new URL, so the image is
            // fetched rather than served from a cache entry keyed by the old one. "a.png" becomes
            // "a.png?t=...", "a.png?x=1" becomes "a.png?x=1&t=...", and a trailing "?" gets
            // "t=..." directly. Offline the URL is used unchanged. A null URL throws here.
            if(headIconUrl.contains("?")){
                if(headIconUrl.endsWith("?")){
                    headIconUrl = headIconUrl + "t=" + System.currentTimeMillis();
                }else {
                    headIconUrl = headIconUrl + "&t=" + System.currentTimeMillis();
                }
            }else {
                headIconUrl = headIconUrl + "?t=" + System.currentTimeMillis();
            }
            PreferenceUtils.setHeadImg(act, headIconUrl);
        }else {
            LogUtils.debug("headIconUrl=" + headIconUrl);
        }

        options.placeholder(R.mipmap.default_icon)
                .error(R.mipmap.default_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存数据源以及修改后的图片
                .skipMemoryCache(false);
        // Activity.isDestroyed needs API 17, and Glide refuses to start a load for a destroyed
        // activity, so below API 17 no image is loaded.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !act.isDestroyed()) {
                Glide.with(act)
                        .load(headIconUrl)
                        .apply(options)
                        .transition(new DrawableTransitionOptions().crossFade(500))
                        .into(headIv);
            }
        }
    }

    /**
     * 加载圆形图片
     */
    public static void loadHeadImage(Activity act, String headIconUrl, ImageView headIv) {
        LogUtils.debug("headIconUrl=" + headIconUrl);
        RequestOptions options = RequestOptions.circleCropTransform();
        options.error(R.mipmap.default_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存数据源以及修改后的图片
                .skipMemoryCache(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !act.isDestroyed()) {
                Glide.with(act)
                        .load(headIconUrl)
                        .apply(options)
                        .into(headIv);
                // The URL is stored only when a load was started. loadCircleImage, by contrast,
                // stores the timestamped URL whenever the device is online.
                PreferenceUtils.setHeadImg(act, headIconUrl);
            }
        }
    }

}
