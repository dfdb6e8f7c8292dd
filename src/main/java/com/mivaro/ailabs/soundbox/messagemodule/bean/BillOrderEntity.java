/*
 * Bill-notice fields parsed from a push message's abstract JSON: order id, order time, goods name
 * and paid amount. All are kept as strings, so amounts and times are never parsed here.
 */
package com.mivaro.ailabs.soundbox.messagemodule.bean;

/**
 * 账单通知的内容（推送消息的 messageAbstract）。
 */
public class BillOrderEntity {
    private String orderId;
    private String orderTime;
    private String goodsName;
    private String payAmount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
