/*
 * Static helpers shared by the screens. They cover asynchronous HTTP through one shared OkHttp
 * client and parsing of the videos and suggestion answers. They also cover LitePal reads and
 * writes for favourites and history, and checks of the network, running services and window focus.
 * Bodies fetched with sendRequest reach parseSongs or parseSuggestions inside the caller's
 * callback. The client is package-visible, so YoutubeDataApi's blocking search reuses its
 * connection pool.
 */
package com.mibefen.freetubeplayer.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.mibefen.freetubeplayer.R;
import com.mibefen.freetubeplayer.module.FolderName;
import com.mibefen.freetubeplayer.module.MusicBean;
import com.mibefen.freetubeplayer.module.MyfavoriteBean;
import com.mibefen.freetubeplayer.module.RecentlyPlayedBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class AppUtils {
    /**
     * One client for the whole process, so connections and threads are pooled; YoutubeDataApi's
     * search uses it too.
     */
    static final OkHttpClient client = new OkHttpClient();
    /**
     * The song list that the plain favourites are saved under (MyfavoriteBean's mType).
     */
    public static final String FAVORITES = "Favorites";

    public static void sendRequest(String url, Callback callback) {
        // Returns at once. The callback runs on an OkHttp worker thread, not the main thread, so
        // any UI work must be posted back.
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /**
     * Reads the videos answer. An answer it can't read throws, and the caller shows the YouTube
     * error.
     */
    public static List<MusicBean> parseSongs(String body, String playlistId) {
        List<MusicBean> songs = new ArrayList<>();
        try {
            // A missing items array, or a missing id, title or statistics.viewCount in any item,
            // aborts the whole parse. Only the thumbnail may be absent.
            JSONArray items = new JSONObject(body).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject snippet = item.getJSONObject("snippet");
                JSONObject thumbnails = snippet.optJSONObject("thumbnails");
                // A missing thumbnails object or a missing default entry both fall back to
                // Unknown.
                JSONObject thumbnail = thumbnails == null ? null : thumbnails.optJSONObject("default");
                songs.add(new MusicBean(item.getString("id"), snippet.getString("title"),
                        thumbnail == null ? "Unknown" : thumbnail.getString("url"),
                        item.getJSONObject("statistics").getString("viewCount")));
            }
        } catch (JSONException e) {
            // Rethrown unchecked, so callers need no catch clause.
            throw new IllegalStateException(e);
        }
        return songs;
    }

    /**
     * Reads the suggestion service's JSONP answer, e.g. h(["dra",[["drake",0],["drake songs",0]]]).
     * An answer it can't read gives no suggestions.
     */
    public static List<String> parseSuggestions(String body) {
        List<String> suggestions = new ArrayList<>();
        try {
            // Keeps the text between the first opening and the last closing parenthesis and takes
            // element 1. In the example, that gives the list of [word, number] pairs.
            JSONArray words = new JSONArray(body.substring(body.indexOf('(') + 1, body.lastIndexOf(')')))
                    .getJSONArray(1);
            for (int i = 0; i < words.length(); i++) {
                // Each pair contributes its first string, so the example yields drake and drake
                // songs.
                suggestions.add(words.getJSONArray(i).getString(0));
            }
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            // With no parentheses, indexOf and lastIndexOf give -1, so substring(0, -1) throws and
            // lands here. An error partway through returns the suggestions read so far.
            Log.w("AppUtils", "parseSuggestions: " + e.getMessage());
        }
        return suggestions;
    }

    /**
     * True when no stored row of this class has the video id.
     */
    public static boolean isNotSaved(Class<? extends DataSupport> beanClass, String videoId) {
        // Counts the rows in that class's table whose mVideoId matches. The class must have that
        // column, as MyfavoriteBean and RecentlyPlayedBean do. For favourites, this checks across
        // all song lists.
        return DataSupport.where("mVideoId = ?", videoId).count(beanClass) == 0;
    }

    /**
     * Asks which song list to add the song to (the plain favourites, then each saved list), and
     * saves it there.
     */
    public static void addFavorite(Activity activity, List<MusicBean> songs, int position) {
        final MusicBean song = songs.get(position);
        final List<String> lists = new ArrayList<>();
        // The plain favourites always come first, so dialog item 0 maps to FAVORITES and item n to
        // the n-th saved list.
        lists.add(FAVORITES);
        for (FolderName folder : DataSupport.findAll(FolderName.class)) {
            lists.add(folder.getName());
        }
        new AlertDialog.Builder(activity)
                .setTitle("Add to song list")
                .setItems(lists.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves without checking isNotSaved, so adding the same song to a list
                        // twice makes two rows.
                        new MyfavoriteBean(song, lists.get(which)).save();
                    }
                })
                .show();
    }

    public static void addRecentlyPlayed(List<MusicBean> songs, int position) {
        // Every play adds a new row, even for a song already in the history; RecentlyPlayActivity
        // relies on this row order.
        new RecentlyPlayedBean(songs.get(position)).save();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return network != null && network.isConnected();
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against every running service the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void showNetworkError(Context context) {
        Toast.makeText(context, R.string.network_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * True while the activity is the one in front, the one that has the window focus.
     */
    public static boolean isForeground(Activity activity) {
        // A dialog also takes window focus, so false does not always mean the activity is hidden.
        return activity != null && activity.hasWindowFocus();
    }

    public static void logEvent(Context context, String event) {
        // Writes the event to the log at info level under the AppUtils tag.
        Log.i("AppUtils", "event: " + event);
    }
}
