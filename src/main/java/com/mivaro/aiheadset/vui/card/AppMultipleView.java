/*
 * Shows up to four app entries from a voice response in fixed slots 0 to 3, and turns a tap on a
 * slot into either a visit to the app market or a launch of the app. setData fills the slots in
 * list order. For each slot it picks an icon and writes the package name into one of two keyed
 * tags on that slot's container. The one shared click listener later reads those tags back, so the
 * tags are the only link between filling a slot and acting on a tap. The layout is inflated before
 * onFindView looks the views up, and the constructor keeps that order.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LocalAppManager;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;

import java.util.List;

public class AppMultipleView extends RelativeLayout {

    /**
     * 容器0
     */
    private RelativeLayout flRoot0;
    /**
     * 应用logo0
     */
    private ImageView ivLable0;
    /**
     * 打开标识0
     */
    private TextView tvOpen0;
    /**
     * 应用名称0
     */
    private TextView tvName0;
    /**
     * 容器1
     */
    private RelativeLayout flRoot1;
    /**
     * 应用logo1
     */
    private ImageView ivLable1;
    /**
     * 打开标识1
     */
    private TextView tvOpen1;
    /**
     * 应用名称1
     */
    private TextView tvName1;
    /**
     * 容器2
     */
    private RelativeLayout flRoot2;
    /**
     * 应用logo2
     */
    private ImageView ivLable2;
    /**
     * 打开标识2
     */
    private TextView tvOpen2;
    /**
     * 应用名称2
     */
    private TextView tvName2;
    /**
     * 容器3
     */
    private RelativeLayout flRoot3;
    /**
     * 应用logo3
     */
    private ImageView ivLable3;
    /**
     * 打开标识3
     */
    private TextView tvOpen3;
    /**
     * 应用名称3
     */
    private TextView tvName3;
    /**
     * Holds the last list passed to setData; it is the same list object the caller passed, not a
     * copy.
     */
    private List<AppSingleResponseItem> mList;
    /**
     * Extra views from the layout that setData makes visible in overlapping pairs as slots are
     * filled; see the steps at the end of each slot branch.
     */
    private View view0, view1, view2, view3;
    /**
     * The context used for the icon lookup and for the market or launch action started on a tap.
     */
    private Context mContext;

    public AppMultipleView(Context context) {
        this(context, null);
    }

    public AppMultipleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view before onInitView, because the lookups there search this
     * view's children and would find nothing before inflation.
     */
    public AppMultipleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_multiple_app, this);
        mContext = context;
        onInitView();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Looks the views up first and then attaches listeners, since onLinstener calls methods on the
     * containers that onFindView assigns.
     */
    private void onInitView() {
        onFindView();
        onLinstener();
    }

    /**
     * Assigns every child reference that setData and the click listener use; each one is null if
     * the layout has no view with that id.
     */
    private void onFindView() {
        ivLable0 = (ImageView) findViewById(R.id.iv_lable0);
        tvName0 = (TextView) findViewById(R.id.tv_name0);
        tvOpen0 = (TextView) findViewById(R.id.tv_open0);
        ivLable1 = (ImageView) findViewById(R.id.iv_lable1);
        tvName1 = (TextView) findViewById(R.id.tv_name1);
        tvOpen1 = (TextView) findViewById(R.id.tv_open1);
        ivLable2 = (ImageView) findViewById(R.id.iv_lable2);
        tvName2 = (TextView) findViewById(R.id.tv_name2);
        tvOpen2 = (TextView) findViewById(R.id.tv_open2);
        ivLable3 = (ImageView) findViewById(R.id.iv_lable3);
        tvName3 = (TextView) findViewById(R.id.tv_name3);
        tvOpen3 = (TextView) findViewById(R.id.tv_open3);
        flRoot0 = (RelativeLayout) findViewById(R.id.fl_root0);
        flRoot1 = (RelativeLayout) findViewById(R.id.fl_root1);
        flRoot2 = (RelativeLayout) findViewById(R.id.fl_root2);
        flRoot3 = (RelativeLayout) findViewById(R.id.fl_root3);
        view0 = findViewById(R.id.view0);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
    }

    /**
     * All four containers share one listener, which works out the action from the clicked view's
     * own tags, so it needs no slot index. The listener field is already set at this point because
     * field initializers run before the constructor body.
     */
    private void onLinstener() {
        flRoot0.setOnClickListener(mOnClickViewListener);
        flRoot1.setOnClickListener(mOnClickViewListener);
        flRoot2.setOnClickListener(mOnClickViewListener);
        flRoot3.setOnClickListener(mOnClickViewListener);
    }

    /**
     * Fills slot i from item i. A null list throws at size(), and an empty list changes nothing.
     * A launch item clears its slot's market tag; other tags from an earlier call stay on a slot
     * until they are overwritten.
     */
    public void setData(List<AppSingleResponseItem> dataList) {
        mList = dataList;
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.baike_card_defult)
                .error(R.mipmap.baike_card_defult)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Indices above 3 match no branch, so a fifth and any later items are ignored. Slots past
        // the end of the list are left as they were, because this method only ever sets views to
        // VISIBLE. Example: a list of two fills slots 0 and 1 and shows view0 and view1.
        for (int i = 0; i < dataList.size(); i++) {
            AppSingleResponseItem appSingleResponseItem = dataList.get(i);
            if (i == 0) {
                if (null != flRoot0) {
                    flRoot0.setVisibility(View.VISIBLE);
                }
                // The open label is hidden first and shown again only for a launch item, so a slot
                // reused for a market item does not keep the label from an earlier call.
                if (null != tvOpen0) {
                    tvOpen0.setVisibility(View.GONE);
                }
                // A null item still makes its slot and its extra views visible, but its name, icon
                // and tags keep whatever an earlier call set.
                if (null != appSingleResponseItem) {
                    String name = appSingleResponseItem.getName();
                    if (null != tvName0) {
                        tvName0.setText(name);
                    }
                    // A launch item takes its icon from LocalAppManager for its package. The
                    // lookup runs twice, and when it returns null the icon shown before is left in
                    // place.
                    if (appSingleResponseItem.getType().equals(ResponseType.LAUNCH_APP_SINGLE)) {
                        if (null != ivLable0) {
                            if (null != LocalAppManager.getBitmap(mContext, appSingleResponseItem.getPackageName())) {
                                ivLable0.setImageBitmap(LocalAppManager.getBitmap(mContext, appSingleResponseItem.getPackageName()));
                            }
                        }
                        if (null != tvOpen0) {
                            tvOpen0.setVisibility(View.VISIBLE);
                        }
                        // The market tag is cleared because the click listener checks it first; a
                        // market tag left over from an earlier call would send this launch item to
                        // the market instead of starting it.
                        flRoot0.setTag(R.id.app_view_app_type, null);
                        flRoot0.setTag(R.id.app_view_launch_app_type, appSingleResponseItem.getPackageName());
                    }
                    // A market item needs a non-empty package name; with an empty one this call
                    // sets no icon and no tag on the slot.
                    if (appSingleResponseItem.getType().equals(ResponseType.APP_SINGLE)) {
                        if (!TextUtils.isEmpty(appSingleResponseItem.getPackageName())) {
                            int mipmap = 0;
                            // Three hard-coded package names map to bundled icons. Any other name
                            // leaves mipmap at 0, which the next check treats as no icon, so the
                            // earlier icon stays.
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
                            if (null != ivLable0 && 0 != mipmap) {
                                ivLable0.setImageResource(mipmap);
                            }
                            // Setting the market tag is enough to send a tap to the market, even
                            // if a launch tag from an earlier call is still on the container,
                            // because the listener checks the market tag first.
                            flRoot0.setTag(R.id.app_view_app_type, appSingleResponseItem.getPackageName());
                        }
                    }
                }
                // Slot 0 shows only view0.
                if (view0 != null) {
                    view0.setVisibility(View.VISIBLE);
                }
            } else if (i == 1) {
                if (null != flRoot1) {
                    flRoot1.setVisibility(View.VISIBLE);
                }
                if (null != tvOpen1) {
                    tvOpen1.setVisibility(View.GONE);
                }
                if (null != appSingleResponseItem) {
                    String name = appSingleResponseItem.getName();
                    if (null != tvName1) {
                        tvName1.setText(name);
                    }
                    if (appSingleResponseItem.getType().equals(ResponseType.LAUNCH_APP_SINGLE)) {
                        if (null != ivLable1) {
                            if (null != LocalAppManager.getBitmap(mContext, appSingleResponseItem.getPackageName())) {
                                ivLable1.setImageBitmap(LocalAppManager.getBitmap(mContext, appSingleResponseItem.getPackageName()));
                            }
                        }
                        if (null != tvOpen1) {
                            tvOpen1.setVisibility(View.VISIBLE);
                        }
                        flRoot1.setTag(R.id.app_view_app_type, null);
                        flRoot1.setTag(R.id.app_view_launch_app_type, appSingleResponseItem.getPackageName());
                    }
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
                            if (null != ivLable1 && 0 != mipmap) {
                                ivLable1.setImageResource(mipmap);
                            }
                            flRoot1.setTag(R.id.app_view_app_type, appSingleResponseItem.getPackageName());
                        }
                    }
                }
                // Slot 1 shows view1 and shows view0 again, so a list of two ends with both
                // visible.
                if (view1 != null) {
                    view1.setVisibility(View.VISIBLE);
                }
                if (view0 != null) {
                    view0.setVisibility(View.VISIBLE);
                }
            } else if (i == 2) {
                if (null != flRoot2) {
                    flRoot2.setVisibility(View.VISIBLE);
                }
                if (null != tvOpen2) {
                    tvOpen2.setVisibility(View.GONE);
                }
                if (null != appSingleResponseItem) {
                    String name = appSingleResponseItem.getName();
                    if (null != tvName2) {
                        tvName2.setText(name);
                    }
                    if (appSingleResponseItem.getType().equals(ResponseType.LAUNCH_APP_SINGLE)) {
                        if (null != ivLable2) {
                            if (null != LocalAppManager.getBitmap(mContext, appSingleResponseItem.getPackageName())) {
                                ivLable2.setImageBitmap(LocalAppManager.getBitmap(mContext, appSingleResponseItem.getPackageName()));
                            }
                        }
                        if (null != tvOpen2) {
                            tvOpen2.setVisibility(View.VISIBLE);
                        }
                        flRoot2.setTag(R.id.app_view_app_type, null);
                        flRoot2.setTag(R.id.app_view_launch_app_type, appSingleResponseItem.getPackageName());
                    }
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
                            if (null != ivLable2 && 0 != mipmap) {
                                ivLable2.setImageResource(mipmap);
                            }
                            flRoot2.setTag(R.id.app_view_app_type, appSingleResponseItem.getPackageName());
                        }
                    }
                }
                // Slot 2 shows view2 and view1.
                if (view2 != null) {
                    view2.setVisibility(View.VISIBLE);
                }
                if (view1 != null) {
                    view1.setVisibility(View.VISIBLE);
                }
            } else if (i == 3) {
                if (null != flRoot3) {
                    flRoot3.setVisibility(View.VISIBLE);
                }
                if (null != tvOpen3) {
                    tvOpen3.setVisibility(View.GONE);
                }
                if (null != appSingleResponseItem) {
                    String name = appSingleResponseItem.getName();
                    if (null != tvName3) {
                        tvName3.setText(name);
                    }
                    if (appSingleResponseItem.getType().equals(ResponseType.LAUNCH_APP_SINGLE)) {
                        if (null != ivLable3) {
                            if (null != LocalAppManager.getBitmap(mContext, appSingleResponseItem.getPackageName())) {
                                ivLable3.setImageBitmap(LocalAppManager.getBitmap(mContext, appSingleResponseItem.getPackageName()));
                            }
                        }
                        if (null != tvOpen3) {
                            tvOpen3.setVisibility(View.VISIBLE);
                        }
                        flRoot3.setTag(R.id.app_view_app_type, null);
                        flRoot3.setTag(R.id.app_view_launch_app_type, appSingleResponseItem.getPackageName());
                    }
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
                            if (null != ivLable3 && 0 != mipmap) {
                                ivLable3.setImageResource(mipmap);
                            }
                            flRoot3.setTag(R.id.app_view_app_type, appSingleResponseItem.getPackageName());
                        }
                    }
                }
                // Slot 3 shows view2 and view3; view0 and view1 were made visible by the earlier
                // iterations.
                if (view2 != null) {
                    view2.setVisibility(View.VISIBLE);
                }
                if (view3 != null) {
                    view3.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The market tag wins over the launch tag. With neither set, as for an unfilled slot or a
     * market item with an empty package name, a tap does nothing. The casts hold because setData
     * only ever stores package-name Strings in these tags.
     */
    private OnClickListener mOnClickViewListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag(R.id.app_view_app_type) != null) {
                ApkUtils.gotoAppMarket(mContext, (String) v.getTag(R.id.app_view_app_type));
            } else if (v.getTag(R.id.app_view_launch_app_type) != null) {
                ApkUtils.startPackage(mContext, (String) v.getTag(R.id.app_view_launch_app_type));
            }
        }
    };
    private Handler handler;
}
