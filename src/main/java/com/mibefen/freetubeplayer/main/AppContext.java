/*
 * Keeps the application context in a static field for code that has no Context, and starts
 * LitePal's database access when the process starts.
 */
package com.mibefen.freetubeplayer.main;

import android.app.Application;
import android.content.Context;

import org.litepal.crud.DataSupport;

public class AppContext extends Application {
    private static Context context;

    public static Context getContext() {
        // Null until onCreate has run.
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DataSupport.initialize(this);
    }
}
