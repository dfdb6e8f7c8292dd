package com.mivaro.cloud.notification;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the notification-reading list: its name, package, icon and whether its
 * notifications are read aloud.
 */
public class InstallAppInfo {
    private String appName;
    private String packageName;
    private Drawable image;
    private boolean openState;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public boolean getOpenState() {
        return openState;
    }

    public void setOpenState(boolean openState) {
        this.openState = openState;
    }
}
