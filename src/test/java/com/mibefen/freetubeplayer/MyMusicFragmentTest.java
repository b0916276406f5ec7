/*
 * Robolectric tests of the My Music page, the pager's second page, which @Before selects for every
 * test. They cover the recently played count and list, user song lists (add, count, open, delete),
 * favourites, and the ad slot. Data goes in through AppUtils and model saves, and the page reads
 * it again on controller.pause().resume(). Lists that the page opens are built as their own
 * activities from the intent it started, then read back through titles(...).
 */
package com.mibefen.freetubeplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibefen.freetubeplayer.main.FavActivity;
import com.mibefen.freetubeplayer.main.RecentlyPlayActivity;
import com.mibefen.freetubeplayer.module.FolderName;
import com.mibefen.freetubeplayer.module.MusicBean;
import com.mibefen.freetubeplayer.module.MyfavoriteBean;
import com.mibefen.freetubeplayer.util.AppUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyMusicFragmentTest extends AppTest {
    private final List<MusicBean> songs = Arrays.asList(new MusicBean("a", "First", "Unknown", "1"),
            new MusicBean("b", "Second", "Unknown", "2"));

    @Before
    public void showMusicPage() {
        ((ViewPager) view(R.id.view_pager)).setCurrentItem(1);
    }

    private RecyclerView lists() {
        return view(R.id.fileItemRec);
    }

    /** Starts the screen that the page asked for, and returns the titles it lists. */
    private String titles(Class<? extends Activity> screen) {
        // Fails at once if the page opened a different screen than the one expected.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
        // The song list is the first child of the content view. With the title Road and one song,
        // the result is "Road, Second".
        ListView songs = (ListView) ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder titles = new StringBuilder(shown.getTitle());
        for (int i = 0; i < songs.getAdapter().getCount(); i++) {
            titles.append(", ").append(songs.getAdapter().getItem(i));
        }
        return titles.toString();
    }

    private void addList(String name) {
        // The add button sits in the last row of the lists adapter, so with no lists it is the
        // only row.
        row(lists(), lists().getAdapter().getItemCount() - 1, false).findViewById(R.id.add_folder).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_name_dialog)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's positive button before the test reads the lists.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void recentlyPlayedCountIsReadOnResumeAndOpensTheListNewestFirst() {
        AppUtils.addRecentlyPlayed(songs, 0);
        AppUtils.addRecentlyPlayed(songs, 1);
        // Pause and resume make the page read the stored count again.
        controller.pause().resume();
        assertEquals("2", ((TextView) view(R.id.recently_played_nums)).getText().toString());
        view(R.id.recently_play_ll).performClick();
        // The title comes first, then the songs newest first: Second was added last, so it leads.
        assertEquals("FreeTube Player, Second, First", titles(RecentlyPlayActivity.class));
    }

    @Test
    public void songListsAreAddedCountedOpenedAndDeleted() {
        // An empty name creates no list, so only the add row remains.
        addList("");
        assertEquals(1, lists().getAdapter().getItemCount());
        addList("Road");
        // Road counts 1, because the FAVORITES entry is not part of it.
        new MyfavoriteBean(songs.get(1), "Road").save();
        new MyfavoriteBean(songs.get(0), AppUtils.FAVORITES).save();
        controller.pause().resume();
        // Road takes row 0, and the add row follows it.
        assertEquals("Road", text(lists(), 0, R.id.folder_name));
        assertEquals("1", text(lists(), 0, R.id.songs_count));
        row(lists(), 0, false).performClick();
        assertEquals("Road, Second", titles(FavActivity.class));
        // Confirming the delete removes the folder row, leaving only the add row.
        row(lists(), 0, false).findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, lists().getAdapter().getItemCount());
        assertEquals(0, FolderName.count(FolderName.class));
    }

    @Test
    public void favouritesListEverySavedSong() {
        new MyfavoriteBean(songs.get(1), "Road").save();
        new MyfavoriteBean(songs.get(0), AppUtils.FAVORITES).save();
        view(R.id.playlists_favorite).performClick();
        // Favourites list songs from every list, in the order they were saved.
        assertEquals("FreeTube Player, Second, First", titles(FavActivity.class));
    }

    @Test
    public void theAdSlotFills() throws Exception {
        // The slot appears only after the ad's load answers on the main looper, so the test waits
        // for it.
        waitFor(() -> view(R.id.my_music_ad).getVisibility() == View.VISIBLE);
        assertNotNull(view(R.id.my_music_ad).findViewById(R.id.native_ad_title));
    }
}
