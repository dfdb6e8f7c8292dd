/*
 * Starts navigation for a voice command in the NAVI_AMAP or NAVI_BAIDU app, chosen by which of
 * them are installed and by the stored default. It reports success only when the launch helper
 * returns true. An end point is required: a missing one returns false before any app check.
 */
package com.mivaro.aiheadset.executor;

import android.content.Context;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.location.Location;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.NavigationUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.voicecontroller.command.NavigationCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.ICommandExecutor;

/**
 * 导航指令执行器: opens the route in the map app, the same one the parser chose (the default one
 * when both are installed).
 */
public class HeadsetNavigationCommandExecutor implements ICommandExecutor<NavigationCommand> {
    private final Context context;

    public HeadsetNavigationCommandExecutor(Context context) {
        this.context = context;
    }

    @Override
    public boolean execute(NavigationCommand command, @Nullable CommandExecuteListener listener) {
        Location to = command.getEndPoint();
        if (to == null) {
            return false;
        }
        // Both apps are checked on each call, so a map app installed or removed since the last
        // command is taken into account.
        boolean isAmapInstalled = ApkUtils.isAppInstalled(context, NavigationUtils.getPackName(NavigationUtils.NaviApp.NAVI_AMAP));
        boolean isBaiduMapInstalled = ApkUtils.isAppInstalled(context, NavigationUtils.getPackName(NavigationUtils.NaviApp.NAVI_BAIDU));
        // NAVI_AMAP is chosen when it is installed and is either the stored default or the only
        // map app present. Examples: with both installed and NAVI_BAIDU as default the result is
        // NAVI_BAIDU; with only NAVI_AMAP installed it is NAVI_AMAP whatever the default; with
        // only NAVI_BAIDU it is NAVI_BAIDU; with neither the result is false.
        boolean useAmap = isAmapInstalled
                && (PreferenceUtils.getDefaultNaviApp(context) == NavigationUtils.NaviApp.NAVI_AMAP || !isBaiduMapInstalled);
        boolean result;
        if (useAmap) {
            result = NavigationUtils.amapNavigation(context, command.getStartPoint(), to, command.getNaviType());
        } else if (isBaiduMapInstalled) {
            result = NavigationUtils.baiduNavigation(context, command.getStartPoint(), to, command.getNaviType());
        } else {
            result = false;
        }
        // A launch that returns false skips the listener and is passed back as the method's
        // result.
        if (result && listener != null) {
            listener.onSuccess(command);
        }
        return result;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
