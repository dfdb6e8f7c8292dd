/*
 * Refreshes the locally stored music and audio collections from the cloud, one pass per start
 * request. onStartCommand resets per-type state and starts checkUpdate for both types. A type
 * whose cloud update time is newer than the stored one has its database rows cleared and is then
 * reloaded page by page through updateCollection. Every asynchronous callback compares the token
 * it captured with currentToken and gives up if a newer pass has begun. Each type ends in
 * notifyUpdateFinish, and checkFinish broadcasts the finish action and stops the service once both
 * types are done.
 */
package com.mivaro.aiheadset.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.AbstractMediaCollection;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.cloud.collection.CloudCollection;
import com.mivaro.cloud.collection.CloudMediaCollectionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service to update all user collections.
 */
public class UpdateCollectionService extends Service {

    /**
     * Per-type done flags read by checkFinish; reset() makes both false at the start of each pass.
     */
    private Map<Class, Boolean> finishMap = new HashMap<>();
    /**
     * Number of items written to the database for each type in the current pass, used to decide
     * when paging stops.
     */
    private Map<Class, Integer> currentSizeMap = new HashMap<>();

    /**
     * Set when a pass begins and cleared only in checkFinish, so requests arriving mid-pass are
     * ignored.
     */
    private boolean isStarted = false;

    /**
     * Static so it outlives a single service instance. If the service is recreated while an old
     * pass still has callbacks pending, the new pass increments the token and those callbacks see
     * a mismatch and abort.
     */
    private static int currentToken;

