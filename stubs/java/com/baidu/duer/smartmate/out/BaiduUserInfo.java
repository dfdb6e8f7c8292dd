// Stand-in for the speaker maker's account user info (user id, user name, portrait).
package com.baidu.duer.smartmate.out;

public class BaiduUserInfo {
    private String dumiUid;
    private String userName;
    private String portrait;

    public BaiduUserInfo(String dumiUid, String userName, String portrait) {
        this.dumiUid = dumiUid;
        this.userName = userName;
        this.portrait = portrait;
    }

    public String getDumiUid() {
        return dumiUid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPortrait() {
        return portrait;
    }

    @Override
    public String toString() {
        return "BaiduUserInfo{" + dumiUid + ", " + userName + "}";
    }
}
