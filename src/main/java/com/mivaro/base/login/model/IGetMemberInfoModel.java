/*
 * Contract for fetching member info through a callback.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;

/**
 * 描述：获取会员信息接口
 */
public interface IGetMemberInfoModel {
    void getMemberInfo(ICallBack callBack);
}
