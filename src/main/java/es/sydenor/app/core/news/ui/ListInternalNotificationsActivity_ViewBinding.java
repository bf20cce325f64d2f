/*
 * Connects ListInternalNotificationsActivity to its layout: it looks up the header image, title,
 * list and swipe-refresh views by id, stores each in its field, and routes clicks on the back area
 * to goBack. Lookups are required, so a missing view or a wrong type fails during binding. unbind
 * clears the fields and the click listener.
 */
package es.sydenor.app.core.news.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ListInternalNotificationsActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; set to null on unbind to mark the bindings as
   * cleared.
   */
  public ListInternalNotificationsActivity target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  public View backView;

  public ListInternalNotificationsActivity_ViewBinding(
      final ListInternalNotificationsActivity target, View source) {
    this.target = target;

    View view;
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rec_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'goBack'");
    backView = view;
    // The debouncing listener drops rapid repeat clicks before calling goBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goBack(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ListInternalNotificationsActivity target = this.target;
    // A second unbind throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mTitleCategory = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;

    // Removing the listener drops its reference to the activity along with the cleared fields.
    backView.setOnClickListener(null);
    backView = null;
  }
}
