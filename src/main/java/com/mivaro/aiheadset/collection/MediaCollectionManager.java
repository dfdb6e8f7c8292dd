/*
 * Keeps the user's music, audio and radio collections in a local greenDAO database and an
 * in-memory cache keyed by media id, and keeps them in step with a cloud collection service. Reads
 * (loading pages, checking one or many ids) come from the cache where possible, and otherwise from
 * a query run on the io scheduler, with the callback run on the main thread. Writes (add, delete,
 * batch operations) go to the cloud first; only after the cloud reports success does the code
 * store the returned timestamp in preferences, write the database and then update the cache. init
 * must run before any call; otherwise each entry point fails with ERROR_CODE_APP_ERROR, and add
 * and operate calls are refused while the updating-database flag is set.
 */
package com.mivaro.aiheadset.collection;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.collection.bean.AbstractMediaCollection;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.collection.bean.CollectionList;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.collection.bean.RadioCollection;
import com.mivaro.aiheadset.collection.operation.AbstractCollectionOperation;
import com.mivaro.aiheadset.collection.operation.CollectionOperationList;
import com.mivaro.aiheadset.collection.operation.MusicCollectionOperationList;
import com.mivaro.aiheadset.db.AudioCollectionDao;
import com.mivaro.aiheadset.db.MusicCollectionDao;
import com.mivaro.aiheadset.db.RadioCollectionDao;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.LruMap;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.cloud.collection.CloudCollection;
import com.mivaro.cloud.collection.CloudMediaCollectionManager;
import com.mivaro.cloud.collection.operation.CloudCollectionOperationList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that routes every call to the DAO for its collection class through the
 * private class-to-DAO and class-to-property lookups, so the public music, audio and radio methods
 * share one generic implementation.
 */
public class MediaCollectionManager {

    /**
     * Capacity passed to the media-id cache when init builds it.
     */
    private static final int MAX_CACHE_SIZE = 100;
    /**
     * Upper bound on stored music collections; addMusicCollection refuses a new item once the
     * table holds this many rows, and loadMusicCollections requests exactly this many so one call
     * returns the whole list.
     */
    public final static int MAX_MUSIC_COLLECTION_SIZE = 200;
    /**
     * Negative codes passed to failure callbacks; codes reported by the cloud are passed through
     * unchanged, and an unsupported class in the check methods reports 0.
     */
    public static final int ERROR_CODE_COLLECTIONS_FULL = -1;
    public static final int ERROR_CODE_SERVER_ERROR_RESPONSE = -2;
    public static final int ERROR_CODE_APP_ERROR = -3;
    /**
     * Returned by add and operate calls while setUpdatingDatabase(true) is in force.
     */
    public static final int ERROR_CODE_DATA_IN_SYNC = -10;

    /**
     * Non-null only between init and release; every entry point tests it first to decide whether
     * the manager is usable.
     */
    private volatile Context context = null;

    private MusicCollectionDao musicCollectionDao;
    private AudioCollectionDao audioCollectionDao;
    private RadioCollectionDao radioCollectionDao;

    /**
     * Cache from media id to its collection. A key stored with a null value is read as "known not
     * collected", and a value of another collection class is ignored by the checks.
     */
    private LruMap<String, AbstractMediaCollection> lruCacheMap;
    /**
     * Cancelled by release when set.
     */
    private CommonTaskManager loadTask = null;

