/*
 * Holds one pit entry as two int fields plus name, icon, command demo and url strings; it is
 * serializable and has a toString that prints every field.
 */
package com.mivaro.ailabs.soundbox.skillmodule.bean;

import java.io.Serializable;

public class PitListBean implements Serializable {
    /**
     * Fixed serialization id: while it stays the same, streams written by earlier builds still
     * read back, and changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 313839999968414001L;

    /**
     * Both int fields default to 0 when never set, so a 0 here cannot be told apart from a missing
     * value.
     */
    private int pitType;
    private int pitId;
    private String pitName;
    private String pitIcon;
    private String commandDemo;
    private String pitUrl;

    public int getPitType() {
        return pitType;
    }

    public void setPitType(int pitType) {
        this.pitType = pitType;
    }

    public int getPitId() {
        return pitId;
    }

    public void setPitId(int pitId) {
        this.pitId = pitId;
    }

    public String getPitName() {
        return pitName;
    }

    public void setPitName(String pitName) {
        this.pitName = pitName;
    }

    public String getPitIcon() {
        return pitIcon;
    }

    public void setPitIcon(String pitIcon) {
        this.pitIcon = pitIcon;
    }

    public String getCommandDemo() {
        return commandDemo;
    }

    public void setCommandDemo(String commandDemo) {
        this.commandDemo = commandDemo;
    }

    public String getPitUrl() {
        return pitUrl;
    }

    public void setPitUrl(String pitUrl) {
        this.pitUrl = pitUrl;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in quotes, so a null name prints as pitName='null' rather
        // than being left out.
        return "PitListBean{" +
                "pitType=" + pitType +
                ", pitId=" + pitId +
                ", pitName=\'" + pitName + '\'' +
                ", pitIcon=\'" + pitIcon + '\'' +
                ", commandDemo=\'" + commandDemo + '\'' +
                ", pitUrl=\'" + pitUrl + '\'' +
                '}';
    }
}
