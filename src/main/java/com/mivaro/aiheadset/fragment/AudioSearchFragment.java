/*
 * Drives an audio search screen made of a text box, a flow layout of past queries kept in shared
 * preferences, and a RecyclerView of results fetched page by page through AudioSearchManager. A
 * query submitted from the keyboard's search action or by tapping a history tag is first written
 * into history by addSearchHistory, then doSearch fetches page one and replaces the result list,
 * and scrolling to the end calls loadMoreSearch for the next page. The isLoading flag, currentPage
 * and totalCount are shared between the scroll listener and the network callbacks and decide
 * whether another page is requested. Callbacks that post UI work to the activity's UI thread first
 * return early when getActivity() is null. The back, clear-history, clear-text and reload controls
 * all go through the one onClick handler.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.AudioSearchAdapter;
import com.mivaro.aiheadset.adapter.TagAdapter;
import com.mivaro.aiheadset.adapter.widget.SearchSpacesItemDecoration;
import com.mivaro.aiheadset.fragment.audio.JumpClassification;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.OkHttpUtil;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.DeleteDialog;
import com.mivaro.aiheadset.widget.FlowLayout;
import com.mivaro.aiheadset.widget.TagFlowLayout;
import com.mivaro.cloud.audio.AudioSearchManager;
import com.mivaro.cloud.audio.bean.SearchResultInfo;
import com.mivaro.cloud.audio.bean.SearchResultList;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Implements View.OnClickListener so the back, clear-history, clear-text and reload views share a
 * single onClick that branches on the view id.
 */
public class AudioSearchFragment extends SimpleIntegratedFragment implements View.OnClickListener {

    /**
     * Preference file name and key under which the search history list is read and written through
     * PreferenceUtils; clearing history uses the file name alone.
     */
    public static final String PREFERENCE_AUDIO_NAME = "preference_audio_name";
    public static final String PREFERENCE_SEARCH_KEY = "preference_search_key";

