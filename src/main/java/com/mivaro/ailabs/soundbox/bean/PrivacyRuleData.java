/*
 * Payload of PrivacyRuleRes, holding two strings, agreementSh and customerNum, and a nested
 * PrivacyRule in agreementCategoryInfo. All three fields start null and are plain get/set pairs.
 * The nested PrivacyRule is stored by reference.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 隐私权限数据体
 */
public class PrivacyRuleData {

    private String  agreementSh;
    private String  customerNum;
    private PrivacyRule  agreementCategoryInfo;

    public String getAgreementSh() {
        return agreementSh;
    }

    public void setAgreementSh(String agreementSh) {
        this.agreementSh = agreementSh;
    }

    public String getCustomerNum() {
        return customerNum;
    }

    public void setCustomerNum(String customerNum) {
        this.customerNum = customerNum;
    }

    public PrivacyRule getAgreementCategoryInfo() {
        return agreementCategoryInfo;
    }

    public void setAgreementCategoryInfo(PrivacyRule agreementCategoryInfo) {
        this.agreementCategoryInfo = agreementCategoryInfo;
    }
}
