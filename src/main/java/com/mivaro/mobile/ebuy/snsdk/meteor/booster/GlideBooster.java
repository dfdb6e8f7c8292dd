/*
 * Loads images into views or callbacks through a Glide RequestManager. Each request filters the
 * URL with LoadUtil.httpFilter, picks a GIF path (Drawable decoded as GifDrawable) or a
 * still-image path from LoadUtil.isGif, wraps addresses that are not files in MeteorGlideUrl, and
 * passes the shared Handler to every target. The isDestroyed flag, set by onDestroy and cleared by
 * onStart, turns every load into a no-op and stops fallback listeners from acting. View overloads
 * without an explicit placeholder use the constructor's default, resolved through the application
 * context.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.model.MeteorGlideUrl;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.BitmapTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.DrawableTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.DrawableViewTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.GifDrawableTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.ViewDrawableTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

public class GlideBooster implements Booster {

    /**
     * Written only by onStart and onDestroy; checked at the start of each load and again inside
     * fallback listeners when a result arrives.
     */
    private boolean isDestroyed;
    /**
     * Ids above zero are applied as both placeholder and error image; zero or less means none.
     */
    private int defaultPlaceHolderResId = -1;
    private Handler mHandler;
    private RequestManager requestManager;
    private Context mContext;


    public GlideBooster(Context context, RequestManager requestManager, Handler handler, int defaultPlaceHolderResId) {
        this.mContext = context;
        this.requestManager = requestManager;
        this.mHandler = handler;
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }

    @Override
    public void loadImage(String url, View view) {
        loadImage(url, view, defaultPlaceHolderResId, true);
    }

    @Override
    public void loadImage(String url, View view, int placeHolderResId) {
        loadImage(url, view, placeHolderResId, false);
    }

    /**
     * fromApplication picks the context used to resolve the placeholder: true for the default id
     * from the two-argument overload, false for an explicit id. An empty URL or a null view
     * returns before any request is built.
     */
    private void loadImage(String url, View view, int placeHolderResId, boolean fromApplication){
        if (isDestroyed || TextUtils.isEmpty(url) || view == null) {
            return;
        }
        RequestBuilder builder;
        String httpUrl = LoadUtil.httpFilter(url);
        Object source;
        // GIFs are requested as Drawable but decoded as GifDrawable; both branches ask for the
        // original size with Target.SIZE_ORIGINAL rather than the view's size.
        if (LoadUtil.isGif(httpUrl)) {
            builder = requestManager.as(Drawable.class);
            source = httpUrl;
            RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);
            // 加载GIF
            if (placeHolderResId > 0) {
                if (fromApplication) {
                    Drawable drawable = getApplicationDrawable(placeHolderResId);
                    // The same drawable serves as the error image, so a failed load keeps showing
                    // the placeholder.
                    options.placeholder(drawable);
                    options.error(drawable);
                } else {
                    Drawable drawable = getDrawable(placeHolderResId);
                    options.placeholder(drawable);
                    options.error(drawable);
                }
            }
            options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            builder.apply(options);
            // Local files keep the plain filtered string as the source; only other addresses are
            // wrapped in MeteorGlideUrl.
            if (!LoadUtil.isFile(httpUrl)) {
                source = MeteorGlideUrl.build(httpUrl);
            }
            builder.load(source).into(new DrawableViewTarget(view, mHandler));
        } else {
            builder = requestManager.asDrawable();
            source = httpUrl;
            RequestOptions options = new RequestOptions();
            if (placeHolderResId > 0) {
                if (fromApplication) {
                    Drawable drawable = getApplicationDrawable(placeHolderResId);
                    options.placeholder(drawable);
                    options.error(drawable);
                } else {
                    Drawable drawable = getDrawable(placeHolderResId);
                    options.placeholder(drawable);
                    options.error(drawable);
                }
            }
            options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            builder.apply(options);
            if (!LoadUtil.isFile(httpUrl)) {
                source = MeteorGlideUrl.build(httpUrl);
            }
            builder.load(source).into(new ViewDrawableTarget(view, mHandler));
        }
    }

    @Override
    public void loadImage(final String url, View view, LoadListener loadListener) {
        loadImage(url, view, defaultPlaceHolderResId, loadListener, true);
    }

    @Override
    public void loadImage(String url, View view, int placeHolderResId, LoadListener loadListener) {
        loadImage(url, view, placeHolderResId, loadListener, false);
    }

    /**
     * Same flow as the listener-less helper, with the listener attached to the target before the
     * request starts.
     */
    private void loadImage(String url, View view, int placeHolderResId, LoadListener loadListener, boolean fromApplication){
        if (isDestroyed || TextUtils.isEmpty(url) || view == null) {
            return;
        }
        RequestBuilder builder;
        String httpUrl = LoadUtil.httpFilter(url);
        Object source;
        if (LoadUtil.isGif(httpUrl)) {
            builder = requestManager.as(Drawable.class);
            source = httpUrl;
            RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);
            // 加载GIF
            if (placeHolderResId > 0) {
                if (fromApplication) {
                    Drawable drawable = getApplicationDrawable(placeHolderResId);
                    options.placeholder(drawable);
                    options.error(drawable);
                } else {
                    Drawable drawable = getDrawable(placeHolderResId);
                    options.placeholder(drawable);
                    options.error(drawable);
                }
            }
            options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            builder.apply(options);
            DrawableViewTarget target = new DrawableViewTarget(view, mHandler);
            target.setLoadListener(loadListener);
            if (!LoadUtil.isFile(httpUrl)) {
                source = MeteorGlideUrl.build(httpUrl);
            }
            builder.load(source).into(target);
        } else {
            builder = requestManager.asDrawable();
            source = httpUrl;
            RequestOptions options = new RequestOptions();
            if (placeHolderResId > 0) {
                if (fromApplication) {
                    Drawable drawable = getApplicationDrawable(placeHolderResId);
                    options.placeholder(drawable);
                    options.error(drawable);
                } else {
                    Drawable drawable = getDrawable(placeHolderResId);
                    options.placeholder(drawable);
                    options.error(drawable);
                }
            }
            options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            builder.apply(options);
            ViewDrawableTarget target = new ViewDrawableTarget(view, mHandler);
            target.setLoadListener(loadListener);
            if (!LoadUtil.isFile(httpUrl)) {
                source = MeteorGlideUrl.build(httpUrl);
            }
            builder.load(source).into(target);
        }
    }

    @Override
    public void loadImage(String url, LoadListener loadListener) {
        // No view and no placeholder here: results go only to the listener.
        if (isDestroyed || TextUtils.isEmpty(url)) {
            return;
        }

        RequestBuilder builder;
        String httpUrl = LoadUtil.httpFilter(url);
        Object source;
        if (LoadUtil.isGif(httpUrl)) {
            // This GIF branch uses asDrawable without a GifDrawable decode option and delivers
            // into a GifDrawableTarget; still images are loaded as Bitmap into a BitmapTarget.
            builder = requestManager.asDrawable();
            source = httpUrl;
            GifDrawableTarget gifDrawableTarget = new GifDrawableTarget(mHandler);
            gifDrawableTarget.setLoadListener(loadListener);
            builder.apply(new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL));
            if (!LoadUtil.isFile(httpUrl)) {
                source = MeteorGlideUrl.build(httpUrl);
            }
            builder.load(source).into(gifDrawableTarget);
        } else {
            builder = requestManager.asBitmap();
            source = httpUrl;
            BitmapTarget bitmapTarget = new BitmapTarget(mHandler);
            bitmapTarget.setLoadListener(loadListener);
            builder.apply(new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL));
            if (!LoadUtil.isFile(httpUrl)) {
                source = MeteorGlideUrl.build(httpUrl);
            }
            builder.load(source).into(bitmapTarget);
        }
    }

    @Override
    public void loadImage(final String url, final LoadOptions loadOptions) {
        // A destroyed booster, empty URL or null options object returns first; a request with
        // neither a view nor a callback is dropped after the URL is filtered, since nothing would
        // receive it.
        if (isDestroyed || TextUtils.isEmpty(url) || loadOptions == null) {
            return;
        }

        RequestBuilder builder;
        String httpUrl = LoadUtil.httpFilter(url);
        Object source;

        if (loadOptions.getView() == null && loadOptions.getCallback() == null) {
            return;
        }

        if (LoadUtil.isGif(httpUrl)) {
            builder = requestManager.as(Drawable.class);
            source = httpUrl;
            RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);
            // Cache skipping and output size come from the options; an explicit size is used only
            // when both sides are positive, so 300 by 0 falls back to the original size.
            options.skipMemoryCache(loadOptions.isSkipMemoryCache());

            // 如果指定输出大小
            if (loadOptions.getOutputWidth() > 0 && loadOptions.getOutputHeight() > 0) {
                options.override(loadOptions.getOutputWidth(), loadOptions.getOutputHeight());
            } else {
                options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }

            // 设置默认图片
            if (loadOptions.getPlaceholderResId() > 0) {
                // Unlike the view overloads, the placeholder here resolves through the given
                // context in both branches, not through the application context.
                Drawable drawable = getDrawable(loadOptions.getPlaceholderResId());
                options.placeholder(drawable);
                options.error(drawable);
            }
            builder.apply(options);

            // 如果有绑定图片View
            if (loadOptions.getView() != null) {
                DrawableViewTarget target = new DrawableViewTarget(loadOptions.getView(), mHandler);

                //有降级备用地址
                if (!TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                    target.setLoadListener(new LoadListener() {
                        @Override
                        public void onLoadCompleted(View view, ImageInfo imageInfo) {
                            // A destroyed booster drops the result: no callback and no retry.
                            if (isDestroyed) return;
                            if (imageInfo.isLoadSuccess()) {
                                if (loadOptions.getCallback() != null) {
                                    loadOptions.getCallback().onLoadCompleted(view, imageInfo);
                                }
                            } else {
                                // Reads the fallback address before calling replaceWith("") on the
                                // same options object, then restarts the whole load with it, so
                                // the view, size, cache and callback settings carry over to the
                                // retry.
                                String replaceUrl = loadOptions.getReplaceUrl();
                                loadOptions.replaceWith("");
                                GlideBooster.this.loadImage(replaceUrl, loadOptions);
                            }
                        }
                    });
                } else {
                    // Without a fallback the caller's callback, possibly null, is attached as it
                    // is.
                    target.setLoadListener(loadOptions.getCallback());
                }
                if (!LoadUtil.isFile(httpUrl)) {
                    source = MeteorGlideUrl.build(httpUrl);
                }
                builder.load(source).into(target);
            } else {// 只需要回调结果
                // Callback-only GIF loads go to a GifDrawableTarget that is bound to no view.
                GifDrawableTarget target = new GifDrawableTarget(mHandler);
                target.setLoadListener(loadOptions.getCallback());
                if (!LoadUtil.isFile(httpUrl)) {
                    source = MeteorGlideUrl.build(httpUrl);
                }
                builder.load(source).into(target);
            }
        } else {
            builder = requestManager.asDrawable();
            source = httpUrl;
            RequestOptions options = new RequestOptions();
            options.skipMemoryCache(loadOptions.isSkipMemoryCache());

            // 如果指定输出大小
            if (loadOptions.getOutputWidth() > 0 && loadOptions.getOutputHeight() > 0) {
                options.override(loadOptions.getOutputWidth(), loadOptions.getOutputHeight());
            } else {
                options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }

            // 设置默认图片
            if (loadOptions.getPlaceholderResId() > 0) {
                Drawable drawable = getDrawable(loadOptions.getPlaceholderResId());
                options.placeholder(drawable);
                options.error(drawable);
            }
            builder.apply(options);
            // 如果有绑定图片View
            if (loadOptions.getView() != null) {
                ViewDrawableTarget target = new ViewDrawableTarget(loadOptions.getView(), mHandler);
                // 有降级备用地址
                if (!TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                    target.setLoadListener(new LoadListener() {
                        @Override
                        public void onLoadCompleted(View view, ImageInfo imageInfo) {
                            if (isDestroyed) return;
                            if (imageInfo.isLoadSuccess()) {
                                if (loadOptions.getCallback() != null) {
                                    loadOptions.getCallback().onLoadCompleted(view, imageInfo);
                                }
                            } else {
                                String replaceUrl = loadOptions.getReplaceUrl();
                                loadOptions.replaceWith("");
                                GlideBooster.this.loadImage(replaceUrl, loadOptions);
                            }
                        }
                    });
                } else {
                    target.setLoadListener(loadOptions.getCallback());
                }
                if (!LoadUtil.isFile(httpUrl)) {
                    source = MeteorGlideUrl.build(httpUrl);
                }
                builder.load(source).into(target);
            } else {// 只需要回调结果
                // Callback-only still images are delivered as Drawables through a DrawableTarget.
                DrawableTarget drawableTarget = new DrawableTarget(mHandler);
                drawableTarget.setLoadListener(loadOptions.getCallback());
                if (!LoadUtil.isFile(httpUrl)) {
                    source = MeteorGlideUrl.build(httpUrl);
                }
                builder.load(source).into(drawableTarget);
            }
        }
    }

    /**
     * Loads a bundled GIF by resource id: the id itself is the Glide source with no URL filtering,
     * and the default placeholder is resolved through the application context.
     */
    @Override
    public void loadGifImage(int resId, View view) {
        if (isDestroyed || view == null) {
            return;
        }
        RequestBuilder builder;
        Object source;
        builder = requestManager.as(Drawable.class);
        source = resId;
        RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);
        // 加载自带的GIF
        options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        if (defaultPlaceHolderResId > 0) {
            Drawable drawable = getApplicationDrawable(defaultPlaceHolderResId);
            options.placeholder(drawable);
            options.error(drawable);
        }
        builder.apply(options);
        DrawableViewTarget target = new DrawableViewTarget(view, mHandler);
        builder.load(source).into(target);
    }

    /**
     * Takes the same path as the explicit-placeholder loadImage overload.
     */
    @Override
    public void loadHwImage(String url, View view, int placeHolderResId) {
        loadImage(url, view, placeHolderResId, false);
    }

    /**
     * Re-enables loading after onDestroy; isDestroyed starts false, so calling onStart is not
     * required before the first load.
     */
    @Override
    public void onStart() {
        isDestroyed = false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
    }

    /**
     * Returns null when no context was given, and that null is then passed to placeholder and
     * error as it is.
     */
    private Drawable getDrawable(int resId) {
        if (mContext != null) {
            return mContext.getResources().getDrawable(resId);
        }
        return null;
    }

    /**
     * Resolves through the application context of the given context; returns null when either one
     * is missing.
     */
    private Drawable getApplicationDrawable(int resId) {
        if (mContext != null && mContext.getApplicationContext() != null) {
            return mContext.getApplicationContext().getResources().getDrawable(resId);
        }
        return null;
    }

}
