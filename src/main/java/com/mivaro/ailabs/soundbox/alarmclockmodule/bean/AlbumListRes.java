/*
 * Response body that adds the album photo list, as data, to whatever BaseRespBean itself carries.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

/**
 * 查询电子相册的应答。
 */
public class AlbumListRes extends BaseRespBean {
    private AlbumList data;

    public AlbumList getData() {
        return data;
    }

    public void setData(AlbumList data) {
        this.data = data;
    }
}
