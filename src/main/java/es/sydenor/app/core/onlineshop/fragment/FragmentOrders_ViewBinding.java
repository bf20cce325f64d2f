/*
 * Binds the three views that FragmentOrders needs to its fields. The constructor looks each one up
 * by id in the inflated layout and casts it to the expected type. unbind() nulls those fields and
 * the back-reference, and a second call throws.
 */
package es.sydenor.app.core.onlineshop.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class FragmentOrders_ViewBinding implements Unbinder {
  public FragmentOrders target;

  @UiThread
  public FragmentOrders_ViewBinding(FragmentOrders target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeOrders, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scrollview, "field 'mNestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentOrders target = this.target;
    // The target is cleared on the first unbind, so calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.mNestedScrollView = null;
  }
}
