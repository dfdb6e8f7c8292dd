/*
 * Wraps a single AppView in a card with rounded corners and passes the response item through to
 * it; the icon, the tags and the click handling all live inside AppView.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;

public class AppSingleCard extends RelativeLayout {
    /**
     * app view
     */
    private AppView appView;
    private Context mContext;

    public AppSingleCard(Context context) {
        this(context, null);
    }

    public AppSingleCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppSingleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // This plain color is replaced a few lines below by the rounded drawable of the same
        // color, because setBackground overrides it.
        setBackgroundColor(getResources().getColor(R.color.vui_card_background_color));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        gradientDrawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(gradientDrawable);
        onInitView();
    }

    private void onInitView() {
        View.inflate(mContext, R.layout.card_single_app, this);
        onFindView();
    }

    private void onFindView() {
        appView = (AppView) findViewById(R.id.app_view);
    }

    /**
     * The item must be non-null here, since getPackageName runs before AppView's own null check.
     * The unkeyed tag set here is separate from the keyed tags that AppView reads on a tap.
     */
    public void setData(AppSingleResponseItem appSingleResponseItem) {
        if (null != appView) {
            appView.setTag(appSingleResponseItem.getPackageName());
            appView.setData(appSingleResponseItem);
        }
    }
}
