/*
 * Holds one dialog record plus its card attachments, and resolves those attachments lazily through
 * a DaoSession. The single image and the link are to-one relations found by imageid and linkid.
 * Each is cached together with the key it was loaded for, and it is reloaded whenever that key
 * changes. The list items and the image list are to-many relations, queried once by messageid and
 * then kept. Until __setDaoSession gives the object a session, every getter returns only the field
 * values already set, and the getWithoutDb getters never query in any case.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.entity;

import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.BoxMessageEntityDao;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.BoxMessageImageDao;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.BoxMessageListCardItemDao;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.DaoSession;

import java.util.List;

/**
 * 音箱对话记录（语音识别文字与渲染卡片），由渲染数据 JSON 解析而来；messageId 为该条在音箱云端对话历史中的游标
 */
public class BoxMessageEntity {

    /**
     * Long row key. getList and getImageList match related rows against this value; it is a
     * different field from the String messageId below, which differs only in letter case.
     */
    private Long messageid;
    private String messageId;
    private String type;
    private String content;
    private String text;
    private String token;
    private String createTime;
    private String custNum;
    private String deviceid;
    /**
     * Primitive boolean, so it defaults to false and can never be null.
     */
    private boolean sendtoservice;
    /**
     * Key for the single image; after it changes, the next getImage call loads the image for the
     * new key.
     */
    private Long imageid;
    private Long linkid;


    public BoxMessageEntity() {
    }

    /**
     * Sets only the stored columns; image, link, list and imageList stay null until they are
     * assigned or loaded.
     */
    public BoxMessageEntity(Long messageid, String messageId, String type, String content, String text, String token, String createTime, String custNum, String deviceid, boolean sendtoservice, Long imageid, Long linkid) {
        this.messageid = messageid;
        this.messageId = messageId;
        this.type = type;
        this.content = content;
        this.text = text;
        this.token = token;
        this.createTime = createTime;
        this.custNum = custNum;
        this.deviceid = deviceid;
        this.sendtoservice = sendtoservice;
        this.imageid = imageid;
        this.linkid = linkid;
    }

    public Long getMessageid() {
        return messageid;
    }

    public void setMessageid(Long messageid) {
        this.messageid = messageid;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustNum() {
        return custNum;
    }

    public void setCustNum(String custNum) {
        this.custNum = custNum;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public boolean getSendtoservice() {
        return sendtoservice;
    }

    public void setSendtoservice(boolean sendtoservice) {
        this.sendtoservice = sendtoservice;
    }

    public Long getImageid() {
        return imageid;
    }

    public void setImageid(Long imageid) {
        this.imageid = imageid;
    }

    public Long getLinkid() {
        return linkid;
    }

    public void setLinkid(Long linkid) {
        this.linkid = linkid;
    }

    /** 单图（toOne，imageid）；从渲染数据解析时直接由 JSON "image" 填入 */
    private BoxMessageImage image;
    /**
     * The imageid value the cached image was loaded for; null means nothing has been loaded from
     * the database yet.
     */
    private transient Long image__resolvedKey;
    /** 链接（toOne，linkid）；从渲染数据解析时直接由 JSON "link" 填入 */
    private BoxMessageLink link;
    /**
     * Same role for link as image__resolvedKey has for image.
     */
    private transient Long link__resolvedKey;
    /** 列表卡片条目（toMany，boxmessagelistid = messageid） */
    private List<BoxMessageListCardItem> list;
    /** 图片列表（toMany，boxmessageimageid = messageid） */
    private List<BoxMessageImage> imageList;

    /**
     * Marked transient, so the session and DAO are not part of the object's serialized state.
     */
    private transient DaoSession daoSession;
    private transient BoxMessageEntityDao myDao;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity.
        myDao = daoSession != null ? daoSession.getBoxMessageEntityDao() : null;
    }

    /** 从库中按 imageid 取单图；未入库的消息返回解析出的图片 */
    public BoxMessageImage getImage() {
        Long __key = this.imageid;
        // Queries only when a session is attached, imageid is non-null, and the cache belongs to
        // another key. Example: resolvedKey 5 and imageid 5 return the cache; imageid 7 triggers
        // load(7). With no session or a null imageid, the image field is returned as it stands.
        if (daoSession != null && __key != null && (image__resolvedKey == null || !image__resolvedKey.equals(__key))) {
            // load can return null when no row has that key; the null is then cached under the
            // key, and no new query runs until imageid changes.
            BoxMessageImage imageNew = daoSession.getBoxMessageImageDao().load(__key);
            // Sets the value and its key together under one lock, so another thread never sees a
            // new image paired with an old key.
            synchronized (this) {
                image = imageNew;
                image__resolvedKey = __key;
            }
        }
        return image;
    }

    public BoxMessageLink getLink() {
        Long __key = this.linkid;
        // Same rules as getImage, using linkid and link__resolvedKey.
        if (daoSession != null && __key != null && (link__resolvedKey == null || !link__resolvedKey.equals(__key))) {
            BoxMessageLink linkNew = daoSession.getBoxMessageLinkDao().load(__key);
            synchronized (this) {
                link = linkNew;
                link__resolvedKey = __key;
            }
        }
        return link;
    }

    public List<BoxMessageListCardItem> getList() {
        // Queries only while list is null. An empty result is still a non-null list, so it is
        // cached and the query does not run again.
        if (list == null && daoSession != null) {
            List<BoxMessageListCardItem> listNew = daoSession.getBoxMessageListCardItemDao().queryBuilder()
                    .where(BoxMessageListCardItemDao.Properties.Boxmessagelistid.eq(messageid)).list();
            synchronized (this) {
                // Checked again inside the lock because another thread may have filled list during
                // the query; the first stored result wins.
                if (list == null) {
                    list = listNew;
                }
            }
        }
        return list;
    }

    public List<BoxMessageImage> getImageList() {
        // Same load-once rule as getList, but it matches image rows whose boxmessageimageid equals
        // this messageid.
        if (imageList == null && daoSession != null) {
            List<BoxMessageImage> imageListNew = daoSession.getBoxMessageImageDao().queryBuilder()
                    .where(BoxMessageImageDao.Properties.Boxmessageimageid.eq(messageid)).list();
            synchronized (this) {
                if (imageList == null) {
                    imageList = imageListNew;
                }
            }
        }
        return imageList;
    }

    /** 解析出的单图，不查库 */
    public BoxMessageImage getWithoutDbImage() {
        // Returns the image field without any query: either a value assigned directly, or whatever
        // getImage loaded last.
        return image;
    }

    public BoxMessageLink getWithoutDbLink() {
        return link;
    }

    /**
     * Returns list without querying; it is null until the list is assigned or getList has run with
     * a session.
     */
    public List<BoxMessageListCardItem> getWithoutDbList() {
        return list;
    }

    public List<BoxMessageImage> getWithoutDbImageList() {
        return imageList;
    }


}
