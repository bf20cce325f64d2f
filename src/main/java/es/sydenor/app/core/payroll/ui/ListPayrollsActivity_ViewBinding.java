/*
 * Connects ListPayrollsActivity to its layout. It finds the header image, title, list and swipe
 * layout by id, stores them in the activity's fields, and wires the back row to goBack. The back
 * view is kept in viewLayoutBack so unbind can detach its listener. unbind clears those fields and
 * can run once.
 */
package es.sydenor.app.core.payroll.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ListPayrollsActivity_ViewBinding implements Unbinder {
  public ListPayrollsActivity target;

  public View viewLayoutBack;

  public ListPayrollsActivity_ViewBinding(final ListPayrollsActivity target, View source) {
    this.target = target;

    View view;
    // Each description string names the field in the message raised when the required view is
    // missing or has another type.
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.imageBackgroundHeadbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.titleCategory, "field 'mTitleCategory'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    // This view has no field; it is looked up only to attach the goBack click handler.
    view = Utils.findRequiredView(source, R.id.layoutBack, "method 'goBack'");
    viewLayoutBack = view;
    // DebouncingOnClickListener drops repeated clicks in quick succession, so a double tap calls
    // goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ListPayrollsActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mTitleCategory = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;

    // Removing the listener drops its reference to the activity.
    viewLayoutBack.setOnClickListener(null);
    viewLayoutBack = null;
  }
}
