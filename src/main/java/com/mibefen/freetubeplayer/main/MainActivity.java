/*
 * Hosts the two-page pager and its tabs, and keeps the app bar and toolbar for the pages to
 * collapse or restore. It also checks or requests the overlay permission the floating player
 * needs. Back presses go to the visible BaseFragment page first. They reach the activity's default
 * handling only when that page declines.
 */
package com.mibefen.freetubeplayer.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.mibefen.freetubeplayer.R;
import com.mibefen.freetubeplayer.fragment.BaseFragment;
import com.mibefen.freetubeplayer.fragment.MyMusicFragment;
import com.mibefen.freetubeplayer.fragment.SearchFragment;

/**
 * The launcher: the toolbar in its app bar, and a pager with the search page and the "my music"
 * page.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Read by the pages through getAppBarLayout; set in onCreate, so null before it.
     */
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is search and any other position is my music. FragmentPagerAdapter
                // calls getItem only when a page has no fragment yet, so keep this in step with
                // getCount and getPageTitle.
                return position == 0 ? SearchFragment.newInstance() : MyMusicFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_search : R.string.tab_my_music);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Brings the toolbar back: the reverse of SearchFragment's collapseAppBar.
     */
    public void exitSearch() {
        ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(0);
        // With the scroll flags cleared, the toolbar no longer scrolls away with the content;
        // expanding then animates it back into view.
        appBarLayout.setExpanded(true, true);
    }

    /**
     * Leaving for the music page restores the toolbar that a search may have collapsed.
     */
    public void onMusicPageShown() {
        exitSearch();
    }

    /**
     * Whether the app may draw over other apps, which PlayerService's floating player needs.
     */
    public boolean checkPermission(Context context) {
        // Below API 23 the permission comes with the install, so no check is made.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    public void requestPermission() {
        // Opens the system settings screen for this package. No result comes back, so callers must
        // check again later with checkPermission.
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
    }

    @Override
    public void onBackPressed() {
        // The shown page is the one the pager gave the user-visible hint.
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            // A fragment that isn't a BaseFragment, or that returns false, lets the loop try the
            // next one. The first page that consumes the press ends it.
            if (page.getUserVisibleHint() && page instanceof BaseFragment && ((BaseFragment) page).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
