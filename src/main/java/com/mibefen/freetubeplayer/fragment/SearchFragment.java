/*
 * Runs a search screen that shows search history and hot words while idle, and a paged list of
 * YouTube results after a query. Every way of starting a search (keyboard action, suggestion pick,
 * hot word, history row) goes through performSearch, which resets paging and calls
 * requestSearchResults on a new thread. That request fetches one page of video ids plus the next
 * page token, then loadSongsFrom fetches their details and appends the parsed songs on the main
 * thread. The fields songs, nextPageToken, loading, loadFailed and adContainer are written from
 * worker threads, HTTP callbacks and the UI thread, and SongAdapter reads them to lay out an ad
 * header, song rows and a footer. Typing fetches autocomplete suggestions whose adapter reaches
 * the UI through suggestionHandler.
 */
package com.mibefen.freetubeplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mibefen.freetubeplayer.R;
import com.mibefen.freetubeplayer.main.AppContext;
import com.mibefen.freetubeplayer.main.LinearLayoutManagerWrapper;
import com.mibefen.freetubeplayer.main.MainActivity;
import com.mibefen.freetubeplayer.mintube.PlayerService;
import com.mibefen.freetubeplayer.module.MusicBean;
import com.mibefen.freetubeplayer.module.MyfavoriteBean;
import com.mibefen.freetubeplayer.module.RecentlyPlayedBean;
import com.mibefen.freetubeplayer.module.SearchHistory;
import com.mibefen.freetubeplayer.util.AppData;
import com.mibefen.freetubeplayer.util.AppUtils;
import com.mibefen.freetubeplayer.util.YoutubeDataApi;
import com.mibefen.freetubeplayer.view.FlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchFragment extends BaseFragment {
    /**
     * Passed unchanged to YoutubeDataApi.search with fields, which limits the reply to the next
     * page token and the video ids.
     */
    public static String part = "snippet";
    public static String fields = "nextPageToken," + "items(id(videoId))";
    /**
     * Stored in nextPageToken once the last page has arrived. SongAdapter then shows the no-more
     * footer, and the scroll listener stops asking for pages.
     */
    public static String endToken = "end";
    /**
     * Set by a cast in onAttach, so the host must be a MainActivity. Song clicks use it for the
     * permission check.
     */
    private MainActivity mainActivity;
    @BindView(R.id.search_record_recycle_view)
    RecyclerView mSearchRecordRecycleView;
    @BindView(R.id.search_result_recycler_view)
    RecyclerView mSearchResultRecyclerView;
    @BindView(R.id.search_ll)
    LinearLayout mSearchLl;
    @BindView(R.id.after_search)
    RelativeLayout mAfterSearch;
    @BindView(R.id.search_progress_bar)
    ProgressBar mSearchProgressBar;
    @BindView(R.id.search_clean)
    ImageView searchClean;
    @BindView(R.id.search_edit)
    AutoCompleteTextView searchEdit;
    /**
     * Holds the inflated native ad. AdViewHolder.attachAdView moves it into the header row. It is
     * swapped for an empty LinearLayout on reset, and when a loaded ad has no title.
     */
    LinearLayout adContainer;
    Unbinder unbinder;
    /**
     * Written on the HTTP callback thread by fetchSuggestions, together with suggestionAdapter.
     */
    String[] suggestions;
    ArrayAdapter suggestionAdapter;
    private HistoryAdapter historyAdapter;
    /**
     * Replaced from the database by each loadSearchHistory call. HistoryAdapter row i shows
     * element i - 1, because row 0 is the header.
     */
    private ArrayList<SearchHistory> searchHistory;
    /**
     * True from the moment a page is requested until its songs are appended. It keeps the scroll
     * listener from sending a second request for the same page.
     */
    private boolean loading;
    /**
     * Set by showError and cleared when a new request starts. LoadingViewHolder.showRetry reads it
     * to swap the spinner for a retry row.
     */
    private boolean loadFailed;
    /**
     * The last query searched. Scroll-triggered and retry requests reuse it, so they load later
     * pages of the same query.
     */
    private String keyword;
    /**
     * Null means the result list has not been set up for the current view. The first page to
     * arrive sets up the manager, the adapter and the scroll listener exactly once.
     */
    private LinearLayoutManagerWrapper resultLayoutManager;
    private SongAdapter songAdapter;
    private List<MusicBean> songs = new ArrayList<>();
    /**
     * Set to songs.size() + 1 after each page, and to 0 on a new search or reset.
     */
    private int resultCount = 0;
    /**
     * An empty string asks for the first page. After each search reply it holds the last element
     * returned; a NO_MORE value is later replaced by endToken.
     */
    private String nextPageToken = "";
    /**
     * The token the page being loaded was asked for with. A failed videos request puts it back, so
     * retry asks for the same page.
     */
    private String requestedPageToken = "";
    private NativeAd nativeAd;
    /**
     * Set false by performSearch. onBackPressed then consumes the back press and resets the screen
     * instead of leaving it.
     */
    private boolean idle = true;  //点击返回键是否回到默认界面
    /**
     * The first three words get the red style in populateHotWords; the rest are gray.
     */
    private String[] hotWords = {"drake", "rihanna", "despacito", "jul", "future", "eminem", "maluma", "ozuna", "stay", "kevin gates"}; //热搜词
    /**
     * The suggestion adapter is built in a request callback and attached here, on the thread this
     * handler was created on. The view may be gone by then, so the activity, the adapter and the
     * view are checked first.
     */
    private Handler suggestionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // fetchSuggestions sends the only message, with what equal to 1.
            switch (msg.what) {
                case 1:
                    if (getActivity() == null || suggestionAdapter == null || searchEdit == null) return;
                    searchEdit.setAdapter(suggestionAdapter);
                    suggestionAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A ClassCastException here means the fragment was attached to some host other than
        // MainActivity.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the history list is set up here. The result list gets its layout manager and
        // adapter when the first page of results arrives in loadSongsFrom.
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Released in onDestroyView, which sets the bound views to null. The null checks in the
        // request callbacks rely on this.
        unbinder = ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Created before loadSearchHistory runs, so that method does not build a second adapter.
        historyAdapter = new HistoryAdapter();
        mSearchRecordRecycleView.setLayoutManager(layoutManager);
        mSearchRecordRecycleView.setAdapter(historyAdapter);
        setupSearchView();
        loadSearchHistory();
        return view;
    }

    /**
     * Wires the three input paths on searchEdit: picking a suggestion, pressing the keyboard
     * search key, and typing, which drives suggestions and reset.
     */
    private void setupSearchView() {
        /**
         * 选择下拉列表中的item，发起搜索并保存记录
         */
        searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                boolean alreadySaved = false;
                // By the time this listener runs, AutoCompleteTextView has already put the chosen
                // suggestion into the box, so the text is the suggestion.
                keyword = searchEdit.getText().toString();
                performSearch(keyword);
                //并且隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                //当之前没有搜索这个key的时候，存入搜索历史
                SearchHistory searchhistory = new SearchHistory();
                searchhistory.setSongsname(keyword);
                // Each stored record's toString is compared with the keyword, and the loop visits
                // every row. The new record is saved only when no row matched.
                ArrayList<SearchHistory> list = (ArrayList<SearchHistory>) DataSupport.findAll(SearchHistory.class);
                for (SearchHistory history : list) {
                    if (history.toString().equals(keyword)) {
                        alreadySaved = true;
                    }
                }
                if (!alreadySaved) {
                    //当搜索记录不存在的时候，将其添加进数据库
                    searchhistory.save();
                }
                // Reloaded so that a newly saved keyword appears in the history list at once.
                loadSearchHistory();
            }
        });
        // suggestionAdapter is still null on first setup; suggestionHandler attaches a real one
        // once suggestions arrive.
        searchEdit.setAdapter(suggestionAdapter);
        // These offsets are in pixels and move the suggestion drop-down relative to the input box.
        searchEdit.setDropDownVerticalOffset(50);
        searchEdit.setDropDownHorizontalOffset(-130);
        //为软键盘搜索键添加监听
        searchEdit.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        // Only the search action is handled. Returning false for any other action
                        // lets the default IME handling go ahead.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // getCurrentFocus can return null. The catch lets the search go ahead
                            // even when hiding the keyboard throws.
                            try {
                                InputMethodManager imm = (InputMethodManager)
                                        searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Concatenating with an empty string turns the Editable into a String.
                            String data = searchEdit.getText() + "";
                            boolean alreadySaved = false;
                            SearchHistory searchhistory = new SearchHistory();
                            searchhistory.setSongsname(data);
                            //读数据库数据，看它是否之前被存储了
                            ArrayList<SearchHistory> list = (ArrayList<SearchHistory>) DataSupport.findAll(SearchHistory.class);
                            for (SearchHistory history : list) {
                                if (history.toString().equals(data)) {
                                    alreadySaved = true;
                                }
                            }
                            //当之前没有搜索这个key的时候，存入搜索历史
                            if (alreadySaved == false) {
                                searchhistory.save();
                            }
                            keyword = searchEdit.getText().toString();
                            // The record is saved before the search starts. loadSearchHistory then
                            // refreshes the history list, which stays hidden behind the results.
                            performSearch(keyword);
                            loadSearchHistory();
                            return true;
                        }
                        return false;
                    }
                });

        //为searchEdit添加TextChangedListener,使其在用户输入文本改变的时候显示搜索提示
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { // s变化之后的值
                Log.d("SearchFragment", buildSuggestUrl(s));
                // Each text change, including the change to empty text, sends its own suggestion
                // request. Whichever reply arrives last sets the drop-down adapter.
                fetchSuggestions(buildSuggestUrl(s));
                if (!TextUtils.isEmpty(s)) {
                    searchClean.setVisibility(View.VISIBLE);
                } else {
                    searchClean.setVisibility(View.INVISIBLE);
                    // Emptying the box, by typing or through the clear button, returns the screen
                    // to the idle history view.
                    resetSearchState();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        com.a.b.b_2.a("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.a.b.b_2.a("MainScreen");
    }

    @OnClick(R.id.search_clean)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_clean:
                // Setting empty text fires onTextChanged, which calls resetSearchState.
                // exitSearchMode then tells the activity to leave search.
                searchEdit.setText("");
                exitSearchMode();
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean visibility) {
        super.setUserVisibleHint(visibility);
        // Collapses the app bar only when isAdded() holds, the result page is showing and the argument
        // is true.
        if (isAdded()) {
            // The result page counts as showing while mAfterSearch is VISIBLE; performSearch sets
            // it and resetSearchState hides it.
            if (mAfterSearch != null && mAfterSearch.getVisibility() == View.VISIBLE) {
                //如果搜索列表页面出现，就把actionbar收起
                if (visibility == true) {
                    collapseAppBar();
                }
            }
        }
    }
    /**
     * Needs the fragment to be attached to a MainActivity. SCROLL together with ENTER_ALWAYS makes
     * the toolbar scroll away with the list and come back on any downward scroll. The bar is then
     * collapsed with animation.
     */
    private void collapseAppBar() {
        AppBarLayout mAppBarLayout = ( (MainActivity)getActivity() ).getAppBarLayout();
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams)((MainActivity)getActivity() ).getToolbar().getLayoutParams();
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);

        mAppBarLayout.setExpanded(false,true);
    }
    private void exitSearchMode() {
        // The isAdded check keeps the getActivity cast from running while the fragment is
        // detached.
        if (isAdded()) {
            ((MainActivity) getActivity()).exitSearch();
        }
    }

    /**
     * 记录搜索，并且请求数据
     * @param query
     */
    private void performSearch(String query) {
        // Order matters here. mAfterSearch must be VISIBLE before any reply arrives, because
        // loadSongsFrom drops pages that arrive while the result page is hidden.
        collapseAppBar();
        //开始执行搜索任务之时就把提示下拉列表隐藏
        searchEdit.dismissDropDown();
        // From here on, onBackPressed resets the screen instead of letting the host handle back.
        idle = false;
        AppUtils.logEvent(getActivity(), "search event");
        mSearchRecordRecycleView.setVisibility(View.GONE);
        mSearchProgressBar.setVisibility(View.VISIBLE);
        //开始搜索动作，告知用户正在努力搜索
        mAfterSearch.setVisibility(View.VISIBLE);
        //将结果总数设置为0
        resultCount = 0;
        // A new query starts from its first page, not from the last query's token.
        nextPageToken = "";
        //清空songs中的所有数据
        songs.clear();
        requestSearchResults(query);
        // Each search builds a new native ad and a new adContainer, so the header never shows the
        // previous query's ad.
        loadNativeAd();
    }

    @Override
    public boolean onBackPressed() {
        if (!idle) { //回到搜索初始界面
            resetSearchState();
            exitSearchMode();
            return true;
        }
        return false;
    }

    /**
     * 加载历史搜索数据
     */
    private void loadSearchHistory() {
        // The old list is cleared and then replaced by a fresh findAll result, which holds every
        // stored record.
        if (searchHistory != null && searchHistory.size() != 0) {
            searchHistory.clear();
        }
        searchHistory = (ArrayList<SearchHistory>) DataSupport.findAll(SearchHistory.class);
        // Only happens if the adapter was never created; normally onCreateView has already made
        // it.
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter();
            mSearchRecordRecycleView.setAdapter(historyAdapter);
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * 页面返回之后，所有跟搜索到的关键字有关的东西都应该清除
     */
    private void resetSearchState() {
        Log.d("SearchFragment", "cleanSearchRecyclerView: ");
        idle = true;
        loading = false;
        nextPageToken = "";
        // songs is cleared only once the result list has been set up. Before that, no adapter
        // would show the change.
        if (songAdapter != null) {
            resultCount = 0;
            songs.clear();
            // Swapping in an empty container keeps a stale ad from being reattached to the header
            // on the next search.
            adContainer = new LinearLayout(getActivity());
            songAdapter.notifyDataSetChanged();
        }
        mSearchProgressBar.setVisibility(View.GONE);
        mAfterSearch.setVisibility(View.GONE);
        mSearchRecordRecycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The result list's layout manager belongs to this view; a new view gets its own.
        resultLayoutManager = null;
    }

    /**
     * 在子线程中发起youtube搜索请求
     *
     * @param keyword 搜索关键字
     */
    private void requestSearchResults(final String keyword) {
        Log.d("SearchFragment", " send a request");

        loading = true;
        loadFailed = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Saved before the call so that a failed details request in loadSongsFrom can
                    // put the token back, and retry then asks for the same page.
                    requestedPageToken = nextPageToken;
                    // The returned list holds the video ids followed by the next page token as its
                    // last element. For [a, b, c, T], nextPageToken becomes T and req becomes [a,
                    // b, c].
                    final List<String> req = YoutubeDataApi.search(nextPageToken, keyword, part, fields);
                    nextPageToken = req.get(req.size() - 1);
                    req.remove(req.size() - 1);
                    // No ids on this page: the spinner is hidden and a "no result" message shown,
                    // only while the view exists and the activity is in the foreground.
                    if (req.size() == 0) {

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mSearchProgressBar != null && AppUtils.isForeground(getActivity())) {
                                        mSearchProgressBar.setVisibility(View.GONE);
                                        Snackbar.make(mSearchRecordRecycleView, R.string.search_no_result, Snackbar.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    } else {
                        // buildVideoUrls turns the ids into request URLs, and only the first URL
                        // is fetched.
                        List<String> resultParameter = YoutubeDataApi.buildVideoUrls(req);
                        loadSongsFrom(resultParameter.get(0));
                    }
                } catch (IOException | JSONException e) {
                    Log.e("SearchFragment", "run: " + e.getMessage());
                    showError(e);
                }
            }
        }).start();
    }

    //解析从Youtube返回的数据
    private void loadSongsFrom(String ids) {
        if (ids != null) {
            AppUtils.sendRequest(ids, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Restoring the token lets the retry row ask for the page that failed instead
                    // of skipping past it.
                    nextPageToken = requestedPageToken;
                    showError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on the callback thread; parsing runs later on the io
                    // scheduler.
                    final String body = response.body().string();
                    //只有在fragment显示的时候再对获得的数据处理，否则就不进行
                    Observable.create(new Observable.OnSubscribe<List<MusicBean>>() {
                        @Override
                        public void call(Subscriber<? super List<MusicBean>> subscriber) {
                            // Pages that arrive after the result page was hidden or its view was
                            // destroyed are dropped and nothing is emitted, so state from a closed
                            // search is not appended. The page is added to songs on the main thread.
                            if (mAfterSearch != null && mAfterSearch.getVisibility() == View.VISIBLE) {
                                subscriber.onNext(AppUtils.parseSongs(body,"search_playlistid"));
                                subscriber.onCompleted();
                            }
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<List<MusicBean>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Any Throwable from parsing is cast to Exception. It is not
                                    // an IOException, so it gets the YouTube error message.
                                    showError((Exception) e);
                                }

                                @Override
                                public void onNext(List<MusicBean> songs) {
                                    SearchFragment.this.songs.addAll(songs);
                                    Log.d("SearchFragment", "onNext: " + SearchFragment.this.songs.size());
                                    // Counts the songs plus one. For example, 20 songs give 21,
                                    // which is also the footer's position in SongAdapter.
                                    resultCount = SearchFragment.this.songs.size() + 1;
                                    mSearchProgressBar.setVisibility(View.GONE);
                                    loading = false;
                                    // Mapping NO_MORE to endToken lets the adapter and the scroll
                                    // listener test for one end sentinel only.
                                    if (nextPageToken.equals(YoutubeDataApi.NO_MORE)) {
                                        nextPageToken = endToken;
                                    }
                                    // The first page for this view builds the adapter, which reads
                                    // songs as it lays out. Later pages only notify the existing
                                    // adapter.
                                    if (resultLayoutManager == null) {
                                        resultLayoutManager = new LinearLayoutManagerWrapper(getActivity());
                                        resultLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                        mSearchResultRecyclerView.setLayoutManager(resultLayoutManager);
                                        songAdapter = new SongAdapter();
                                        mSearchResultRecyclerView.setAdapter(songAdapter);
                                        mSearchResultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                            @Override
                                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                // Positions run 0 for the ad header, 1 to n for
                                                // songs and n + 1 for the footer. With 20 songs,
                                                // seeing position 21 asks for the next page, unless
                                                // a request is running or the end was reached.
                                                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                                                if (lastVisibleItem == SearchFragment.this.songs.size() + 1) {
                                                    if (!loading && !endToken.equals(nextPageToken)) {
                                                        requestSearchResults(keyword);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        songAdapter.notifyDataSetChanged();
                                    }


                                }
                            });
                }
            });
        }
    }

    /**
     * 加载搜索广告
     */
    private void loadNativeAd() {
        if (getActivity() == null) {
            return;
        }
        nativeAd = new NativeAd(getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID");
        adContainer = new LinearLayout(getActivity());
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The inflater comes from the application context, so it works even though this
                // callback does not run on a fragment lifecycle step.
                LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
                //当在广告返回的时候，搜索列表已经不是可见状态的话就不执行加载广告唯一Id和把adContainer传给adapter
                if (mAfterSearch == null || mAfterSearch.getVisibility() != View.VISIBLE) {
                    return;
                }

                RelativeLayout adView;
                // adContainer is passed only for layout params; the view is added to it further
                // down.
                adView = (RelativeLayout) inflater.inflate(R.layout.search_result_native_ad, adContainer, false);

                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdCoverImage = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Set the Icon Image.
                nativeAdCoverImage.setNativeAd(nativeAd);
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                //注册可被点击的view
                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                clickableViews.add(nativeAdIcon);
                clickableViews.add(nativeAdSocialContext);
                clickableViews.add(nativeAdCoverImage);
                // The whole container is registered, together with these five child views as click
                // targets.
                nativeAd.registerViewForInteraction(adContainer, clickableViews);

                adContainer.addView(adView);
                // When the ad has no title, the filled container is dropped and an empty one takes
                // its place, so the header row shows nothing.
                if (nativeAd.getAdTitle() == null) {
                    adContainer = new LinearLayout(getActivity());
                }
                // Rebinding makes the header call attachAdView again, which moves the current
                // adContainer into it.
                if (songAdapter != null) {
                    songAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Safe to call from any thread, since the UI work is posted to the UI thread. Nothing happens
     * if the fragment is detached by then.
     */
    private void showError(final Exception e) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view may have been destroyed since the request started.
                    if (mSearchRecordRecycleView == null) {
                        return;
                    }
                    // Network failures get the network message. JSON and parse errors get the
                    // YouTube error message.
                    if (e instanceof IOException) {
                        Snackbar.make(mSearchRecordRecycleView, R.string.network_failed, Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(mSearchRecordRecycleView, R.string.youtube_error, Snackbar.LENGTH_SHORT).show();
                    }
                    // The footer's showRetry reads this flag when notifyDataSetChanged rebinds it,
                    // and shows the retry row.
                    loadFailed = true;
                    if (songAdapter != null) {
                        songAdapter.notifyDataSetChanged();
                    }
                    mSearchProgressBar.setVisibility(View.GONE);
                }

            });
        }
    }

    private String buildSuggestUrl(CharSequence s) {
        // Uri.encode percent-encodes the typed text, so "a b" becomes "a%20b" in the query string.
        return AppData.SUGGEST_URL + Uri.encode(s.toString()) + "&jsonp=window.google.ac.h";
    }


    private void fetchSuggestions(String url) {
        // Failures are ignored, and an empty parse result returns early, so the drop-down keeps
        // its previous suggestions.
        AppUtils.sendRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) {
                    return;
                }
                final String suggestOutput = response.body().string();
                // The body is parsed twice: once to size the array, and once to fill it.
                int suggestionsCount = AppUtils.parseSuggestions(suggestOutput).size();
                suggestions = AppUtils.parseSuggestions(suggestOutput).toArray(new String[suggestionsCount]);
                if (suggestions.length == 0) {
                    return;
                }
                suggestionAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, suggestions);
                // The adapter is built on the callback thread, but only the handler touches
                // searchEdit.
                suggestionHandler.sendEmptyMessage(1);
            }
        });

    }

    /**
     * Row 0 is a header with the hot words and the clear-all control; rows 1 to n are history
     * records. The count is records plus one, so the header shows even with no history.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int viewTypeHeader = 1;
        private int viewTypeItem = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == viewTypeHeader) {
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_header, parent, false);
                holder = new HeaderViewHolder(headerView);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_record_item, parent, false);
                holder = new HistoryItemViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                //当历史记录数目为0时，整体布局为GONE
                if (searchHistory.size() == 0) {
                    headerHolder.historyLayout.setVisibility(View.GONE);
                } else {
                    headerHolder.historyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                HistoryItemViewHolder itemHolder = (HistoryItemViewHolder) holder;
                SearchHistory bean = searchHistory.get(position - 1);
                itemHolder.titleView.setText(bean.getSongsname());
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? viewTypeHeader : viewTypeItem;
        }

        @Override
        public int getItemCount() {
            return searchHistory.size() + 1;
        }

        //搜索记录的标题
        class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            FlowLayout flowLayout;
            RelativeLayout historyLayout;
            TextView clearView;

            HeaderViewHolder(View headerView) {
                super(headerView);
                flowLayout = (FlowLayout) headerView.findViewById(R.id.flow_layout);
                historyLayout = (RelativeLayout) headerView.findViewById(R.id.history_rl);
                clearView = (TextView) headerView.findViewById(R.id.history_clear);
                clearView.setOnClickListener(this);
                // Runs once for each header holder, filling the new holder's FlowLayout with every
                // hot word.
                populateHotWords();
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.history_clear:
                        // Deletes every SearchHistory row, then reloads so the list and the header
                        // update.
                        DataSupport.deleteAll(SearchHistory.class);
                        loadSearchHistory();
                        break;
                    default:
                        break;
                }
            }

            private void populateHotWords() {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                for (int i = 0; i < hotWords.length; i++) {
                    final TextView hotWordView;

                    // Indexes 0 to 2 get the red layout and background; the rest get the gray
                    // layout.
                    if (i < 3) {
                        hotWordView = (TextView) inflater.inflate(R.layout.red_textstyle, flowLayout, false);
                        hotWordView.setBackgroundResource(R.drawable.tv_bg_red);
                    } else {
                        hotWordView = (TextView) inflater.inflate(R.layout.gray_textstyle, flowLayout, false);
                    }
                    // The index is stored as a tag and read back in the click handler to look up
                    // the word.
                    hotWordView.setTag(Integer.valueOf(i));
                    hotWordView.setText(hotWords[i]);
                    flowLayout.addView(hotWordView);
                    hotWordView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean alreadySaved = false;
                            String hotword = hotWords[((Integer) hotWordView.getTag()).intValue()];
                            //记录热搜词点击事件
                            AppUtils.logEvent(getActivity(), "Hot_Word_Click");
                            // Setting the text fires onTextChanged, which shows the clear button
                            // and sends a suggestion request. performSearch then dismisses the
                            // drop-down.
                            searchEdit.setText(hotword);
                            SearchHistory searchhistory = new SearchHistory();
                            searchhistory.setSongsname(hotWords[(Integer)
                                    hotWordView.getTag()]);
                            ArrayList<SearchHistory> list = (ArrayList<SearchHistory>) DataSupport.findAll(SearchHistory.class);
                            for (SearchHistory history : list) {
                                // Same duplicate test as the other search paths: the word is saved
                                // only when no stored record's toString matches it.
                                if (history.toString().equals(hotword)) {
                                    alreadySaved = true;
                                }
                            }
                            //只有当之前不存在这个热搜词的时候，才给存进来
                            if (!alreadySaved) {
                                searchhistory.save();
                            }
                            loadSearchHistory();
                            keyword = hotWords[(Integer) hotWordView.getTag()];
                            performSearch(keyword);
                        }
                    });
                }
            }
        }

        //搜索记录列表
        class HistoryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleView;
            ImageButton deleteButton;

            HistoryItemViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.tv_title);
                deleteButton = (ImageButton) view.findViewById(R.id.btn_delete);
                titleView.setOnClickListener(this);
                deleteButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    //删除历史记录
                    case R.id.btn_delete:
                        // getAdapterPosition() - 1 maps the row back to its record. Every row with
                        // the same name is deleted, not only this one.
                        DataSupport.deleteAll(SearchHistory.class, "songsname==?", searchHistory.get(getAdapterPosition() - 1).getSongsname());
                        //重新加载
                        loadSearchHistory();
                        break;
                    //搜索该历史记录关键字
                    case R.id.tv_title:
                        // Setting the text also triggers a suggestion request. The search itself
                        // uses the record's name.
                        searchEdit.setText(searchHistory.get(getAdapterPosition() - 1).getSongsname());
                        keyword = searchHistory.get(getAdapterPosition() - 1).getSongsname();
                        performSearch(keyword);
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * 渲染歌曲列表的adapter
     */

    private class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int viewTypeSong = 1;
        private int viewTypeLoadMore = 2;
        private int viewTypeNoMore = 3;
        private int viewTypeHeader = 4;

        @Override
        public int getItemCount() {
            // An empty list gives zero rows, and onBindViewHolder returns early in the same case.
            return songs.size() == 0 ? 0 : songs.size() + 2;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == viewTypeSong) {
                View songView = LayoutInflater.from(getActivity()).inflate(R.layout.search_item, parent, false);
                holder = new SongViewHolder(songView);
            } else if (viewType == viewTypeLoadMore) {
                View footView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_view_load_more, parent, false);
                holder = new LoadingViewHolder(footView);
            } else if (viewType == viewTypeHeader) {
                View headView;
                // The same AppData.useFacebookAd flag picks the ad path in onBindViewHolder, so
                // each layout is paired with its own loading code.
                if (AppData.useFacebookAd) {
                    headView = LayoutInflater.from(getActivity()).inflate(R.layout.search_head_container,
                            parent, false);
                } else {
                    headView = LayoutInflater.from(getActivity()).inflate(R.layout.search_head_admob_container,
                            parent, false);
                }

                holder = new AdViewHolder(headView);
            } else {
                View finishView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_view_no_more, parent, false);
                holder = new FooterViewHolder(finishView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (songs.size() == 0) {
                return;
            }
            if (holder instanceof SongViewHolder) {
                SongViewHolder songViewHolder = (SongViewHolder) holder;
                // Adapter positions are shifted by one for the header, so position 1 shows
                // songs.get(0).
                songViewHolder.bind(position - 1);
            } else if (holder instanceof AdViewHolder) {
                final AdViewHolder adHolder = (AdViewHolder) holder;
                if (AppData.useFacebookAd) {
                    adHolder.attachAdView();
                } else {
                    // A new express ad request is sent on every header bind. On failure the ad
                    // view is hidden.
                    AdRequest request = new AdRequest.Builder()
                            .build();

                    adHolder.adView.loadAd(request);
                    adHolder.adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.d("SearchFragment", "" + i);
                            adHolder.adView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.d("SearchFragment", "load success");
                        }
                    });

                }
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                // Only switches to the retry row when loadFailed is set; otherwise the footer
                // shows whatever it last showed.
                loadingViewHolder.showRetry();
            }
        }


        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return viewTypeHeader;
            } else if (position == songs.size() + 1 && endToken.equals(nextPageToken)) {
                return viewTypeNoMore;
            } else if (position == songs.size() + 1) {
                return viewTypeLoadMore;
            } else {
                return viewTypeSong;
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {

            FooterViewHolder(View view) {
                super(view);
            }
        }

        class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView rankView,
                    titleView, viewsView;
            CheckBox loveCheck;
            ImageView coverView;
            RelativeLayout albumLayout;
            /**
             * Set in bind and used by the click handler. The checkbox listener uses
             * getAdapterPosition() - 1 instead.
             */
            int position;

            SongViewHolder(View view) {
                super(view);
                rankView = (TextView) view.findViewById(R.id.rank_tv);
                coverView = (ImageView) view.findViewById(R.id.img_ablum);
                titleView = (TextView) view.findViewById(R.id.title_tv);
                viewsView = (TextView) view.findViewById(R.id.views_tv);
                albumLayout = (RelativeLayout) view.findViewById(R.id.rl_ablum);
                loveCheck = (CheckBox) view.findViewById(R.id.love_cb);
                //点击专辑区域，播放歌曲
                albumLayout.setOnClickListener(this);
                // bind's setChecked also fires this listener. The isNotSaved check keeps a
                // re-check from adding a second favorite for the same video.
                loveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked == true) {
                            if (AppUtils.isNotSaved(MyfavoriteBean.class, songs.get(getAdapterPosition() - 1).getVideoId()) == true) {
                                //把该首歌曲加入我喜欢的音乐列表
                                AppUtils.addFavorite(getActivity(), songs, getAdapterPosition() - 1);
                            }
                        } else {
                            // Unchecking removes every favorite row with this video id.
                            DataSupport.deleteAll(MyfavoriteBean.class, "mVideoId = ?",
                                    songs.get(getAdapterPosition() - 1).getVideoId());
                        }
                    }
                });

            }

            private void bind(int position) {
                this.position = position;
                // Ranks are 1-based: index 0 shows "1".
                rankView.setText("" + (this.position + 1));
                // A thumbnail value of "Unknown" skips the image load.
                if (!songs.get(this.position).getThumbnails().equals("Unknown")) {
                    Glide.with(getActivity()).load(Uri.parse(songs.get(this.position).getThumbnails())).override(100, 100).centerCrop().into(coverView);
                }


                titleView.setText(songs.get(this.position).getTitle());
                // The checkbox shows whether a favorite with this video id already exists.
                if (AppUtils.isNotSaved(MyfavoriteBean.class,
                        songs.get(this.position).getVideoId())) {
                    loveCheck.setChecked(false);
                } else {
                    loveCheck.setChecked(true);
                }
                // The view count is shown with "View" appended.
                viewsView.setText(songs.get(this.position).getViewCount() + "View");
            }


            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.rl_ablum:
                        // Without permission it asks for it and stops, so nothing plays on this
                        // click.
                        if (!mainActivity.checkPermission(getActivity())) {
                            mainActivity.requestPermission();
                            break;
                        }
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            // A running service is told to play directly. Otherwise the service is
                            // started with the video id as an extra and this action.
                            if (AppUtils.isServiceRunning(PlayerService.class, getActivity())) {
                                Log.d("Service : ", "Already Running!");
                                PlayerService.playVideo(songs.get(position).getVideoId(), null);
                            } else {
                                Intent intent = new Intent(getActivity(), PlayerService.class);
                                intent.putExtra("VID_ID", songs.get(position).getVideoId());
                                intent.setAction("com.shapps.ytube.action.playingweb");
                                getActivity().startService(intent);
                            }

                            // An existing entry for the same id is deleted before adding, so each
                            // id is stored only once in recently played.
                            if (AppUtils.isNotSaved(RecentlyPlayedBean.class, songs.get(position).getVideoId())) {
                                AppUtils.addRecentlyPlayed(songs, position);
                            } else {
                                DataSupport.deleteAll(RecentlyPlayedBean.class, "mVideoId = ?",
                                        songs.get(position).getVideoId());
                                AppUtils.addRecentlyPlayed(songs, position);
                            }
                        } else {
                            AppUtils.showNetworkError(getActivity());
                        }
                        break;
                    default:
                        break;
                }
            }


        }

        class LoadingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            RelativeLayout loadingLayout, retryLayout;

            LoadingViewHolder(View view) {
                super(view);
                loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_rl);
                retryLayout = (RelativeLayout) view.findViewById(R.id.loading_retry);
                retryLayout.setOnClickListener(this);
            }

            /**
             * Called on every bind of the footer. It has an effect only after showError has set
             * loadFailed.
             */
            public void showRetry() {
                if (loadFailed) {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.loading_retry:
                        // Re-requests with the last keyword. nextPageToken was put back after a
                        // failed details request, so the same page is fetched again.
                        requestSearchResults(keyword);
                        loadingLayout.setVisibility(View.VISIBLE);
                        retryLayout.setVisibility(View.GONE);

                        break;
                    default:

                        break;
                }

            }
        }

        class AdViewHolder extends RecyclerView.ViewHolder {

            /**
             * This holder's own container inside the header layout; it shadows the fragment's
             * adContainer, which is always named in full.
             */
            LinearLayout adContainer;
            NativeExpressAdView adView;

            AdViewHolder(View adView) {
                super(adView);
                adContainer = (LinearLayout) adView.findViewById(R.id.ad_container);
                this.adView = (NativeExpressAdView) adView.findViewById(R.id.adView);

            }

            /**
             * A view can have only one parent. The shared ad container is therefore taken out of
             * any earlier header, whose children are all removed, before it is added here. Without
             * that, addView would throw IllegalStateException.
             */
            private void attachAdView() {
                adContainer.removeAllViews();
                if (SearchFragment.this.adContainer.getParent() != null) {
                    ViewGroup group = ((ViewGroup) SearchFragment.this.adContainer.getParent());
                    group.removeAllViews();
                }
                adContainer.addView(SearchFragment.this.adContainer);
            }


        }
    }

}
