/*
 * Robolectric tests of the search page, run against a local YoutubeServer that
 * YoutubeDataApi.API_URL points at. They cover hot words, history, suggestions, searches from the
 * keyboard, a suggestion, a hot word and a history entry, paging with a footer, failure and empty
 * answers, hearts that save songs to lists, the results-header ads and the AppUtils parsers.
 * Answers arrive off the main thread, so the tests poll with waitFor(...) and waitForResults()
 * instead of asserting at once. Several tests search twice to prove a keyword is stored only once.
 */
package com.mibefen.freetubeplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mibefen.freetubeplayer.module.FolderName;
import com.mibefen.freetubeplayer.module.MyfavoriteBean;
import com.mibefen.freetubeplayer.module.SearchHistory;
import com.mibefen.freetubeplayer.util.AppData;
import com.mibefen.freetubeplayer.util.AppUtils;
import com.mibefen.freetubeplayer.util.YoutubeDataApi;
import com.mibefen.freetubeplayer.view.FlowLayout;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowAlertDialog;

import youtube.YoutubeServer;

public class SearchFragmentTest extends AppTest {

    private RecyclerView history() {
        return view(R.id.search_record_recycle_view);
    }

    private AutoCompleteTextView box() {
        return view(R.id.search_edit);
    }

    @Test
    public void idleViewShowsHotWordsAndTheHistoryOnlyOnceThereIsOne() throws Exception {
        FlowLayout hotWords = view(R.id.flow_layout);
        // Ten hot words are shown, and their text colour depends on position: child 2 is white
        // while child 3 is not.
        assertEquals(10, hotWords.getChildCount());
        assertEquals(Color.WHITE, ((TextView) hotWords.getChildAt(2)).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) hotWords.getChildAt(3)).getCurrentTextColor());
        // Row 0 is the history header, hidden until some history exists. Entries begin at row 1.
        assertEquals(View.GONE, row(history(), 0, false).findViewById(R.id.history_rl).getVisibility());
        search("drake");
        activity.onBackPressed();
        assertEquals(View.VISIBLE, row(history(), 0, false).findViewById(R.id.history_rl).getVisibility());
        assertEquals("drake", text(history(), 1, R.id.tv_title));
    }

    @Test
    public void typingShowsSuggestionsAndTheClearIconAndEmptyingReturnsToIdle() throws Exception {
        search("drake");
        box().setText("rih");
        // Suggestions load in the background, so the test waits until the first one matches.
        waitFor(() -> box().getAdapter() != null && box().getAdapter().getCount() > 0
                && "rihanna - night drive".equals(box().getAdapter().getItem(0)));
        assertEquals(View.VISIBLE, view(R.id.search_clean).getVisibility());
        // Emptying the box hides the clear icon but keeps its space (INVISIBLE), closes the
        // results and shows the history again.
        box().setText("");
        assertEquals(View.INVISIBLE, view(R.id.search_clean).getVisibility());
        assertEquals(View.GONE, view(R.id.after_search).getVisibility());
        assertEquals(View.VISIBLE, history().getVisibility());
    }

    @Test
    public void keyboardSearchSavesTheKeywordOnceShowsRankedResultsAndCollapsesTheAppBar() throws Exception {
        search("drake");
        // Ranks count from 1 at row 1, because row 0 is the ad header.
        assertEquals("1", text(results(), 1, R.id.rank_tv));
        assertEquals("Drake - Live Session 1", text(results(), 1, R.id.title_tv));
        assertTrue(text(results(), 2, R.id.views_tv).endsWith("View"));
        assertEquals("2", text(results(), 2, R.id.rank_tv));
        assertEquals(View.GONE, view(R.id.search_progress_bar).getVisibility());
        assertEquals(COLLAPSING, toolbarFlags());
        // Repeating the same keyword must not add a second history row.
        search("drake");
        assertEquals(1, DataSupport.count(SearchHistory.class));
    }

    @Test
    public void aPickedSuggestionIsSearchedAndSavedOnce() throws Exception {
        for (int i = 0; i < 2; i++) {
            box().setText("desp");
            waitFor(() -> box().getAdapter() != null && box().getAdapter().getCount() == 3);
            box().showDropDown();
            // setListSelection has no effect until the dropdown's list exists, so it is retried
            // until the selection holds.
            waitFor(() -> {
                box().setListSelection(0);
                return box().getListSelection() == 0;
            });
            box().performCompletion();
            waitForResults();
        }
        assertEquals("Despacito - Acoustic Cover", text(results(), 1, R.id.title_tv));
        // The suggestion's own text is stored as the keyword, in the lower case the suggestion
        // uses.
        assertEquals("despacito - acoustic cover", DataSupport.findAll(SearchHistory.class).get(0).toString());
        assertEquals(1, DataSupport.count(SearchHistory.class));
    }

    @Test
    public void aTappedHotWordIsSearchedAndSavedOnce() throws Exception {
        for (int i = 0; i < 2; i++) {
            ((FlowLayout) view(R.id.flow_layout)).getChildAt(1).performClick();
            waitForResults();
            assertEquals("Rihanna - Night Drive", text(results(), 1, R.id.title_tv));
            activity.onBackPressed();
        }
        assertEquals(1, DataSupport.count(SearchHistory.class));
    }

    @Test
    public void historyEntriesSearchDeleteAndClear() throws Exception {
        search("drake");
        activity.onBackPressed();
        search("eminem");
        activity.onBackPressed();
        // After drake and then eminem, row 1 holds drake and row 2 holds eminem.
        row(history(), 1, false).findViewById(R.id.tv_title).performClick();
        waitForResults();
        assertEquals("Drake - Live Session 1", text(results(), 1, R.id.title_tv));
        activity.onBackPressed();
        // Deleting row 1 moves eminem up into it.
        row(history(), 1, false).findViewById(R.id.btn_delete).performClick();
        assertEquals("eminem", text(history(), 1, R.id.tv_title));
        assertEquals(1, DataSupport.count(SearchHistory.class));
        // The clear icon in the header empties the table, leaving only the header row.
        row(history(), 0, false).findViewById(R.id.history_clear).performClick();
        assertEquals(0, DataSupport.count(SearchHistory.class));
        assertEquals(1, history().getAdapter().getItemCount());
    }

    @Test
    public void scrollingToTheFooterLoadsTheNextPageUntilNoMore() throws Exception {
        search("drake");
        // The first page fills 22 rows with the footer at 21, and binding that footer asks for the
        // next page.
        assertEquals(22, results().getAdapter().getItemCount());
        row(results(), 21, true);
        for (int i = 0; i < 50; i++) {
            // The next page reaches the list on the main thread only, where the adapter reads it.
            assertEquals(22, results().getAdapter().getItemCount());
            Thread.sleep(20);
        }
        // The next page brings the list to 27 rows, and the footer at 26 then reports there are no
        // more.
        waitFor(() -> results().getAdapter().getItemCount() == 27);
        assertEquals("No more results", ((TextView) row(results(), 26, true)).getText().toString());
    }

    @Test
    public void answersForADestroyedViewAreDroppedAndTheNewViewShowsTheNextResults() throws Exception {
        // Fragment 0 is the search page.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        search("eminem");
        box().setText("rih");
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box().setText("nothing like this");
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two searches are still in flight when the page's view is destroyed. Their answers come
        // in during the idle loop below, while no view exists.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // After reattaching, a fresh search must show its own results and not a dropped earlier
        // answer.
        search("drake");
        assertEquals("Drake - Live Session 1", text(results(), 1, R.id.title_tv));
    }

    @Test
    public void aQueryWithNoResultSaysSo() throws Exception {
        box().setText("nothing like this");
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An answer with no items shows the no-result snackbar.
        waitFor(() -> activity.getString(R.string.search_no_result).equals(snackbar()));
    }

    @Test
    public void aNetworkFailureShowsRetryAndRetryAsksForThePageAgain() throws Exception {
        search("drake");
        // Stopping the server makes the footer's page request fail, which shows the snackbar and
        // the retry button.
        server.stop();
        row(results(), 21, true);
        waitFor(() -> activity.getString(R.string.network_failed).equals(snackbar()));
        View retry = row(results(), 21, true).findViewById(R.id.loading_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Port 0 lets the new server take any free port, so API_URL must be set again from it.
        server = new YoutubeServer(0);
        YoutubeDataApi.API_URL = server.apiUrl();
        retry.performClick();
        // Retry asks for the same page, bringing the list to 27 rows.
        waitFor(() -> results().getAdapter().getItemCount() == 27);
    }

    @Test
    public void aBadAnswerShowsTheYoutubeMessage() throws Exception {
        // Pointing the API at server.url() instead of server.apiUrl() gives an answer the app
        // cannot use, which shows the youtube_error message.
        YoutubeDataApi.API_URL = server.url();
        box().setText("drake");
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> activity.getString(R.string.youtube_error).equals(snackbar()));
    }

    @Test
    public void theHeartAddsTheSongToAPickedListAndUncheckingRemovesIt() throws Exception {
        FolderName road = new FolderName();
        road.setName("Road");
        road.save();
        search("drake");
        ((CheckBox) row(results(), 1, false).findViewById(R.id.love_cb)).performClick();
        // Item 1 of the dialog picks the Road list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, DataSupport.where("mType = ?", "Road").count(MyfavoriteBean.class));
        // Rebinding makes the row read the saved state again, so the heart shows as checked.
        results().getAdapter().notifyDataSetChanged();
        CheckBox heart = row(results(), 1, false).findViewById(R.id.love_cb);
        assertTrue(heart.isChecked());
        // Unchecking deletes the saved song.
        heart.performClick();
        assertEquals(0, DataSupport.count(MyfavoriteBean.class));
    }

    @Test
    public void theResultsHeaderShowsTheNativeAdWhenAppDataPicksIt() throws Exception {
        search("drake");
        // Row 0's header holds the native ad by default.
        waitFor(() -> row(results(), 0, true).findViewById(R.id.native_ad_title) != null);
    }

    @Test
    public void elseTheExpressAdWhichHidesWhenItFailsToLoad() throws Exception {
        // With useFacebookAd off, the header uses NativeExpressAdView, which adds one house-ad
        // view once it loads.
        AppData.useFacebookAd = false;
        search("eminem");
        waitFor(() -> ((android.view.ViewGroup) row(results(), 0, true).findViewById(R.id.adView)).getChildCount() == 1);
        activity.onBackPressed();
        // With no network the express ad fails to load, and the header hides its adView.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        search("future");
        waitFor(() -> row(results(), 0, true).findViewById(R.id.adView).getVisibility() == View.GONE);
    }

    @Test
    public void parsingFallsBackWhereTheAnswerLacksAPart() {
        String noThumbnail = "{\"items\":[{\"id\":\"a1\",\"snippet\":{\"title\":\"A\"},\"statistics\":{\"viewCount\":\"5\"}}]}";
        // A song without thumbnails gets "Unknown".
        assertEquals("Unknown", AppUtils.parseSongs(noThumbnail, null).get(0).getThumbnails());
        // An answer that is not suggestion data gives an empty list.
        assertTrue(AppUtils.parseSuggestions("<html>no</html>").isEmpty());
    }
}
