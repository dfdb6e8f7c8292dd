/*
 * Opens an app named in a voice command. A package name is resolved through LocalAppManager by
 * trying the spoken name, then its lower-case form, then its upper-case form. A value containing
 * "/" is split into two parts, both passed to ApkUtils. If the app is already current, the reply
 * says it is open and the method returns at once; otherwise it is started, and on success the
 * reply and an AppInfo list go to the UI. With no exact match, a fuzzy lookup either lists several
 * candidates for the user or launches the single one found. Every path returns true, so the
 * outcome reaches the caller only through the listener.
 */
package com.mivaro.aiheadset.executor;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.aiheadset.recognition.RecognitionService;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LocalAppManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.command.LaunchAppCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.LaunchAppCommandExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用打开指令执行器。
 */
public class HeadsetLaunchAppCommandExecutor extends LaunchAppCommandExecutor {

    private Context context;
    private IUiEventFirer uiEventFirer;

    public HeadsetLaunchAppCommandExecutor(Context context, RecognitionService uiEventFirer) {
        this.context = context.getApplicationContext();
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    public boolean launchApp(LaunchAppCommand command, String appName, String packageName, final CommandExecuteListener executeListener) {
        LogUtils.debug("appName = " + appName);
        boolean result = false;
        List<AppInfo> infos = new ArrayList<>();
        // Each lookup runs only while the name is still null, so a package name supplied by the
        // caller skips all of them. Example: "Maps" is tried first, then "maps", then "MAPS".
        if (packageName == null) {
            packageName = LocalAppManager.getInstance().getPackageName(appName);
        }
        if (packageName == null) {
            packageName = LocalAppManager.getInstance().getPackageName(appName.toLowerCase());
        }
        if (packageName == null) {
            packageName = LocalAppManager.getInstance().getPackageName(appName.toUpperCase());
        }
        LogUtils.debug("packageName = " + packageName);
        if (packageName != null) {
            // parts[0] is the package. parts[1] is passed as the second argument to both
            // isCurrentApp and startPackage.
            if (packageName.contains("/")) {
                String[] parts = packageName.split("/");
                if (ApkUtils.isCurrentApp(context, parts[0], parts[1])) {
                    command.setRecommendOutput(appName + "已打开");
                    uiEventFirer.fireStringResult(command.getRecommendOutput());
                    if (executeListener != null) {
                        executeListener.onSuccess(command);
                    }
                    return true;
                }
                result = ApkUtils.startPackage(context, parts[0], parts[1]);
            } else {
                if (ApkUtils.isCurrentApp(context, packageName, null)) {
                    command.setRecommendOutput(appName + "已打开");
                    uiEventFirer.fireStringResult(command.getRecommendOutput());
                    if (executeListener != null) {
                        executeListener.onSuccess(command);
                    }
                    return true;
                }
                result = ApkUtils.startPackage(context, packageName);
            }
        }

        // Only an exact-match launch sends an AppInfo to the UI. Its package name is the resolved
        // value, including any "/" part.
        if (result) {
            command.setRecommendOutput("好的，正在为您打开" + appName);
            uiEventFirer.fireStringResult(command.getRecommendOutput());

            AppInfo info = new AppInfo();
            info.setPackageName(packageName);
            info.setName(appName);
            info.setImage(LocalAppManager.getBitmap(context, packageName));
            infos.add(info);
            uiEventFirer.fireLaunchApp(infos);
        }
        // The fuzzy lookup runs only when nothing was resolved (null or empty), so result is still
        // false at this point. Each entry maps a display name (the key) to a package name (the
        // value), as the AppInfo setters show.
        if (TextUtils.isEmpty(packageName)) {
            Map<String, String> mapData = LocalAppManager.getInstance().getVaguePackageName(appName);
            // With several candidates nothing is launched. result is still set to true, so the
            // listener gets onSuccess while the UI shows the choices.
            if (mapData.size() > 1) {
                LogUtils.debug("找到了很多相似应用" + mapData);
                command.setRecommendOutput("为您找到多个结果，请选择");
                uiEventFirer.fireStringResult(command.getRecommendOutput());
                Iterator<Map.Entry<String, String>> iterator
                        = mapData.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    AppInfo info = new AppInfo();
                    info.setPackageName(entry.getValue());
                    info.setName(entry.getKey());
                    info.setImage(LocalAppManager.getBitmap(context, entry.getValue()));
                    infos.add(info);
                }
                uiEventFirer.fireLaunchApp(infos);
                result = true;
            } else if (mapData.size() == 1) {
                Iterator<Map.Entry<String, String>> iterator
                        = mapData.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (ApkUtils.isCurrentApp(context, entry.getValue(), null)) {
                        command.setRecommendOutput(appName + "已打开");
                        uiEventFirer.fireStringResult(command.getRecommendOutput());
                        if (executeListener != null) {
                            executeListener.onSuccess(command);
                        }
                        return true;
                    }
                    result = ApkUtils.startPackage(context, entry.getValue());
                    if (result) {
                        command.setRecommendOutput("好的，正在为您打开" + appName);
                        uiEventFirer.fireStringResult(command.getRecommendOutput());
                    }

                }
            }
        }
        // The not-found text is set only when a listener exists, and it is not echoed through
        // fireStringResult.
        if (executeListener != null) {
            if (result) {
                executeListener.onSuccess(command);
            } else {
                command.setRecommendOutput("抱歉，没有找到" + appName + "，请安装后再试。");
                executeListener.onFailed(command);
            }
        }
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
