/*
 * Wraps Glide requests that fill image views from a URL or a drawable resource. Every request is
 * bound to the application context and caches all variants on disk. Most variants show
 * loadingResId as the placeholder or error image. They differ only in the options chained on: a
 * circle crop through the nested GlideCircleTransform, a blur through BlurTransformation, a
 * listener, or a blocking bitmap fetch. A lazily created singleton holds no per-request state.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * @ClassName: ImageLoaderUtil
 * @Description: 封装图片加载
 */
public class ImageLoaderUtil {

    private static final String TAG = "ImageLoaderUtil";
    private static ImageLoaderUtil instance;

    /**
     * The outer unlocked check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static ImageLoaderUtil getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderUtil.class) {
                if (instance == null) {
                    instance = new ImageLoaderUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 重新方法统一图片加载
     *
     * @param context
     * @param loadingResId
     * @param imgUrl
     * @param imageView
     */
    public void displayImage(Context context, int loadingResId, String imgUrl, ImageView imageView) {
        // Glide is bound to the application context, so the request follows the application's
        // lifecycle rather than a screen's. thumbnail(0.1f) first shows a copy at a tenth of the
        // size while the full image loads.
        Glide.with(AiSoundboxApplication.getInstance().getApplicationContext())
                .load(imgUrl)
                .apply(new RequestOptions()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.NORMAL)
                                .placeholder(loadingResId)
                                .error(loadingResId)
                )
                .thumbnail(0.1f)
                .into(imageView);
    }

    /**
     * 显示Round图片
     *
     * @param context      context
     * @param loadingResId loadingResId
     * @param imgUrl       imgUrl
     * @param imageView    imageView
     */
    public void displayRoundImage(Context context, int loadingResId, String imgUrl, ImageView imageView) {
        // Applies fitCenter, then the circle crop, and fades the result in over 1000 ms.
        Glide.with(AiSoundboxApplication.getInstance().getApplicationContext())
                .load(imgUrl)
                .apply(new RequestOptions()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.NORMAL)
                                .placeholder(loadingResId)
                                .error(loadingResId)
                                .fitCenter()
                                .transform(new GlideCircleTransform())
                )
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(imageView);
    }


    /**
     * Like displayRoundImage, but no placeholder is set, so loadingResId appears only when the
     * load fails.
     */
    public void displayRoundImageNoThumbnail(Context context, int loadingResId, String imgUrl, ImageView imageView) {
        Glide.with(AiSoundboxApplication.getInstance().getApplicationContext())
                .load(imgUrl)
                .apply(new RequestOptions()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.NORMAL)
                                .error(loadingResId)
                                .fitCenter()
                                .transform(new GlideCircleTransform())
                )
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(imageView);
    }

    /**
     * 显示模糊图片
     *
     * @param context      context
     * @param loadingResId loadingResId
     * @param url          url
     * @param imageView    imageView
     */
    public void displayBlurImage(Context context, int loadingResId, String url, ImageView imageView) {
        // An empty or null url loads the loadingResId resource itself, so the user sees that image
        // blurred instead of an error. The blur radius is 25.
        Glide.with(AiSoundboxApplication.getInstance().getApplicationContext())
                .load(TextUtils.isEmpty(url) ? loadingResId : url)
                .apply(new RequestOptions()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.NORMAL)
                        .placeholder(loadingResId)
                        .error(loadingResId)
                        .transform(new BlurTransformation(25))
                )
                .thumbnail(0.1f)
                .into(imageView);
    }

    /**
     * 统一图片加载-带监听
     *
     * @param context
     * @param loadingResId
     * @param imgUrl
     * @param imageView
     * @param listener
     */
    public void displayImage(Context context, int loadingResId, String imgUrl, ImageView imageView, RequestListener listener) {
        // The listener is told of success or failure. A true return from it stops Glide from
        // setting the image on the view. No thumbnail is requested here.
        Glide.with(AiSoundboxApplication.getInstance().getApplicationContext())
                .load(imgUrl)
                .apply(new RequestOptions()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.NORMAL)
                                .placeholder(loadingResId)
                                .error(loadingResId)
                )
                .listener(listener)
                .into(imageView);
    }

    /**
     * 加载指定图片字节码
     *
     * @param url
     * @return
     */
    public Bitmap getBitmapByUrl(String url) throws Exception {
        // Blocks in get until the bitmap is decoded at SIZE_ORIGINAL, its source dimensions. Glide
        // requires this call to run on a background thread. Load failures come out as the thrown
        // exception.
        return Glide.with(AiSoundboxApplication.getInstance().getApplicationContext())
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.NORMAL)
                )
                .thumbnail(0.1f)
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get();
    }

    /**
     * 尝试将url后添加使用webp格式图片的参数
     *
     * @param url
     * @return
     */
    private String addParamToUseWebp(String url) {
        // Only non-empty input gets the parameter, so a.png becomes a.png?format=.webp.
        if (!TextUtils.isEmpty(url)) {
            url = url + "?format=.webp";
        }
        LogX.i("addParamToUseWebp", "url=>>" + url);
        return url;
    }

    /**
     * Loads a drawable resource id directly, with no placeholder and no error image.
     */
    public void displayImage(Context context, int loadingResId, ImageView imageView) {
        Glide.with(AiSoundboxApplication.getInstance().getApplicationContext())
                .load(loadingResId)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    /**
     * Equality and the disk cache key depend only on the class, so Glide treats every instance as
     * the same transformation and can reuse cached crops. The crop size comes from the source
     * bitmap, not from outWidth or outHeight.
     */
    public class GlideCircleTransform extends BitmapTransformation {

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
                                   int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // The square's side is the shorter edge, and the offsets centre the square in the
            // source. For example, a 300x200 source gives size 200, x 50 and y 0.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            // TODO this could be acquired from the pool too
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // Reuses a pooled bitmap of that size when one is available; otherwise a new one is
            // allocated. ARGB_8888 keeps an alpha channel, so the area outside the circle can stay
            // transparent.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader fills the drawn circle with the squared image's pixels at matching
            // positions. Anti-aliasing smooths the circle's edge.
            paint.setShader(
                new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The centre and the radius are both half the side. For size 200, the circle is drawn
            // at (100, 100) with radius 100 and touches all four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }


        /**
         * This string feeds the disk cache key, so changing it invalidates circle crops already
         * cached.
         */
        private static final String ID =
                "com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil.GlideCircleTransform";

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(Key.CHARSET));
        }

        @Override
        public boolean equals(Object o) {
            // Any two instances are equal, which matches the class-wide hashCode and cache key. A
            // new GlideCircleTransform() on each call can therefore still hit Glide's memory
            // cache.
            return o instanceof GlideCircleTransform;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }
    }

    /**
     * 加载模糊图片，加载中以当前显示的图片为占位图，加载失败显示loadingResId
     */
    public void displayBannerBlurImage(int loadingResId, String url, ImageView imageView) {

        // The view's current drawable serves as the placeholder, so the old banner stays until the
        // new one is ready. The image is decoded at 200x200 and then blurred with radius 50. An
        // empty url blurs the loadingResId resource instead.
        Glide.with(AiSoundboxApplication.getInstance().getApplicationContext())
                .load(TextUtils.isEmpty(url) ? loadingResId : url)
                .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.NORMAL)
                                .placeholder(imageView.getDrawable())
                                .error(loadingResId)
                                .override(200, 200)
                                .transform(new BlurTransformation(50))
                )

                .into(imageView);
    }
}
