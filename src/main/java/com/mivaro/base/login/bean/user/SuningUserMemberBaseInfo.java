/*
 * Parcelable bean holding a member's profile as 22 string fields, from identifiers and contact
 * details to level, income and paid-status values, with a getter and a setter for each. Every
 * field, including ones that read like dates, flags or amounts, is kept as raw text and is never
 * parsed or validated here. Parceling writes the fields in declaration order, and the Parcel
 * constructor reads them back in that same order. That constructor is the only one declared, so
 * new values otherwise arrive through the setters on an existing instance.
 */
package com.mivaro.base.login.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

public class SuningUserMemberBaseInfo implements Parcelable{

    /**
     * Static creator that Android uses to restore instances and typed arrays. createFromParcel
     * delegates to the protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<SuningUserMemberBaseInfo> CREATOR = new Creator<SuningUserMemberBaseInfo>() {
        @Override
        public SuningUserMemberBaseInfo createFromParcel(Parcel in) {
            return new SuningUserMemberBaseInfo(in);
        }

        @Override
        public SuningUserMemberBaseInfo[] newArray(int size) {
            return new SuningUserMemberBaseInfo[size];
        }
    };

    /**
     * Starts the field list, whose order is mirrored by writeToParcel and the Parcel constructor;
     * a new field must be added at the same position in both.
     */
    private String custNum;
    private String userName;
    private String nickName;
    private String sysHeadPicFlag;
    private String sysHeadPicNum;
    private String custLevelNum;
    private String gender;
    /**
     * Stored as text, so no date format is enforced; whatever string was set is exactly what gets
     * parceled.
     */
    private String birthDay;
    private String isBirthCanUpd;
    private String mobile;
    private String mobileStat;
    private String email;
    private String custLevel;
    /**
     * Kept as text alongside a separate error code field; this class never relates or checks the
     * two against each other.
     */
    private String yesterdayIncome;
    private String yesterdayIncomeErrCode;
    private String paidFlag;
    private String canApplyTrial;
    private String canNotTrialRsn;
    private String lastestPaidType;
    private String lastestPaidLevel;
    private String ecologyLevleTag;
    private String ecologicalValue;

    /**
     * The getters and setters below are plain field access with no copying, trimming or null
     * checks. A null set here stays null through a Parcel round trip, because writeString and
     * readString carry null.
     */
    public String getCustNum() {
        return custNum;
    }

