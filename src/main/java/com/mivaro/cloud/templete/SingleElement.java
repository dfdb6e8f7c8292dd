/*
 * Holds one non-group item of a page template. Its parts are display fields (icon, background
 * image, name, description), an action made of a CmdType plus a command string and parameters, and
 * an optional sorted attribute list. PageTemplateManager fills it from JSON, where actId selects
 * the CmdType by ordinal.
 */
package com.mivaro.cloud.templete;

import android.support.annotation.Nullable;

import java.util.List;

public class SingleElement extends BaseElement {

    private String icon;

    private CmdType cmdType;

    private String cmd;

    private String cmdParam;

    private String cmdParamExt;

    /**
     * Null when the source JSON had no attribute array.
     */
    @Nullable
    private List<Attribute> attributes;

    private String bgImg;

    private String resName;

    private String description;

    public SingleElement() {
    }

    /**
     * Copies every field after the base fields. The attribute list is shared by reference, so
     * changes to its contents through one copy show in the other.
     */
    public SingleElement(SingleElement other) {
        super(other);
        this.icon = other.icon;
        this.cmdType = other.cmdType;
        this.cmd = other.cmd;
        this.cmdParam = other.cmdParam;
        this.cmdParamExt = other.cmdParamExt;
        this.attributes = other.attributes;
        this.bgImg = other.bgImg;
        this.resName = other.resName;
        this.description = other.description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public CmdType getCmdType() {
        return cmdType;
    }

    public void setCmdType(CmdType cmdType) {
        this.cmdType = cmdType;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getCmdParam() {
        return cmdParam;
    }

    public void setCmdParam(String cmdParam) {
        this.cmdParam = cmdParam;
    }

    public String getCmdParamExt() {
        return cmdParamExt;
    }

    public void setCmdParamExt(String cmdParamExt) {
        this.cmdParamExt = cmdParamExt;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public void setAttributes(@Nullable List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Nullable
    public List<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * Constant order matters because the parser maps the numeric actId to values()[actId].
     * Inserting or moving a constant changes what every actId means.
     */
    public enum CmdType {
        PLAY,
        LIST,
        H5,
        MALL,
        UNKNOWN,
    }
}
