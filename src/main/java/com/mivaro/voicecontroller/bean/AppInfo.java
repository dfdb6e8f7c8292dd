/*
 * A serializable app entry; name and package name survive serialization, while the icon does not.
 */
package com.mivaro.voicecontroller.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 一个应用：名称、包名和图标
 */
public class AppInfo implements Serializable {

    private String name;
    private String packageName;
    /**
     * Transient because a Bitmap is not Serializable; after deserialization this field is null and
     * has to be set again.
     */
    private transient Bitmap image;

    public AppInfo() {
    }

    public AppInfo(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
