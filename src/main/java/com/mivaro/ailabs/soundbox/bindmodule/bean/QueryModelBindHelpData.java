/*
 * Holds the help shown during binding: a video link, a list of BindHelpStep entries and a message
 * shown after a bind failure is reported. It is Parcelable so it can pass between Android
 * components. writeToParcel and the Parcel constructor form one format. The fields are written and
 * read back in the same order, so adding a field means changing both. CREATOR is what Android
 * calls to rebuild instances from a Parcel.
 */
package com.mivaro.ailabs.soundbox.bindmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QueryModelBindHelpData implements Parcelable {
    /**
     * "bindHelpVideo":"http://aaa.mp4"//绑定帮助视频链接
     * "bindHelpStep":[//绑定页面/设备没连上wifi
     * {
     * "step":"1",//步骤序号
     * "order":"请用手机连接音箱上的WIFI热点。"//步骤描述
     * }
     * ],
     * "bindFailMessage":"已有附近3人成功绑定"//绑定失败上报后提示的文案
     */
    private String              bindHelpVideo;
    /**
     * Each step is flattened by BindHelpStep's own Parcelable code. A null list goes through
     * writeTypedList and comes back as null from createTypedArrayList.
     */
    private List<BindHelpStep>  bindHelpStep;
    private String              bindFailMessage;

    public String getBindHelpVideo() {
        return bindHelpVideo;
    }

    public void setBindHelpVideo(String bindHelpVideo) {
        this.bindHelpVideo = bindHelpVideo;
    }

    public List<BindHelpStep> getBindHelpStep() {
        return bindHelpStep;
    }

    public void setBindHelpStep(List<BindHelpStep> bindHelpStep) {
        this.bindHelpStep = bindHelpStep;
    }

    public String getBindFailMessage() {
        return bindFailMessage;
    }

    public void setBindFailMessage(String bindFailMessage) {
        this.bindFailMessage = bindFailMessage;
    }

    @Override
    public int describeContents() {
        // 0 means no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: the video string first, then the typed
        // step list, then the failure message.
        dest.writeString(this.bindHelpVideo);
        dest.writeTypedList(this.bindHelpStep);
        dest.writeString(this.bindFailMessage);
    }

    public QueryModelBindHelpData() {
    }

    protected QueryModelBindHelpData(Parcel in) {
        this.bindHelpVideo = in.readString();
        // Reads the list written by writeTypedList and uses BindHelpStep.CREATOR to build each
        // element.
        this.bindHelpStep = in.createTypedArrayList(BindHelpStep.CREATOR);
        this.bindFailMessage = in.readString();
    }

    /**
     * Android's Parcel and Intent code uses this to build single instances or typed arrays from
     * parcelled data.
     */
    public static final Parcelable.Creator<QueryModelBindHelpData> CREATOR = new Parcelable.Creator<QueryModelBindHelpData>() {
        @Override
        public QueryModelBindHelpData createFromParcel(Parcel source) {
            return new QueryModelBindHelpData(source);
        }

        @Override
        public QueryModelBindHelpData[] newArray(int size) {
            return new QueryModelBindHelpData[size];
        }
    };

    @Override
    public String toString() {
        return "QueryModelBindHelpData{" +
                "bindHelpVideo='" + bindHelpVideo + '\'' +
                ", bindHelpStep=" + bindHelpStep +
                '}';
    }
}
