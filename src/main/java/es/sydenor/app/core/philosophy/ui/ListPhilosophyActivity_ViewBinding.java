/*
 * Wires the activity's views and back button for ButterKnife. The constructor fills the four view
 * fields from the inflated layout and attaches a debounced click listener that calls goBack;
 * unbind clears those fields and the listener.
 */
package es.sydenor.app.core.philosophy.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ListPhilosophyActivity_ViewBinding implements Unbinder {
  public ListPhilosophyActivity target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  public View viewGoBack;

  public ListPhilosophyActivity_ViewBinding(final ListPhilosophyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, naming the quoted field, if the id is missing or the view has
    // another type.
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.buttonBack, "method 'goBack'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ListPhilosophyActivity target = this.target;
    // A second unbind throws, since the target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mTitleCategory = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;

    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
