/*
 * Binds SearchFragment's view fields to the views in its inflated layout, and routes the clean
 * button's clicks to the fragment's onClick. The constructor fills every field from the source
 * view and throws if a required id is missing or has another view type. unbind undoes all of it
 * and may run only once. After it, the fragment's fields are null and the button no longer calls
 * back.
 */
package com.mibefen.freetubeplayer.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibefen.freetubeplayer.R;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear the fragment's fields; null means the binding is already
   * cleared.
   */
  private SearchFragment target;

  /**
   * Kept so unbind can detach the click listener after the fragment's own field has been nulled.
   */
  private View viewSearchClean;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    target.mSearchRecordRecycleView = Utils.findRequiredViewAsType(source, R.id.search_record_recycle_view, "field 'mSearchRecordRecycleView'", RecyclerView.class);
    target.mSearchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_result_recycler_view, "field 'mSearchResultRecyclerView'", RecyclerView.class);
    target.mSearchLl = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'mSearchLl'", LinearLayout.class);
    target.mAfterSearch = Utils.findRequiredViewAsType(source, R.id.after_search, "field 'mAfterSearch'", RelativeLayout.class);
    target.mSearchProgressBar = Utils.findRequiredViewAsType(source, R.id.search_progress_bar, "field 'mSearchProgressBar'", ProgressBar.class);
    // Fetched as a plain View, so the same reference serves both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.search_clean, "field 'searchClean' and method 'onClick'");
    target.searchClean = Utils.castView(view, R.id.search_clean, "field 'searchClean'", ImageView.class);
    viewSearchClean = view;
    // After a click, the debouncing listener ignores further clicks until its re-enable runs on
    // the main looper, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", AutoCompleteTextView.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchRecordRecycleView = null;
    target.mSearchResultRecyclerView = null;
    target.mSearchLl = null;
    target.mAfterSearch = null;
    target.mSearchProgressBar = null;
    target.searchClean = null;
    target.searchEdit = null;

    // The listener holds the fragment, so detaching it lets the fragment be freed even while the
    // view lives on.
    viewSearchClean.setOnClickListener(null);
    viewSearchClean = null;
  }
}
