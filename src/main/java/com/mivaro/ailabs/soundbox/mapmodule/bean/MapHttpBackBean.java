package com.mivaro.ailabs.soundbox.mapmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

/**
 * 保存音箱位置的应答。
 */
public class MapHttpBackBean extends BaseRespBean {
}
