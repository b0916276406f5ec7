/*
 * A stored favourite row: it copies a result's id and title and tags them with a song list name.
 * LitePal needs the empty constructor to rebuild rows.
 */
package com.mibefen.freetubeplayer.module;

import org.litepal.crud.DataSupport;

/**
 * A favourite song; mType is the name of the song list it was added to.
 */
public class MyfavoriteBean extends DataSupport {
    /**
     * AppUtils.isNotSaved queries this column by name, so renaming it breaks that query.
     */
    private String mVideoId;
    private String mTitle;
    private String mType;

    public MyfavoriteBean() {
    }

    public MyfavoriteBean(MusicBean song, String type) {
        mVideoId = song.getVideoId();
        mTitle = song.getTitle();
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }
}
