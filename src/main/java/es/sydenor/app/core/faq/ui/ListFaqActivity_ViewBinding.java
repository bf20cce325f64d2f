/*
 * Binds the FAQ list screen's header image, title, list and refresh layout into a ListFaqActivity,
 * and sends back-button taps through a debouncing listener to goBack with the tapped view. Each
 * lookup fails if its id is missing from the source view or holds another view type. unbind may
 * run only once: it drops the target, nulls the four fields and removes the back button's
 * listener.
 */
package es.sydenor.app.core.faq.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ListFaqActivity_ViewBinding implements Unbinder {
  public ListFaqActivity target;

  /**
   * Kept so unbind can detach the listener; unbind sets it to null.
   */
  public View backView;

  public ListFaqActivity_ViewBinding(final ListFaqActivity target, View source) {
    this.target = target;

    View view;
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'goBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ListFaqActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind hits the null check and throws
    // instead of reaching backView again.
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mTitleCategory = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
