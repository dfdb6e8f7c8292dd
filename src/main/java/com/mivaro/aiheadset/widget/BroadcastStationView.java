/*
 * A compound view that inflates a station layout into itself and shows a remote image, loaded
 * through Glide, next to a text label. It also carries two integers that callers set and read back
 * unchanged. All constructors lead into the three-argument one, which stores the context before
 * inflating, so both child views exist once construction ends.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;

public class BroadcastStationView extends RelativeLayout {

    /**
     * Kept for the inflater and for Glide, which ties each image request to this context's
     * lifecycle.
     */
    private Context context;
    private ImageView iv_station;
    private TextView tv_station;

    /**
     * Neither id is read by the view itself, so a caller can use them to tag this station view
     * with its own identifiers.
     */
    private int actId;
    private int resId;

    public BroadcastStationView(Context context) {
        this(context, null);
    }

    public BroadcastStationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BroadcastStationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // The last argument, true, attaches the inflated layout directly under this
        // RelativeLayout, so findViewById below searches this view's own children.
        LayoutInflater.from(context).inflate(R.layout.view_broadcast_station, this, true);
        iv_station = findViewById(R.id.iv_station);
        tv_station = findViewById(R.id.tv_station);
    }

    public void setStationImage(String imageUrl) {
        // DiskCacheStrategy.ALL caches both the downloaded source and the resized result, so
        // showing the same URL again can skip the network.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(iv_station);
    }

    public void setStationText(String content) {
        tv_station.setText(content);
    }

    public String getStationText() {
        // Maps a null text to an empty string, so callers can compare or concatenate the result
        // without a null check.
        return tv_station.getText() == null ? "" : tv_station.getText().toString();
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public int getActId() {
        return actId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
