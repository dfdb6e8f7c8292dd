/*
 * Posts an empty form to the ticket endpoint on the login domain and leaves the response to the
 * callback.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.manage.LoginConfigManage;

import java.util.HashMap;

public class GetTicketModel implements IGetTicketModel {
    @Override
    public void getTicket(ICallBack cb) {
        // 获取安全验证码的ticket
        HashMap<String, Object> contents = new HashMap<>();
        // An empty map, not null, is passed as the form body.
        HttpHelper.obtain().post(LoginConfigManage.getInstance().getVerifyCodeTicketUrl(), null, contents, cb);
    }
}
