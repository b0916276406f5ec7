/*
 * Lets a pager page take the back key first; the default declines, so the activity's own back
 * handling runs.
 */
package com.mibefen.freetubeplayer.fragment;

import android.support.v4.app.Fragment;

/**
 * A page of MainActivity's pager. MainActivity asks the shown page first when back is pressed.
 */
public class BaseFragment extends Fragment {

    /**
     * @return true when the page consumed back; false lets the activity handle it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
