/*
 * Shows the stored recently played titles, newest first, by reversing the rows' stored order and
 * handing them to FavActivity's list builder.
 */
package com.mibefen.freetubeplayer.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mibefen.freetubeplayer.module.RecentlyPlayedBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The recently played songs, newest first.
 */
public class RecentlyPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> titles = new ArrayList<>();
        for (RecentlyPlayedBean song : DataSupport.findAll(RecentlyPlayedBean.class)) {
            // Inserting each title at index 0 reverses the order: rows A, B, C become C, B, A.
            titles.add(0, song.getTitle());
        }
        FavActivity.showTitles(this, titles);
    }
}