    /**
     * When true, add and operate calls fail at once with ERROR_CODE_DATA_IN_SYNC instead of
     * touching cloud or database.
     */
    private boolean isUpdatingDatabase = false;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM's
     * class initialisation makes that creation happen once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static MediaCollectionManager INSTANCE = new MediaCollectionManager();
    }

    public static MediaCollectionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs once. Later calls are ignored until release clears context, so the DAOs and cache are
     * built a single time per init and release cycle.
     */
    public void init(Context context) {
        if (this.context != null) {
            return;
        }

        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held by the singleton.
        this.context = context.getApplicationContext();
        lruCacheMap = new LruMap<>(MAX_CACHE_SIZE);
        musicCollectionDao = HeadsetApplication.getInstance()
                .getAiHeadsetDaoSession().getMusicCollectionDao();
        audioCollectionDao = HeadsetApplication.getInstance()
                .getAiHeadsetDaoSession().getAudioCollectionDao();
        radioCollectionDao = HeadsetApplication.getInstance()
                .getAiHeadsetDaoSession().getRadioCollectionDao();
    }

    /**
     * Undoes init: cancels any load task, drops the DAOs, clears the cache and nulls context, so
     * later calls fail with ERROR_CODE_APP_ERROR until init is called again.
     */
    public void release() {
        if (context == null) {
            return;
        }

        if (loadTask != null) {
            loadTask.cancel();
        }

        musicCollectionDao = null;
        audioCollectionDao = null;
        radioCollectionDao = null;
        lruCacheMap.clear();
        context = null;
    }

    /**
     * Result of a paged load: the page in query order plus the total row count of that collection
     * table, independent of offset and limit.
     */
    public interface LoadCollectionsCallback<T extends AbstractMediaCollection> {
        void onLoadCollectionsSuccess(@NonNull List<T> collections, int totalSize);

        void onLoadCollectionsFailed(int errorCode, String errorMsg);
    }

    /**
     * Loads from offset 0 up to MAX_MUSIC_COLLECTION_SIZE rows; since adds stop at that size, this
     * returns every stored music collection.
     */
    public void loadMusicCollections(LoadCollectionsCallback<MusicCollection> callback) {
        loadCollections(0, MAX_MUSIC_COLLECTION_SIZE, callback, MusicCollection.class);
    }

    public void loadAudioCollections(int offset, int limit,
                                     @NonNull LoadCollectionsCallback<AudioCollection> callback) {
        loadCollections(offset, limit, callback, AudioCollection.class);
    }

    public void loadRadioCollections(int offset, int limit,
                                     @NonNull LoadCollectionsCallback<RadioCollection> callback) {
        loadCollections(offset, limit, callback, RadioCollection.class);
    }

    /**
     * Shared page loader: checks init, resolves the DAO for clazz, then runs the page query and
     * the count query on the io scheduler and delivers both to the callback on the main thread.
     */
    private <T extends AbstractMediaCollection> void loadCollections(final int offset, final int limit,
                                     @NonNull final LoadCollectionsCallback<T> callback,
                                     final Class<T> clazz) {
        LogUtils.debug("load " + limit + " " + clazz.getSimpleName() + "s from " + offset);
        if (context == null) {
            LogUtils.warn("MediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onLoadCollectionsFailed(
                        ERROR_CODE_APP_ERROR, "MediaCollectionManager not init yet.");
            }
            return;
        }

        // Null only for a class other than the three collection types, which is reported as an app
        // error.
        final AbstractDao<T, String> dao = getDao(clazz);
        if (dao == null) {
            if (callback != null) {
                callback.onLoadCollectionsFailed(
                        ERROR_CODE_APP_ERROR, "Not supported " + clazz);
            }
            return;
        }

        // The limit travels through the stream only to choose between the two query forms; offset
        // and clazz are captured from the method arguments.
        Observable.just(limit)
                .map(integer -> {
                    QueryBuilder<T> queryBuilder;

                    // A limit of zero or less is sent to the query as -1 instead of as given; the
                    // query is otherwise the same as in the positive branch.
                    if (integer <= 0) {
                        queryBuilder = dao.queryBuilder()
                                .offset(offset)
                                .limit(-1)
                                .orderDesc(getOrderProperty(clazz));
                    } else {
                        queryBuilder = dao.queryBuilder()
                                .offset(offset)
                                .limit(limit)
                                .orderDesc(getOrderProperty(clazz));
                    }

                    // The total comes from a second, unfiltered count, so with 150 rows, offset
                    // 100 and limit 20, the list holds 20 items and the total is 150.
                    return new CollectionList<>(queryBuilder.list(), (int) dao.queryBuilder().count());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CollectionList<T>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(CollectionList<T> collections) {
                        if (callback == null) {
                            return;
                        }
                        // The CollectionList itself is passed as the list, since it is what the
                        // query result was wrapped in.
                        callback.onLoadCollectionsSuccess(collections, collections.getTotalSize());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback == null) {
                            return;
                        }
                        // Any exception from either query ends here as ERROR_CODE_APP_ERROR with
                        // the exception text as the message.
                        callback.onLoadCollectionsFailed(ERROR_CODE_APP_ERROR, String.valueOf(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Maps a collection class to its DAO by exact class equality, so a subclass of one of the
     * three types gets null. The unchecked cast holds because each DAO stores exactly the class it
     * is matched to.
     */
    private <T extends AbstractMediaCollection> AbstractDao<T, String> getDao(Class<T> clazz) {
        if (MusicCollection.class.equals(clazz)) {
            return (AbstractDao<T, String>) musicCollectionDao;
        }

        if (AudioCollection.class.equals(clazz)) {
            return (AbstractDao<T, String>) audioCollectionDao;
        }

        if (RadioCollection.class.equals(clazz)) {
            return (AbstractDao<T, String>) radioCollectionDao;
        }

        return null;
    }

    /**
     * Column used to look a row up by media id; null for an unsupported class, which the check
     * methods treat as not supported.
     */
    private <T extends AbstractMediaCollection> Property propertyMediaId(Class<T> clazz) {
        if (MusicCollection.class.equals(clazz)) {
            return MusicCollectionDao.Properties.MediaId;
        }

        if (AudioCollection.class.equals(clazz)) {
            return AudioCollectionDao.Properties.MediaId;
        }

        if (RadioCollection.class.equals(clazz)) {
            return RadioCollectionDao.Properties.MediaId;
        }

        return null;
    }

    /**
     * Numeric type code for a collection class: music 1, audio 2, radio 3, anything else 0.
     * operateCollections uses it to tag the cloud request and to key the stored update timestamp.
     */
    public static <T extends AbstractMediaCollection> int getTypeInt(Class<T> clazz) {
        if (MusicCollection.class.equals(clazz)) {
            return 1;
        }

        if (AudioCollection.class.equals(clazz)) {
            return 2;
        }

        if (RadioCollection.class.equals(clazz)) {
            return 3;
        }

        return  0;
    }

    /**
     * Sort column for paged loads, always used in descending order: music by SortValue, which
     * addMusicCollection sets to the current maximum plus one, so the newest add comes first;
     * audio and radio by collection time.
     */
    public <T extends AbstractMediaCollection> Property getOrderProperty(Class<T> clazz) {
        if (MusicCollection.class.equals(clazz)) {
            return MusicCollectionDao.Properties.SortValue;
        }

        if (AudioCollection.class.equals(clazz)) {
            return AudioCollectionDao.Properties.CollectionTime;
        }

        if (RadioCollection.class.equals(clazz)) {
            return RadioCollectionDao.Properties.CollectionTime;
        }

        return null;
    }

    /**
     * Single-id check result; collection is non-null only when isCollected is true.
     */
    public interface CheckCollectionCallback<T extends AbstractMediaCollection> {
        void onSuccess(String mediaId, boolean isCollected, @Nullable T collection);
        void onFailed(String mediaId, int errorCode, String errorMsg);
    }

    /**
     * Receives the subset of the requested media ids that are collected.
     */
    public interface BatchCheckCollectionCallback {
        void onSuccess(HashSet<String> collectedMediaId);
        void onFailed(int errorCode, String errorMsg);
    }

    public void checkMusicCollection(String mediaId, CheckCollectionCallback<MusicCollection> callback) {
        checkCollection(mediaId, callback, MusicCollection.class);
    }

    public void checkAudioCollection(String mediaId, CheckCollectionCallback<AudioCollection> callback) {
        checkCollection(mediaId, callback, AudioCollection.class);
    }

    public void checkRadioCollection(String mediaId, CheckCollectionCallback<RadioCollection> callback) {
        checkCollection(mediaId, callback, RadioCollection.class);
    }

    /**
     * Answers from the cache when it can, and otherwise queries the database by media id on the io
     * scheduler. A cached value of a different collection class falls through to the database
     * rather than counting as collected.
     */
    private <T extends AbstractMediaCollection> void checkCollection(final String mediaId,
                                                                     final CheckCollectionCallback<T> callback,
                                                                     final @NonNull Class<T> clazz) {
        LogUtils.debug("check " + clazz.getSimpleName() + " by mediaId: " + mediaId);
        if (context == null) {
            LogUtils.warn("MediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailed(mediaId, ERROR_CODE_APP_ERROR,
                        "MediaCollectionManager not init yet.");
            }
            return;
        }

        // containsKey is tested separately from get, because a key stored with a null value is a
        // definite "not collected" answer that needs no query.
        if (lruCacheMap.containsKey(mediaId)) {
            AbstractMediaCollection collection = lruCacheMap.get(mediaId);
            if (collection == null) {
                if (callback != null) {
                    callback.onSuccess(mediaId, false, null);
                }
                return;
            }
            // Class equality guards the cast below; the same media id cached as another collection
            // type is not a match for this check.
            if (collection.getClass().equals(clazz)) {
                if (callback == null) {
                    return;
                }
                try {
                    callback.onSuccess(mediaId, true, (T) collection);
                    return;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only reached on a cache miss or a cached value of another class.
        final AbstractDao<T, String> dao = getDao(clazz);
        final Property property = propertyMediaId(clazz);
        if (dao == null || property == null) {
            if (callback != null) {
                callback.onFailed(mediaId, 0, "Not supported " + clazz);
            }
            return;
        }

        // unique() returns the single row matching the media id, or null when none matches; null
        // is reported as not collected.
        Observable.just(mediaId)
                .map(s -> dao.queryBuilder()
                    .where(property.eq(s))
                    .unique())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(T collection) {
                        if (callback != null) {
                            callback.onSuccess(mediaId, collection != null, collection);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailed(mediaId, ERROR_CODE_APP_ERROR, String.valueOf(e));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void batchCheckMusicCollection(List<String> mediaIds, BatchCheckCollectionCallback callback) {
        batchCheckCollection(mediaIds, callback, MusicCollection.class);
    }

    public void batchCheckAudioCollection(List<String> mediaIds, BatchCheckCollectionCallback callback) {
        batchCheckCollection(mediaIds, callback, AudioCollection.class);
    }

    public void batchCheckRadioCollection(List<String> mediaIds, BatchCheckCollectionCallback callback) {
        batchCheckCollection(mediaIds, callback, RadioCollection.class);
    }

    /**
     * Filters the given ids down to the collected ones on the io scheduler, then collects them
     * into a set delivered once, on the main thread, after the whole list has been checked.
     */
    private <T extends AbstractMediaCollection> void batchCheckCollection(List<String> mediaIds,
                                                                          final BatchCheckCollectionCallback callback,
                                                                          final @NonNull Class<T> clazz) {
        LogUtils.debug("Batch check " + clazz.getSimpleName() + "s");
        if (context == null) {
            LogUtils.warn("MediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailed(ERROR_CODE_APP_ERROR,"MediaCollectionManager not init yet.");
            }
            return;
        }

        final AbstractDao<T, String> dao = getDao(clazz);
        final Property property = propertyMediaId(clazz);
        if (dao == null || property == null) {
            if (callback != null) {
                callback.onFailed(0, "Not supported " + clazz);
            }
            return;
        }

        // Each id passes through the filter one at a time; duplicate ids collapse in the result
        // set.
        Observable.fromIterable(mediaIds)
                .flatMap(Observable::just)
                .filter(mediaId -> {
                    // Same cache rules as the single check: a null cached value excludes the id
                    // without a query, a cached value of the right class includes it without a
                    // query, and anything else falls through to a count query.
                    if (lruCacheMap.containsKey(mediaId)) {
                        AbstractMediaCollection collection = lruCacheMap.get(mediaId);
                        if (collection == null) {
                            return false;
                        }
                        if (collection.getClass().equals(clazz)) {
                            return true;
                        }
                    }

                    // Counts rows whose media id equals this id; any count above zero means
                    // collected.
                    return dao.queryBuilder()
                            .where(property.eq(mediaId))
                            .count()
                            > 0;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    // Built per subscription in onSubscribe, which RxJava calls before any onNext,
                    // so onNext can add to it.
                    HashSet<String> collectedMediaIdSet;
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        collectedMediaIdSet = new HashSet<>();
                    }

                    @Override
                    public void onNext(String mediaId) {
                        collectedMediaIdSet.add(mediaId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailed(ERROR_CODE_APP_ERROR, String.valueOf(e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            // On an empty id list no item is emitted and the callback receives an
                            // empty set.
                            callback.onSuccess(collectedMediaIdSet);
                        }
                    }
                });
    }

    /**
     * Runs the count synchronously on the calling thread; returns 0 before init or after release,
     * when the DAO is null.
     */
    public long getMusicCollectionCount() {
        if (musicCollectionDao == null) {
            return 0;
        }

        return musicCollectionDao.queryBuilder().count();
    }

    /**
     * Both methods receive the collection that was passed in, so failures can be matched to their
     * request.
     */
    public interface AddCollectionCallback<T extends AbstractMediaCollection> {
        void onSuccess(T collection);
        void onFailed(T collection, int errorCode, String msg);
    }

    /**
     * Shared by delete, batch operate, cloud write and clear calls, none of which return data.
     */
    public interface OperateCollectionCallback {
        void onSuccess();
        void onFailed(int errorCode, String msg);
    }

    /**
     * Music adds first check the size cap and assign a sort value on the io scheduler, then join
     * the common addCollection path from the main thread.
     */
    public void addMusicCollection(@NonNull final MusicCollection collection,
                                   AddCollectionCallback<MusicCollection> callback) {
        if (context == null) {
            LogUtils.warn("MediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailed(collection, ERROR_CODE_APP_ERROR,
                        "MediaCollectionManager not init yet.");
            }
            return;
        }

        // Checked here as well as in addCollection, so no database work starts while a sync is
        // marked as running.
        if (isUpdatingDatabase) {
            if (callback != null) {
                callback.onFailed(collection, ERROR_CODE_DATA_IN_SYNC,
                        "Database not sync complete.");
            }
            return;
        }

        // The map step runs on the io scheduler and mutates the passed collection in place before
        // it reaches addCollection.
        Observable.just(collection)
                // There is a limit for user's music collection size now.
                .map(musicCollection -> {
                    // With 200 rows already stored, count is 200, which is at least
                    // MAX_MUSIC_COLLECTION_SIZE, so the add fails with
                    // ERROR_CODE_COLLECTIONS_FULL.
                    long count = musicCollectionDao.queryBuilder().count();
                    if (count >= MAX_MUSIC_COLLECTION_SIZE) {
                        throw new MusicCollectionFullException(MAX_MUSIC_COLLECTION_SIZE);
                    }

                    // TODO Two get queries, in fact, it only needs to yield top 1 sortValue
                    List<MusicCollection> musicCollections = musicCollectionDao.queryBuilder()
                            .orderDesc(MusicCollectionDao.Properties.SortValue)
                            .limit(1)
                            .list();

                    // New items get the highest stored sort value plus one: if the top row holds 7
                    // the new one gets 8, and an empty table gives 0. The descending sort in
                    // loadCollections therefore lists it first.
                    musicCollection.setSortValue(musicCollections.size() > 0
                            ? musicCollections.get(0).getSortValue() + 1
                            : 0);

                    return musicCollection;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MusicCollection>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(MusicCollection collection) {
                        // Runs on the main thread, so addCollection's own checks and cloud request
                        // start from there.
                        addCollection(collection, callback, MusicCollection.class);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Tells the full-list case apart from other failures, so callers can
                            // show the cap using the exception message.
                            if (e instanceof MusicCollectionFullException) {
                                callback.onFailed(collection, ERROR_CODE_COLLECTIONS_FULL,
                                        e.getMessage());
                            } else {
                                callback.onFailed(collection, ERROR_CODE_APP_ERROR,
                                        String.valueOf(e));
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void addAudioCollection(final AudioCollection collection,
                                   AddCollectionCallback<AudioCollection> callback) {
        addCollection(collection, callback, AudioCollection.class);
    }

    public void addRadioCollection(final RadioCollection collection,
                                   AddCollectionCallback<RadioCollection> callback) {
        addCollection(collection, callback, RadioCollection.class);
    }

    /**
     * Common add path: converts the collection to its cloud form, adds it in the cloud, and only
     * after cloud success stores the update time and writes the local row. A cloud failure leaves
     * the database and cache untouched and passes the cloud's error code through.
     */
    private <T extends AbstractMediaCollection> void addCollection(@NonNull final T collection,
                                   final AddCollectionCallback<T> callback,
                                   final Class<T> clazz) {
        LogUtils.debug("Add " + collection);
        if (context == null) {
            LogUtils.warn("MediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailed(collection, ERROR_CODE_APP_ERROR,
                        "MediaCollectionManager not init yet.");
            }
            return;
        }

        if (isUpdatingDatabase) {
            if (callback != null) {
                callback.onFailed(collection, ERROR_CODE_DATA_IN_SYNC,
                        "Database not sync complete.");
            }
            return;
        }

        final AbstractDao<T, String> dao = getDao(clazz);
        if (dao == null) {
            if (callback != null) {
                callback.onFailed(collection, ERROR_CODE_APP_ERROR, "Not supported " +
                        clazz);
            }
            return;
        }

        // A JSONException during conversion fails the add before any network call.
        CloudCollection cloudCollection;
        try {
            cloudCollection = collection.toCloudCollection();
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(collection, ERROR_CODE_APP_ERROR, e.getMessage());
            }
            return;
        }

        // The cloud callback is the only path to the local insert, so the database never holds a
        // collection the cloud rejected.
        CloudMediaCollectionManager.getInstance().addCollection(cloudCollection,
                new CloudMediaCollectionManager.AddCloudCollectionCallback() {
            @Override
            public void onSuccess(CloudCollection resultCollection, long currentTimestamp) {
                // Stores the server timestamp under this collection's type, taken from the cloud
                // collection.
                PreferenceUtils.setCollectionUpdateTime(context,
                        cloudCollection.getType(), currentTimestamp);
                // The DAO resolved before the cloud call is reused here.
                addLocalCollection(collection, callback, dao);
            }

            @Override
            public void onFailed(CloudCollection resultCollection, int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailed(collection, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Inserts or replaces the row on the io scheduler, then caches it under its media id and
     * reports success on the main thread.
     */
    private <T extends AbstractMediaCollection> void addLocalCollection(@NonNull final T collection,
                                                 final AddCollectionCallback<T> callback,
                                                 final AbstractDao<T, String> dao) {
        // Rechecked because the manager may have been released while the cloud request was
        // pending.
        if (context == null) {
            LogUtils.warn("MediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailed(collection, ERROR_CODE_APP_ERROR,
                        "MediaCollectionManager not init yet.");
            }
            return;
        }

        // insertOrReplace means adding a collection whose key is already stored overwrites that
        // row instead of failing.
        Observable.just(collection)
                .map(unused -> {
                    dao.insertOrReplace(collection);
                    return collection;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(T collection) {
                        if (collection != null) {
                            // Caching after the insert lets later checks of this media id answer
                            // without a database query.
                            lruCacheMap.put(collection.getMediaId(), collection);
                        }
                        if (callback == null) {
                            return;
                        }
                        if (collection != null) {
                            callback.onSuccess(collection);
                        } else {
                            callback.onFailed(collection, ERROR_CODE_APP_ERROR,
                                    "Null collection.");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailed(collection, ERROR_CODE_APP_ERROR, String.valueOf(e));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Wraps a single delete in an operation list and sends it through operateCollections, taking
     * the class from the object's runtime class, so that class must be one of the three supported
     * types.
     */
    public <T extends AbstractMediaCollection> void deleteCollection(T collection,
                                                              final OperateCollectionCallback callback) {
        operateCollections(new CollectionOperationList.Builder<T>()
                .deleteCollection(collection).build(),
            callback, (Class<T>) collection.getClass());
    }

    public void operateMusicCollections(MusicCollectionOperationList operations,
                                        final OperateCollectionCallback callback) {
        operateCollections(operations, callback, MusicCollection.class);
    }

    /**
     * Batch path: every operation first writes itself into one cloud request; on cloud success the
     * update time is stored, then the same operations are applied to the database and cache. Any
     * conversion failure aborts before the cloud call.
     */
    public <T extends AbstractMediaCollection> void operateCollections(CollectionOperationList<T> operations,
                                        final OperateCollectionCallback callback,
                                        final Class<T> clazz) {
        LogUtils.debug("Operate " + clazz.getSimpleName() + ": " + operations);
        if (context == null) {
            LogUtils.warn("MediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailed(ERROR_CODE_APP_ERROR,
                        "MediaCollectionManager not init yet.");
            }
            return;
        }

        if (isUpdatingDatabase) {
            if (callback != null) {
                callback.onFailed(ERROR_CODE_DATA_IN_SYNC,
                        "Database not sync complete.");
            }
            return;
        }

        final AbstractDao<T, String> dao = getDao(clazz);
        if (dao == null) {
            if (callback != null) {
                callback.onFailed(ERROR_CODE_APP_ERROR,
                        "Not supported " + clazz);
            }
            return;
        }

        // One builder collects every operation so the cloud receives them as a single request.
        CloudCollectionOperationList.Builder builder = new CloudCollectionOperationList.Builder();
        for (AbstractCollectionOperation<T> operation : operations) {
            try {
                // Each operation adds its own cloud form to the builder; a JSONException on any of
                // them stops the loop and nothing is sent.
                operation.operate(builder);
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailed(ERROR_CODE_APP_ERROR, e.getMessage());
                }
                return;
            }
        }

        // The type code sent with the request is the same one used for the preference timestamp.
        CloudMediaCollectionManager.getInstance().operateCollections(builder.build(),
                new CloudMediaCollectionManager.OperateCloudCollectionCallback() {
                    @Override
                    public void onSuccess(long currentTimestamp) {
                        // The timestamp is saved before the local write, so it is stored even if
                        // the database step then fails.
                        PreferenceUtils.setCollectionUpdateTime(context,
                                getTypeInt(clazz), currentTimestamp);
                        operateLocalCollections(operations, callback, dao);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailed(errorCode, errorMsg);
                        }
                    }
                }, getTypeInt(clazz));

    }

    /**
     * Applies each operation to the database in list order on the io scheduler, then to the cache
     * on the main thread; success is reported only after every operation has gone through both.
     */
    private <T extends AbstractMediaCollection> void operateLocalCollections(CollectionOperationList<T> operations,
                                                       final OperateCollectionCallback callback,
                                                       final AbstractDao<T, String> dao) {
        if (context == null) {
            LogUtils.warn("MediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailed(ERROR_CODE_APP_ERROR,
                        "MediaCollectionManager not init yet.");
            }
            return;
        }

        // Operations are emitted one by one, so a failing one stops the stream and later ones are
        // not applied.
        Observable.fromIterable(operations)
                .flatMap(Observable::just)
                .map(operation -> {
                    // A false result from the database step becomes an IllegalStateException,
                    // which reaches onError as ERROR_CODE_APP_ERROR; operations already written
                    // stay in the database.
                    if (!operation.operate(dao)) {
                        throw new IllegalStateException("Operate database failed. ");
                    }
                    return operation;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AbstractCollectionOperation<T>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(AbstractCollectionOperation<T> operation) {
                        // The cache is updated only for operations whose database step returned
                        // true, keeping cache and database in the same order.
                        operation.operate(lruCacheMap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailed(ERROR_CODE_APP_ERROR, String.valueOf(e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // An empty operation list completes at once and still reports success.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
    }

    /**
     * Writes rows taken from the cloud straight into the database for the given class, without any
     * cloud request. It also leaves the cache and the updating-database flag as they are.
     */
    public <T extends AbstractMediaCollection> void writeCloudCollections2Database(
            final List<CloudCollection> cloudCollections,
            final OperateCollectionCallback callback, Class<T> clazz) {
        if (context == null) {
            LogUtils.warn("MediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailed(ERROR_CODE_APP_ERROR,
                        "MediaCollectionManager not init yet.");
            }
            return;
        }

        final AbstractDao<T, String> dao = getDao(clazz);
        if (dao == null) {
            if (callback != null) {
                callback.onFailed(ERROR_CODE_APP_ERROR, "Not supported " +
                        clazz);
            }
            return;
        }

        // The loop runs on the io scheduler; each item is emitted after its row is written, so a
        // later failure leaves the earlier rows in place.
        Observable.create((ObservableEmitter<T> emitter) -> {
                    for (CloudCollection cloudCollection : cloudCollections) {
                        try {
                            // newInstance needs an accessible no-argument constructor on the
                            // collection class; without one, the reflective exception ends the
                            // stream.
                            T collection = clazz.newInstance();
                            collection.setMediaId(cloudCollection.getMediaId());
                            collection.setCollectionTime(cloudCollection.getCollectionTime());
                            collection.setCloudId(cloudCollection.getId());
                            // Type-specific fields come from the JSON stored in the cloud item's
                            // content; invalid JSON stops the write at this item.
                            collection.readJSONObject(new JSONObject(cloudCollection.getContent()));
                            dao.insertOrReplace(collection);
                            emitter.onNext(collection);
                        } catch (IllegalAccessException | InstantiationException | JSONException e) {
                            // The return after onError stops the remaining items, so onComplete
                            // and the success callback are never reached after a failure.
                            emitter.onError(e);
                            return;
                        }
                    }
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Logs each inserted row only when the debug_mode config flag is set.
                    if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                        LogUtils.verbose("Success insert " + String.valueOf(o));
                    }
                }, e -> {
                    if (callback != null) {
                        callback.onFailed(ERROR_CODE_APP_ERROR, String.valueOf(e));
                    }
                }, () -> {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                });
    }

    /**
     * Deletes every row of the given collection type on the io scheduler and then clears the
     * cache.
     */
    public <T extends AbstractMediaCollection> void clearCollectionsDatabase(
            final OperateCollectionCallback callback, Class<T> clazz) {
        if (context == null) {
            LogUtils.warn("MediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailed(ERROR_CODE_APP_ERROR,
                        "MediaCollectionManager not init yet.");
            }
            return;
        }

        final AbstractDao<T, String> dao = getDao(clazz);
        if (dao == null) {
            if (callback != null) {
                callback.onFailed(ERROR_CODE_APP_ERROR, "Not supported " +
                        clazz);
            }
            return;
        }

        // Emits no items, only completion or an error, so only the error and completion handlers
        // below ever run.
        Observable.create((ObservableEmitter<String> emitter) -> {
                    dao.deleteAll();
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LogUtils::debug,
                    e -> {
                        if (callback != null) {
                            callback.onFailed(ERROR_CODE_APP_ERROR, String.valueOf(e));
                        }
                    },
                    () -> {
                        // Clears the whole cache, including entries of the other collection types,
                        // which later checks then reload from the database.
                        lruCacheMap.clear();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    });
    }

    /**
     * Reports the flag that gates add and operate calls.
     */
    public boolean isUpdatingDatabase() {
        return isUpdatingDatabase;
    }

    /**
     * While set to true, add and operate calls fail with ERROR_CODE_DATA_IN_SYNC; loads, checks,
     * cloud writes and clears are not affected.
     */
    public void setUpdatingDatabase(boolean updatingDatabase) {
        isUpdatingDatabase = updatingDatabase;
    }
}
