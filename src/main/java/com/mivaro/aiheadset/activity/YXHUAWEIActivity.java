/*
 * Receives a push message delivered through a Huawei launch intent, builds a YxMessage from that
 * intent and hands it to YxPushUtils for parsing. It logs whether the app's package is running and
 * finishes itself as soon as it is no longer visible.
 */
package com.mivaro.aiheadset.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.Utils.YxPushUtils;
import com.yxpush.lib.bean.YxMessage;
import com.yxpush.lib.utils.YxMessageUtils;

import java.util.List;

public class YXHUAWEIActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vui);
        // The 1, 2 or 0 result is only logged.
        Log.d("xsr", "processruning is = " + isAppAlive(this, "com.mivaro.aiheadset"));
        YxMessage yxMessage = YxMessageUtils.initYxMessageFromHuaWei(this, getIntent());
        Log.d("xsr", yxMessage.toString());
        YxPushUtils.getInstance().parseMessage(yxMessage);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps this pass-through screen from staying in the back stack.
        finish();
    }

    /**
     * 程序是否在前台运行
     *
     * @return 1 表示在前台，2 表示在后台任务中，0 表示未运行
     */
    public int isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 20 tasks; index 0 is taken as the front task. Example: package on top
        // of task 0 gives 1, on top of a later task gives 2, otherwise 0.
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(20);
        if (appProcesses.get(0).topActivity.getPackageName().equals(packageName)) {
            return 1;
        } else {
            for (ActivityManager.RunningTaskInfo appPocess : appProcesses) {
                if (appPocess.topActivity.getPackageName().equals(packageName)) {
                    return 2;
                }
            }
            return 0;
        }
    }
}
