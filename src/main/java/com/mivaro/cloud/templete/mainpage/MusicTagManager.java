/*
 * Acts as a process-wide singleton that manages the user's chosen music tags through
 * PageTemplateManager, using one module id to read every tag, read the user's tags and send
 * changes. A ConcurrentHashMap keyed by resource id caches the user's tags. It is refilled each
 * time the user list is fetched from the network and emptied by release. loadMyMusicTags answers
 * from that cache when it is non-empty. updateMyMusicTags compares a new ordered list with the
 * cache, sends the adds, deletes and sort changes, then fetches the user list again so the cache
 * and callback follow the server.
 */
package com.mivaro.cloud.templete.mainpage;

import android.content.Context;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MusicTagManager {

    public interface MusicTagCallback {
        void onSuccess(List<MusicTag> musicTags);

        void onFailed(int code, String msg);
    }

    /**
     * This holder class is initialised on the first getInstance call, so the JVM creates the
     * single instance lazily and only once.
     */
    private static class InstanceHolder {
        static MusicTagManager mInstance = new MusicTagManager();
    }

    private MusicTagManager() {
    }

    public static MusicTagManager getInstance() {
        return InstanceHolder.mInstance;
    }

    /**
     * init sets this field and release clears it; no method in this class reads it.
     */
    private Context context;

    /**
     * Keyed by resource id, so each id appears at most once and a later tag with the same id
     * replaces the earlier one.
     */
    private Map<Integer, MusicTag> myMusicTags = new ConcurrentHashMap<>();

    public void init(Context context) {
        // Stores the application context, so the singleton does not keep a shorter-lived context
        // that was passed in.
        this.context = context.getApplicationContext();
    }

    public void release() {
        this.context = null;
        myMusicTags.clear();
    }

    public boolean isAdded(MusicTag musicTag) {
        // Membership is checked by resource id against the cached user tags only. Before a
        // successful load it returns false for every tag.
        return myMusicTags.containsKey(musicTag.getResId());
    }

    public void loadMyMusicTags(final MusicTagCallback callback) {
        // A non-empty cache answers at once on the caller's thread. An empty cache, including a
        // user who has no tags, always goes to the network.
        if (myMusicTags.size() > 0) {
            if (callback != null) {
                ArrayList<MusicTag> tempList = new ArrayList<>(myMusicTags.values());
                // Map values have no order, so the copy is sorted by MusicTag's natural ordering
                // before it is delivered.
                Collections.sort(tempList);
                callback.onSuccess(tempList);
            }
            return;
        }

        loadMyMusicTagsFromNetwork(callback);
    }

    private void loadMyMusicTagsFromNetwork(final MusicTagCallback callback) {
        // Uses the same module id as loadAllMusicTags and updateMyMusicTags.
        PageTemplateManager.getInstance().loadUserModuleData(1, new PageTemplateManager.LoadUserModuleDataCallback() {
            @Override
            public void onSuccess(List<BaseElement> elements) {
                // The cache is cleared and refilled only on success, so a failed fetch keeps
                // whatever was cached before.
                myMusicTags.clear();
                ArrayList<MusicTag> tempList = new ArrayList<>();
                for (int i = 0; i < elements.size(); i++) {
                    BaseElement element = elements.get(i);
                    if (element instanceof SingleElement) {
                        MusicTag musicTag = new MusicTag((SingleElement) element);
                        myMusicTags.put(musicTag.getResId(), musicTag);
                        tempList.add(musicTag);
                    }
                }

                if (callback != null) {
                    // The map is filled in server order, but the delivered list is sorted the same
                    // way as a cached answer.
                    Collections.sort(tempList);
                    callback.onSuccess(tempList);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                LogUtils.warn("Failed loading user music tag data, " + errorCode + ": " + msg);
                if (callback != null) {
                    callback.onFailed(errorCode, msg);
                }
            }
        });
    }

    public void loadAllMusicTags(final MusicTagCallback callback) {
        // Fetches the module's elements. Unlike the user list, the result is neither cached nor
        // sorted, so tags arrive in element order.
        PageTemplateManager.getInstance().loadModuleData(1, new PageTemplateManager.LoadModuleDataCallback() {
            @Override
            public void onSuccess(Module module) {
                List<BaseElement> elements = module.getElements();
                ArrayList<MusicTag> tempList = new ArrayList<>();
                for (int i = 0; i < elements.size(); i++) {
                    BaseElement element = elements.get(i);
                    if (element instanceof SingleElement) {
                        tempList.add(new MusicTag((SingleElement) element));
                    }
                }

                if (callback != null) {
                    callback.onSuccess(tempList);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                LogUtils.warn("Failed loading all music tag data, " + errorCode + ": " + msg);
                if (callback != null) {
                    callback.onFailed(errorCode, msg);
                }
            }
        });
    }

    /**
     * Sort values 0, 1, 2 and so on are set on new MusicTag objects, so the position in the given
     * list becomes the sort and the caller's objects are not changed.
     */
    public void updateMyMusicTags(List<MusicTag> musicTags, final MusicTagCallback callback) {
        List<BaseElement> localMusicTagList = new ArrayList<>();
        for (int i = 0; i < musicTags.size(); i++) {
            MusicTag element = new MusicTag(musicTags.get(i));
            element.setSort(i);
            localMusicTagList.add(element);
        }

        // Works on a copy so that removing matched ids leaves the cache untouched; whatever ids
        // remain after the loop become the deletes.
        Map<Integer, MusicTag> tempMusicTags = new HashMap<>(myMusicTags);

        List<BaseElement> adds = new ArrayList<>();
        List<BaseElement> updates = new ArrayList<>();
        // Example: with cache {A sort 0, B sort 1} and new list [B, C], B now has sort 0 and
        // becomes an update, C becomes an add, and A is left over as a delete.
        for (int i = 0; i < localMusicTagList.size(); i++) {
            MusicTag newElement = (MusicTag) localMusicTagList.get(i);
            MusicTag oldElement = tempMusicTags.get(newElement.getResId());
            if (oldElement != null) {
                // A tag that keeps both its id and its position is sent in no list.
                if (oldElement.getSort() != newElement.getSort()) {
                    updates.add(newElement);
                }
                tempMusicTags.remove(oldElement.getResId());
            } else {
                adds.add(newElement);
            }
        }
        ArrayList<BaseElement> deletes = new ArrayList<>(tempMusicTags.values());

        // On success the cache is not patched locally; instead the user list is fetched again, and
        // the caller gets that result or its failure.
        PageTemplateManager.getInstance().updateUserModuleData(1, adds, deletes, updates, new PageTemplateManager.UpdateUserModuleDataCallback() {
            @Override
            public void onSuccess(int status) {
                LogUtils.debug("Update user music tag data success, reload list.");
                loadMyMusicTagsFromNetwork(new MusicTagCallback() {
                    @Override
                    public void onSuccess(List<MusicTag> musicTags) {
                        if (callback != null) {
                            callback.onSuccess(musicTags);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onFailed(errorCode, msg);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // On failure the cache is left as it was before the call.
                LogUtils.warn("Failed update user music tag data, " + errorCode + ": " + msg);
                if (callback != null) {
                    callback.onFailed(errorCode, msg);
                }
            }
        });
    }
}
