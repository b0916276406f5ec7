/*
 * Holds one search result in memory. AppUtils.parseSongs builds it, and its id and title are
 * copied into stored favourite and history rows. It cannot change after construction. viewCount
 * stays the API's string, not a number.
 */
package com.mibefen.freetubeplayer.module;

/**
 * One search result: thumbnails is the default thumbnail's URL, or "Unknown" when there is none.
 */
public class MusicBean {
    private String videoId;
    private String title;
    private String thumbnails;
    private String viewCount;

    public MusicBean(String videoId, String title, String thumbnails, String viewCount) {
        this.videoId = videoId;
        this.title = title;
        this.thumbnails = thumbnails;
        this.viewCount = viewCount;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public String getViewCount() {
        return viewCount;
    }
}
