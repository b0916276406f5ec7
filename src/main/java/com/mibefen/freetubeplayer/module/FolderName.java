/*
 * Stores one user song list's name as a LitePal row; which songs belong to it is kept only in
 * matching MyfavoriteBean types.
 */
package com.mibefen.freetubeplayer.module;

import org.litepal.crud.DataSupport;

/**
 * A song list made by the user; its songs are the MyfavoriteBean rows whose mType is its name.
 */
public class FolderName extends DataSupport {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
