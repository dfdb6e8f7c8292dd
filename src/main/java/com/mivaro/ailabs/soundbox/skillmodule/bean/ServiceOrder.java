/*
 * Holds one service order entirely as strings: its status, its commodity, time and operator
 * details, and its ids. It is serializable, and it implements MultiItemEntity, so it reports an
 * item type. getItemType works that type out from srvStatus alone. Every other field is only
 * stored and returned unchanged by its accessors.
 */
package com.mivaro.ailabs.soundbox.skillmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.ui.adapter.MultiItemEntity;

import java.io.Serializable;

public class ServiceOrder implements MultiItemEntity, Serializable {
    private String cmmdtyName;
    private String cmmdtyCode;
    private String cmmdtyImage;
    /**
     * getItemType reads only this field; the exact strings it compares against are the only status
     * values this class gives any meaning to.
     */
    private String srvStatus;
    /**
     * The four time fields are kept as raw strings; no parsing or format check happens here, so
     * callers get back exactly what was set.
     */
    private String createTime;
    private String srvPreTime;
    private String srvCompleteTime;
    private String srvCancelTime;
    private String srvFlag;
    private String srvCmmdtyFlag;
    private String serviceName;
    private String serviceNum;
    private String jobOperName;
    /**
     * The operator name and phone are held as given, with no formatting or validation applied.
     */
    private String jobOperPhone;
    private String dzmdUrl;
    private String changeReasonDes;
    private String asomOrderItemId;
    private String userId;

    public String getAsomOrderItemId() {
        return asomOrderItemId;
    }

    public void setAsomOrderItemId(String asomOrderItemId) {
        this.asomOrderItemId = asomOrderItemId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCmmdtyName() {
        return cmmdtyName;
    }

    public void setCmmdtyName(String cmmdtyName) {
        this.cmmdtyName = cmmdtyName;
    }

    public String getCmmdtyCode() {
        return cmmdtyCode;
    }

    public void setCmmdtyCode(String cmmdtyCode) {
        this.cmmdtyCode = cmmdtyCode;
    }

    public String getCmmdtyImage() {
        return cmmdtyImage;
    }

    public void setCmmdtyImage(String cmmdtyImage) {
        this.cmmdtyImage = cmmdtyImage;
    }

    public String getSrvStatus() {
        return srvStatus;
    }

    public void setSrvStatus(String srvStatus) {
        this.srvStatus = srvStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSrvPreTime() {
        return srvPreTime;
    }

    public void setSrvPreTime(String srvPreTime) {
        this.srvPreTime = srvPreTime;
    }

    public String getSrvCompleteTime() {
        return srvCompleteTime;
    }

    public void setSrvCompleteTime(String srvCompleteTime) {
        this.srvCompleteTime = srvCompleteTime;
    }

    public String getSrvCancelTime() {
        return srvCancelTime;
    }

    public void setSrvCancelTime(String srvCancelTime) {
        this.srvCancelTime = srvCancelTime;
    }

    public String getSrvFlag() {
        return srvFlag;
    }

    public void setSrvFlag(String srvFlag) {
        this.srvFlag = srvFlag;
    }

    public String getSrvCmmdtyFlag() {
        return srvCmmdtyFlag;
    }

    public void setSrvCmmdtyFlag(String srvCmmdtyFlag) {
        this.srvCmmdtyFlag = srvCmmdtyFlag;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }

    public String getJobOperName() {
        return jobOperName;
    }

    public void setJobOperName(String jobOperName) {
        this.jobOperName = jobOperName;
    }

    public String getJobOperPhone() {
        return jobOperPhone;
    }

    public void setJobOperPhone(String jobOperPhone) {
        this.jobOperPhone = jobOperPhone;
    }

    public String getDzmdUrl() {
        return dzmdUrl;
    }

    public void setDzmdUrl(String dzmdUrl) {
        this.dzmdUrl = dzmdUrl;
    }

    public String getChangeReasonDes() {
        return changeReasonDes;
    }

    public void setChangeReasonDes(String changeReasonDes) {
        this.changeReasonDes = changeReasonDes;
    }

    /**
     * Implements the MultiItemEntity contract. The result depends only on srvStatus, so calling
     * setSrvStatus later changes what the next call returns.
     */
    @Override
    public int getItemType() {
        // Compares whole strings, with the literal as the receiver, so a null srvStatus does not
        // throw. Exactly "A,B" gives 0, "C" gives 1 and "D" gives 2. Any other value, including
        // null or an empty string, gives 0. For example, srvStatus "C" fails the first test,
        // matches the second and returns 1.
        return "A,B".equals(srvStatus) ? 0
                : "C".equals(srvStatus) ? 1
                    : "D".equals(srvStatus) ? 2
                        : 0;
    }
}