    public void setCustNum(String custNum) {
        this.custNum = custNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSysHeadPicFlag() {
        return sysHeadPicFlag;
    }

    public void setSysHeadPicFlag(String sysHeadPicFlag) {
        this.sysHeadPicFlag = sysHeadPicFlag;
    }

    public String getSysHeadPicNum() {
        return sysHeadPicNum;
    }

    public void setSysHeadPicNum(String sysHeadPicNum) {
        this.sysHeadPicNum = sysHeadPicNum;
    }

    public String getCustLevelNum() {
        return custLevelNum;
    }

    public void setCustLevelNum(String custLevelNum) {
        this.custLevelNum = custLevelNum;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getIsBirthCanUpd() {
        return isBirthCanUpd;
    }

    public void setIsBirthCanUpd(String isBirthCanUpd) {
        this.isBirthCanUpd = isBirthCanUpd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileStat() {
        return mobileStat;
    }

    public void setMobileStat(String mobileStat) {
        this.mobileStat = mobileStat;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCustLevel() {
        return custLevel;
    }

    public void setCustLevel(String custLevel) {
        this.custLevel = custLevel;
    }

    public String getYesterdayIncome() {
        return yesterdayIncome;
    }

    public void setYesterdayIncome(String yesterdayIncome) {
        this.yesterdayIncome = yesterdayIncome;
    }

    public String getYesterdayIncomeErrCode() {
        return yesterdayIncomeErrCode;
    }

    public void setYesterdayIncomeErrCode(String yesterdayIncomeErrCode) {
        this.yesterdayIncomeErrCode = yesterdayIncomeErrCode;
    }

    public String getPaidFlag() {
        return paidFlag;
    }

    public void setPaidFlag(String paidFlag) {
        this.paidFlag = paidFlag;
    }

    public String getCanApplyTrial() {
        return canApplyTrial;
    }

    public void setCanApplyTrial(String canApplyTrial) {
        this.canApplyTrial = canApplyTrial;
    }

    public String getCanNotTrialRsn() {
        return canNotTrialRsn;
    }

    public void setCanNotTrialRsn(String canNotTrialRsn) {
        this.canNotTrialRsn = canNotTrialRsn;
    }

    public String getLastestPaidType() {
        return lastestPaidType;
    }

    public void setLastestPaidType(String lastestPaidType) {
        this.lastestPaidType = lastestPaidType;
    }

    public String getLastestPaidLevel() {
        return lastestPaidLevel;
    }

    public void setLastestPaidLevel(String lastestPaidLevel) {
        this.lastestPaidLevel = lastestPaidLevel;
    }

    public String getEcologyLevleTag() {
        return ecologyLevleTag;
    }

    public void setEcologyLevleTag(String ecologyLevleTag) {
        this.ecologyLevleTag = ecologyLevleTag;
    }

    public String getEcologicalValue() {
        return ecologicalValue;
    }

    public void setEcologicalValue(String ecologicalValue) {
        this.ecologicalValue = ecologicalValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes exactly 22 strings, one per field, so the Parcel layout is that ordered sequence with
     * no count or version marker. The flags argument is unused because nothing nested is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.custNum);
        dest.writeString(this.userName);
        dest.writeString(this.nickName);
        dest.writeString(this.sysHeadPicFlag);
        dest.writeString(this.sysHeadPicNum);
        dest.writeString(this.custLevelNum);
        dest.writeString(this.gender);
        dest.writeString(this.birthDay);
        dest.writeString(this.isBirthCanUpd);
        dest.writeString(this.mobile);
        // Position matters more than name here. Swapping two lines without the same swap in the
        // constructor silently puts one field's value into the other, since both are strings.
        dest.writeString(this.mobileStat);
        dest.writeString(this.email);
        dest.writeString(this.custLevel);
        dest.writeString(this.yesterdayIncome);
        dest.writeString(this.yesterdayIncomeErrCode);
        dest.writeString(this.paidFlag);
        dest.writeString(this.canApplyTrial);
        dest.writeString(this.canNotTrialRsn);
        dest.writeString(this.lastestPaidType);
        dest.writeString(this.lastestPaidLevel);
        dest.writeString(this.ecologyLevleTag);
        // Last slot. New fields go after this line and after the matching read at the end of the
        // constructor, which keeps the layout aligned.
        dest.writeString(this.ecologicalValue);
    }

    /**
     * Mirrors writeToParcel line for line. Reading a Parcel produced with a different field order
     * would misassign values rather than fail, because every slot is a string.
     */
    protected SuningUserMemberBaseInfo(Parcel in) {
        this.custNum = in.readString();
        this.userName = in.readString();
        this.nickName = in.readString();
        this.sysHeadPicFlag = in.readString();
        this.sysHeadPicNum = in.readString();
        this.custLevelNum = in.readString();
        this.gender = in.readString();
        this.birthDay = in.readString();
        this.isBirthCanUpd = in.readString();
        this.mobile = in.readString();
        this.mobileStat = in.readString();
        this.email = in.readString();
        this.custLevel = in.readString();
        this.yesterdayIncome = in.readString();
        this.yesterdayIncomeErrCode = in.readString();
        this.paidFlag = in.readString();
        this.canApplyTrial = in.readString();
        this.canNotTrialRsn = in.readString();
        this.lastestPaidType = in.readString();
        this.lastestPaidLevel = in.readString();
        this.ecologyLevleTag = in.readString();
        this.ecologicalValue = in.readString();
    }
}
