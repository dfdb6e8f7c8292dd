/*
 * Shows a fixed card with two entries, favourites and play history, inflated from card_my, and
 * forwards a tap on either entry to one registered listener.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivaro.aiheadset.R;

public class MyCard extends FrameLayout {
    private Context mContext;
    private LinearLayout my_favourites;
    private LinearLayout play_history;
    private MyItemOnClickListener mMyItemOnClickListener;

    public MyCard(Context context) {
        super(context);
        init(context);
    }

    public MyCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * All three constructors run this, so the layout and click handlers are set up however the
     * view is created.
     */
    private void init(Context context) {
        mContext = context;
        initView();
        initLinstener();
    }

    /**
     * Handlers read the listener at tap time. Taps are ignored while no listener is set, and a
     * listener set later still takes effect.
     */
    private void initLinstener() {
        if(my_favourites!=null) {
            my_favourites.setOnClickListener(view -> {
                if (mMyItemOnClickListener != null) {
                    mMyItemOnClickListener.onMyFavouritesClick();
                }
            });
        }
        if(play_history!=null) {
            play_history.setOnClickListener(view -> {
                if (mMyItemOnClickListener != null) {
                    mMyItemOnClickListener.onPlayHistoryClick();
                }
            });
        }
    }

    private void initView() {
        View.inflate(mContext, R.layout.card_my, this);
        my_favourites = findViewById(R.id.my_favourites);
        play_history = findViewById(R.id.play_history);
    }

    public void setMyItemOnClickListener(MyItemOnClickListener myItemOnClickListener) {
        mMyItemOnClickListener = myItemOnClickListener;
    }

    /**
     * Implemented by the owner to react to each entry. Only one listener is held, and setting
     * another replaces it.
     */
    public interface MyItemOnClickListener {
        void onMyFavouritesClick();

        void onPlayHistoryClick();
    }

}
