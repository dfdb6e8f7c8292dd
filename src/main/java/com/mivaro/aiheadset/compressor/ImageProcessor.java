/*
 * Prepares a picture for upload: a builder collects the path, a size floor in KB, an optional
 * filter and a listener, and launch runs compress on a new thread. compress either hands back the
 * source file or writes a down-sampled JPEG at quality 60 into a compressor folder of the cache
 * dir, and launch relays the outcome to the listener on the main thread. The source file is only
 * read.
 */
package com.mivaro.aiheadset.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks a picture before it is uploaded: the image is sampled down until its longer side is at
 * most MAX_SIDE pixels and written as a JPEG into the cache dir. Pictures smaller than ignoreBy KB,
 * or that the filter refuses, are handed on unchanged.
 */
public class ImageProcessor {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final String DIR = "compressor";

    private final Context context;
    private String path;
    private int ignoreKb;
    private CompressionPredicate predicate;
    private OnCompressListener listener;

    private ImageProcessor(Context context) {
        // The application context is kept so the worker thread does not hold on to an activity;
        // the cache dir is the same either way.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageProcessor with(Context context) {
        return new ImageProcessor(context);
    }

    public ImageProcessor load(String path) {
        this.path = path;
        return this;
    }

    public ImageProcessor ignoreBy(int kb) {
        this.ignoreKb = kb;
        return this;
    }

    public ImageProcessor filter(CompressionPredicate predicate) {
        this.predicate = predicate;
        return this;
    }

    public ImageProcessor setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Compresses on a worker thread; the listener hears onStart, then onSuccess or onError, on the
     * main thread.
     */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        // onStart is queued on the main handler before the worker starts, so it always reaches the
        // listener before onSuccess or onError.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(result);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    // Any Throwable, including an out-of-memory error while decoding, is delivered
                    // to onError instead of ending the thread.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }, "ImageProcessor").start();
    }

    private File compress() throws IOException {
        if (path == null) {
            throw new IOException("no image path");
        }
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("image not found: " + path);
        }
        // A refused path, or a file no bigger than ignoreKb × 1024 bytes, comes back as the
        // source: with ignoreBy(100), a 102400-byte file passes through unchanged. Left at 0, only
        // an empty file is passed through.
        if ((predicate != null && !predicate.apply(path)) || source.length() <= ignoreKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; an
        // unreadable file leaves them at -1, so the loop does not run and the real decode below
        // returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles the sample size until the longer side fits: for 4000 × 3000, 4000/1 and 4000/2
        // are too big and 4000/4 = 1000, so sample 4 decodes about 1000 × 750.
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        // A fresh Options object clears inJustDecodeBounds so this decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + path);
        }
        File dir = new File(context.getCacheDir(), DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            // The stream is closed and the bitmap recycled even when writing throws.
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
