/*
 * Wraps greenDAO queries over the application's shared DaoSession for three kinds of stored data.
 * The first is box messages with their child images, links and list-card items; the second is
 * unread-notice markers keyed by the logged-in customer number and a model name; the third is a
 * device-to-software-version record. Every method fetches the session afresh through
 * getDaoSession, so the application object and its session must exist before any call. The message
 * deletes remove children before the parent inside one transaction. The notice and version methods
 * catch any exception, print it, and then do nothing or return null, false or an empty string.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.BoxMessageEntityDao;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.DaoSession;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.DeviceAndVersionEntityDao;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.NoticeEntityDao;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageEntity;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageImage;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageLink;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageListCardItem;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.DeviceAndVersionEntity;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.NoticeEntity;

import java.util.List;

public class DaoUtil {
    /**
     * Looks the session up on each call instead of caching it, so callers always get whatever
     * session the application holds at that moment. A null from getInstance would throw a
     * NullPointerException here.
     */
    public static DaoSession getDaoSession(){
        return AiSoundboxApplication.getInstance().getDaoSession();
    }

    /**
     * 删除num月前消息
     */
    public static void deleteMessage(int num) {
        // The query compares CreateTime with this endTime using lt, so only messages whose
        // CreateTime is strictly less than it are removed.
        final String endTime = DateUtil.getMonthAfter(num);
        // The list is read before the transaction opens, so a message stored between this read and
        // the transaction is not deleted.
        final List<BoxMessageEntity> list = getDaoSession().getBoxMessageEntityDao().queryBuilder().where(BoxMessageEntityDao.Properties.CreateTime.lt(endTime)).list();
        if (list != null && list.size() > 0) {
            // runInTx wraps all the deletes in one database transaction, so if any delete throws,
            // nothing from this batch is committed. The exception is not caught here and reaches
            // the caller.
            getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (BoxMessageEntity entity: list) {
                        if (entity == null) {
                            continue;
                        }
                        // The single image is fetched only when its id is set. getImage can still
                        // return null if no row matches that id, which is why it is checked again.
                        if (entity.getImageid() != null) {
                            BoxMessageImage image = entity.getImage();
                            if (image != null) {
                                getDaoSession().getBoxMessageImageDao().delete(image);
                            }
                        }
                        if (entity.getLink() != null) {
                            BoxMessageLink link = entity.getLink();
                            if (link != null) {
                                getDaoSession().getBoxMessageLinkDao().delete(link);
                            }
                        }
                        // getList and getImageList may run their own queries the first time they
                        // are read, and here that happens inside the transaction.
                        List<BoxMessageListCardItem> items = entity.getList();
                        if (items != null && items.size() > 0) {
                            for (BoxMessageListCardItem item: items) {
                                if (item != null) {
                                    getDaoSession().getBoxMessageListCardItemDao().delete(item);
                                }

                            }
                        }

                        List<BoxMessageImage> images = entity.getImageList();
                        if (images != null && images.size() > 0) {
                            for (BoxMessageImage image: images) {
                                if (image != null) {
                                    getDaoSession().getBoxMessageImageDao().delete(image);
                                }

                            }
                        }

                        // The message row goes last, after all of its children, so a failing child
                        // delete rolls back with the message still in place.
                        getDaoSession().getBoxMessageEntityDao().delete(entity);
                    }
                }
            });

        }
    }

    /**
     * 删除所有消息
     */
    public static void deleteMessage() {
        // Uses the same cascade as deleteMessage(int), but with no date or user filter, so it
        // clears every stored message. An empty table skips the transaction entirely.
        final List<BoxMessageEntity> list = getDaoSession().getBoxMessageEntityDao().queryBuilder().list();
        if (list != null && list.size() > 0) {
            getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (BoxMessageEntity entity: list) {
                        if (entity == null) {
                            continue;
                        }
                        if (entity.getImageid() != null) {
                            BoxMessageImage image = entity.getImage();
                            if (image != null) {
                                getDaoSession().getBoxMessageImageDao().delete(image);
                            }
                        }
                        if (entity.getLink() != null) {
                            BoxMessageLink link = entity.getLink();
                            if (link != null) {
                                getDaoSession().getBoxMessageLinkDao().delete(link);
                            }
                        }
                        List<BoxMessageListCardItem> items = entity.getList();
                        if (items != null && items.size() > 0) {
                            for (BoxMessageListCardItem item: items) {
                                if (item != null) {
                                    getDaoSession().getBoxMessageListCardItemDao().delete(item);
                                }

                            }
                        }

                        List<BoxMessageImage> images = entity.getImageList();
                        if (images != null && images.size() > 0) {
                            for (BoxMessageImage image: images) {
                                if (image != null) {
                                    getDaoSession().getBoxMessageImageDao().delete(image);
                                }

                            }
                        }

                        getDaoSession().getBoxMessageEntityDao().delete(entity);
                    }
                }
            });

        }
    }

    /**
     * 存储通知
     */
    public static void receiveUnreadNotice(String modelName) {
        try {
            // Notices are scoped by the current customer number plus modelName, so the same
            // modelName for two users gives two separate rows.
            List<NoticeEntity> list = getDaoSession().getNoticeEntityDao().queryBuilder().where(NoticeEntityDao.Properties.LoginId.eq(AiSoundboxApplication.getInstance().getUserBeanCustNum()),NoticeEntityDao.Properties.ModelName.eq(modelName)).list();
            // A row is inserted only when none matches, so repeated calls for the same user and
            // model do not add a second row. The row stores only those two fields.
            if (list == null || list.size() == 0) {
                NoticeEntity entity = new NoticeEntity();
                entity.setLoginId(AiSoundboxApplication.getInstance().getUserBeanCustNum());
                entity.setModelName(modelName);
                getDaoSession().getNoticeEntityDao().insert(entity);
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the caller cannot tell whether the marker
            // was stored.
            e.printStackTrace();
        }
    }

    /**
     * 查询通知
     */
    public static NoticeEntity queryUnreadNotice(String modelName) {

        try {
            List<NoticeEntity> list = getDaoSession().getNoticeEntityDao().queryBuilder().where(NoticeEntityDao.Properties.LoginId.eq(AiSoundboxApplication.getInstance().getUserBeanCustNum()),NoticeEntityDao.Properties.ModelName.eq(modelName)).list();
            if (list != null && list.size() > 0) {
                // Only the first match is returned; the result is null when there is no match or
                // the query throws.
                return list.get(0);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 删除通知
     */
    public static void deleteUnreadNotice(String modelName) {
        try {
            List<NoticeEntity> list = getDaoSession().getNoticeEntityDao().queryBuilder().where(NoticeEntityDao.Properties.LoginId.eq(AiSoundboxApplication.getInstance().getUserBeanCustNum()),NoticeEntityDao.Properties.ModelName.eq(modelName)).list();
            // Every matching row is deleted, so any duplicates for the same user and model are
            // removed as well.
            for (NoticeEntity entity:list) {
                if (entity != null) {
                    getDaoSession().getNoticeEntityDao().delete(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存或更新软件版本号，版本号未变化时返回false
     */
    public static boolean updateDeviceAndVersion(String deviceId, String clientId, String softwareVersion) {
        // result stays false on every early return and becomes true only after an insert or update
        // completes without an exception.
        boolean result = false;
        try {
            DaoSession daoSession = getDaoSession();
            if (daoSession == null) {
                return result;
            }
            DeviceAndVersionEntityDao dao = daoSession.getDeviceAndVersionEntityDao();
            if (dao == null) {
                return result;
            }
            // Only the first row found for deviceId is used; any other rows with the same id are
            // left as they are.
            List<DeviceAndVersionEntity> list = dao.queryBuilder().where(DeviceAndVersionEntityDao.Properties.DeviceId.eq(deviceId)).list();
            DeviceAndVersionEntity entity = null;
            if (list != null && list.size() > 0) {
                entity = list.get(0);
            }
            if (entity != null) {
                String version = entity.getSoftwareVersion();
                // A matching non-empty version returns false with no write. For example, if the
                // stored value is "1.0", a call with "1.0" gives false, while a call with "1.1"
                // updates the row and returns true. An empty stored version is always overwritten,
                // even by another empty string.
                if (!TextUtils.isEmpty(version) && version.equals(softwareVersion)) {
                    return result;
                }
                // Only the version changes here; the stored clientId is kept even when a different
                // clientId is passed.
                entity.setSoftwareVersion(softwareVersion);
                dao.update(entity);
            } else {
                // When deviceId has no row yet, a new row is inserted with all three values, and
                // this first save also returns true.
                entity = new DeviceAndVersionEntity();
                entity.setDeviceId(deviceId);
                entity.setClientId(clientId);
                entity.setSoftwareVersion(softwareVersion);
                dao.insert(entity);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取软件版本号
     */
    public static String getSoftwareVersionByDeviceId(String deviceId) {
        // The empty string is returned when there is no dao, no matching row, or an exception. A
        // row whose stored version is null yields null instead.
        String softwareVersion = "";
        try {
            DeviceAndVersionEntityDao dao = getDaoSession().getDeviceAndVersionEntityDao();
            if (dao == null) {
                return softwareVersion;
            }
            List<DeviceAndVersionEntity> list = dao.queryBuilder().where(DeviceAndVersionEntityDao.Properties.DeviceId.eq(deviceId)).list();
            if (list != null && list.size() > 0) {
                DeviceAndVersionEntity entity = list.get(0);
                if (entity != null) {
                    softwareVersion = entity.getSoftwareVersion();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return softwareVersion;
    }
}
