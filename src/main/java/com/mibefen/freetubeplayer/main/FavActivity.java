/*
 * Lists stored favourite titles in a plain ListView, filtered by the song list named in the
 * launching intent. showTitles is shared with RecentlyPlayActivity to build the same screen.
 */
package com.mibefen.freetubeplayer.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mibefen.freetubeplayer.module.MyfavoriteBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The favourite songs: those of the song list named by the "Foldername" extra, or every one
 * without it.
 */
public class FavActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String folderName = getIntent().getStringExtra("Foldername");
        List<String> titles = new ArrayList<>();
        // Reads every row and filters in memory, so the cost grows with all favourites, not just
        // this list's.
        for (MyfavoriteBean song : DataSupport.findAll(MyfavoriteBean.class)) {
            // Without the extra every row is kept; with it, only rows whose type equals it
            // exactly, case included.
            if (folderName == null || folderName.equals(song.getType())) {
                titles.add(song.getTitle());
            }
        }
        if (folderName != null) {
            setTitle(folderName);
        }
        showTitles(this, titles);
    }

    /**
     * Replaces the activity's whole content with a one-line-per-title list; an empty list shows an
     * empty screen.
     */
    static void showTitles(Activity activity, List<String> titles) {
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
        activity.setContentView(list);
    }
}
