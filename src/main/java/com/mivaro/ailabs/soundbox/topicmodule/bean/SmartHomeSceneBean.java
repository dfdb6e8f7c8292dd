/*
 * Bean for one scene: a name, an icon reference and its command strings, matching
 * SmartHomeDeviceBean field for field.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import java.util.List;

/**
 * 智能家居场景
 */
public class SmartHomeSceneBean {
    private String sceneName;
    private String sceneIcon;
    /**
     * May be null when the data has no commands, so readers check before iterating.
     */
    private List<String> commandList;

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneIcon() {
        return sceneIcon;
    }

    public void setSceneIcon(String sceneIcon) {
        this.sceneIcon = sceneIcon;
    }

    public List<String> getCommandList() {
        return commandList;
    }

    public void setCommandList(List<String> commandList) {
        this.commandList = commandList;
    }
}
