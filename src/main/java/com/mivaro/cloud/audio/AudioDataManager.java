/*
 * Fetches audio content over HTTP and hands parsed results to the per-request listener interfaces
 * in AudioDataManagerImpl. Each public method first checks connectivity and reports NETWORK_ERROR
 * at once when offline. Otherwise it builds a query map, calls OkHttpUtil.getAsync, parses the
 * body through AudioJsonManager and reports either a result or an error code. The single instance
 * needs init before use: that stores the Context for connectivity checks and app-version lookup
 * and also initialises AudioCacheManager, which keeps the raw home-screen response. Every callback
 * is guarded, so listeners may be null.
 */
package com.mivaro.cloud.audio;

import android.content.Context;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.NetCallBack;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.OkHttpUtil;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.cloud.audio.bean.AudioDetailInfo;
import com.mivaro.cloud.audio.bean.AudioDetailProgramInfo;
import com.mivaro.cloud.audio.bean.AudioMoreClassificationInfo;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioPageBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Description: 有声获取数据类</p>
 */

public class AudioDataManager {


    /**
     * Null until init runs. Only getAudioMoreClassificationList skips its connectivity check when
     * this is null; the other methods pass it straight to NetworkUtils.
     */
    private Context context;

    private AudioDataManager() {
    }

    /**
     * Holder idiom: the instance is created when AudioDataManagerHolder is first loaded, which
     * happens on the first call here.
     */
    public static AudioDataManager getInstance() {
        return AudioDataManagerHolder.AUDIO_DATA_MANAGER;
    }


    public void init(Context context) {
        this.context = context;
        // Passing the same context on means the cache reads and writes in getDiscoveryAudio work
        // without a separate AudioCacheManager.init call.
        AudioCacheManager.getInstance().init(context);
    }