    private View rootView;
    private LayoutInflater mInflater;
    /**
     * Holds this fragment so the anonymous listeners, where this is the listener object, can hand
     * the fragment to JumpClassification.jumpToDetail.
     */
    private AudioSearchFragment fragment;
    private ImageView clearHistory, clearEdit;
    private EditText etSearchBar;
    private TagFlowLayout flowLayout;
    /**
     * hotTags is the list the tag layout shows, newest query first; tempHotTags is kept as its
     * exact reverse, oldest first, so addSearchHistory can append and then flip it.
     */
    private List<String> hotTags = new ArrayList<>();
    private List<String> tempHotTags = new ArrayList<>();
    private TagAdapter<String> tagAdapter;
    private RecyclerView recyclerView;
    private AudioSearchAdapter audioSearchAdapter;
    private View etLine;
    private LinearLayout noInfoLayout, noInternetLayout;
    /**
     * Page size sent with every search request, and also the threshold the scroll listener uses
     * when choosing which end state to show.
     */
    int size = 21;
    /**
     * editWord is the last submitted query and is reused for every later page; editTextStr is the
     * trimmed box text that addSearchHistory stores.
     */
    private String editWord, editTextStr;
    private List<SearchResultInfo> searchResultList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Adapter position of the last visible row, refreshed in onScrolled and compared with the item
     * count when scrolling stops.
     */
    private int lastVisibleItem;
    private int currentPage = 1;
    /**
     * Raised before each request and lowered in every success and failure callback, so the scroll
     * listener does not start another page while one is pending.
     */
    private boolean isLoading = false;
    private List<String> dataList;
    /**
     * Total number of matches reported by the latest successful response; with currentPage it
     * decides whether another page exists.
     */
    private int totalCount;
    private TextView tvBack, tvHistoryTitle, tvReload;
    private RelativeLayout dataLoadingProgressbar, rlHistory;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseLightStatusBar(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment = this;
        rootView = inflater.inflate(R.layout.fragment_audio_search, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {

        mInflater = LayoutInflater.from(getActivity());

        setStatusBarHeight(view);

        // The manager receives a context here, before any of the search paths below can call
        // requestSearchData.
        AudioSearchManager.getInstance().initContext(getContext());

        dataLoadingProgressbar = (RelativeLayout) view.findViewById(R.id.data_loading_progressbar);

        // The spinner starts hidden; it is shown only when a first-page search or reload begins,
        // and hidden again by the callbacks or the clear-text button.
        showLoadingProgressbar(false);

        tvHistoryTitle = (TextView) view.findViewById(R.id.tv_history_title);

        flowLayout = (TagFlowLayout) view.findViewById(R.id.flow_layout);
        flowLayout.setMaxSelectCount(1);//最大被选中个数
        flowLayout.setMaxLine(3);//默认显示为3行

        tvBack = (TextView) view.findViewById(R.id.tv_back);
        clearHistory = (ImageView) view.findViewById(R.id.clear_history);
        etSearchBar = (EditText) view.findViewById(R.id.et_search_bar);
        // Focus and the keyboard are requested as soon as the box is found, so the screen opens
        // ready for typing; this uses getActivity() and needs the fragment attached.
        openSoftKeyboard();
        etLine = view.findViewById(R.id.et_line);
        noInfoLayout = (LinearLayout) view.findViewById(R.id.no_info_layout);
        noInternetLayout = (LinearLayout) view.findViewById(R.id.no_internet_layout);
        tvReload = (TextView) view.findViewById(R.id.tv_reload);
        tvReload.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        clearEdit = (ImageView) view.findViewById(R.id.clear_edit);
        clearEdit.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        clearHistory.setOnClickListener(this);

        /*检索历史数据*/
        dataList = PreferenceUtils.getDataList(getActivity(), PREFERENCE_AUDIO_NAME, PREFERENCE_SEARCH_KEY);

        // Stored history is copied into both lists: hotTags keeps the saved order, newest first,
        // and tempHotTags is reversed to oldest first, the layout addSearchHistory relies on.
        if (dataList.size() != 0) {
            for (int i = 0; i < dataList.size(); i++) {
                hotTags.add(dataList.get(i));
                tempHotTags.add(dataList.get(i));
            }
            Collections.reverse(tempHotTags);
        }

        // The history title, clear icon and tag layout are always shown or hidden together,
        // depending on whether any history exists.
        if (hotTags.size() > 0) {
            tvHistoryTitle.setVisibility(View.VISIBLE);
            clearHistory.setVisibility(View.VISIBLE);
            flowLayout.setVisibility(View.VISIBLE);
        } else {
            tvHistoryTitle.setVisibility(View.GONE);
            clearHistory.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
        }

        tagAdapter = new TagAdapter<String>(hotTags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = (TextView) mInflater.inflate(R.layout.tv_tag_flow_layout, flowLayout, false);
                // Long tags are cut to ten characters plus an ellipsis, so "headphones12" is shown
                // as "headphones...".
                if (s.length() > 10) {
                    view.setText(s.substring(0, 10) + "...");
                } else {
                    view.setText(s);
                }
                return view;
            }
        };
        flowLayout.setAdapter(tagAdapter);

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.SEARCH_DISCOVER_CONTENT, "点击搜索历史");
                UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_DISCOVER_SEARCH_HISTORY);

