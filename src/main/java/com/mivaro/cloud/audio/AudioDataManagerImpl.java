/*
 * Declares the error codes and callback interfaces that AudioDataManager reports to, one interface
 * per request method. Each pairs a success method carrying the parsed result with audioError.
 * audioError receives NETWORK_ERROR when offline and DATA_ERROR when a request fails or parses to
 * nothing. DATA_ERROR_DETAIL is used for the program detail call.
 */
package com.mivaro.cloud.audio;

import com.mivaro.cloud.audio.bean.AudioDetailInfo;
import com.mivaro.cloud.audio.bean.AudioDetailProgramInfo;
import com.mivaro.cloud.audio.bean.AudioMoreClassificationInfo;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;

import java.util.List;

/**
 * <p>Description: 有声获取数据接口</p>
 */

public interface AudioDataManagerImpl {
    int NETWORK_ERROR = -1;
    int DATA_ERROR = -2;
    /**
     * Used only when a detail response parses to null; a failed detail request reports DATA_ERROR
     * instead.
     */
    int DATA_ERROR_DETAIL = -3;


    interface AudioMoreClassificationListImpl {
        void audioMoreClassificationList(AudioPageBase<AudioMoreInfo> audioMoreInfoList, String orderFlag);

        void audioError(int errorNo);
    }

    /**
     * The only interface with two success callbacks. audioNavigationList comes first, and
     * audioBannerList follows only when a banner block exists. Both can arrive twice when the
     * cache is used.
     */
    interface DiscoveryAudioImpl {
        void audioNavigationList(List<AudioNavigationBlock> audioNavigationBlockInfoList);

        void audioBannerList(List<AudioNavigationElementInfo> bannerList);

        void audioError(int errorNo);
    }


    interface AudioMoreSpecialImpl {
        void audioMoreSpecialList(AudioPageBase<AudioMoreInfo> audioMoreInfoList);

        void audioError(int errorNo);
    }

    interface AudioMoreRankingImpl {
        void audioMoreRankingList(AudioPageBase<AudioMoreInfo> audioMoreInfoList);

        void audioError(int errorNo);
    }

    interface AudioMoreClassificationImpl {
        void audioMoreClassificationInfo(AudioMoreClassificationInfo audioMoreClassificationInfo);

        void audioError(int errorNo);
    }


    interface AudioDetailImpl {
        void audioDetailInfo(AudioDetailInfo audioDetailInfo);

        void audioError(int errorNo);
    }


    interface AudioDetailProgramListImpl {
        void audioDetailProgramList(AudioPageBase<AudioDetailProgramInfo> audioDetailProgramInfoList);

        void audioError(int errorNo);
    }
}
