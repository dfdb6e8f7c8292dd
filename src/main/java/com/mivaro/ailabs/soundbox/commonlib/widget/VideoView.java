/*
 * Extends the platform VideoView to record the video's natural size when playback is prepared. It
 * can resize both the view and its drawing surface to a given width and height, and it forwards
 * touches and size changes to optional listeners. getVideoWidth and getVideoHeight return 0 until
 * a prepared callback has run, and the size is only recorded after setOnPreparedListener has been
 * called, even with null.
 */
package com.mivaro.ailabs.soundbox.commonlib.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 播放视频的 VideoView：可按给定宽高显示（setVideoScale），报告视频原始宽高，并把触摸与尺寸变化交给监听。
 */
public class VideoView extends android.widget.VideoView {

    private int mVideoWidth;
    private int mVideoHeight;
    private MyTouchEventLinstener mTouchListener;
    private MySizeChangeLinstener mSizeChangeListener;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        // Wraps the caller's listener so the size is stored before it runs, which lets the
        // listener read getVideoWidth inside onPrepared; passing null still installs the wrapper.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * 按给定宽高显示
     */
    public void setVideoScale(int width, int height) {
        // Layout params are null before the view has a parent; in that case only the surface size
        // is fixed.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
        // Fixing the surface buffer size makes the picture render at exactly these dimensions.
        getHolder().setFixedSize(width, height);
    }

    public void setMyTouchEventLinstener(MyTouchEventLinstener listener) {
        mTouchListener = listener;
    }

    public void setMySizeChangeLinstener(MySizeChangeLinstener listener) {
        mSizeChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchListener != null) {
            mTouchListener.onTouchEvent(event);
        }
        // Always returns true without calling the base class, so VideoView's own touch handling
        // never runs and the event is consumed even when no listener is set.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener runs after the base class has recorded the new size, so it can read the
        // updated dimensions.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangeListener != null) {
            mSizeChangeListener.doMyThings();
        }
    }

    public interface MyTouchEventLinstener {
        void onTouchEvent(MotionEvent event);
    }

    public interface MySizeChangeLinstener {
        void doMyThings();
    }
}
