/*
 * Holds the app's current scene in a process-wide singleton. Reads fall back to Scene.DEFAULT
 * until a scene has been set, and each change is logged with its old and new value.
 */
package com.mivaro.aiheadset.manager;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.Scene;

public class SceneManager {

    private Scene mScene;

    public static SceneManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static SceneManager INSTANCE = new SceneManager();
    }

    public void setCurrentScene(@NonNull Scene scene) {
        LogUtils.debug("Current scene changed from " + mScene + " to " + scene);
        mScene = scene;
    }

    public Scene getCurrentScene() {
        if (mScene == null) {
            return Scene.DEFAULT;
        }
        return mScene;
    }

}
