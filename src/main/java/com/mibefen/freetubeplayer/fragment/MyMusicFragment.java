/*
 * Shows the user's music screen: how many recently played entries exist, the list of song folders
 * stored in the LitePal database, and an optional native ad. Each onResume re-reads the count and
 * calls loadFolders, which fills the shared static AppData.folderList, sets folderCount to its
 * size plus one, and attaches a new FolderAdapter. That adapter indexes AppData.folderList and
 * sizes itself from folderCount, so both must be set before it binds. Folder rows open FavActivity
 * or delete their folder, and the trailing row creates one; both paths end in loadFolders. The ad
 * is requested from onCreateView and added to mMyMusicAd once loaded.
 */
package com.mibefen.freetubeplayer.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.mibefen.freetubeplayer.R;
import com.mibefen.freetubeplayer.main.FavActivity;
import com.mibefen.freetubeplayer.main.MainActivity;
import com.mibefen.freetubeplayer.main.RecentlyPlayActivity;
import com.mibefen.freetubeplayer.module.FolderName;
import com.mibefen.freetubeplayer.module.MyfavoriteBean;
import com.mibefen.freetubeplayer.module.RecentlyPlayedBean;
import com.mibefen.freetubeplayer.util.AppData;
import com.mibefen.freetubeplayer.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MyMusicFragment extends Fragment {
    Unbinder binding;
    @BindView(R.id.sign_in_now)
    Button mSignInNow;
    @BindView(R.id.recently_played_nums)
    TextView mRecentlyPlayedNums;
    @BindView(R.id.recently_play_ll)
    RelativeLayout mRecentlyPlayLl;
    @BindView(R.id.playlists_albums_tv)
    TextView mPlaylistsAlbumsTv;
    @BindView(R.id.fileItemRec)
    RecyclerView fileItemRec;
    @BindView(R.id.playlists_favorite)
    LinearLayout playlistsFavorite;
    @BindView(R.id.import_youtube_playlists)
    LinearLayout mImportYoutubePlaylists;
    @BindView(R.id.my_music_ad)
    LinearLayout mMyMusicAd;

    /**
     * Held in a field so the onAdLoaded callback can read the title, icon and other metadata from
     * the same instance it registers for clicks.
     */
    private NativeAd nativeAd;
    /**
     * Row count for FolderAdapter: the number of folders plus one trailing add row. With 3 folders
     * this is 4, so positions 0 to 2 are folders and position 3 is the add entry.
     */
    private int folderCount;


    /**
     * No arguments bundle is set; the fragment reads everything from the database when it resumes.
     */
    public static MyMusicFragment newInstance() {
        MyMusicFragment musicFragment = new MyMusicFragment();
        return musicFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_music, container, false);
        // The Unbinder is kept because onDestroyView() calls unbind on it, which sets the bound fields to
        // null; callbacks that arrive later must check them.
        binding = ButterKnife.bind(this, view);
        loadNativeAd();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        com.a.b.b_2.a("MainScreen");
    }

    @Override
    public void setUserVisibleHint(boolean flag) {
        super.setUserVisibleHint(flag);
        // Forwards only when flag is true and isAdded() holds; the cast throws ClassCastException if getActivity()
        // is not a MainActivity.
        if (flag && isAdded()) {
            ((MainActivity) getActivity()).onMusicPageShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.a.b.b_2.a("MainScreen");
        // The count and folder list are re-read on every onResume() call, so changes made in other
        // screens show up here.
        int count = DataSupport.count(RecentlyPlayedBean.class);
        Log.d("MyMusicFragment", "onResume: ");
        // The int is turned into a String because TextView.setText(int) would treat the number as
        // a string resource id.
        mRecentlyPlayedNums.setText(count + "");
        loadFolders();
    }

    private void loadFolders() {
        // Replaces the shared static list, so any other reader of AppData.folderList sees this
        // fresh copy; adapter positions index straight into it.
        AppData.folderList = DataSupport.findAll(FolderName.class);
        folderCount = AppData.folderList.size() + 1;
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        fileItemRec.setLayoutManager(manager);
        // A new adapter is attached on every call instead of notifying the old one, so after an
        // add or delete the whole list is rebuilt from the database rows.
        MyMusicFragment.FolderAdapter adapter = new MyMusicFragment.FolderAdapter();
        fileItemRec.setAdapter(adapter);
    }

    @OnClick({R.id.sign_in_now, R.id.recently_play_ll, R.id.playlists_favorite, R.id.import_youtube_playlists})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recently_play_ll:
                startActivity(new Intent(getActivity(), RecentlyPlayActivity.class));
                break;
            case R.id.playlists_favorite:
                startActivity(new Intent(getActivity(), FavActivity.class));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field; calling it a second time throws IllegalStateException.
        binding.unbind();
    }

    /**
     * load native ad
     */
    private void loadNativeAd() {
        // Both the ad constructor and the inflater in the callback use getActivity(), so nothing is created
        // when it is null.
        if (getActivity() == null) {
            return;
        }

        nativeAd = new NativeAd(getActivity(), "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Returns when the view was destroyed and unbound before the ad finished loading.
                if (mMyMusicAd == null) {
                    return;
                }
                // Create native UI using the ad metadata.
                RelativeLayout adView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.search_result_native_ad, mMyMusicAd, false);
                // The ad layout was inflated with mMyMusicAd only for layout parameters
                // (attachToRoot false); it is attached further down, after its views are filled.
                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // Set the Media View.
                nativeAdMedia.setNativeAd(nativeAd);

                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                // Only these child views respond to taps on the ad.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                clickableViews.add(nativeAdIcon);
                clickableViews.add(nativeAdSocialContext);
                clickableViews.add(nativeAdMedia);

                // The container mMyMusicAd is registered rather than adView, with the list above
                // limiting which children are clickable.
                nativeAd.registerViewForInteraction(mMyMusicAd, clickableViews);

                mMyMusicAd.addView(adView);
                mMyMusicAd.setVisibility(View.VISIBLE);


                // An ad without a title is taken back out and the container hidden again, so the
                // ad area stays visible only for ads that have a title.
                if (nativeAd.getAdTitle() == null) {
                    mMyMusicAd.removeView(adView);
                    mMyMusicAd.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        // Asks for all ad media to be cached before onAdLoaded is delivered.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Maps positions 0 to folderCount - 2 onto AppData.folderList entries and the last position
     * onto the add entry; it reads folderCount from the enclosing fragment on each call.
     */
    class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Any view type other than folderViewType gets the add layout in onCreateViewHolder(...).
         */
        private int folderViewType = 1;
        private int addViewType = 2;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == folderViewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_item, parent, false);
                holder = new FolderHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_bill, parent, false);
                holder = new AddFolderHolder(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Indexing folderList by position holds because FolderHolder is only created for
            // positions below folderCount - 1, which equals the list size.
            if (holder instanceof FolderHolder) {
                ((FolderHolder) holder).folderNameView.setText(AppData.folderList.get(position).getName());
                // A folder's song count is the number of MyfavoriteBean rows whose mType equals
                // the folder name; a folder named "Rock" shows how many rows have mType "Rock".
                int count = DataSupport.where("mType = ?", AppData.folderList.get(position).getName()).count(MyfavoriteBean.class);
                ((FolderHolder) holder).songsCountView.setText(count + "");
            } else if (holder instanceof AddFolderHolder) {

            }
        }

        @Override
        public int getItemCount() {
            return folderCount;
        }

        // The last item is the "add folder" entry
        @Override
        public int getItemViewType(int position) {
            // With folderCount 4, position 3 returns addViewType and positions 0 to 2 return
            // folderViewType.
            return position == folderCount - 1 ? addViewType : folderViewType;
        }

        /**
         * One listener serves both the row layout and its delete icon; onClick tells them apart by
         * view id.
         */
        class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            RelativeLayout folderItemLayout;
            TextView folderNameView;
            ImageView deleteButton;
            TextView songsCountView;

            public FolderHolder(View itemView) {
                super(itemView);
                folderItemLayout = (RelativeLayout) itemView.findViewById(R.id.folder_item);
                folderNameView = (TextView) itemView.findViewById(R.id.folder_name);
                deleteButton = (ImageView) itemView.findViewById(R.id.btn_delete);
                songsCountView = (TextView) itemView.findViewById(R.id.songs_count);
                folderItemLayout.setOnClickListener(this);
                deleteButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_delete:
                        // The folder is removed only once the user confirms in the dialog.
                        new AlertDialog.Builder(MyMusicFragment.this.getActivity())
                                .setMessage("Are you sure you want to delete song list?")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Deletes every FolderName row with this name, so
                                        // duplicate names all go at once; the position is read
                                        // when OK is pressed, not when the row was bound.
                                        DataSupport.deleteAll(FolderName.class, "name = ?", AppData.folderList.get(FolderHolder.this.getAdapterPosition()).getName());
                                        loadFolders();
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                })
                                .show();
                        break;
                    case R.id.folder_item:
                        Intent intent = new Intent(MyMusicFragment.this.getActivity(), FavActivity.class);
                        // The folder name goes to FavActivity under the key "Foldername"; the
                        // playlists_favorite click in the fragment opens FavActivity without this
                        // extra.
                        intent.putExtra("Foldername", AppData.folderList.get(FolderHolder.this.getAdapterPosition()).getName());
                        MyMusicFragment.this.getActivity().startActivity(intent);
                        break;
                }
            }
        }


        /**
         * Holder for the trailing row; its only action opens a dialog that creates a new folder.
         */
        class AddFolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView addFolderButton;

            public AddFolderHolder(View itemView) {
                super(itemView);
                addFolderButton = (ImageView) itemView.findViewById(R.id.add_folder);
                addFolderButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                LayoutInflater inflater = MyMusicFragment.this.getLayoutInflater((Bundle) null);
                // Inflated with a null parent because the dialog supplies its own container
                // through setView.
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.add_folder_dialog, null);
                final EditText nameInput = (EditText) layout.findViewById(R.id.et_name_dialog);
                new AlertDialog.Builder(MyMusicFragment.this.getActivity())
                        .setTitle("New SongsList")
                        .setView(layout)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only an empty name is rejected; names are not checked against
                                // existing folders, so a repeated name adds a second row that the
                                // delete path removes together with the first.
                                if (!nameInput.getText().toString().equals("")) {
                                    FolderName folder = new FolderName();
                                    folder.setName(nameInput.getText().toString());
                                    folder.save();
                                    loadFolders();
                                }
                                // The keyboard is hidden on both OK and Cancel, whether or not a
                                // folder was saved.
                                KeyboardUtils.hideKeyboard(nameInput, MyMusicFragment.this.getActivity());
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KeyboardUtils.hideKeyboard(nameInput, MyMusicFragment.this.getActivity());
                    }
                }).create().show();
                // Called after show() so the keyboard comes up for the dialog's input field.
                KeyboardUtils.showKeyboard(nameInput, MyMusicFragment.this.getActivity());
            }
        }

    }
}