    public UpdateCollectionService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void reset() {
        // Both types must be reset here, because checkFinish finishes only when every value in
        // finishMap is true.
        finishMap.put(MusicCollection.class, false);
        finishMap.put(AudioCollection.class, false);
        currentSizeMap.put(MusicCollection.class, 0);
        currentSizeMap.put(AudioCollection.class, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION".equals(action)) {
                // A second request during a pass is dropped entirely, including its custNum.
                if (isStarted) {
                    // Already running
                    return super.onStartCommand(intent, flags, startId);
                }
                isStarted = true;
                currentToken++;
                reset();
                String custNum = intent.getStringExtra("custNum");
                // When the customer number changes, the stored update times become 0, so any
                // positive cloud update time forces a full clear and reload for both types.
                if (!PreferenceUtils.getLastCollectionCustNum(this).equals(custNum)) {
                    LogUtils.info("Clear old user collections data.");
                    clearUpdateTime(MusicCollection.class);
                    clearUpdateTime(AudioCollection.class);
                }
                PreferenceUtils.setLastCollectionCustNum(this, custNum);
                LogUtils.info("Start update collections. ");
                // Both checks are started back to back and each reports through its own callback;
                // the pass ends only after both have reached notifyUpdateFinish.
                checkUpdate(MusicCollection.class);
                checkUpdate(AudioCollection.class);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private <T extends AbstractMediaCollection> void clearUpdateTime(final Class<T> type) {
        int typeInt = MediaCollectionManager.getTypeInt(type);
        PreferenceUtils.setCollectionUpdateTime(getApplicationContext(), typeInt, 0L);
    }

    private <T extends AbstractMediaCollection> void checkUpdate(final Class<T> type) {
        LogUtils.debug("Checking " + type.getSimpleName() + "s update...");
        final int typeInt = MediaCollectionManager.getTypeInt(type);
        // Captured per call so every nested callback can tell whether its pass is still the
        // current one.
        final int mToken = currentToken;
        CloudMediaCollectionManager.getInstance().checkUpdateTime(
                new CloudMediaCollectionManager.CheckUpdateTimeCallback() {
                    @Override
                    public void onSuccess(final long updateTime) {
                        // A stale callback only logs and does not touch finishMap, so the newer
                        // pass's bookkeeping stays intact.
                        if (mToken != currentToken) {
                            notifyAbort(mToken, type);
                            return;
                        }

                        long lastUpdateTime = PreferenceUtils.getCollectionUpdateTime(getApplicationContext(),
                                typeInt);
                        // Reloads only when the cloud is strictly newer: stored 5 and cloud 7
                        // reloads, while stored 7 and cloud 7 just finishes.
                        if (lastUpdateTime < updateTime) {
                            LogUtils.debug("Check " + type.getSimpleName() + "s update success, need update.");

                            LogUtils.debug("Clearing " + type.getSimpleName() + "s in database...");
                            // Rows of this type are cleared first so the pages written by
                            // updateCollection rebuild it from empty.
                            MediaCollectionManager.getInstance().clearCollectionsDatabase(
                                    new MediaCollectionManager.OperateCollectionCallback() {
                                        @Override
                                        public void onSuccess() {
                                            if (mToken != currentToken) {
                                                notifyAbort(mToken, type);
                                                return;
                                            }

                                            LogUtils.debug("Clear " + type.getSimpleName() + "s in database success.");
                                            // A null start id requests the first page.
                                            updateCollection(null, updateTime, type);
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {
                                            // The update time is not saved on any failure path, so
                                            // the next pass still sees the stored time as older
                                            // and tries again.
                                            notifyError("Clear " + type.getSimpleName() + "s in database failed.",
                                                    code, msg);
                                            notifyUpdateFinish(type);
                                        }
                                    }, type);
                        } else {
                            LogUtils.debug("Check " + type.getSimpleName() + "s update success, not need update.");
                            notifyUpdateFinish(type);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (mToken != currentToken) {
                            notifyAbort(mToken, type);
                            return;
                        }

                        notifyError("Check music collection update time failed.", code, msg);
                        notifyUpdateFinish(type);
                    }
                }, typeInt);
    }

    /**
     * Loads one page of up to 500 items starting from startId and writes it, then recurses with
     * the last item's id until the written count reaches totalSize.
     */
    private <T extends AbstractMediaCollection> void updateCollection(final Integer startId, final long updateTime,
                                                                      final Class<T> type) {
        LogUtils.debug("Updating " + type.getSimpleName() + "s start from id(" + startId + ")...");
        final int mToken = currentToken;
        final int typeInt = MediaCollectionManager.getTypeInt(type);
        CloudMediaCollectionManager.getInstance().loadCollections(startId, 500,
                new CloudMediaCollectionManager.LoadCloudCollectionsCallback() {
                    @Override
                    public void onLoadCollectionsSuccess(@NonNull final List<CloudCollection> cloudCollections,
                                                         Integer nextId, final int totalSize) {
                        if (mToken != currentToken) {
                            notifyAbort(mToken, type);
                            return;
                        }

                        LogUtils.debug("Load " + type.getSimpleName() + "s success, obtain "
                                + cloudCollections.size() + " item(s) this time, total is " + totalSize);

                        // An empty result ends the type successfully and stores updateTime, so an
                        // empty cloud collection is not reloaded next time.
                        if (totalSize == 0 || cloudCollections.size() == 0) {
                            PreferenceUtils.setCollectionUpdateTime(getApplicationContext(), typeInt,
                                    updateTime);
                            notifyUpdateFinish(type);
                            return;
                        }

                        LogUtils.debug("Writing " + type.getSimpleName() + "s to database...");
                        MediaCollectionManager.getInstance().writeCloudCollections2Database(
                                cloudCollections, new MediaCollectionManager.OperateCollectionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (mToken != currentToken) {
                                            notifyAbort(mToken, type);
                                            return;
                                        }

                                        // Running total for this type; a missing entry counts as
                                        // 0.
                                        Integer size = currentSizeMap.get(type);
                                        if (size == null) {
                                            size = 0;
                                        }
                                        size = size + cloudCollections.size();

                                        currentSizeMap.put(type, size);

                                        LogUtils.debug("Writing " + type.getSimpleName()
                                                + "s to database success. Already have " + size
                                                + " item(s) in database.");

                                        // With a totalSize of 1200, pages of 500, 500 and 200 give
                                        // totals of 500, 1000 and 1200, so the third page finishes
                                        // the type and saves updateTime.
                                        if (size >= totalSize || cloudCollections.size() == 0) {
                                            PreferenceUtils.setCollectionUpdateTime(getApplicationContext(),
                                                    typeInt, updateTime);
                                            notifyUpdateFinish(type);
                                        } else {
                                            // The id of the last item in this page becomes the
                                            // start id of the next request.
                                            int startId = cloudCollections.get(cloudCollections.size() - 1).getId();
                                            updateCollection(startId, updateTime, type);
                                        }
                                    }

                                    @Override
                                    public void onFailed(int code, String msg) {
                                        notifyError("Write " + type.getSimpleName() + "s to database failed.",
                                                code, msg);
                                        notifyUpdateFinish(type);
                                    }
                                }, type);
                    }

                    @Override
                    public void onLoadCollectionsFailed(int code, String msg) {
                        if (mToken != currentToken) {
                            notifyAbort(mToken, type);
                            return;
                        }

                        notifyError("Load " + type.getSimpleName() + "s failed.", code, msg);
                        notifyUpdateFinish(type);
                    }
                }, typeInt);
    }

    private void notifyAbort(int token, Class type) {
        LogUtils.warn("[" + token + "] Abort update " + type.getSimpleName() + "s");
    }

    private void notifyError(String msg, int code, String errorMsg) {
        LogUtils.error(msg + " [" + code + "]: " + errorMsg);
    }

    /**
     * Reached once per type in any pass that is not aborted, whether that type succeeded, needed
     * no update or failed.
     */
    private <T extends AbstractMediaCollection> void notifyUpdateFinish(Class<T> type) {
        LogUtils.debug("Update " + type.getSimpleName() + " finish, total update " + currentSizeMap.get(type)
                + " data.");
        finishMap.put(type, true);

        checkFinish();
    }

    private void checkFinish() {
        // Logical AND over all flags; it starts true, so any flag still false keeps the pass open.
        boolean isFinished = true;

        for (Boolean finish : finishMap.values()) {
            isFinished = isFinished && finish;
        }

        if (isFinished) {
            LogUtils.info("Update collections finish.");
            isStarted = false;
            // Clears the manager's updating flag, then notifies this app's receivers with the
            // finish action before stopping the service.
            MediaCollectionManager.getInstance().setUpdatingDatabase(false);
            Intent finishIntent = new Intent("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION_FINISH");
            finishIntent.setPackage(getPackageName());
            sendBroadcast(finishIntent);

            stopSelf();
        }
    }

    /**
     * Convenience entry point that builds the package-restricted update intent carrying custNum
     * and hands it to onStartCommand through startService.
     */
    public static void start(Context context, String custNum) {

        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("custNum", custNum);
        context.startService(intent);
    }

}
