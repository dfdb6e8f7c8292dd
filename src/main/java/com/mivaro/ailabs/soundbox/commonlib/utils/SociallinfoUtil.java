/*
 * Fills an avatar ImageView. The constructor shows the default picture and starts a
 * QuerySocialInfoTask with a main-looper Handler. When that handler receives the reply, it parses
 * the JSON with Gson and loads the head picture URL into the view. The object keeps no fields, so
 * constructing it is the whole use.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.bean.QuerySocialInfoData;
import com.mivaro.ailabs.soundbox.commonlib.bean.QuerySocialInfoResp;
import com.mivaro.ailabs.soundbox.commonlib.task.QuerySocialInfoTask;

/**
 * 用会员的社交信息头像填充头像控件：先显示默认头像，查询到头像地址后加载它。
 */
public class SociallinfoUtil {

    public SociallinfoUtil(final Context context, final ImageView headView) {
        headView.setImageResource(R.drawable.common_icon_my_photo_default);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Handles only messages whose what is 100 and whose obj is non-null; obj is read
                // through toString as the JSON text.
                if (msg.what != 100 || msg.obj == null) {
                    return;
                }
                try {
                    QuerySocialInfoResp resp = new Gson().fromJson(msg.obj.toString(), QuerySocialInfoResp.class);
                    QuerySocialInfoData data = resp == null ? null : resp.getData();
                    // A missing data object or an empty headPic leaves the default picture in
                    // place, and parse errors are logged rather than thrown.
                    if (data != null && data.getHeadPic() != null && data.getHeadPic().length() > 0) {
                        ImageLoaderUtil.getInstance().displayImage(context, R.drawable.common_icon_my_photo_default,
                                data.getHeadPic(), headView);
                    }
                } catch (Exception e) {
                    LogX.e("SociallinfoUtil", String.valueOf(e));
                }
            }
        };
        new QuerySocialInfoTask(context, handler).querySocialInfo();
    }
}
