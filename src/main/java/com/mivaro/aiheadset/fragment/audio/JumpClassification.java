/*
 * Routes clicks on audio navigation items and on navigation "more" links to the matching
 * destination page. Each branch builds a Bundle of arguments, attaches it to a new fragment and
 * hands it to the host's jumpToFragment or integrateFragment; web links start
 * WebViewCommonActivity instead. The class keeps no state. The jump type constants travel under
 * the key "jumpType" to tell AudioDetailFragment what to do on entry.
 */
package com.mivaro.aiheadset.fragment.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.aiheadset.activity.FragmentIntegratorActivity;
import com.mivaro.aiheadset.biushop.ui.WebViewCommonActivity;
import com.mivaro.aiheadset.fragment.AudioDetailFragment;
import com.mivaro.aiheadset.fragment.AudioMoreClassificationFragment;
import com.mivaro.aiheadset.fragment.AudioMoreNewsFragment;
import com.mivaro.aiheadset.fragment.AudioMoreRankingFragment;
import com.mivaro.aiheadset.fragment.AudioMoreSpecialFragment;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.cloud.audio.bean.AudioLinkPackageInfo;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;

/**
 * 音频页面的跳转处理
 */
public class JumpClassification {
    /**
     * Values placed under "jumpType" in the detail page's arguments.
     */
    public static final int JUMP_ONLY = 0;
    public static final int JUMP_ALL_PLAY = 1;
    public static final int JUMP_HISTORY_PLAY = 2;
    public static final int JUMP_MAYBE_HISTORY_PLAY = 3;
    public static final int JUMP_MAYBE_ALL_PLAY = 4;

