/*
 * A stored search keyword, kept as one LitePal row.
 */
package com.mibefen.freetubeplayer.module;

import org.litepal.crud.DataSupport;

/**
 * One searched keyword. toString() gives the keyword: the "save once" checks compare it.
 */
public class SearchHistory extends DataSupport {
    private String songsname;

    public String getSongsname() {
        return songsname;
    }

    public void setSongsname(String songsname) {
        this.songsname = songsname;
    }

    @Override
    public String toString() {
        // Null when no keyword was set, so callers comparing keywords must allow for that.
        return songsname;
    }
}
