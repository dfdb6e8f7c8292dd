/*
 * Shows one app entry, with its name, its icon and an open label, and acts on a tap by going to
 * the app market or launching the app. setData stores the package name in one of two keyed tags on
 * this view. The click listener attached at construction reads those tags back and checks the
 * market tag first. The steps match those for a single slot in AppMultipleView.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LocalAppManager;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;

public class AppView extends RelativeLayout {

    /**
     * 应用logo
     */
    private ImageView ivLable;
    /**
     * 打开标识
     */
    private TextView tvOpen;
    /**
     * 应用名称
     */
    private TextView tvName;

    private Context mContext;

    public AppView(Context context) {
        this(context, null);
    }

    public AppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setBackgroundColor(getResources().getColor(R.color.vui_card_background_color));
        onInitView();
    }

    /**
     * Inflates before looking the views up, because findViewById searches this view's children.
     */
    private void onInitView() {
        View.inflate(mContext, R.layout.view_app, this);
        onFindView();
        onLinstener();
    }

    private void onFindView() {
        ivLable = (ImageView) findViewById(R.id.iv_lable);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvOpen = (TextView) findViewById(R.id.tv_open);
    }

    public void setData(AppSingleResponseItem appSingleResponseItem) {
        // Hidden first so that only a launch item shows the open label, even when the view is
        // filled again with a different item.
        if (null != tvOpen) {
            tvOpen.setVisibility(View.GONE);
        }
        if (null != appSingleResponseItem) {
            String name = appSingleResponseItem.getName();
            if (null != tvName) {
                tvName.setText(name);
            }
            // For a launch item, the icon comes from LocalAppManager and stays as it was when that
            // returns null. The market tag is cleared because the click listener would otherwise
            // choose it over the launch tag.
            if (appSingleResponseItem.getType().equals(ResponseType.LAUNCH_APP_SINGLE)) {
                if (null != ivLable) {
                    if (null != LocalAppManager.getBitmap(mContext, appSingleResponseItem.getPackageName())) {
                        ivLable.setImageBitmap(LocalAppManager.getBitmap(mContext, appSingleResponseItem.getPackageName()));
                    }
                }
                if (null != tvOpen) {
                    tvOpen.setVisibility(View.VISIBLE);
                }
                setTag(R.id.app_view_app_type, null);
                setTag(R.id.app_view_launch_app_type, appSingleResponseItem.getPackageName());

            }
            // A market item needs a non-empty package name. Three hard-coded names map to bundled
            // icons; any other name leaves mipmap at 0, so the icon is not changed, but the market
            // tag is still set.
            if (appSingleResponseItem.getType().equals(ResponseType.APP_SINGLE)) {
                if (!TextUtils.isEmpty(appSingleResponseItem.getPackageName())) {
                    int mipmap = 0;
                    switch (appSingleResponseItem.getPackageName()) {
                        case "com.tencent.qqmusic":
                            mipmap = R.mipmap.bg_vui_aamusic;
                            break;
                        case "com.baidu.BaiduMap":
                            mipmap = R.mipmap.bg_vui_dumap;
                            break;
                        case "com.autonavi.minimap":
                            mipmap = R.mipmap.bg_vui_gdmap;
                            break;
                        default:
                            break;
                    }
                    if (null != ivLable && 0 != mipmap) {
                        ivLable.setImageResource(mipmap);
                    }
                    setTag(R.id.app_view_app_type, appSingleResponseItem.getPackageName());
                }
            }
        }
    }


    private void onLinstener() {
        // The market tag is checked first. With neither tag set, such as before setData or for a
        // market item with an empty package name, a tap does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag(R.id.app_view_app_type) != null) {
                    ApkUtils.gotoAppMarket(mContext, (String) v.getTag(R.id.app_view_app_type));
                } else if (v.getTag(R.id.app_view_launch_app_type) != null) {
                    ApkUtils.startPackage(mContext, (String) v.getTag(R.id.app_view_launch_app_type));
                }
            }
        });
    }

}
