/*
 * Plain holder for one album photo. id and url are the photo's data; edit and local are screen
 * state, marked transient so that serialization which honours the modifier leaves them out.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.bean;

/**
 * 电子相册中的一张照片：服务端照片有 id 和地址；刚选中、尚未上传的照片 local 为 true，url 是本地路径。
 * edit 为 true 时显示删除按钮。
 */
public class AlbumBean {
    private String id;
    private String url;
    private transient boolean edit;
    private transient boolean local;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