    /**
     * With isCache true and a stored copy present, the listener is called twice: once right away
     * from the cached string, then again when the network answer arrives. The offline check comes
     * before the cache read, so cached data is not delivered when there is no network.
     */
    public void getDiscoveryAudio(boolean isCache, final AudioDataManagerImpl.DiscoveryAudioImpl listener) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.audioError(AudioDataManagerImpl.NETWORK_ERROR);
            }
            return;
        }

        if (isCache) {
            String content = AudioCacheManager.getInstance().getDiscoveryAudio();
            // Null means nothing has been stored yet, so only the network result will reach the
            // listener.
            if (content != null) {
                handleDiscoveryAudio(content, listener);
            }
        }

        HashMap<String, String> params = new HashMap<>();
        // The home request sends the output constant under the key cid, while the other requests
        // send it under output.
        params.put("cid", UrlConstants.INTERFACE_OUTPUT);
        params.put("appplt", "sam");
        params.put("appversion", ApkUtils.getAppVersionName(context));
        params.put("version", "1.0");

        OkHttpUtil.getAsync(UrlConstants.AUDIO_NAVIGATION, params, new NetCallBack() {
            @Override
            public void onFailure(IOException e) {
                // A failed request leaves the cache as it was, so the previous copy stays
                // available for the next cached call.
                if (listener != null) {
                    listener.audioError(AudioDataManagerImpl.DATA_ERROR);
                }
            }

            @Override
            public void onSucceed(String discoveryContent) throws IOException {
                // The raw body is cached before parsing. A response that later yields DATA_ERROR
                // still replaces the earlier stored copy.
                AudioCacheManager.getInstance().setDiscoveryAudio(discoveryContent);
                handleDiscoveryAudio(discoveryContent, listener);
            }
        });
    }

    /**
     * Filters the parsed blocks. Blocks missing fr_style, screen_type or elements are dropped, and
     * styles other than 2, 3, 4 and 5 are ignored. Styles 2, 5 and 3 are kept unless isDiscard is
     * true. The list goes to the listener first, then the banner, and the banner only when a style
     * 4 block was found. An empty parse gives DATA_ERROR, but blocks that are all filtered out
     * still produce an empty list.
     */
    private void handleDiscoveryAudio(String discoveryContent, AudioDataManagerImpl.DiscoveryAudioImpl listener) {
        List<AudioNavigationBlock> originalAudioNavigationList = AudioJsonManager.getInstance().getDiscoveryAudio(discoveryContent);
        if (originalAudioNavigationList != null && originalAudioNavigationList.size() > 0) {
            List<AudioNavigationBlock> audioNavigationInfoList = new ArrayList<>();
            AudioNavigationBlock bannerInfo = null;
            boolean isBanner = false;
            for (AudioNavigationBlock audioNavigationBlockInfo : originalAudioNavigationList) {
                if (audioNavigationBlockInfo.getFr_style() == null || audioNavigationBlockInfo.getScreen_type() == null || audioNavigationBlockInfo.getAudioNavigationElementList() == null || audioNavigationBlockInfo.getAudioNavigationElementList().size() == 0) {
                    continue;
                }
                if (audioNavigationBlockInfo.getFr_style().equals("4")) {
                    // The argument to handleAudioNavigationElementList is 8 here and 6 for styles
                    // 2 and 5. Style 3 blocks are added without that call.
                    audioNavigationBlockInfo.handleAudioNavigationElementList(8);
                    // 第一个样式4的块作为banner，其余照常加入列表
                    if (isBanner) {
                        audioNavigationInfoList.add(audioNavigationBlockInfo);
                    } else {
                        bannerInfo = audioNavigationBlockInfo;
                        isBanner = true;
                    }
                } else if (audioNavigationBlockInfo.getFr_style().equals("2") || audioNavigationBlockInfo.getFr_style().equals("5")) {
                    if (!audioNavigationBlockInfo.isDiscard()) {
                        audioNavigationBlockInfo.handleAudioNavigationElementList(6);
                        audioNavigationInfoList.add(audioNavigationBlockInfo);
                    }
                } else if (audioNavigationBlockInfo.getFr_style().equals("3")) {
                    if (!audioNavigationBlockInfo.isDiscard()) {
                        audioNavigationInfoList.add(audioNavigationBlockInfo);
                    }
                }
            }

            if (listener != null) {
                listener.audioNavigationList(audioNavigationInfoList);
                if (bannerInfo != null) {
                    listener.audioBannerList(bannerInfo.getAudioNavigationElementList());
                }
            }
        } else {
            if (listener != null) {
                listener.audioError(AudioDataManagerImpl.DATA_ERROR);
            }
        }
    }

    /**
     * page is sent as the page parameter and pageSize is fixed at 21. A parsed result with a null
     * or empty list is reported as DATA_ERROR rather than as an empty page.
     */
    public void getAudioMoreSpecial(String page, String topicId, final AudioDataManagerImpl.AudioMoreSpecialImpl listener) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.audioError(AudioDataManagerImpl.NETWORK_ERROR);
            }
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("version", "1.0");
        params.put("appplt", "sam");
        params.put("pageSize", String.valueOf(21));
        params.put("page", page);
        params.put("output", UrlConstants.INTERFACE_OUTPUT);
        params.put("appversion", ApkUtils.getAppVersionName(context));
        params.put("topicId", topicId);
        params.put("format", "json");
        OkHttpUtil.getAsync(UrlConstants.AUDIO_MORE_SPECIAL_LIST, params, new NetCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.audioError(AudioDataManagerImpl.DATA_ERROR);
                }
            }

            @Override
            public void onSucceed(String audioMoreSpecialContent) throws IOException {
                AudioPageBase<AudioMoreInfo> audioMoreInfoList = AudioJsonManager.getInstance().getAudioMoreSpecial(audioMoreSpecialContent);
                if (audioMoreInfoList != null && audioMoreInfoList.getList() != null && audioMoreInfoList.getList().size() > 0) {
                    if (listener != null) {
                        listener.audioMoreSpecialList(audioMoreInfoList);
                    }
                } else {
                    if (listener != null) {
                        listener.audioError(AudioDataManagerImpl.DATA_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Same flow as getAudioMoreSpecial, except the page number goes under pageNo and the id under
     * rankingListId.
     */
    public void getAudioMoreRanking(String page, String rankingListId, final AudioDataManagerImpl.AudioMoreRankingImpl listener) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.audioError(AudioDataManagerImpl.NETWORK_ERROR);
            }
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("version", "1.0");
        params.put("appplt", "sam");
        params.put("pageSize", String.valueOf(21));
        params.put("pageNo", page);
        params.put("output", UrlConstants.INTERFACE_OUTPUT);
        params.put("appversion", ApkUtils.getAppVersionName(context));
        params.put("rankingListId", rankingListId);
        params.put("format", "json");
        OkHttpUtil.getAsync(UrlConstants.AUDIO_MORE_RANKING_LIST, params, new NetCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.audioError(AudioDataManagerImpl.DATA_ERROR);
                }
            }

            @Override
            public void onSucceed(String audioMoreRankingContent) throws IOException {
                AudioPageBase<AudioMoreInfo> audioMoreInfoList = AudioJsonManager.getInstance().getAudioMoreRanking(audioMoreRankingContent);
                if (audioMoreInfoList != null && audioMoreInfoList.getList() != null && audioMoreInfoList.getList().size() > 0) {
                    if (listener != null) {
                        listener.audioMoreRankingList(audioMoreInfoList);
                    }
                } else {
                    if (listener != null) {
                        listener.audioError(AudioDataManagerImpl.DATA_ERROR);
                    }
                }
            }
        });
    }


    /**
     * Sends no paging parameters and uses no cache. The response body goes straight to
     * handleAudioMoreClassification.
     */
    public void getAudioMoreClassification(String programTypeId, final AudioDataManagerImpl.AudioMoreClassificationImpl listener) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.audioError(AudioDataManagerImpl.NETWORK_ERROR);
            }
            return;
        }


        HashMap<String, String> params = new HashMap<>();
        params.put("version", "1.0");
        params.put("appplt", "sam");
        params.put("programTypeId", programTypeId);
        params.put("output", UrlConstants.INTERFACE_OUTPUT);
        params.put("appversion", ApkUtils.getAppVersionName(context));

        OkHttpUtil.getAsync(UrlConstants.AUDIO_MORE_CLASSIFICATION, params, new NetCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.audioError(AudioDataManagerImpl.DATA_ERROR);
                }
            }

            @Override
            public void onSucceed(String audioMoreClassification) throws IOException {
                handleAudioMoreClassification(audioMoreClassification, listener);
            }
        });
    }

    private void handleAudioMoreClassification(String audioClassification, AudioDataManagerImpl.AudioMoreClassificationImpl listener) {

        AudioMoreClassificationInfo audioMoreClassificationInfo = AudioJsonManager.getInstance().getAudioMoreClassification(audioClassification);
        // && binds tighter than ||, so the two list checks group together. The error fires only
        // when the info is null or both the title and sort lists are null or empty. A response
        // with titles but no sort items is delivered.
        if (audioMoreClassificationInfo == null || (audioMoreClassificationInfo.getItemTitleList() == null || audioMoreClassificationInfo.getItemTitleList().size() <= 0) && (audioMoreClassificationInfo.getItemSortList() == null || audioMoreClassificationInfo.getItemSortList().size() <= 0)) {
            if (listener != null) {
                listener.audioError(AudioDataManagerImpl.DATA_ERROR);
            }
        } else {
            if (listener != null) {
                listener.audioMoreClassificationInfo(audioMoreClassificationInfo);
            }
        }
    }


    /**
     * orderFlag is final so the callback can hand it back alongside the page it belongs to.
     */
    public void getAudioMoreClassificationList(String programType, String pageNo, String subType, final String orderFlag, final AudioDataManagerImpl.AudioMoreClassificationListImpl listener) {
        // Unlike the other methods, a null context skips this check and the request goes ahead.
        if (context != null && !NetworkUtils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.audioError(AudioDataManagerImpl.NETWORK_ERROR);
            }
            return;
        }


        HashMap<String, String> params = new HashMap<>();
        params.put("version", "1.0");
        params.put("programType", programType);
        params.put("appplt", "sam");
        params.put("pageSize", String.valueOf(21));
        params.put("pageNo", pageNo);
        params.put("output", UrlConstants.INTERFACE_OUTPUT);
        params.put("appversion", ApkUtils.getAppVersionName(context));
        // For the labels 全部 and 热门 the request is sent without subType. subType must not be null,
        // since equals is called on it.
        if (!subType.equals("全部") && !subType.equals("热门")) {
            params.put("subType", subType);
        }
        // A null orderFlag leaves the parameter out, while orderByType is always sent as 0.
        if (orderFlag != null) {
            params.put("orderFlag", orderFlag);
        }
        params.put("orderByType", "0");
        params.put("format", "json");
        OkHttpUtil.getAsync(UrlConstants.AUDIO_MORE_CLASSIFICATION_LIST, params, new NetCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.audioError(AudioDataManagerImpl.DATA_ERROR);
                }
            }

            @Override
            public void onSucceed(String audioMoreClassificationList) throws IOException {
                AudioPageBase<AudioMoreInfo> audioMoreInfoList = AudioJsonManager.getInstance().getAudioMoreClassificationList(audioMoreClassificationList);
                if (audioMoreInfoList != null && audioMoreInfoList.getList() != null && audioMoreInfoList.getList().size() > 0) {
                    if (listener != null) {
                        listener.audioMoreClassificationList(audioMoreInfoList, orderFlag);
                    }
                } else {
                    if (listener != null) {
                        listener.audioError(AudioDataManagerImpl.DATA_ERROR);
                    }
                }
            }
        });
    }


    /**
     * A null parse result is reported as DATA_ERROR_DETAIL, the only place that code is used. A
     * failed request still reports DATA_ERROR, so callers can tell the two apart.
     */
    public void getAudioDetail(String programId, final AudioDataManagerImpl.AudioDetailImpl listener) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.audioError(AudioDataManagerImpl.NETWORK_ERROR);
            }
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("version", "1.0");
        params.put("programId", programId);
        params.put("output", UrlConstants.INTERFACE_OUTPUT);
        params.put("version", "1.0");
        params.put("appplt", "sam");
        params.put("appversion", ApkUtils.getAppVersionName(context));
        params.put("format", "json");

        OkHttpUtil.getAsync(UrlConstants.AUDIO_PROGRAM_DETAIL, params, new NetCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.audioError(AudioDataManagerImpl.DATA_ERROR);
                }
            }

            @Override
            public void onSucceed(String audioDetail) throws IOException {
                AudioDetailInfo audioDetailInfo = AudioJsonManager.getInstance().getAudioDetail(audioDetail);
                if (audioDetailInfo != null) {
                    if (listener != null) {
                        listener.audioDetailInfo(audioDetailInfo);
                    }
                } else {
                    if (listener != null) {
                        listener.audioError(AudioDataManagerImpl.DATA_ERROR_DETAIL);
                    }
                }
            }
        });
    }

    /**
     * Paging and sort values are passed through from the caller as strings. Unlike the list
     * methods, any non-null parse result is delivered, even when its list is empty.
     */
    public void getAudioDetailProgramList(String programId, String pageNo, String pageSize, String sort, final AudioDataManagerImpl.AudioDetailProgramListImpl listener) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.audioError(AudioDataManagerImpl.NETWORK_ERROR);
            }
            return;
        }


        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("sort", sort);
        params.put("version", "1.0");
        params.put("programId", programId);
        params.put("output", UrlConstants.INTERFACE_OUTPUT);
        params.put("appplt", "sam");
        params.put("appversion", ApkUtils.getAppVersionName(context));

        OkHttpUtil.getAsync(UrlConstants.AUDIO_PROGRAM_PAGE_SERIES_LIST, params, new NetCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.audioError(AudioDataManagerImpl.DATA_ERROR);
                }
            }

            @Override
            public void onSucceed(String audioDetailProgramList) throws IOException {
                AudioPageBase<AudioDetailProgramInfo> audioDetailProgramInfo = AudioJsonManager.getInstance().getAudioDetailProgramList(audioDetailProgramList);
                if (audioDetailProgramInfo != null) {
                    if (listener != null) {
                        listener.audioDetailProgramList(audioDetailProgramInfo);
                    }
                } else {
                    if (listener != null) {
                        listener.audioError(AudioDataManagerImpl.DATA_ERROR);
                    }
                }
            }
        });
    }

    private static class AudioDataManagerHolder {
        private static final AudioDataManager AUDIO_DATA_MANAGER = new AudioDataManager();
    }
}
