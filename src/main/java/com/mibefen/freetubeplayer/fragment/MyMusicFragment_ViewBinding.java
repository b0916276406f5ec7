/*
 * Connects MyMusicFragment's annotated fields and its click handler to views in the inflated
 * layout, and disconnects them again on unbind. The constructor looks up each id in source,
 * failing if one is missing or of the wrong type, and stores it on the target. For the four
 * clickable ids it routes clicks to target.onClick through a DebouncingOnClickListener. The view
 * fields keep those four views so unbind can remove their listeners; unbind also nulls every bound
 * field on the target and may run only once.
 */
package com.mibefen.freetubeplayer.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibefen.freetubeplayer.R;

public class MyMusicFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and checked there, which makes a second unbind fail.
   */
  private MyMusicFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View viewSignInNow;

  private View viewRecentlyPlayLl;

  private View viewPlaylistsFavorite;

  private View viewImportYoutubePlaylists;

  public MyMusicFragment_ViewBinding(final MyMusicFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sign_in_now, "field 'mSignInNow' and method 'onClick'");
    target.mSignInNow = Utils.castView(view, R.id.sign_in_now, "field 'mSignInNow'", Button.class);
    viewSignInNow = view;
    // The debouncing listener filters rapid repeated clicks before calling target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Not clickable, so it is found and cast in one step with no listener attached.
    target.mRecentlyPlayedNums = Utils.findRequiredViewAsType(source, R.id.recently_played_nums, "field 'mRecentlyPlayedNums'", TextView.class);
    view = Utils.findRequiredView(source, R.id.recently_play_ll, "field 'mRecentlyPlayLl' and method 'onClick'");
    target.mRecentlyPlayLl = Utils.castView(view, R.id.recently_play_ll, "field 'mRecentlyPlayLl'", RelativeLayout.class);
    viewRecentlyPlayLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPlaylistsAlbumsTv = Utils.findRequiredViewAsType(source, R.id.playlists_albums_tv, "field 'mPlaylistsAlbumsTv'", TextView.class);
    target.fileItemRec = Utils.findRequiredViewAsType(source, R.id.fileItemRec, "field 'fileItemRec'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.playlists_favorite, "field 'playlistsFavorite' and method 'onClick'");
    target.playlistsFavorite = Utils.castView(view, R.id.playlists_favorite, "field 'playlistsFavorite'", LinearLayout.class);
    viewPlaylistsFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.import_youtube_playlists, "field 'mImportYoutubePlaylists' and method 'onClick'");
    target.mImportYoutubePlaylists = Utils.castView(view, R.id.import_youtube_playlists, "field 'mImportYoutubePlaylists'", LinearLayout.class);
    viewImportYoutubePlaylists = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mMyMusicAd = Utils.findRequiredViewAsType(source, R.id.my_music_ad, "field 'mMyMusicAd'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyMusicFragment target = this.target;
    // Guards against a second unbind after the bindings are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignInNow = null;
    target.mRecentlyPlayedNums = null;
    target.mRecentlyPlayLl = null;
    target.mPlaylistsAlbumsTv = null;
    target.fileItemRec = null;
    target.playlistsFavorite = null;
    target.mImportYoutubePlaylists = null;
    target.mMyMusicAd = null;

    // Clearing the listeners stops these views holding anonymous listeners that reference the
    // fragment.
    viewSignInNow.setOnClickListener(null);
    viewSignInNow = null;
    viewRecentlyPlayLl.setOnClickListener(null);
    viewRecentlyPlayLl = null;
    viewPlaylistsFavorite.setOnClickListener(null);
    viewPlaylistsFavorite = null;
    viewImportYoutubePlaylists.setOnClickListener(null);
    viewImportYoutubePlaylists = null;
  }
}
