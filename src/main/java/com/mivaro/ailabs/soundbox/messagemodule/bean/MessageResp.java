/*
 * Response body for the push-message list request: BaseRespBean supplies shared fields such as the
 * code, and data holds the parsed messages.
 */
package com.mivaro.ailabs.soundbox.messagemodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

import java.util.List;

public class MessageResp extends BaseRespBean {

    /**
     * 推送消息列表
     */
    private List<PushMessageEntity> data ;

    public List<PushMessageEntity> getData() {
        return data;
    }

    public void setData(List<PushMessageEntity> data) {
        this.data = data;
    }
}
