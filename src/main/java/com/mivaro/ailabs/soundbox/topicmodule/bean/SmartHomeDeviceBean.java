/*
 * Bean for one controllable device: a name, an icon reference and the command strings that go with
 * it. It has the same three-part shape as SmartHomeSceneBean and, like it, is not Serializable.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import java.util.List;

/**
 * 智能家居可控设备
 */
public class SmartHomeDeviceBean {
    private String deviceName;
    private String deviceIcon;
    private List<String> commandList;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public List<String> getCommandList() {
        return commandList;
    }

    public void setCommandList(List<String> commandList) {
        this.commandList = commandList;
    }
}
