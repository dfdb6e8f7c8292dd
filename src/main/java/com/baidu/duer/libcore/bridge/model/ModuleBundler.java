/*
 * Carries the parameters for opening a page: a target name, an intent type, an extras Bundle, and
 * the caller's context, request code and result key. Equality and hashing look only at the name,
 * so two bundlers with different extras or types still match in hash-based collections.
 */
package com.baidu.duer.libcore.bridge.model;

import android.content.Context;
import android.os.Bundle;

import com.baidu.duer.libcore.bridge.intent.IntentType;

/**
 * 页面跳转参数封装类
 */
public class ModuleBundler {
    String name;
    /**
     * Starts as activity, so a bundler whose type is never set is treated as an activity launch.
     */
    IntentType type = IntentType.activity;
    Bundle bundle;

    //在启动页面的时候的request code（如果是startForRestult的时候使用）
    int requestCode;

    //启动方的Context
    Context sourceContext;

    //启动方对应的唯一标记
    //如果是通过startForResult的方式进行启动，则表示onActivityResult对应的唯一标记
    String targetKey;

    public ModuleBundler() {
    }

    public ModuleBundler(String name) {
        this.name = name;
    }

    public Context getSourceContext() {
        return sourceContext;
    }

    public void setSourceContext(Context sourceContext) {
        this.sourceContext = sourceContext;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Creates the Bundle on first access so callers can add extras without a null check; after
     * setBundle(null) the next call makes a new empty one.
     */
    public Bundle getBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public IntentType getType() {
        return type;
    }

    public void setType(IntentType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ModuleBundler)) {
            return false;
        }

        ModuleBundler bundler = (ModuleBundler) obj;

        // Two null names count as equal, which matches hashCode returning 0 for a null name.
        return name != null ? name.equals(bundler.name) : bundler.name == null;
    }

    @Override
    public int hashCode() {
        return this.name != null ? this.name.hashCode() : 0;
    }
}
