package com.mibefen.freetubeplayer.util;

import com.mibefen.freetubeplayer.module.FolderName;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared by the screens, and the settings that point the app at its services.
 */
public class AppData {
    /**
     * The saved song lists, as MyMusicFragment last read them; its adapter and holders index it
     * by position.
     */
    public static List<FolderName> folderList = new ArrayList<>();
    /**
     * Picks the results' header ad: the native ad when true, else the express ad.
     */
    public static boolean useFacebookAd = true;
    /**
     * The suggestion service; the typed text is appended to it.
     */
    public static String SUGGEST_URL = "https://suggestqueries.google.com/complete/search?client=youtube&ds=yt&q=";
}
