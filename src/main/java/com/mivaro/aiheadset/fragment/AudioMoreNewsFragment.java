/*
 * Shows one news category as a row of tabs, each tab backed by an AudioMoreNewsListFragment in a
 * ViewPager. initArguments reads the category id and title. getMoreNewsData then fetches sort
 * options and tab titles, and setMoreNewsData builds the tabs from them on the main thread. Child
 * lists report their totals through newsDataTotal, which fills the count card for the selected
 * tab. They report taps through newsListClick, which playNews turns into a queue on
 * AudioPlayerManager. A tap made while logged out is parked in the login fields and replayed from
 * onActivityResult once login succeeds.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MediaPlayerActivity;
import com.mivaro.aiheadset.fragment.audio.AudioPlayerManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.widget.TabLayoutView;
import com.mivaro.cloud.audio.AudioDataManager;
import com.mivaro.cloud.audio.AudioDataManagerImpl;
import com.mivaro.cloud.audio.bean.AudioMoreClassificationInfo;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.util.IDTransformUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多新闻页面
 * */
public class AudioMoreNewsFragment extends AudioBaseFragment implements View.OnClickListener, AudioMoreNewsListFragment.AudioNewsListListener, AudioPlayerManager.AudioPlayerManagerImpl {
    /**
     * Passed to requestLogin and matched again in onActivityResult to resume the parked playback.
     */
    private static final int REQUEST_CODE_SWITCH_AUDIO_MORE_NEWS = 1;
    private ViewPager moreVp;
    private TabLayoutView moreTl;
    private AudioMoreViewPagerAdapter audioMoreViewPagerAdapter;
    private List<AudioMoreNewsListFragment> fragmentList = new ArrayList<AudioMoreNewsListFragment>();
    private List<String> tabTitleList = new ArrayList<String>();
    /**
     * Keyed by tab title, with the reported total as a decimal string. Whether a key exists, not
     * its value, decides whether onPageSelected shows the card.
     */
    private Map<String, String> dataTotalMap = new HashMap<String, String>();
    /**
     * Playback parked while login is pending. A non-null list means onActivityResult still has a
     * tap to replay.
     */
    private List<AudioItem> loginNewsProgramList = null;
    private int loginIndex;
    private int loginTotal;
    private String loginSubType;
    private String categoryTitle;//新闻类型标题
    private String programTypeId = null;//新闻类型id
    /**
     * Defaults to 1 and is replaced by the order of the "最新" sort item. Every tab created in
     * setMoreNewsData receives the same value.
     */
    private int orderFlag = 1;//新闻最新/当前顺序
    private CardView cardView;//首数信息卡片
    private ImageView playAllIv;
    private TextView playAllTv;
    private TextView datasTotalTv;
    private AudioPlayerManager audioPlayerManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseLightStatusBar(true);
    }

    @Override
    protected void initArguments() {
        // Either value may stay null. A null title falls back to "新闻" in initView, and
        // programTypeId is passed on unchanged to the data request and the child lists.
        Bundle bundle = getArguments();
        if (bundle != null) {
            programTypeId = bundle.getString("programTypeId");
            categoryTitle = bundle.getString("categoryTitle");
        }
    }

    @Override
    protected void initOther() {
        super.initOther();
        // Passing this registers the player callbacks below, which stay active until
        // cancelMediaPlayer runs in onDestroy.
        audioPlayerManager = new AudioPlayerManager();
        audioPlayerManager.creatMediaPlayer(getContext().getPackageName(), this);
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.NEWS_LIST);
    }

    @Override
    protected void initData() {
        //获取新闻分类下列表信息
        getMoreNewsData();
        super.initData();
    }

    @Override
    protected void initView(View rootView) {
        setViewHeight(rootView);
        ImageView backIv = rootView.findViewById(R.id.audio_top_menu_back_iv);
        TextView categoryTv = rootView.findViewById(R.id.audio_top_menu_category_tv);//新闻类型标题
        moreVp = rootView.findViewById(R.id.layout_audio_more_vp);
        moreTl = rootView.findViewById(R.id.layout_audio_more_type_tl);
        cardView = rootView.findViewById(R.id.layout_audio_news_cardview);
        playAllIv = rootView.findViewById(R.id.audio_news_play_all_iv);
        playAllTv = rootView.findViewById(R.id.audio_news_play_all_tv);
        datasTotalTv = rootView.findViewById(R.id.audio_news_datas_total_tv);
        playAllTv.setOnClickListener(this);
        playAllIv.setOnClickListener(this);
        //设置标题
        categoryTv.setText(categoryTitle != null ? categoryTitle : "新闻");
        //返回退出页面
        backIv.setOnClickListener(view -> onBackPressed());
        //设置vp滚动事件
        moreVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tabs exist only after setMoreNewsData has filled tabTitleList, so this guard
                // keeps get from running past the end of the list.
                if (tabTitleList.size() > position) {
                    String typeName = tabTitleList.get(position);
                    if (dataTotalMap.containsKey(typeName)) {
                        //设置显示首数信息
                        if (cardView.getVisibility() == View.GONE) {
                            cardView.setVisibility(View.VISIBLE);
                        }
                        // A stored "25" is shown as "25首".
                        datasTotalTv.setText(dataTotalMap.get(typeName) + "首");
                    } else {
                        //隐藏首数信息
                        if (cardView.getVisibility() == View.VISIBLE) {
                            cardView.setVisibility(View.GONE);
                        }
                        datasTotalTv.setText("");
                    }
                    UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_NEWS_TYPE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The adapter shares the same fragmentList instance that setMoreNewsData fills later.
        // Until then getCount returns 0 and no page is shown.
        audioMoreViewPagerAdapter = new AudioMoreViewPagerAdapter(getChildFragmentManager(), fragmentList);
        moreVp.setAdapter(audioMoreViewPagerAdapter);
        // Links the tab strip to the pager so that tab taps and swipes stay in step.
        moreTl.setViewPage(moreVp);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_audio_more_news;
    }

    /**
     * 设置新闻列表数据
     */
    public void setMoreNewsData(AudioMoreClassificationInfo audioMoreClassificationInfo) {
        // When several sort items are named "最新", the last one wins. A null or non-numeric order
        // makes parseInt throw, which resets the flag to 1. For example, an order of "2" gives
        // orderFlag 2.
        setHaveData();
        //读取“最新”排序方式
        if (audioMoreClassificationInfo.getItemSortList() != null && audioMoreClassificationInfo.getItemSortList().size() > 0) {
            List<AudioMoreClassificationInfo.ItemClassificationInfo> itemClassificationInfoList = audioMoreClassificationInfo.getItemSortList();
            for (AudioMoreClassificationInfo.ItemClassificationInfo itemClassificationInfo : itemClassificationInfoList) {
                if (itemClassificationInfo.getItem_name().equals("最新")) {
                    try {
                        orderFlag = Integer.parseInt(itemClassificationInfo.getItem_order());
                    } catch (Exception e) {
                        orderFlag = 1;
                    }
                }
            }
        }
        // "热门" is always tab 0, so server title i ends up at tab i+1. The lists are appended to
        // and never cleared here, so a second call adds a second set of tabs. A server title that
        // is also "热门" would share tab 0's dataTotalMap key, and indexOf would resolve it to index
        // 0.
        tabTitleList.add("热门");
        fragmentList.add(AudioMoreNewsListFragment.getInstance(programTypeId, "热门", orderFlag, this));
        //设置tab标题和tab内容
        if (audioMoreClassificationInfo.getItemTitleList() != null && audioMoreClassificationInfo.getItemTitleList().size() > 0) {
            List<String> listTitleList = audioMoreClassificationInfo.getItemTitleList();
            for (String title : listTitleList) {
                tabTitleList.add(title);
                fragmentList.add(AudioMoreNewsListFragment.getInstance(programTypeId, title, orderFlag, this));
            }
        }
        moreTl.setTabView(tabTitleList);
        // Hands over the list instance the adapter already holds. notifyDataSetChanged then makes
        // the ViewPager read the new getCount.
        audioMoreViewPagerAdapter.setFragmentList(fragmentList);
        audioMoreViewPagerAdapter.notifyDataSetChanged();
        moreTl.setSelectItem(0);
        // When the player's current program id, looked up with the literal key shown, equals this
        // category, the current item is marked in the new lists right away instead of on the next
        // player callback.
        if (audioPlayerManager.getCurPlayerProgramId("10004") != null && audioPlayerManager.getCurPlayerProgramId("10004").equals(programTypeId)) {
            preparingPlayerStateListener(audioPlayerManager.getCurPlayerAudioItem());
        }
    }

    /**
     * 获取新闻分类信息
     */
    public void getMoreNewsData() {
        // The success path is moved to the main thread through observeOn before any view is
        // touched. audioError calls setNoData directly, with no such switch.
        AudioDataManager.getInstance().getAudioMoreClassification(programTypeId, new AudioDataManagerImpl.AudioMoreClassificationImpl() {
            @Override
            public void audioMoreClassificationInfo(AudioMoreClassificationInfo infoList) {
                Observable.just(infoList).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AudioMoreClassificationInfo>() {
                    @Override
                    public void accept(AudioMoreClassificationInfo audioMoreClassificationInfo) throws Exception {
                        // fragmentList is null once onDestroy has run.
                        if (fragmentList == null) {
                            return;
                        }
                        setMoreNewsData(audioMoreClassificationInfo);
                    }
                });
            }

            @Override
            public void audioError(int errorCode) {
                setNoData(errorCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the icon and the label switch the loop mode first, then start the tab at the
        // pager's current index from item 0.
        if (v.getId() == R.id.audio_news_play_all_iv || v.getId() == R.id.audio_news_play_all_tv) {
            audioPlayerManager.allPlayChangeLoopMode();
            int tagPosition = moreVp.getCurrentItem();
            fragmentList.get(tagPosition).playProgram(0, false);
        }
    }

    /**
     * 新闻列表点击播放
     *
     * @param loginNewsProgramList 新闻列表数据
     * @param loginIndex           播放下标
     * @param loginTotal           总数
     * @param loginSubType         新闻类型
     * @param jumpToPlayer         是否需要跳转播放页
     */
    private void playNews(List<AudioItem> loginNewsProgramList, int loginIndex, int loginTotal, String loginSubType, boolean jumpToPlayer) {
        // This branch runs only while the fragment is attached. A detached fragment with no login
        // falls through to the checks below.
        if (!SuningAuthManager.getInstance().isLogin() && getActivity() != null) {
            ToastUtil.showToast(getContext(), getString(R.string.audio_play_need_login), 1500);
            SuningAuthManager.getInstance().requestLogin(AudioMoreNewsFragment.this, REQUEST_CODE_SWITCH_AUDIO_MORE_NEWS);
            this.loginNewsProgramList = loginNewsProgramList;
            this.loginIndex = loginIndex;
            this.loginTotal = loginTotal;
            this.loginSubType = loginSubType;
            return;
        }
        // The parameters shadow these fields, so a replay from onActivityResult still plays the
        // values it passed in while the pending state is cleared. A parked tap is therefore
        // replayed once at most.
        if (this.loginNewsProgramList != null) {
            this.loginNewsProgramList = null;
            this.loginIndex = 0;
            this.loginTotal = 0;
            this.loginSubType = "";
        }
        // The index must lie in 0..total and below the loaded list size. For example, size 10 with
        // index 10 is rejected, and so is total 5 with index 7. A rejected tap only shows a "still
        // loading" toast.
        if (loginNewsProgramList == null || loginIndex < 0 || loginTotal < loginIndex || loginTotal < 0 || loginNewsProgramList.size() <= loginIndex) {
            if (getContext() != null) {
                ToastUtil.showToast(getContext(), "内容加载中，请稍后重试");
            }
            return;
        }
        //与当前播放节目相同时，不重新播放列表
        if (audioPlayerManager.getCurPlayerAudioItem() != null && audioPlayerManager.getCurPlayerAudioItem().getAlbum() != null
                && audioPlayerManager.getCurPlayerAudioItem().getId() != null
                && audioPlayerManager.getCurPlayerAudioItem().getAlbum().equals(loginSubType)
                && IDTransformUtils.getThirdAudioThirdId(loginNewsProgramList.get(loginIndex).getId()).equals(IDTransformUtils.getThirdAudioThirdId(audioPlayerManager.getCurPlayerAudioItem().getId()))) {
            LogUtils.debug("###" + "play same program");
            try {
                // If the program is already playing, the player screen opens only when
                // jumpToPlayer is set. If it is paused, it resumes. Any exception in this block is
                // swallowed and the method returns.
                if (audioPlayerManager.isPlaying()) {
                    if (jumpToPlayer) {
                        LogUtils.debug("###" + "play same program,jump MediaPlayerActivity");
                        Intent intent = new Intent(getContext(), MediaPlayerActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        LogUtils.debug("###" + "play same program,no jump MediaPlayerActivity");

                    }
                } else {
                    audioPlayerManager.play();
                    LogUtils.debug("###" + "play same program, play and return");
                }
            } catch (Exception e) {

            }
            return;
        }
        // The queue holds only the loaded items but carries the server total. With 20 items loaded
        // out of 120, size is 20 and the total size is 120.
        AudioList socialPlayQueue = new AudioList();
        socialPlayQueue.addAll(loginNewsProgramList);
        socialPlayQueue.setTotalSize(loginTotal);

        // The size recorded is the loaded count (20 in the example above), not loginTotal.
        audioPlayerManager.setLastAudioListSize(socialPlayQueue.size());
        try {
            audioPlayerManager.playAudioList(socialPlayQueue, loginIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void newsDataTotal(String title, int total) {
        // Every child's total is stored, even for tabs that are not selected, so that
        // onPageSelected can show it later.
        dataTotalMap.put(title, String.valueOf(total));
        int selectViewPage = moreVp.getCurrentItem();
        if (selectViewPage < tabTitleList.size()) {
            String selectTitle = tabTitleList.get(selectViewPage);//当前选择的标题
            if (selectTitle.equals(title)) {
                // A total of 0 clears the text but does not hide the card.
                if (total != 0) {
                    //设置显示首数信息
                    if (cardView.getVisibility() == View.GONE) {
                        cardView.setVisibility(View.VISIBLE);
                    }
                    datasTotalTv.setText(total + "首");
                } else {
                    //清空首数信息
                    datasTotalTv.setText("");
                }
            }
        }
    }

    /**
     * 新闻列表点击item回调
     *
     * @param title
     * @param loginIndex
     * @param loginTotal
     * @param loginProgramList
     * @param jumpToPlayer
     */
    @Override
    public void newsListClick(String title, int loginIndex, int loginTotal, List<AudioItem> loginProgramList, boolean jumpToPlayer) {
        // The tab title becomes the subtype that playNews compares against the album of the
        // current player item.
        playNews(loginProgramList, loginIndex, loginTotal, title, jumpToPlayer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancelled login the parked fields stay set until the next playNews call clears
        // them.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SWITCH_AUDIO_MORE_NEWS:
                    //登录成功后播放点击内容，传入跳转参数false
                    if (loginNewsProgramList != null) {
                        playNews(loginNewsProgramList, this.loginIndex, this.loginTotal, loginSubType, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void preparingPlayerStateListener(AudioItem playerAudioItem) {
        // This also covers callbacks that arrive after onDestroy has nulled the list, or before
        // any tabs exist.
        if (fragmentList == null || fragmentList.size() <= 0) {
            return;
        }
        // The id is reduced to its third-party form once. Every child then receives the album and
        // that id and decides for itself which item to mark.
        String id = IDTransformUtils.getThirdAudioThirdId(playerAudioItem.getId());
        for (int i = 0; i < fragmentList.size(); i++) {
            AudioMoreNewsListFragment fragment = fragmentList.get(i);
            fragment.setCurrentPlayAudioItem(playerAudioItem.getAlbum(), id);
        }
    }

    @Override
    public void changePlayerStateListener(int curState) {
    }

    @Override
    public void onAudioListChanged() {
        // Player callbacks may arrive after onDestroy, which nulls fragmentList.
        if (tabTitleList == null || fragmentList == null || audioPlayerManager == null) {
            return;
        }
        AudioItem audioItem = audioPlayerManager.getCurPlayerAudioItem();
        if (audioItem == null) return;
        String curtitle = audioItem.getAlbum();
        LogUtils.debug("### onAudioListChanged" + audioItem);
        // Only the tab whose title equals the current item's album reloads its list. When no tab
        // matches, nothing is reloaded.
        if (tabTitleList.contains(curtitle)) {
            int position = tabTitleList.indexOf(curtitle);
            if (fragmentList.size() > position) {
                fragmentList.get(position).getMoreNewsListData(false);
            }
        }
    }

    /**
     * Serves the fragment instances already held in the list rather than creating new ones in
     * getItem.
     */
    class AudioMoreViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<AudioMoreNewsListFragment> fragmentList;

        public void setFragmentList(List<AudioMoreNewsListFragment> fragmentList) {
            this.fragmentList = fragmentList;
        }

        public AudioMoreViewPagerAdapter(FragmentManager fm, List<AudioMoreNewsListFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 while the list is null, so the pager shows no pages.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        /**
         * Empty override: super is not called, so the base adapter does not remove or save state
         * for pages that leave the window.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Releases the player created in initOther, then nulls fragmentList. The async result and the
     * player callbacks test that null to skip work after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioPlayerManager != null) {
            audioPlayerManager.cancelMediaPlayer();
        }
        if (fragmentList != null) {
            fragmentList.clear();
            fragmentList = null;
        }
    }

}
