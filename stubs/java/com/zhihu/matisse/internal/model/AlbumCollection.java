// Stand-in for the photo picker library (Matisse, the app's changed copy): pick images from the device's albums, then open the next screen with them.
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the device's image albums (all images first, then one per folder) off the main thread and
 * hands them to the callbacks as a cursor with the columns of ALBUM_COLUMNS.
 */
public class AlbumCollection {

    public static final String COLUMN_BUCKET_ID = "bucket_id";
    public static final String COLUMN_NAME = "bucket_display_name";
    public static final String COLUMN_COVER = "cover";
    public static final String COLUMN_COUNT = "count";
    public static final String[] ALBUM_COLUMNS = {"_id", COLUMN_BUCKET_ID, COLUMN_NAME, COLUMN_COVER, COLUMN_COUNT};
    public static final String ALL_BUCKET_ID = "-1";

    private static final String STATE_CURRENT_SELECTION = "state_current_selection";

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private AlbumCallbacks mCallbacks;
    private int mCurrentSelection;
    private Cursor mCursor;
    private boolean mDestroyed;

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        mContext = activity.getApplicationContext();
        mCallbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCurrentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, mCurrentSelection);
    }

    public int getCurrentSelection() {
        return mCurrentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        mCurrentSelection = currentSelection;
    }

    public void loadAlbums() {
        final Context context = mContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Cursor albums = queryAlbums(context);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDestroyed) {
                            albums.close();
                            return;
                        }
                        mCursor = albums;
                        mCallbacks.onAlbumLoad(albums);
                    }
                });
            }
        }, "matisse-albums").start();
    }

    public void onDestroy() {
        mDestroyed = true;
        if (mCallbacks != null && mCursor != null) {
            mCallbacks.onAlbumReset();
            mCursor.close();
        }
        mCallbacks = null;
    }

    public static Cursor queryAlbums(Context context) {
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        int total = 0;
        String allCover = null;
        Cursor images = null;
        try {
            images = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (images != null && images.moveToNext()) {
                String uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(images.getLong(0))).toString();
                String bucketId = images.getString(1);
                Object[] bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new Object[]{bucketId, images.getString(2), uri, 0};
                    buckets.put(bucketId, bucket);
                }
                bucket[3] = (Integer) bucket[3] + 1;
                if (allCover == null) {
                    allCover = uri;
                }
                total++;
            }
        } catch (RuntimeException e) {
            // no readable media: only the empty "all" album
        } finally {
            if (images != null) {
                images.close();
            }
        }
        MatrixCursor albums = new MatrixCursor(ALBUM_COLUMNS);
        long id = 0;
        albums.addRow(new Object[]{id++, ALL_BUCKET_ID, "\u6240\u6709\u7167\u7247", allCover, total});
        for (Object[] bucket : buckets.values()) {
            albums.addRow(new Object[]{id++, bucket[0], bucket[1], bucket[2], bucket[3]});
        }
        return albums;
    }
}
