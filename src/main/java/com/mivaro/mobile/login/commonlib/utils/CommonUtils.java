/*
 * Static helpers that inflate the shared no-network and no-data overlays, start the login screen
 * through an intent action, and build a rounded-corner outline provider from margins and a radius.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

public class CommonUtils {

    /**
     * 加载统一的无网界面
     *
     * @return
     */
    public static View initNoNetView(Context context, View.OnClickListener onClickListener) {
        // Inflating with a null parent drops the layout's root layout params; the caller attaches
        // the view itself with addView.
        RelativeLayout noNetView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.error_net, null);
        Button noNetResend = (Button) noNetView.findViewById(R.id.no_net_resend);
        noNetResend.setOnClickListener(onClickListener);
        return noNetView;
    }

    /**
     * 加载自定义界面
     *
     * @return
     */
    public static View initNoCustomView(Context context, int resId, String message, String buttonText, View.OnClickListener onClickListener) {
        RelativeLayout mNoDataView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.error_router_nodata, null);
        Button mNoRouterResend = (Button) mNoDataView.findViewById(R.id.no_data_resend);
        mNoRouterResend.setOnClickListener(onClickListener);
        // An empty buttonText leaves a blank button rather than hiding it.
        mNoRouterResend.setText(buttonText);
        ImageView iv = (ImageView) mNoDataView.findViewById(R.id.no_net_icon);
        iv.setImageResource(resId);
        TextView tv = (TextView) mNoDataView.findViewById(R.id.tip);
        tv.setText(message);
        return mNoDataView;
    }

    public static void toLoginPage(Context mContext) {
        // With a null context the method returns and nothing is started.
        if (null == mContext) {
            return;
        }
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.LOGIN");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // activity. CLEAR_TOP reuses an existing login instance and removes the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 将View设置为圆角
     *
     * @param leftMargin
     * @param topMargin
     * @param rightMargin
     * @param bottomMargin
     * @param radius
     */

    public static ViewOutlineProvider setMarginBoundOutline(final int leftMargin,
                                                            final int topMargin, final int rightMargin, final int bottomMargin,
                                                            final float radius) {
        ViewOutlineProvider viewOutlineProvider = null;
        // Outline providers need API 21. Below that the method returns null, and the caller must
        // handle the null.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            viewOutlineProvider = new ViewOutlineProvider() {

                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    // The rectangle is the view's on-screen visible size minus the margins. For
                    // example, a fully visible 200x100 view with every margin 10 gives the
                    // rectangle (10, 10, 190, 90).
                    Rect selfRect = new Rect(leftMargin, topMargin, rect.right - rect.left - rightMargin, rect.bottom
                            - rect.top - bottomMargin);
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        outline.setRoundRect(selfRect, radius);
                    }
                }
            };
        }
        return viewOutlineProvider;
    }

}
