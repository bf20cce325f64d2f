/*
 * Wires the three view fields of ListNotificationsActivity and its back button to the views in the
 * inflated layout, and undoes that wiring in unbind.
 */
package es.sydenor.app.core.news.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ListNotificationsActivity_ViewBinding implements Unbinder {
  private ListNotificationsActivity target;

  private View goBackView;

  /**
   * Each lookup requires the id to exist and the view to have the stated type; the string names
   * the field or method in the error raised otherwise. The back button's listener ignores rapid
   * repeat taps before calling goBack.
   */
  public ListNotificationsActivity_ViewBinding(final ListNotificationsActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.text_category_title, "field 'mTitleCategory'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_notifications, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.go_back, "method 'goBack'");
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goBack(clickedView);
      }
    });
  }

  /**
   * A second call throws. The first clears the fields and removes the click listener, so the
   * button no longer refers to the activity.
   */
  @Override
  public void unbind() {
    ListNotificationsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;

    goBackView.setOnClickListener(null);
    goBackView = null;
  }
}