                // Hides the history, puts the tapped query in the box and searches it. setText
                // must run before addSearchHistory, because that method reads the query back from
                // the box rather than taking it as an argument.
                etSearchBar.clearFocus();
                audioSearchAdapter.changeState(3);
                closeSoftKeyboard();
                editWord = hotTags.get(position);
                if (!TextUtils.isEmpty(editWord)) {
                    tvHistoryTitle.setVisibility(View.GONE);
                    clearHistory.setVisibility(View.GONE);
                    flowLayout.setVisibility(View.GONE);
                    etSearchBar.setText(editWord);
                    etSearchBar.setSelection(editWord.length());
                    addSearchHistory();
                    // Without a network the no-internet view replaces the results and no request
                    // is made; otherwise OkHttpUtil.cancelRequest is called, isLoading is raised
                    // and page one is requested.
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        showLoadingProgressbar(true);
                        noInternetLayout.setVisibility(View.GONE);
                        OkHttpUtil.cancelRequest();
                        isLoading = true;
                        doSearch(editWord, 1, size);
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        noInfoLayout.setVisibility(View.GONE);
                    }

                }
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });

        flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });

        etSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is handled; any other action returns false so
                // the editor keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    audioSearchAdapter.changeState(3);
                    // The text is trimmed, so a box holding only spaces counts as empty and leads
                    // to the toast below instead of a search.
                    editWord = etSearchBar.getText().toString().trim();
                    if (!TextUtils.isEmpty(editWord)) {

                        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.SEARCH_DISCOVER_CONTENT, "点击搜索按钮");
                        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_DISCOVER_SEARCH);

                        tvHistoryTitle.setVisibility(View.GONE);
                        clearHistory.setVisibility(View.GONE);
                        flowLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        etSearchBar.clearFocus();
                        closeSoftKeyboard();

                        // addSearchHistory reads the same trimmed box text that editWord holds, so
                        // history and the request use one query.
                        addSearchHistory();

                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            showLoadingProgressbar(true);
                            noInternetLayout.setVisibility(View.GONE);
                            OkHttpUtil.cancelRequest();
                            isLoading = true;
                            doSearch(editWord, 1, size);
                        } else {
                            noInternetLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            noInfoLayout.setVisibility(View.GONE);
                        }

                    } else {
                        closeSoftKeyboard();
                        ToastUtil.showToast(getContext(), getResources().getString(R.string.search_space), Toast.LENGTH_SHORT);
                    }
                    return true;
                }

                return false;
            }
        });

        etSearchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.debug("hasFocus");
                if (hasFocus) {
                    // The line under the box takes the focus color while the box has focus and the
                    // normal line color otherwise.
                    etLine.setBackgroundColor(getResources().getColor(R.color.search_edit_line_focus));
                } else {
                    etLine.setBackgroundColor(getResources().getColor(R.color.search_edit_line));
                }
            }
        });

        etSearchBar.addTextChangedListener(textWatcher);

        linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);

        // searchResultList is handed to the adapter, and every change made to it in this class is
        // followed by notifyDataSetChanged.
        audioSearchAdapter = new AudioSearchAdapter(getActivity(), searchResultList);

        recyclerView.setAdapter(audioSearchAdapter);

        recyclerView.addItemDecoration(new SearchSpacesItemDecoration(0, 72));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs only when scrolling has stopped, the last adapter item is visible and no
                // request is pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem + 1 == audioSearchAdapter.getItemCount() && !isLoading) {
                    int page = currentPage + 1;
                    LogUtils.debug("onScrollStateChanged， page: " + page + ", TotalCount: " + totalCount);
                    // temp is how many items the earlier pages cover. With size 21 and totalCount
                    // 50, after page 2 the next page is 3 and temp is 42, which is at most 50, so
                    // page 3 is requested; after page 3, page 4 gives temp 63, past 50, so nothing
                    // is requested.
                    int temp = page * size - size;
                    if (temp <= totalCount) {
                        LogUtils.debug("onScrollStateChanged: 开始请求数据");
                        isLoading = true;
                        audioSearchAdapter.changeState(1);
                        loadMoreSearch(editWord, page, size);
                    } else {
                        LogUtils.debug("onScrollStateChanged: NO_MORE");
                        // When no page is left, state 3 is chosen if all matches fit in one page
                        // and state 2 otherwise: totalCount 15 gives state 3, totalCount 50 gives
                        // state 2.
                        if (totalCount <= size) {
                            audioSearchAdapter.changeState(3);
                        } else {
                            audioSearchAdapter.changeState(2);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                /** 最后一个可见item */
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

        audioSearchAdapter.setOnItemClickLitener(new AudioSearchAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.debug("onItemClick " + position);
                // jumpToDetail receives the fragment from the field, since this here is the
                // listener; the id comes from the shared result list at the clicked position.
                JumpClassification jumpClassification = new JumpClassification();
                LogUtils.debug("setOnItemClickLitener id=  " + searchResultList.get(position).getId());
                jumpClassification.jumpToDetail(fragment, searchResultList.get(position).getId());
                closeSoftKeyboard();
                // The box stops being focusable after a row is opened, until onVisibilityChanged
                // makes it focusable again when the fragment is visible.
                etSearchBar.setFocusable(false);
            }
        });

    }


    /**
     * 第一次检索界面数据
     */
    private void doSearch(String keywords, int currentpage, int returnnum) {

        // The previous query's rows are cleared and the list redrawn before the request, so they
        // are not shown while page one loads.
        searchResultList.clear();
        audioSearchAdapter.notifyDataSetChanged();

        AudioSearchManager.getInstance().requestSearchData(keywords, currentpage, returnnum, new AudioSearchManager.LoadSearchCallback() {
            @Override
            public void onSuccess(final SearchResultList searchResultInfos) {
                // isLoading is lowered on the callback thread before any UI work is posted;
                // without an activity the response is dropped and nothing is shown.
                isLoading = false;
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response and a total of zero both end in the no-results view with
                        // the list hidden.
                        if (searchResultInfos == null) {
                            showLoadingProgressbar(false);
                            noInfoLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            // currentPage and totalCount from this response feed the scroll
                            // listener's next-page check.
                            currentPage = searchResultInfos.getCurrentPage();
                            totalCount = searchResultInfos.getTotalCount();
                            if (totalCount > 0) {
                                showLoadingProgressbar(false);
                                noInfoLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // When page one already holds every match, the adapter gets state
                                // 3 at once, the same state the scroll listener picks when
                                // totalCount fits in one page.
                                if (totalCount == searchResultInfos.size()) {
                                    audioSearchAdapter.changeState(3);
                                }
                                // Rows an earlier search posted after the clear in doSearch are
                                // replaced too.
                                searchResultList.clear();
                                searchResultList.addAll(searchResultInfos);
                                LogUtils.debug("searchResultList: " + searchResultList.size());
                                audioSearchAdapter.notifyDataSetChanged();
                            } else {
                                showLoadingProgressbar(false);
                                noInfoLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                        }
                    }
                });

            }

            @Override
            public void onFailed(final IOException e) {
                isLoading = false;
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingProgressbar(false);
                        // Only timeouts and connect failures show the toast and the no-internet
                        // view, hiding the history too; any other IOException just hides the
                        // spinner and leaves the current view as it was.
                        if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                            ToastUtil.showToast(getContext(), getResources().getString(R.string.network_connect_tip), Toast.LENGTH_SHORT);
                            noInternetLayout.setVisibility(View.VISIBLE);
                            noInfoLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            tvHistoryTitle.setVisibility(View.GONE);
                            clearHistory.setVisibility(View.GONE);
                            flowLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });


    }


    /**
     * 加载更多
     */
    private void loadMoreSearch(String keywords, int currentpage, int returnnum) {

        AudioSearchManager.getInstance().requestSearchData(keywords, currentpage, returnnum, new AudioSearchManager.LoadSearchCallback() {
            @Override
            public void onSuccess(final SearchResultList resultList) {
                isLoading = false;
                // A null response shows the network toast and leaves currentPage and totalCount
                // unchanged, so the same page is asked for on the next scroll to the end.
                if (resultList == null) {
                    ToastUtil.showToast(getContext(), getResources().getString(R.string.network_connect_tip), Toast.LENGTH_SHORT);
                } else {
                    // These fields are set on the callback thread, before the rows are posted to
                    // the UI thread.
                    currentPage = resultList.getCurrentPage();
                    totalCount = resultList.getTotalCount();
                    LogUtils.debug("totalCount:" + totalCount);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike doSearch, nothing is cleared: the new page's rows are
                            // appended after those already shown.
                            searchResultList.addAll(resultList);
                            audioSearchAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onFailed(final IOException e) {
                isLoading = false;
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure here only hides the spinner and, for timeouts or connect
                        // failures, shows a toast; loaded rows stay, and since currentPage did not
                        // advance and isLoading is lowered, the next scroll to the end requests
                        // the same page again.
                        showLoadingProgressbar(false);
                        if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                            ToastUtil.showToast(getContext(), getResources().getString(R.string.network_connect_tip), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the clear-text icon only while the box holds text; this also runs when onClick empties
     * the box, which hides the icon.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (s.length() > 0) {
                clearEdit.setVisibility(View.VISIBLE);
            } else {
                clearEdit.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 添加新的数据放在首位置，并把新的数据放到集合中
     */
    private void addSearchHistory() {

        // An existing copy is removed from both lists, the query is appended to the oldest-first
        // tempHotTags, and that list is flipped into hotTags so the query comes first. Example:
        // hotTags [b, a] and tempHotTags [a, b]; searching a leaves [b] in both, tempHotTags
        // becomes [b, a], hotTags becomes [a, b], and tempHotTags is flipped back to [b, a].
        editTextStr = etSearchBar.getText().toString().trim();
        if (tempHotTags.contains(editTextStr)) {
            tempHotTags.remove(editTextStr);
            hotTags.remove(editTextStr);
        }
        // Both lists hold the same entries in reverse order, so hotTags.size() is also the end
        // position of tempHotTags.
        int from = hotTags.size();
        tempHotTags.add(from, editTextStr);
        Collections.reverse(tempHotTags);
        hotTags.clear();
        hotTags.addAll(tempHotTags);

        Collections.reverse(tempHotTags);

        // History is capped at 50 entries: hotTags keeps its first 50, the newest, and tempHotTags
        // drops the same number of oldest entries from its front, so the two stay reverses of each
        // other.
        if (hotTags.size() > 50) {
            hotTags.subList(50, hotTags.size()).clear();
            tempHotTags.subList(0, tempHotTags.size() - 50).clear();
        }

        // The newest-first list is saved, the order initView later reads back into hotTags, and
        // the tag layout is told to redraw.
        PreferenceUtils.setDataList(getActivity(), PREFERENCE_AUDIO_NAME,
                PREFERENCE_SEARCH_KEY, hotTags);
        tagAdapter.notifyDataChanged();
    }


    /**
     * * 打开软键盘
     */
    public void openSoftKeyboard() {
        // Focusability is restored before focus is requested, since opening a result row turns it
        // off; toggleSoftInput then shows or hides the keyboard depending on whether it is already
        // shown.
        etSearchBar.setFocusable(true);
        etSearchBar.setFocusableInTouchMode(true);
        etSearchBar.requestFocus();
        ((InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 关闭软键盘
     */

    private void closeSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet; then there is no
        // window token and the keyboard is left as it is.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.tv_back) {
            closeSoftKeyboard();
            // The keyboard is hidden first so it does not stay open after the activity handles the
            // back press.
            getActivity().onBackPressed();

        } else if (id == R.id.clear_history) {
            // The confirmation dialog is offered only when there is history to delete.
            if (hotTags.size() > 0) {
                showDialog();
            }

        } else if (id == R.id.clear_edit) {

            // Lowering isLoading and calling OkHttpUtil.cancelRequest lets a later reload or
            // scroll start a request even if one was in flight; the box is then emptied and the
            // history views return if any entries remain.
            isLoading = false;
            OkHttpUtil.cancelRequest();

            showLoadingProgressbar(false);

            etSearchBar.setText("");

            noInternetLayout.setVisibility(View.GONE);
            noInfoLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            if (hotTags.size() > 0) {
                tvHistoryTitle.setVisibility(View.VISIBLE);
                clearHistory.setVisibility(View.VISIBLE);
                flowLayout.setVisibility(View.VISIBLE);
            } else {
                tvHistoryTitle.setVisibility(View.GONE);
                clearHistory.setVisibility(View.GONE);
                flowLayout.setVisibility(View.GONE);
            }

        } else if (id == R.id.tv_reload) {
            // Reload retries page one with the current box text, not editWord, and does not add it
            // to history; when isLoading is already set only the spinner appears, and no second
            // request starts.
            final String keywords = etSearchBar.getText().toString().trim();
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                showLoadingProgressbar(true);
                noInternetLayout.setVisibility(View.GONE);
                if (!isLoading) {
                    isLoading = true;
                    doSearch(keywords, 1, size);
                }
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                noInfoLayout.setVisibility(View.GONE);
            }
        }

    }

    private void showDialog() {

        DeleteDialog deleteDialog = new DeleteDialog(getActivity(), com.mivaro.aiheadset.utils.R.style.permission_dialog);

        deleteDialog.show();

        deleteDialog.setConfirmOnClickListener(new DeleteDialog.OnConfirmClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming removes the stored history and empties hotTags, tempHotTags and
                // dataList, hides the history views and resets the flow layout's exceeding-limit
                // flag to false.
                PreferenceUtils.clearSearchHistory(getActivity(), PREFERENCE_AUDIO_NAME);
                hotTags.clear();
                tempHotTags.clear();
                dataList.clear();
                tvHistoryTitle.setVisibility(View.GONE);
                clearHistory.setVisibility(View.GONE);
                flowLayout.setVisibility(View.GONE);
                flowLayout.setIsExceedingMaxLimit(false);

            }
        });

        deleteDialog.setCancelOnClickListener(new DeleteDialog.OnCancelClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 显示加载的Progressbar进度条
     */
    private void showLoadingProgressbar(boolean isShow) {

        if (isShow) {
            dataLoadingProgressbar.setVisibility(View.VISIBLE);
        } else {
            dataLoadingProgressbar.setVisibility(View.GONE);
        }
    }


    private void setStatusBarHeight(View view) {
        View statusBar;
        try {
            // A failed lookup or a missing view, root or context leaves the layout unchanged.
            statusBar = view.findViewById(R.id.status_bar_height);
        } catch (Exception e) {
            return;
        }

        if (view == null || statusBar == null || getContext() == null) {
            return;
        }

        // The spacer is sized to the device status bar height; its layout params are cast to
        // RelativeLayout's, so the spacer must sit inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();

        layoutParams.height = WindowUtils.getStatusBarHeight(getContext());
        statusBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);

        LogUtils.debug("onVisibilityChanged: " + isVisibleToUser);

        // Each time the fragment becomes visible the box is made focusable again, undoing the
        // change made when a result row was opened.
        if (isVisibleToUser) {
            etSearchBar.setFocusable(true);
            etSearchBar.setFocusableInTouchMode(true);
        }

    }

}
