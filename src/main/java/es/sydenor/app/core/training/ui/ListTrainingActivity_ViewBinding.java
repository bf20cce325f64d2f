/*
 * Connects a ListTrainingActivity to its layout. The constructor fills the header image, title,
 * list and swipe-refresh fields from required views in source, and forwards debounced taps on the
 * back area to goBack. Only the back view is kept, because it is the one with a listener to
 * detach. unbind may run only once: it nulls target first, then clears the four fields and the
 * listener, so a repeated call throws IllegalStateException.
 */
package es.sydenor.app.core.training.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import es.sydenor.app.R;

public class ListTrainingActivity_ViewBinding implements Unbinder {
  public ListTrainingActivity target;

  public View viewGoBack;

  public ListTrainingActivity_ViewBinding(final ListTrainingActivity target, View source) {
    this.target = target;

    View view;
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_trainings, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_trainings, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'goBack'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    ListTrainingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mTitleCategory = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;

    // The listener captures the activity, so it is removed before the view reference is dropped.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
