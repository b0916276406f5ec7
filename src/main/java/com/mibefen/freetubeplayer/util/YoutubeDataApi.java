/*
 * Builds YouTube Data API requests. search runs one blocking page request and returns the video
 * ids plus a paging marker. buildVideoUrls forms the follow-up request that fetches those videos'
 * details for AppUtils.parseSongs. The base address is a mutable static, so assigning it redirects
 * every request at once.
 */
package com.mibefen.freetubeplayer.util;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the YouTube Data API v3.
 */
public class YoutubeDataApi {
    /**
     * Stands last in search()'s answer when there is no next page.
     */
    public static final String NO_MORE = "NO_MORE";
    /**
     * The API's address; the start command and the tests point it at the stand-in server.
     */
    public static String API_URL = "https://www.googleapis.com/youtube/v3/";
    /**
     * Sent with every search and videos request.
     */
    public static final String API_KEY = "YOUR_API_KEY";
    /**
     * Results per search page, sent as maxResults.
     */
    private static final String PAGE_SIZE = "20";

    /**
     * Runs on the caller's thread. Returns the video ids followed by the next page token, or by
     * NO_MORE on the last page.
     */
    public static List<String> search(String pageToken, String keyword, String part, String fields)
            throws IOException, JSONException {
        // HttpUrl encodes each query value, so spaces or symbols in the keyword need no escaping.
        HttpUrl.Builder url = HttpUrl.get(API_URL + "search").newBuilder()
                .addQueryParameter("part", part)
                .addQueryParameter("type", "video")
                .addQueryParameter("maxResults", PAGE_SIZE)
                .addQueryParameter("q", keyword)
                .addQueryParameter("fields", fields)
                .addQueryParameter("key", API_KEY);
        // An empty or null token asks for the first page.
        if (!TextUtils.isEmpty(pageToken)) {
            url.addQueryParameter("pageToken", pageToken);
        }
        try (Response response = AppUtils.client.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            // The status code is not read. An error body without items throws JSONException to the
            // caller, like any other unreadable answer.
            JSONObject answer = new JSONObject(response.body().string());
            JSONArray items = answer.getJSONArray("items");
            List<String> result = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                result.add(items.getJSONObject(i).getJSONObject("id").getString("videoId"));
            }
            // Always adds one last entry: 20 ids and a token give 21 entries, so callers must drop
            // the last before using the ids.
            result.add(answer.optString("nextPageToken", NO_MORE));
            return result;
        }
    }

    /**
     * The videos request for these ids, with their snippet and statistics.
     */
    public static List<String> buildVideoUrls(List<String> ids) {
        // One request for all ids joined by commas. Unlike in search, the ids are not URL-encoded
        // here.
        return Collections.singletonList(API_URL + "videos?part=snippet,statistics&id="
                + TextUtils.join(",", ids) + "&key=" + API_KEY);
    }
}
