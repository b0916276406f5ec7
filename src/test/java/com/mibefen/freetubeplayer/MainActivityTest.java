/*
 * Robolectric tests of the main screen, run on the activity, controller and helpers inherited from
 * AppTest. Each test drives a search through search(...), clicks result rows, and then checks
 * views, toolbar scroll flags, started intents and services, and the rows stored through
 * DataSupport. The tests that play a song first set the overlay permission through ShadowSettings.
 * Playback goes one of three ways: it opens the permission screen, starts PlayerService, or hands
 * the video to a PlayerService that ActivityManager reports as already running.
 */
package com.mibefen.freetubeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.a.b.b_2;
import com.mibefen.freetubeplayer.mintube.PlayerService;
import com.mibefen.freetubeplayer.module.RecentlyPlayedBean;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class MainActivityTest extends AppTest {
    /**
     * Clicks the album area of the result row at the given position. Row 0 of the results is the
     * ad header, so songs start at position 1.
     */
    private void play(int position) {
        row(results(), position, false).findViewById(R.id.rl_ablum).performClick();
    }

    @Test
    public void startsWithTheToolbarInTheAppBarAndBothPages() {
        // The toolbar must sit directly inside the app bar layout, since collapsing depends on its
        // scroll flags.
        assertSame(activity.getAppBarLayout(), activity.getToolbar().getParent());
        assertEquals(2, ((ViewPager) view(R.id.view_pager)).getAdapter().getCount());
        assertEquals("My Music", ((TabLayout) view(R.id.tabs)).getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.search_edit).getVisibility());
        assertNotNull(view(R.id.recently_played_nums));
    }

    @Test
    public void backInResultsAndTheClearIconReturnToTheIdleView() throws Exception {
        // Back from the results hides them and resets the toolbar's scroll flags to 0, so the bar
        // no longer collapses.
        search("drake");
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.after_search).getVisibility());
        assertEquals(0, toolbarFlags());
        search("drake");
        view(R.id.search_clean).performClick();
        assertEquals("", ((android.widget.TextView) view(R.id.search_edit)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.search_record_recycle_view).getVisibility());
        assertEquals(0, toolbarFlags());
        // With no search left to close, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showingTheMusicPageBringsTheToolbarBack() throws Exception {
        search("drake");
        // Results set the collapsing flags, and moving to page 1 (My Music) clears them again.
        assertEquals(COLLAPSING, toolbarFlags());
        ((ViewPager) view(R.id.view_pager)).setCurrentItem(1);
        assertEquals(0, toolbarFlags());
    }

    @Test
    public void bothPagesRecordTheScreenOnResumeAndPause() {
        // Pausing records two screens, one per page, and resuming records two more. For example,
        // with 4 recorded, the pause fills indices 4 and 5, the resume fills 6 and 7, and index 7
        // (recorded + 3) must be MainScreen.
        int recorded = b_2.screens.size();
        controller.pause();
        assertEquals(recorded + 2, b_2.screens.size());
        controller.resume();
        assertEquals("MainScreen", b_2.screens.get(recorded + 3));
    }

    @Test
    public void withoutTheOverlayPermissionPlayingAsksForIt() throws Exception {
        // Without the permission the settings screen opens, and no service starts and no recently
        // played row is saved.
        ShadowSettings.setCanDrawOverlays(false);
        search("drake");
        play(1);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals(0, DataSupport.count(RecentlyPlayedBean.class));
    }

    @Test
    public void playingStartsThePlayerAndStoresTheSongOnceAsTheNewest() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        search("drake");
        play(1);
        Intent started = shadowOf(activity).getNextStartedService();
        // The service gets the playing action and the first drake result's video id.
        assertEquals("com.shapps.ytube.action.playingweb", started.getAction());
        assertEquals("drake00000", started.getStringExtra("VID_ID"));
        // Playing 1, then 2, then 1 again leaves two rows, with song 1 last in id order: a replay
        // moves the song to the newest place instead of adding a duplicate.
        play(2);
        play(1);
        List<RecentlyPlayedBean> played = DataSupport.findAll(RecentlyPlayedBean.class);
        assertEquals(2, played.size());
        assertEquals("Drake - Live Session 1", played.get(1).getTitle());
        // With no active network, playing shows the failure toast and stores nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        play(3);
        assertEquals(activity.getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(2, DataSupport.count(RecentlyPlayedBean.class));
    }

    @Test
    public void thePlayerShowsItsVideoAndTheRunningPlayerIsHandedTheNext() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Intent start = new Intent(activity, PlayerService.class)
                .setAction("com.shapps.ytube.action.playingweb").putExtra("VID_ID", "jul0000000");
        // Starts the service directly, so a player window exists before the activity plays
        // anything.
        PlayerService service = Robolectric.buildService(PlayerService.class, start).create().startCommand(0, 1).get();
        // The player's WebView is the last view added to the window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        WebView player = (WebView) windows.get(windows.size() - 1);
        assertTrue(player.getUrl().contains("/embed/jul0000000"));
        // Listing PlayerService as running makes the next play load into the open player instead
        // of starting the service again.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, PlayerService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        search("drake");
        play(1);
        assertTrue(player.getUrl().contains("/embed/drake00000"));
        assertNull(shadowOf(activity).getNextStartedService());
    }
}