    /**
     * 点击导航条目的事件
     */
    public void jumpNaigationItem(SimpleIntegratedFragment fragment, AudioNavigationElementInfo audioNavigationElementInfo) {
        // action_type values "1" to "5" are handled; null returns early, and any other value does
        // nothing.
        AudioLinkPackageInfo audioLinkPackageInfo = audioNavigationElementInfo.getAudioLinkPackage();
        String action_type = audioLinkPackageInfo.getAction_type();
        if (action_type == null) {
            return;
        } else if (action_type.equals("1")) {
            /* 点击专辑(分集)列表：根据后台返回的id进入音频详情页 */
            jumpToDetail(fragment, audioLinkPackageInfo.getProgramId());
        } else if (action_type.equals("2")) {
            /* 跳转网页 */
            Intent intent = new Intent();
            intent.setClass(fragment.getContext(), WebViewCommonActivity.class);
            intent.putExtra("url", audioLinkPackageInfo.getH5_url());
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK,
            // which Android enforces.
            if (!(fragment.getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            fragment.getContext().startActivity(intent);
        } else if (action_type.equals("3")) {
            /* 专题：根据后台返回的id进入专题页 */
            AudioMoreSpecialFragment audioMoreSpecialFragment = new AudioMoreSpecialFragment();
            Bundle bundle = new Bundle();
            bundle.putString("topicId", audioLinkPackageInfo.getTopicId());
            bundle.putString("categoryTitle", audioNavigationElementInfo.getElement_title());
            audioMoreSpecialFragment.setArguments(bundle);
            fragment.jumpToFragment(audioMoreSpecialFragment);
        } else if (action_type.equals("4")) {
            /* 跳转到排行列表 */
            AudioMoreRankingFragment audioMoreRankingFragment = new AudioMoreRankingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("rankingListId", audioLinkPackageInfo.getRankingListId());
            // Item clicks always use a fixed title and no marker, unlike the "more" path, which
            // reads both from the block.
            bundle.putString("categoryTitle", "排行榜");
            bundle.putBoolean("isHaveMarker", false);
            audioMoreRankingFragment.setArguments(bundle);
            fragment.jumpToFragment(audioMoreRankingFragment);
        } else if (action_type.equals("5")) {
            /* 根据后台给的programType栏目类型进入相应栏目页 */
            Bundle bundle = new Bundle();
            String programType = audioLinkPackageInfo.getProgramType();
            bundle.putString("programTypeId", programType);
            // The news list is chosen only for these environment and type pairs: "37" on "prd",
            // and "88" on "pre" or "sit". The news branch takes its title from the screen name;
            // the normal branch uses the element title.
            if (((ApkUtils.getEnvService().equals("prd") && programType.equals("37")) || (ApkUtils.getEnvService().equals("pre") && programType.equals("88")) || (ApkUtils.getEnvService().equals("sit") && programType.equals("88")))) {
                /* 跳转到资讯列表 */
                AudioMoreNewsFragment audioMoreNewsFragment = new AudioMoreNewsFragment();
                bundle.putString("categoryTitle", audioNavigationElementInfo.getScreen_name());
                audioMoreNewsFragment.setArguments(bundle);
                fragment.jumpToFragment(audioMoreNewsFragment);
            } else {
                /* 跳转到普通列表 */
                bundle.putString("categoryTitle", audioNavigationElementInfo.getElement_title());
                AudioMoreClassificationFragment audioMoreClassificationFragment = new AudioMoreClassificationFragment();
                audioMoreClassificationFragment.setArguments(bundle);
                fragment.jumpToFragment(audioMoreClassificationFragment);
            }
        }
    }

    /**
     * 点击导航块的更多：3专题列表页；4排行列表页；5栏目页
     */
    public void jumpNavigationMore(SimpleIntegratedFragment fragment, AudioNavigationBlock audioNavigationBlock) {
        // The action type is read from the block itself, but the ids still come from its link
        // package.
        String action_type = audioNavigationBlock.getAction_type();
        if (action_type == null) {
            return;
        } else if (action_type.equals("3")) {
            /* 跳转到专题 */
            AudioMoreSpecialFragment audioMoreSpecialFragment = new AudioMoreSpecialFragment();
            Bundle bundle = new Bundle();
            bundle.putString("topicId", audioNavigationBlock.getAudioLinkPackage().getTopicId());
            bundle.putString("categoryTitle", audioNavigationBlock.getScreen_name());
            audioMoreSpecialFragment.setArguments(bundle);
            fragment.jumpToFragment(audioMoreSpecialFragment);
        } else if (action_type.equals("4")) {
            /* 跳转到排行列表 */
            AudioMoreRankingFragment audioMoreRankingFragment = new AudioMoreRankingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("rankingListId", audioNavigationBlock.getAudioLinkPackage().getRankingListId());
            bundle.putString("categoryTitle", audioNavigationBlock.getScreen_name());
            String screen_type = audioNavigationBlock.getScreen_type();
            // The marker is shown only for screen_type "2"; null or any other value hides it.
            if (screen_type != null && screen_type.equals("2")) {
                bundle.putBoolean("isHaveMarker", true);
            } else {
                bundle.putBoolean("isHaveMarker", false);
            }
            // fr_style is trimmed before being passed on.
            bundle.putString("fr_style", audioNavigationBlock.getFr_style().trim());
            audioMoreRankingFragment.setArguments(bundle);
            fragment.jumpToFragment(audioMoreRankingFragment);
        } else if (action_type.equals("5")) {
            /* 根据后台给的programType栏目类型进入相应栏目页 */
            Bundle bundle = new Bundle();
            String programType = audioNavigationBlock.getAudioLinkPackage().getProgramType();
            bundle.putString("programTypeId", programType);
            // The title is set before the branch, so both destinations use the block's screen
            // name.
            bundle.putString("categoryTitle", audioNavigationBlock.getScreen_name());
            if (((ApkUtils.getEnvService().equals("prd") && programType.equals("37")) || (ApkUtils.getEnvService().equals("pre") && programType.equals("88")) || (ApkUtils.getEnvService().equals("sit") && programType.equals("88")))) {
                /* 跳转到资讯列表 */
                AudioMoreNewsFragment audioMoreNewsFragment = new AudioMoreNewsFragment();
                audioMoreNewsFragment.setArguments(bundle);
                fragment.jumpToFragment(audioMoreNewsFragment);
            } else {
                /* 跳转到普通列表 */
                AudioMoreClassificationFragment audioMoreClassificationFragment = new AudioMoreClassificationFragment();
                audioMoreClassificationFragment.setArguments(bundle);
                fragment.jumpToFragment(audioMoreClassificationFragment);
            }
        }
    }

    /**
     * Plain navigation uses jumpType 0 (JUMP_ONLY).
     */
    public void jumpToDetail(SimpleIntegratedFragment fragment, String programId) {
        jumpToDetail(fragment, programId, 0);
    }

    /**
     * Overload for an activity host: it always uses JUMP_ONLY and places the fragment with
     * integrateFragment instead of jumpToFragment.
     */
    public void jumpToDetail(FragmentIntegratorActivity fragment, String programId) {
        AudioDetailFragment audioDetailFragment = new AudioDetailFragment();
        Bundle bundle = new Bundle();
        // A null programId returns before anything is shown; the fragment and bundle already built
        // are discarded.
        if (programId == null) {
            return;
        }
        bundle.putInt("jumpType", JUMP_ONLY);
        bundle.putString("programId", programId);
        audioDetailFragment.setArguments(bundle);
        fragment.integrateFragment(audioDetailFragment);
    }

    /**
     * 跳转到详情页并在进入详情页后初始化队列并播放
     *
     * @param programId   需要初始化的项目ID
     */
    public void jumpToDetailAllPlay(SimpleIntegratedFragment fragment, String programId) {
        // Passes JUMP_MAYBE_ALL_PLAY so the detail page can set up the queue and start playback.
        jumpToDetail(fragment, programId, JUMP_MAYBE_ALL_PLAY);
    }

    /**
     * Shared path for the SimpleIntegratedFragment entry points; type is stored unchanged as
     * jumpType.
     */
    public void jumpToDetail(SimpleIntegratedFragment fragment, String programId, int type) {
        AudioDetailFragment audioDetailFragment = new AudioDetailFragment();
        Bundle bundle = new Bundle();
        if (programId == null) {
            return;
        }
        bundle.putInt("jumpType", type);
        bundle.putString("programId", programId);
        audioDetailFragment.setArguments(bundle);
        fragment.jumpToFragment(audioDetailFragment);
    }

    /**
     * 从播放历史跳转到详情页并播放;
     */
    public void jumpToDetailFromHistory(SimpleIntegratedFragment fragment, String programId, String programTitle,
                                        int curPosition, int sort, int curIndex) {
        // Besides jumpType, the history entry's title, position, sort and item index are passed;
        // the index goes under the key "index".
        AudioDetailFragment audioDetailFragment = new AudioDetailFragment();
        Bundle bundle = new Bundle();
        if (programId == null) {
            return;
        }
        bundle.putString("programId", programId);
        bundle.putInt("jumpType", JUMP_MAYBE_HISTORY_PLAY);
        bundle.putString("programTitle", programTitle);
        bundle.putInt("curPosition", curPosition);
        bundle.putInt("sort", sort);
        bundle.putInt("index", curIndex);

        audioDetailFragment.setArguments(bundle);
        fragment.jumpToFragment(audioDetailFragment);
    }

}
