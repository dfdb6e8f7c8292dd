/*
 * Carries one headset control action, fixed when the command is made, and a volume number whose
 * meaning depends on that action. It is tagged by the type "device_control".
 */
package com.mivaro.voicecontroller.command;

/**
 * 设备控制：查询耳机电量、音量
 */
public class DeviceControlCommand extends Command {

    public enum DeviceControl {
        CHECK_POWER, VOLUME_UP, VOLUME_DOWN, MUTE, UNMUTE, SET_VOLUME, ADJUST_VOLUME
    }

    /**
     * The control is final, so a command never changes its action after construction.
     */
    private final DeviceControl control;
    /**
     * 0..100 for SET_VOLUME, the change for ADJUST_VOLUME.
     */
    private int volume;

    public DeviceControlCommand(DeviceControl control) {
        this.control = control;
    }

    public DeviceControl getControl() {
        return control;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * The value is stored as given, with no clamping to 0..100.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String getCommandType() {
        return "device_control";
    }
}
