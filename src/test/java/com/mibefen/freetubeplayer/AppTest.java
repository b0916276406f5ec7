/*
 * Base for the app's Robolectric UI tests. Before each test it starts a YoutubeServer, points the
 * API and suggestion addresses at it, and brings MainActivity up with window focus. After each
 * test it drains the main looper and stops the server. The helpers drive a search through the
 * keyboard action and poll the main looper until a condition holds. They also read rows, texts,
 * toolbar flags and Snackbars from the live view tree.
 */
package com.mibefen.freetubeplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.mibefen.freetubeplayer.main.MainActivity;
import com.mibefen.freetubeplayer.util.AppData;
import com.mibefen.freetubeplayer.util.YoutubeDataApi;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import youtube.YoutubeServer;

/**
 * Starts the stand-in server and MainActivity, as the start command does, for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The toolbar's scroll flags while results show: SearchFragment's collapseAppBar sets them. */
    protected static final int COLLAPSING = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS;
    protected YoutubeServer server;
    protected ActivityController<MainActivity> controller;
    /**
     * The activity under test, fresh for each test.
     */
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        server = new YoutubeServer(0);
        YoutubeDataApi.API_URL = server.apiUrl();
        AppData.SUGGEST_URL = server.suggestUrl();
        // Reset because the flag is static and a test may change it; otherwise one test's choice
        // would leak into the next.
        AppData.useFacebookAd = true;
        // Window focus is given because AppUtils.isForeground reads hasWindowFocus. Without it,
        // code guarded by that check would treat the app as not in front.
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
    }

    @After
    public void stopServer() {
        // Runs what is still posted, such as ButterKnife's re-enabling of clicks, which is static.
        shadowOf(getMainLooper()).idle();
        server.stop();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 tries with a 20 ms sleep between them make roughly ten seconds, plus the time the
        // idling takes. Idling first lets work posted back from other threads run before each
        // check.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The sleep gives the server and OkHttp threads, which the looper does not run, time
            // to answer.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected int toolbarFlags() {
        // Compare the result with COLLAPSING or 0 to tell whether the toolbar is set to scroll
        // away.
        return ((AppBarLayout.LayoutParams) activity.getToolbar().getLayoutParams()).getScrollFlags();
    }

    protected RecyclerView results() {
        return view(R.id.search_result_recycler_view);
    }

    /** Types the keyword and presses the keyboard's search action; waits for the first page. */
    protected void search(String keyword) throws Exception {
        AutoCompleteTextView box = view(R.id.search_edit);
        box.requestFocus();
        box.setText(keyword);
        // Fires the search action directly, as the keyboard's search key would, with no real key
        // event.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForResults();
    }

    protected void waitForResults() throws Exception {
        // Ready as soon as the adapter exists and holds at least one row.
        waitFor(() -> results().getAdapter() != null && results().getAdapter().getItemCount() > 0);
    }

    /** Lays the list out and returns the row at this position, scrolling to it when asked. */
    protected View row(RecyclerView list, int position, boolean scroll) {
        if (scroll) {
            // Scrolls before measuring, so that the next layout pass binds a holder for that
            // position.
            list.scrollToPosition(position);
        }
        // A fixed 480 by 1000 pass binds holders for the rows that fit. Asking for a row outside
        // that window without scrolling gives a null holder, and the itemView access throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id in the row at this position of the list. */
    protected String text(RecyclerView list, int position, int id) {
        // Does not scroll, so only rows inside the laid-out window can be read.
        return ((TextView) row(list, position, false).findViewById(id)).getText().toString();
    }

    /** The text that the last Snackbar shows, or null. */
    protected String snackbar() {
        // Searches the whole decor view, so the Snackbar is found wherever it was attached; with
        // none shown it gives null.
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
