package com.mivaro.ailabs.soundbox.mapmodule;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

/**
 * 设置常用地址（家、公司）的应答。
 */
public class HomeOrCompanySetRes extends BaseRespBean {
}
