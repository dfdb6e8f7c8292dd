/*
 * Shows a rating as five star images. initView inflates the layout and caches the five ImageViews.
 * setLightStar then turns all five gray and turns the first l of them yellow.
 */
package com.mivaro.aiheadset.vui.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.R;

public class StarIndicateView extends RelativeLayout {
    private Context context;
    private ImageView iv_star1;
    private ImageView iv_star2;
    private ImageView iv_star3;
    private ImageView iv_star4;
    private ImageView iv_star5;


    public StarIndicateView(Context context) {
        this(context, null);
    }

    public StarIndicateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the star views are cached before setLightStar can
     * be called.
     */
    public StarIndicateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Passing true attaches the inflated stars to this view, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_star_indicate_view, this, true);
        iv_star1 = (ImageView) findViewById(R.id.iv_star1);
        iv_star2 = (ImageView) findViewById(R.id.iv_star2);
        iv_star3 = (ImageView) findViewById(R.id.iv_star3);
        iv_star4 = (ImageView) findViewById(R.id.iv_star4);
        iv_star5 = (ImageView) findViewById(R.id.iv_star5);
    }

    /**
     * 设置星星亮几颗
     *
     * @param l 亮起的星星数
     */
    public void setLightStar(int l) {
        // Resetting first lets a lower count that follows a higher one dim the extra stars, since
        // each case below only sets stars to yellow.
        iv_star1.setImageResource(R.mipmap.icon_vui_star_gray);
        iv_star2.setImageResource(R.mipmap.icon_vui_star_gray);
        iv_star3.setImageResource(R.mipmap.icon_vui_star_gray);
        iv_star4.setImageResource(R.mipmap.icon_vui_star_gray);
        iv_star5.setImageResource(R.mipmap.icon_vui_star_gray);


        // For example, l = 3 lights stars 1 to 3 and leaves 4 and 5 gray. A value of 0, a negative
        // value or a value above 5 hits default and leaves all five gray.
        switch (l) {
            case 1:
                iv_star1.setImageResource(R.mipmap.icon_vui_star_yellow);
                break;
            case 2:
                iv_star1.setImageResource(R.mipmap.icon_vui_star_yellow);
                iv_star2.setImageResource(R.mipmap.icon_vui_star_yellow);
                break;
            case 3:
                iv_star1.setImageResource(R.mipmap.icon_vui_star_yellow);
                iv_star2.setImageResource(R.mipmap.icon_vui_star_yellow);
                iv_star3.setImageResource(R.mipmap.icon_vui_star_yellow);
                break;
            case 4:
                iv_star1.setImageResource(R.mipmap.icon_vui_star_yellow);
                iv_star2.setImageResource(R.mipmap.icon_vui_star_yellow);
                iv_star3.setImageResource(R.mipmap.icon_vui_star_yellow);
                iv_star4.setImageResource(R.mipmap.icon_vui_star_yellow);
                break;
            case 5:
                iv_star1.setImageResource(R.mipmap.icon_vui_star_yellow);
                iv_star2.setImageResource(R.mipmap.icon_vui_star_yellow);
                iv_star3.setImageResource(R.mipmap.icon_vui_star_yellow);
                iv_star4.setImageResource(R.mipmap.icon_vui_star_yellow);
                iv_star5.setImageResource(R.mipmap.icon_vui_star_yellow);
                break;
            default:
                break;
        }
    }
}
