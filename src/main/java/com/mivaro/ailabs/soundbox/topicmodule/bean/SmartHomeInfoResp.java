/*
 * Response bean for the smart home introduction, nesting a DataBean that groups an
 * IntroduceInfoBean with lists of devices and scenes. Each level may be null when absent from the
 * data, so a reader checks data, introduceInfo and both lists separately.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

import java.util.List;

/**
 * 智能家居技能介绍: controllable devices and scenes
 */
public class SmartHomeInfoResp extends BaseRespBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the three sections; the device and scene lists reuse SmartHomeDeviceBean and
     * SmartHomeSceneBean, which are shaped alike.
     */
    public static class DataBean {
        private IntroduceInfoBean introduceInfo;
        private List<SmartHomeDeviceBean> deviceList;
        private List<SmartHomeSceneBean> sceneList;

        public IntroduceInfoBean getIntroduceInfo() {
            return introduceInfo;
        }

        public void setIntroduceInfo(IntroduceInfoBean introduceInfo) {
            this.introduceInfo = introduceInfo;
        }

        public List<SmartHomeDeviceBean> getDeviceList() {
            return deviceList;
        }

        public void setDeviceList(List<SmartHomeDeviceBean> deviceList) {
            this.deviceList = deviceList;
        }

        public List<SmartHomeSceneBean> getSceneList() {
            return sceneList;
        }

        public void setSceneList(List<SmartHomeSceneBean> sceneList) {
            this.sceneList = sceneList;
        }
    }

    /**
     * 顶部介绍: introduceType 1 image, 2 video, at introduceUrl
     */
    public static class IntroduceInfoBean {
        /**
         * A primitive, so a missing value reads as 0, which is neither of the two documented
         * types.
         */
        private int introduceType;
        private String introduceUrl;

        public int getIntroduceType() {
            return introduceType;
        }

        public void setIntroduceType(int introduceType) {
            this.introduceType = introduceType;
        }

        public String getIntroduceUrl() {
            return introduceUrl;
        }

        public void setIntroduceUrl(String introduceUrl) {
            this.introduceUrl = introduceUrl;
        }
    }
}
