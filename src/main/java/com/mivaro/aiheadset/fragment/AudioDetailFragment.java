/*
 * Shows one audio album, identified by the programId argument: its poster, blurred header, title,
 * speaker, source logo, collection checkbox and a paged, sortable list of programs, and starts
 * playback from that list. initData fetches the album detail, and setAdvertDetail fills the header
 * and then calls readInitProgramList, which requests the first page. setProgramList receives every
 * page and advances the pageNo/pageTotal cursor. On the first page it also runs the jump action
 * chosen in initArguments. Playing and collecting both require login: the pending position,
 * trackId or toggle is kept, login is requested with a request code, and onActivityResult resumes
 * the action. Player callbacks from AudioPlayerManager keep the highlighted row, curTId and
 * curIndex in step with the track that is actually playing.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MediaPlayerActivity;
import com.mivaro.aiheadset.adapter.AudioBaseLoadMoreAdapter;
import com.mivaro.aiheadset.adapter.AudioProgramListAdapter;
import com.mivaro.aiheadset.adapter.widget.AudioItemDecorations;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.fragment.audio.AudioPlayerManager;
import com.mivaro.aiheadset.fragment.audio.AudioPlayerSet;
import com.mivaro.aiheadset.fragment.audio.AudioUtil;
import com.mivaro.aiheadset.utils.DisplayUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.GlideRoundTransform;
import com.mivaro.aiheadset.widget.PullRecyclerViewGroup;
import com.mivaro.cloud.audio.AudioDataManager;
import com.mivaro.cloud.audio.AudioDataManagerImpl;
import com.mivaro.cloud.audio.bean.AudioDetailInfo;
import com.mivaro.cloud.audio.bean.AudioDetailProgramInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.transformation.BlurTransformation;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Acts as the list adapter's play listener, the player manager's state callback and the pull
 * group's slide listener. Every one of these paths ends in readProgramPlay, upDatePlayerUI or a
 * getProgramList call for the next page.
 */
