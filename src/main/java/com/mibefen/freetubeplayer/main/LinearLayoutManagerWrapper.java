/*
 * A LinearLayoutManager with the default vertical, top-to-bottom layout; it adds no behaviour of
 * its own.
 */
package com.mibefen.freetubeplayer.main;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout manager of the search results.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }
}
