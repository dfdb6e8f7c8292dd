/*
 * Requests the member social-info endpoint with a GET that adds no headers or parameters, and
 * passes the callback straight through.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.manage.LoginConfigManage;

/**
 * 描述：获取会员信息接口
 */

public class GetMemberInfoModel implements IGetMemberInfoModel {
    @Override
    public void getMemberInfo(ICallBack callBack) {
        HttpHelper.obtain().get(LoginConfigManage.getInstance().memberBaseInfoUrl(),null,null,callBack);
    }
}