public class AudioDetailFragment extends AudioBaseFragment
        implements AudioProgramListAdapter.ProgramPlayListener, AudioPlayerManager.AudioPlayerManagerImpl,
        PullRecyclerViewGroup.SlideListener {

    private TextView titleTv;
    private TextView speakerTv;
    private TextView sourceTv;
    private ImageView sourceIv;
    private ImageView posterIv;
    private CheckBox collectionCb;
    private RelativeLayout informationTopRl;
    private CardView detailCard;
    private TextView orderTv;
    private CheckBox orderCb;
    private TextView categoryTv;
    private ImageView backIv;
    private ImageView allPalyIv;
    /**
     * Every page request uses this size except the first request after a jump, which asks for
     * several pages' worth at once so that the item to resume is already loaded.
     */
    private final int defaultPageSize = 21;

    private RecyclerView informationRv;
    private PullRecyclerViewGroup pullRecyclerViewGroup;
    private String sourceCode;
    private ImageView topBgIv;

    /**
     * Set by initArguments. 1 plays the first item once the first page arrives, 2 and 3 resume a
     * program matched by title, and 4 is the all-play path. Any other case, and 2 or 3 without a
     * programTitle, stays at 0, so nothing plays automatically.
     */
    private int jumpType = 0;
    private String programId = "";


    /**
     * Ensures the jump action in setProgramList runs only for the first matching page, not for
     * each later page load.
     */
    private boolean isFirst = true;
    /**
     * One-based number of the next page to request. setProgramList increments it after accepting a
     * page, and orderListener resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Starts at 1 so that the first request passes the pageNo <= pageTotal checks. It is then
     * overwritten by each response's total_pages, or recomputed from total_datas after a
     * multi-page first load.
     */
    private int pageTotal = 1;
    private int pageSize = defaultPageSize;
    private String subTitle;
    private String title;
    private String img;
    /**
     * -1 means no order has been chosen yet, and setAdvertDetail then derives one from the album
     * detail. orderListener toggles between 0 and 1, and the value is sent as a string in every
     * page request.
     */
    private int currentOrder = -1;
    private String curTId;
    /**
     * loginIndex and loginTId hold the play request that was interrupted by a login prompt, so
     * that onActivityResult can replay it with readProgramPlay.
     */
    private int loginIndex;
    private String loginTId;

    private AudioProgramListAdapter audioProgramListAdapter;
    private AudioPlayerSet audioPlayerSet;
    private AudioPlayerManager audioPlayerManager;
    /**
     * Request codes passed to the login request, told apart in onActivityResult to resume either
     * the collection toggle or the interrupted playback.
     */
    private static final int REQUEST_CODE_SWITCH_AUDIO_DETAIL_COLLECTION = 1;
    private static final int REQUEST_CODE_SWITCH_AUDIO_DETAIL_PLAY = 2;

    /**
     * Set when login finishes while the collection database is still updating. The receiver below
     * then performs the postponed toggle once and clears the flag.
     */
    private boolean isWaitingFavouriteDatabaseUpdatedForAdd;

    private String programTitle;
    /**
     * A position from the arguments that is applied only to the first playProgramPlay call through
     * playAudioListWithPosition, and is then reset to 0.
     */
    private int curPosition = 0;
     /**
      * Index of the current or target track in the list, or -1 when none is known. loadIndex is
      * the item index that the first request must reach; it is 0 when no multi-page first load is
      * needed.
      */
     private int curIndex = -1;
     private int loadIndex = 0;
    /**
     * Program id that the player reports as playing. When it equals programId, readInitProgramList
     * adopts the player's current track.
     */
    private String curPlayerProgramId=null;

    /**
     * Completes a collection toggle that onActivityResult postponed because MediaCollectionManager
     * was still updating its database. Broadcasts that arrive while the flag is false are only
     * logged.
     */
    private BroadcastReceiver mFavouriteDbUpdatedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("received broadcast " + intent.getAction());

            if (isWaitingFavouriteDatabaseUpdatedForAdd) {
                // The checkbox still shows the state before the click, so it is negated to get the
                // desired state, and true is passed to log the toggle as a post-login action.
                boolean checked = collectionCb.isChecked();
                collectionChange(!checked, true);
                isWaitingFavouriteDatabaseUpdatedForAdd = false;
            }
        }
    };


    @Override
    protected void initOther() {
        super.initOther();
        // Registered here and unregistered in onDestroyView, so the receiver is active only
        // between those two calls.
        getActivity().registerReceiver(mFavouriteDbUpdatedReceiver,
                new IntentFilter("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION_FINISH"));

        audioPlayerManager = new AudioPlayerManager();
        // The player manager must exist before initView, which hands it to
        // AudioProgramListAdapter. This fragment is registered as the state callback for
        // preparing, state-change and list-change events.
        audioPlayerManager.creatMediaPlayer(getContext().getPackageName(), this);
        // The play set is built from programId, so initArguments has to have read programId by
        // now.
        audioPlayerSet = new AudioPlayerSet(programId);
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        setUseLightStatusBar(false);
    }

    @Override
    protected void initArguments() {
        // Without arguments every field keeps its default, which gives jumpType 0, curIndex -1 and
        // currentOrder -1.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            programId = arguments.getString("programId");
            if (programId == null) {
                // A missing programId leaves the screen right away, because every later request is
                // keyed on it.
                onBackPressed();
            }
            int type = arguments.getInt("jumpType", 0);

            switch (type) {
                case 0:
                    break;
                case 1:
                    curIndex=0;
                    jumpType = 1;
                    break;
                case 2:
                case 3:
                    // History jumps carry the start position, the program title used to find the
                    // row again, the item index to load up to, and the sort order. Because the
                    // order is taken from here, setAdvertDetail does not derive its own order for
                    // these jumps.
                    curPosition = arguments.getInt("curPosition", 0);
                    programTitle = arguments.getString("programTitle");
                    loadIndex=arguments.getInt("index",0);
                    curIndex=loadIndex;
                     currentOrder=arguments.getInt("sort",0);
                   // Without a title the row cannot be matched later, so the jump falls back to an
                   // ordinary open. loadIndex and currentOrder still keep the values from the
                   // arguments.
                   if (programTitle == null) {
                        jumpType = 0;
                    } else {
                        jumpType = type;
                    }
                    break;
                case 4:
                    jumpType = 4;
                    break;
                default:
                    return;
            }
        }
    }

    @Override
    protected void initData() {
        // The detail response may arrive on another thread, so it is moved to the Android main
        // thread before the views are touched. A null detail, or a fragment no longer attached to
        // an activity, is ignored. An error goes to setNoData, which hides the content.
        AudioDataManager.getInstance().getAudioDetail(programId, new AudioDataManagerImpl.AudioDetailImpl() {

            @Override
            public void audioDetailInfo(final AudioDetailInfo audioDetailInfo) {
                Observable.just(audioDetailInfo).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AudioDetailInfo>() {
                            @Override
                            public void accept(AudioDetailInfo audioDetailInfo) throws Exception {
                                if (getActivity() == null || audioDetailInfo == null) {
                                    return;
                                } else {
                                    setAdvertDetail(audioDetailInfo);
                                }

                            }
                        });
            }

            @Override
            public void audioError(int tipType) {
                setNoData(tipType);
            }
        });

    }

    /**
     * Fetches one page of programs in the current sort order and always delivers it to
     * setProgramList on the main thread. setProgramList decides whether the page is still the
     * expected one.
     */
    private void getProgramList(String id, int page, final int pageSize) {
        LogUtils.debug("getProgramList " + page + "  " + pageSize);
        AudioDataManager.getInstance()
                .getAudioDetailProgramList(id, String.valueOf(page), String.valueOf(pageSize),
                        String.valueOf(currentOrder), new AudioDataManagerImpl.AudioDetailProgramListImpl() {

                            @Override
                            public void audioDetailProgramList(final AudioPageBase<AudioDetailProgramInfo> audioDetailProgramPage) {

                                Observable.just(audioDetailProgramPage).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<AudioPageBase<AudioDetailProgramInfo>>() {
                                            @Override
                                            public void accept(AudioPageBase<AudioDetailProgramInfo> audioDetailProgramPage) throws Exception {
                                                Observable.just(audioDetailProgramPage).observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Consumer<AudioPageBase<AudioDetailProgramInfo>>() {
                                                            @Override
                                                            public void accept(AudioPageBase<AudioDetailProgramInfo> audioDetailProgramPage) throws Exception {
                                                                setProgramList(audioDetailProgramPage);
                                                            }
                                                        });
                                            }
                                        });

                            }

                            @Override
                            public void audioError(int tipType) {
                                // An error only counts as "no data" when nothing has been shown
                                // yet, meaning the adapter is missing or empty. An error on a
                                // later page therefore keeps the rows already displayed.
                                probableNoData(
                                        audioProgramListAdapter == null || audioProgramListAdapter.getItemCount() == 0,
                                        tipType);
                            }
                        });
    }


    @Override
    protected void initView(View view) {

        setViewHeight(view);
        informationTopRl = view.findViewById(R.id.audio_detail_information_top_rl);
        detailCard = view.findViewById(R.id.audio_detail_card);

        backIv = view.findViewById(R.id.audio_top_menu_back_iv);
        topBgIv = view.findViewById(R.id.audio_detail_top_iv);
        categoryTv = view.findViewById(R.id.audio_top_menu_category_tv);

        posterIv = view.findViewById(R.id.audio_detail_information_poster_iv);
        titleTv = view.findViewById(R.id.audio_detail_information_title_tv);
        speakerTv = view.findViewById(R.id.audio_detail_information_speaker_tv);
        sourceTv = view.findViewById(R.id.audio_detail_information_source_tv);
        sourceIv = view.findViewById(R.id.audio_detail_information_source_iv);
        collectionCb = view.findViewById(R.id.audio_detail_information_collection_cb);
        allPalyIv = view.findViewById(R.id.audio_detail_information_all_paly_iv);
        // The play-all text and the play-all icon (wired below) both lead to allPalyListener.
        view.findViewById(R.id.audio_detail_information_all_paly_tv).setOnClickListener(v -> allPalyListener());
        orderCb = view.findViewById(R.id.audio_detail_information_order_cb);
        orderTv = view.findViewById(R.id.audio_detail_information_order_tv);
        LinearLayout collectionLi = view.findViewById(R.id.audio_detail_information_collection_li);
        LinearLayout orderLi = view.findViewById(R.id.audio_detail_information_order_li);


        informationRv = view.findViewById(R.id.audio_detail_information_rv);
        pullRecyclerViewGroup = view.findViewById(R.id.audio_detail_information_pullview);


        backIv.setImageDrawable(getResources().getDrawable(R.mipmap.back_default_white));
        backIv.setOnClickListener(v -> onBackPressed());
        collectionLi.setOnClickListener(v -> collectionListener());
        orderLi.setOnClickListener(v -> orderListener());
        categoryTv.setText("专辑");
        categoryTv.setTextColor(getResources().getColor(R.color.audio_detail_tilte_white));
        pullRecyclerViewGroup.setSlideListener(this);
        allPalyIv.setOnClickListener(v -> allPalyListener());

        informationRv.addItemDecoration(new AudioItemDecorations(getContext(), 1,
                DisplayUtils.dp2px(getContext(), 0.5f), R.color.audio_detail_item_decoration));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        informationRv.setLayoutManager(layoutManager);
        // Scrolling to the end triggers the next page load, guarded by pageNo <= pageTotal.
        informationRv.addOnScrollListener(new AudioBaseLoadMoreAdapter.EndLessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                informationRvBaseLoadMoreAdapterOnScrollListener();
            }

            @Override
            public void onNotifyData() {
                if (audioProgramListAdapter != null) {
                    audioProgramListAdapter.notifyDataSetChanged();
                }
            }
        });
        // The adapter receives the same player manager, and this fragment becomes its play
        // listener, so taps on rows arrive in readProgramPlay.
        audioProgramListAdapter = new AudioProgramListAdapter(getContext(), audioPlayerManager);
        audioProgramListAdapter.setProgramPlayListener(this);
        informationRv.setAdapter(audioProgramListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the collection state each time the fragment resumes, so a change made on
        // another screen shows up on the checkbox.
        initAudioCollection();
    }

    /**
     * Runs only when logged in and attached. The callback only sets the checkbox; failures are
     * only logged, and any exception thrown during the call is discarded.
     */
    private void initAudioCollection() {
        try {
            if (SuningAuthManager.getInstance()
                    .isLogin() && getActivity() != null) {
                // 异步接口，可能会有延时
                MediaCollectionManager.getInstance()
                        .checkAudioCollection(programId, new MediaCollectionManager.CheckCollectionCallback<AudioCollection>() {
                            @Override
                            public void onSuccess(String mediaId, boolean isCollected,
                                                  @Nullable AudioCollection audioCollection) {
                                LogUtils.debug("checkAudioCollection onSuccess " + isCollected);
                                if (collectionCb != null) {
                                    collectionCb.setChecked(isCollected);
                                }
                            }

                            @Override
                            public void onFailed(String mediaId, int errCode, String errMsg) {
                                LogUtils.debug("checkAudioCollection onFailed " + errCode + "  " + errMsg);
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    private void informationRvBaseLoadMoreAdapterOnScrollListener() {
        if (audioProgramListAdapter == null) {
            return;
        }
        // Once pageNo has passed pageTotal, every page has been requested and no request is sent.
        if (pageNo <= pageTotal) {
            getProgramList(programId, pageNo, pageSize);
        }
    }

    /**
     * If the user is not logged in, the pending play is set to index 0 with no trackId. After a
     * successful login, onActivityResult calls readProgramPlay(0, null, false), which resolves the
     * trackId of the first row.
     */
    private void allPalyListener() {

        if (!SuningAuthManager.getInstance().isLogin() && getActivity() != null) {
            loginIndex = 0;
            loginTId = null;
            ToastUtil.showToast(getContext(), getString(R.string.audio_play_need_login), 1500);
            SuningAuthManager.getInstance().requestLogin(AudioDetailFragment.this, REQUEST_CODE_SWITCH_AUDIO_DETAIL_PLAY);
            return;
        }

        // The loop mode is switched before playback, so the first item starts under the play-all
        // mode.
        audioPlayerManager.allPlayChangeLoopMode();
        readProgramPlay(0, null ,false);
    }


    /**
     * Toggles the sort order and reloads from page 1. An unset order (-1) goes to 0, which is the
     * checked state. The new order is pushed to the play set and the adapter before the request,
     * because setProgramList passes currentOrder along with the new page.
     */
    private void orderListener() {
        if (currentOrder == 0) {
            currentOrder = 1;
            orderTv.setText("倒序");
            orderCb.setChecked(false);
        } else {
            currentOrder = 0;
            orderTv.setText("正序");
            orderCb.setChecked(true);
        }
        UmengStatisticsUtils.getInstance()
                .sendClickParamsLog(Page.ClickInfo.CLICK_AUDIO_CONTENT_LIST_SORT,
                        currentOrder == 0 ? "正序" : "倒序");
        audioPlayerSet.setOrder(currentOrder);
        if (audioProgramListAdapter != null) {
            audioProgramListAdapter.setCurrentOrder(currentOrder);
        }
        this.pageNo = 1;
        // pageNo is 1 here, so this is false only when pageTotal is below 1. That happens only
        // after a response that reported no pages.
        if (pageNo <= pageTotal) {
            getProgramList(programId, pageNo, pageSize);
        }
    }

    /**
     * A collection toggle made while logged out becomes a login request. onActivityResult then
     * repeats the toggle with the request code for collection.
     */
    private void collectionListener() {
        if (!SuningAuthManager.getInstance().isLogin() && getActivity() != null) {
            ToastUtil.showToast(getContext(), getString(R.string.need_login), 1500);
            SuningAuthManager.getInstance().requestLogin(AudioDetailFragment.this, REQUEST_CODE_SWITCH_AUDIO_DETAIL_COLLECTION);
            return;
        }
        try {
            boolean checked = collectionCb.isChecked();
            collectionChange(!checked, false);
        }catch (Exception e){}

    }

    /**
     * currentChecked is the desired state, which is the opposite of the checkbox at call time. The
     * checkbox is changed only in the success callbacks, so on failure it keeps its old state and
     * a failure toast is shown.
     */
    private void collectionChange(boolean currentChecked, boolean loginSuccess) {
        // currentChecked为点击后的状态
        //点击“收藏”按钮（有声）
        //登录后点击收藏
        //点击“取消收藏”按钮（有声）
        if (loginSuccess) {
            // Three statistics cases: an add after login, a normal add while logged in, and a
            // removal while logged in.
            UmengStatisticsUtils.getInstance()
                    .sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "收藏", "有声",
                            "未登录");
        }else if(currentChecked){
            UmengStatisticsUtils.getInstance()
                    .sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "收藏", "有声",
                            "登录");
        }else{
            UmengStatisticsUtils.getInstance()
                    .sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "取消收藏", "有声",
                            "登录");
        }



        AudioCollection audio = new AudioCollection();
        // Only the source codes "10001", "10002" and "10006" map to an AudioType. Any other source
        // returns before any collection call, so the statistics event is sent but the checkbox
        // does not change. sourceCode is set by setAdvertDetail, so this depends on the detail
        // having loaded.
        if (sourceCode.equals("10001")) {
            //蜻蜓FM
            audio.setAudioType(AudioType.TYPE_QT_FM + "");
        } else if (sourceCode.equals("10002")||sourceCode.equals("10006")) {
            //懒人听书、凤凰FM
            audio.setAudioType(AudioType.TYPE_THIRD_URL + "");
        } else {
            return;
        }
        audio.setSubtitle(subTitle);
        audio.setCollectionTime(System.currentTimeMillis());
        audio.setTitle(title);
        audio.setCollectionTime(System.currentTimeMillis());
        audio.setTitle(title);
        audio.setImageUrl(img);
        audio.setMediaId(programId);
        audio.setProvider(sourceCode);


        // The record is built the same way for both branches. The delete call receives the same
        // mediaId and provider as the add.
        if (currentChecked) {
            MediaCollectionManager.getInstance()
                    .addAudioCollection(audio, new MediaCollectionManager.AddCollectionCallback<AudioCollection>() {
                        @Override
                        public void onSuccess(AudioCollection audioCollection) {
                            LogUtils.debug("addAudioCollection onSuccess");
                            ToastUtil.showToast(getContext(),
                                    R.string.collection_add_success);
                            collectionCb.setChecked(true);
                        }

                        @Override
                        public void onFailed(AudioCollection audioCollection, int errCode, String errMsg) {
                            LogUtils.debug("addAudioCollection onFailed" + errCode + "  " + errMsg.toString());
                            ToastUtil.showToast(getContext(),
                                    R.string.collection_add_failed);
                        }
                    });
        } else {
            MediaCollectionManager.getInstance()
                    .deleteCollection(audio, new MediaCollectionManager.OperateCollectionCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtils.debug("deleteCollection onSuccess");
                            ToastUtil.showToast(getContext(),
                                    R.string.collection_delete_success);
                            collectionCb.setChecked(false);
                        }

                        @Override
                        public void onFailed(int errCode, String errMsg) {
                            LogUtils.debug("deleteCollection onFailed" + errCode + "  " + errMsg.toString());
                            ToastUtil.showToast(getContext(),
                                    R.string.collection_delete_failed);
                        }
                    });
        }
    }


    @Override
    protected int getLayoutView() {
        return R.layout.fragment_audio_detail;
    }

    /**
     * Stores the fields that collectionChange needs later, shows the content, loads the poster and
     * the header images, chooses the sort order, and only then starts the program list. The order
     * matters because readInitProgramList uses sourceCode and currentOrder.
     */
    private void setAdvertDetail(AudioDetailInfo audioDetailInfo) {
        this.subTitle = audioDetailInfo.getSub_title();
        this.sourceCode = audioDetailInfo.getSourceCode();
        this.title = audioDetailInfo.getTitle();
        this.img = audioDetailInfo.getImg();
        setHaveData();

        Glide.with(getContext())
                .load(audioDetailInfo.getImg())
                .apply(new RequestOptions().error(R.mipmap.default_img).placeholder(R.mipmap.default_img))
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(getContext(), 8)))
                .into(posterIv);

        // The header uses the same image URL as the poster, but with a blur transform and the
        // player module's placeholder, drawn into topBgIv.
        RequestOptions blurRequestOptions =
                new RequestOptions().error(com.mivaro.player.R.drawable.album_default_iamge)
                        .placeholder(com.mivaro.player.R.drawable.album_default_iamge)
                        .transform(new BlurTransformation());
        Glide.with(getContext())
                .load(audioDetailInfo.getImg())
                .apply(new RequestOptions().error(R.mipmap.default_img).placeholder(R.mipmap.default_img))
                .apply(blurRequestOptions)
                .into(topBgIv);

        String title = audioDetailInfo.getTitle();
        // Text longer than 21 characters is cut to its first 20 characters plus "...". A
        // 25-character title shows 20 characters and then "...", while one of exactly 21
        // characters is shown whole. A null title shows as empty.
        titleTv.setText(title != null ? (title.length() > 20 + 1 ? title.substring(0, 20) + "..." : title) : "");
        String list_figure_title = audioDetailInfo.getList_figure_title();
        speakerTv.setText(list_figure_title != null ?
                (list_figure_title.length() > 20 + 1 ? list_figure_title.substring(0, 20) + "..." :
                        list_figure_title) : "");
        sourceTv.setText(audioDetailInfo.getSource());
        String code = audioDetailInfo.getSourceCode();
        String source = audioDetailInfo.getSource();
        // The logo is chosen by the source name or by the source code, whichever matches first. A
        // source that matches none of the three keeps whatever image sourceIv already had.
        if (source.equals("蜻蜓FM") || code.equals("10001")) {
            sourceIv.setImageDrawable(getResources().getDrawable(R.mipmap.logo_qingting));
        } else if (source.equals("懒人听书") || code.equals("10002")) {
            sourceIv.setImageDrawable(getResources().getDrawable(R.mipmap.logo_lanrentingshu));
        } else if (source.equals("凤凰FM") || code.equals("10006")) {
            sourceIv.setImageDrawable(getResources().getDrawable(R.mipmap.logo_fenghuang));
        }

        // The order is derived only when no order came from the arguments or from an earlier
        // toggle. The derived value comes from the program type and the finish flag, and the next
        // lines show it as 0 (checked) or anything else (unchecked).
        if (currentOrder == -1) {
            currentOrder =
                    AudioUtil.getSortInt(audioDetailInfo.getFr_program_type(), audioDetailInfo.getFinish());
            LogUtils.debug(title + " set order,fr_program_type " + audioDetailInfo.getFr_program_type() + " finish " + audioDetailInfo.getFinish() + "  currentOrder " + currentOrder);
        }

        if (currentOrder == 0) {
            orderCb.setChecked(true);
            orderTv.setText("正序");
        } else {
            orderCb.setChecked(false);
            orderTv.setText("倒序");
        }
        // The play set gets the program type and order before any page arrives, so the list it
        // builds in setProgramList uses the same order as the adapter.
        audioPlayerSet.setProgramType(audioDetailInfo.getFr_program_type());
        audioPlayerSet.setOrder(currentOrder);

        readInitProgramList(audioDetailInfo);
    }

    /**
     * When the player is already playing this album, its current trackId, title and index are
     * taken over, so the list can highlight that track. For jumpType 3 the player's index replaces
     * the index from the arguments as the item the first request must reach.
     */
    private void readInitProgramList( AudioDetailInfo audioDetailInfo) {
            curPlayerProgramId=audioPlayerManager.getCurPlayerProgramId(sourceCode);

        if(curPlayerProgramId!=null&&curPlayerProgramId.equals(programId)){
            AudioItem audioItem = audioPlayerManager.getCurPlayerAudioItem();
            if (audioItem!=null){
                curTId=audioPlayerManager.fromAudioItemGetTid(audioItem.getId(),sourceCode);
                programTitle=audioItem.getTitle();
                try {
                    curIndex=audioPlayerManager.getCurrentIndex();
                    if (jumpType==3){
                        loadIndex=curIndex;
                    }
                    LogUtils.debug("loadIndex "+loadIndex);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        audioPlayerSet.setDetailDataBean(audioDetailInfo);
        // When loadIndex is set, page 1 is requested with a larger size so that it already holds
        // that item. With loadIndex 45: 45/21 = 2, the remainder 3 adds 1 for 3 pages, plus 1
        // gives 4, so 84 items. loadIndex 42 divides evenly: 2 + 0 + 1 = 3 pages, so 63 items.
        if (pageNo <= pageTotal) {
            if (loadIndex!=0) {

                // load every page up to the one holding loadIndex, plus one more
                int num=loadIndex/defaultPageSize+((loadIndex%defaultPageSize==0)?0:1)+1;
                int size=num*defaultPageSize;
                getProgramList(programId, pageNo, size);
            }else {
                getProgramList(programId, pageNo, defaultPageSize);
            }
        }
    }


    /**
     * Accepts a page only when its current_page equals pageNo, the page that was asked for. A
     * mismatched page is dropped and pageNo is requested again, as long as it is still within the
     * pageTotal just read from this response.
     */
    public void setProgramList(AudioPageBase<AudioDetailProgramInfo> audioDetailProgramPage) {
        pageTotal = audioDetailProgramPage.getTotal_pages();
        LogUtils.debug(
                "current_page " + audioDetailProgramPage.getCurrent_page() + "     pageNo" + pageNo);
        if (audioDetailProgramPage.getCurrent_page() == pageNo) {
            if (pageNo > pageTotal) {
                return;
            }
            // After a multi-page first load, the cursor moves as if the normal pages had been read
            // one by one. With loadIndex 45: lastPageNum is 3, pageNo becomes 4, and the increment
            // below makes it 5. The 84 items already loaded fill pages 1 to 4 of size 21, so the
            // next request is page 5. pageTotal is recomputed in units of 21: a total of 100 gives
            // 4 + 1 = 5.
            if (loadIndex!=0){
                int lastPageNum=loadIndex/defaultPageSize+(loadIndex%defaultPageSize==0?0:1);
                pageNo=lastPageNum+1;
                loadIndex=0;
                int total=audioDetailProgramPage.getTotal_datas();
                pageTotal=total/defaultPageSize+((total%defaultPageSize==0)?0:1);
            }

            // pageNo is still the page just accepted. While more pages follow, the footer shows
            // loading; on the last page it shows the end.
            if (pageNo < pageTotal) {
                audioProgramListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.loadState.LOADING);
            } else if (pageNo >= pageTotal) {
                audioProgramListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.loadState.LOADING_END);
            }
            pageNo++;
            LogUtils.debug("setData " + audioDetailProgramPage.getCurrent_page());

            // Later requests go back to the standard page size.
            if (pageSize != defaultPageSize) {
                pageSize = defaultPageSize;
            }
            // The play set and the adapter both get the page, so the positions the adapter reports
            // line up with the AudioList that playProgramPlay builds.
            audioPlayerSet.creatAudioItemList(audioDetailProgramPage);
            audioProgramListAdapter.setNumber(audioDetailProgramPage.getTotal_datas());
            audioProgramListAdapter.setData(audioDetailProgramPage, currentOrder);


            // A single page cannot load more, so the pull gesture is turned off and the footer is
            // hidden entirely.
            if (pageTotal == 1) {
                pullRecyclerViewGroup.setCanMove(false);
                audioProgramListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.loadState.LOADING_END_GONE);
            }

            if (isFirst) {
                isFirst = false;
                // The checks run in this order. A played-program jump (curIndex not -1) only
                // highlights the playing track. Because curIndex is checked before jumpType 4,
                // opening the album that is already playing through the all-play path highlights
                // the track instead of restarting it.
                if (jumpType == 1) {
                    readProgramPlay(0, null, false);
                }else if (jumpType==3||jumpType==2){
                    LogUtils.debug("JUMP_HISTORY_PLAY");
                // get lastPlayerProgram index match who programListAdapter.getItemIndex  get now index
                    curIndex = audioProgramListAdapter.fromIndexProgramTitleGetTid(curIndex,programTitle);
                    String tid = audioProgramListAdapter.fromIndexGetTid(curIndex);
                    upDatePlayerUI(tid);
                    readProgramPlay(curIndex, tid,false);
               } else if (curIndex!=-1) {
                    LogUtils.debug("ordinary click,but this program playing ");
                    if (audioProgramListAdapter.getItemCount()>0){
                            String curTID = audioPlayerManager.getCurPlayerTid(sourceCode);
                            if (curTID!=null){
                                audioProgramListAdapter.setHigHilghtTid(curTID);
                            }
                    }
                }else if (jumpType==4){
                    LogUtils.debug("JUMP_MAYBE_ALL_PLAY  type:allplay");
                    readProgramPlay(0, null,false);
                }
            }
        } else if (pageNo <= pageTotal) {
            getProgramList(programId, pageNo, pageSize);
        }
    }


    @Override
    protected void setHaveData() {
        setUseLightStatusBar(false);
        super.setHaveData();
        informationTopRl.setVisibility(View.VISIBLE);
        detailCard.setVisibility(View.VISIBLE);
        pullRecyclerViewGroup.setVisibility(View.VISIBLE);
        if (isAdded()) {
            backIv.setImageDrawable(getResources().getDrawable(R.mipmap.back_default_white));
            categoryTv.setTextColor(getResources().getColor(R.color.audio_detail_tilte_white));
        }
    }

    @Override
    protected void setNoData(int tipType) {
        super.setNoData(tipType);
        Observable.just(tipType).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer tipType) throws Exception {
                        setUseLightStatusBar(true);
                        informationTopRl.setVisibility(View.GONE);
                        detailCard.setVisibility(View.GONE);
                        pullRecyclerViewGroup.setVisibility(View.GONE);
                        if (isAdded()) {
                            backIv.setImageDrawable(getResources().getDrawable(R.mipmap.back_default_black));
                            categoryTv.setTextColor(getResources().getColor(R.color.audio_program_item_black));
                        }
                    }
                });

    }


    @Override
    public void groupPullUp() {
        if (pageNo <= pageTotal) {
            getProgramList(programId, pageNo, pageSize);
        }
    }

    /**
     * Called from list taps, play-all, jumps and login results. A position of -1 means "find the
     * row for tempTId", using the player's current index as a hint (-1 if the player cannot be
     * reached). A null tempTId is read from the row at position. An unresolved trackId, a position
     * of -1 or a position past the loaded rows returns without doing anything.
     */
    @Override
    public void readProgramPlay(int position, String tempTId, boolean isEnterActivity) {
        if (position==-1){
            int trackIndex;
            try {
                trackIndex=audioPlayerManager.getCurrentIndex();
            } catch (RemoteException e) {
                e.printStackTrace();
                trackIndex=-1;
            }
            position =audioProgramListAdapter.fromTIdGetIndex(tempTId,trackIndex);
        }

        if (tempTId == null) {
            tempTId = audioProgramListAdapter.fromIndexGetTid(position);
        }
        LogUtils.debug("readProgramPlay " + position + "  " + tempTId);
        if (tempTId == null || position == -1 || audioProgramListAdapter.getItemCount() - 1 < position) {
            return;
        }


        // The resolved position and trackId are kept here, so the replay after login needs no
        // further lookup.
        if (!SuningAuthManager.getInstance().isLogin() && getActivity() != null) {
            loginIndex = position;
            loginTId = tempTId;
            ToastUtil.showToast(getContext(), getString(R.string.audio_play_need_login), 1500);
            SuningAuthManager.getInstance().requestLogin(AudioDetailFragment.this, REQUEST_CODE_SWITCH_AUDIO_DETAIL_PLAY);
            return;
        }


        // Tapping the track that is already current never restarts it: it either opens
        // MediaPlayerActivity or resumes it when paused. Any exception from the player is
        // swallowed, and the method returns.
        if (curTId != null&&tempTId!=null && tempTId.equals(curTId)) {
            LogUtils.debug("play same program");
            if (isEnterActivity) {
                LogUtils.debug("play same program,jump MediaPlayerActivity");
                Intent intent = new Intent(getContext(), MediaPlayerActivity.class);
                getActivity().startActivity(intent);
            } else {
                try {
                    if (audioPlayerManager.isPlaying()) {
                        LogUtils.debug("play same program, return");
                        return;
                    } else {
                        audioPlayerManager.play();
                        LogUtils.debug("play same program, play and return");
                        return;
                    }
                }catch (Exception e){
                    return;
                }

            }
        } else {
            playProgramPlay(position);
        }

    }

    /**
     * Hands every item loaded so far, together with the album's total item count, to the player,
     * starting at position. The position from the arguments applies only once: after that call
     * curPosition is 0, and later plays use playAudioList.
     */
    private void playProgramPlay(int position) {
        LogUtils.debug("playProgramPlay " + position);

        AudioList audioList = new AudioList();
        audioList.addAll(audioPlayerSet.getAudioItemList());
        audioList.setTotalSize(audioPlayerSet.getTotalDatas());

        try {
            if (curPosition == 0) {
                audioPlayerManager.playAudioList(audioList, position);
            } else {
                audioPlayerManager.playAudioListWithPosition(audioList, position, curPosition);
                curPosition = 0;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void changePlayerStateListener(int playbackState) {
        // only state 1 (playing) animates the list item
        if (playbackState != 1) {
            audioProgramListAdapter.setIsBeat(false);
        } else {
            audioProgramListAdapter.setIsBeat(true);
        }

    }

    /**
     * Highlights curTID and scrolls to its row. The row is found from the trackId, with the
     * player's current index as a hint (-1 when the call fails). The row index is returned, so the
     * caller can keep it as curIndex.
     */
    private int upDatePlayerUI(String curTID) {
            audioProgramListAdapter.setHigHilghtTid(curTID);
            int playIndex;
                int trackIndex;
                try {
                    trackIndex=audioPlayerManager.getCurrentIndex();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    trackIndex=-1;
                }
           playIndex=audioProgramListAdapter.fromTIdGetIndex(curTID,trackIndex);
           informationRv.scrollToPosition(playIndex);

        return playIndex;
    }

    @Override
    public void preparingPlayerStateListener(AudioItem audioItem) {
       // The stored program id is refreshed only when it is empty or belongs to another album, so
       // later checks compare against the player's real program.
       if (TextUtils.isEmpty(curPlayerProgramId)||!curPlayerProgramId.equals(programId)){
           curPlayerProgramId=audioPlayerManager.getCurPlayerProgramId(sourceCode);
       }
        // Each track that starts preparing becomes the new current trackId and index. This is what
        // lets readProgramPlay recognise a later tap on the same row.
        curTId=audioPlayerManager.fromAudioItemGetTid(audioItem.getId(),sourceCode);
        int playIndex = upDatePlayerUI(curTId);
        curIndex=playIndex;
    }

    @Override
    public void onAudioListChanged() {
        if (pageNo <= pageTotal) {
            getProgramList(programId, pageNo, pageSize);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login results other than OK are ignored, so a cancelled login drops the pending play or
        // collection action.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SWITCH_AUDIO_DETAIL_COLLECTION:
                    // If the collection database is still updating, the toggle is postponed
                    // instead of being applied now. A successful login is always logged as the
                    // post-login case.
                    if (!MediaCollectionManager.getInstance().isUpdatingDatabase()) {
                        boolean checked = collectionCb.isChecked();
                        collectionChange(!checked, true);
                    } else {
                        LogUtils.debug("waiting favourite database updating...then add to favourite");
                        // finished by mFavouriteDbUpdatedReceiver
                        isWaitingFavouriteDatabaseUpdatedForAdd = true;
                    }
                    break;
                case REQUEST_CODE_SWITCH_AUDIO_DETAIL_PLAY:
                    LogUtils.debug(
                            "onActivityResult  REQUEST_CODE_SWITCH_AUDIO_DETAIL_PLAY  " + loginIndex + " " + loginTId);
                    readProgramPlay(loginIndex, loginTId, false);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player created in initOther. The broadcast receiver is unregistered
        // earlier, in onDestroyView.
        audioPlayerManager.cancelMediaPlayer();
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug("onDestroyView ");
        // When the activity is already gone, unregistering is skipped, because getActivity() would
        // return null.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mFavouriteDbUpdatedReceiver);
        }
        super.onDestroyView();
    }
}
