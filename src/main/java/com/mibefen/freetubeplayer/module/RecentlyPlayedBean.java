/*
 * A stored history row that copies a played result's id and title; RecentlyPlayActivity reads the
 * rows back in insertion order.
 */
package com.mibefen.freetubeplayer.module;

import org.litepal.crud.DataSupport;

/**
 * A played song; rows are kept in the order they were played.
 */
public class RecentlyPlayedBean extends DataSupport {
    private String mVideoId;
    private String mTitle;

    /**
     * Used by LitePal to rebuild rows.
     */
    public RecentlyPlayedBean() {
    }

    public RecentlyPlayedBean(MusicBean song) {
        mVideoId = song.getVideoId();
        mTitle = song.getTitle();
    }

    public String getTitle() {
        return mTitle;
    }
}
