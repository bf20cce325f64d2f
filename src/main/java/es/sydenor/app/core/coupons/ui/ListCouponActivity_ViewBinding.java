/*
 * Wires the coupon list screen's views into the fields of a ListCouponActivity and sends
 * back-button taps to its goBack method. The constructor looks up six typed views in the source
 * view and fails if any id is missing or holds another view type. It also keeps the back button in
 * backView so that unbind can later detach the listener it installed. unbind may run only once per
 * binding; afterwards the activity's view fields are null.
 */
package es.sydenor.app.core.coupons.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ListCouponActivity_ViewBinding implements Unbinder {
  public ListCouponActivity target;

  /**
   * Held only so unbind can remove the click listener set below; unbind sets it to null.
   */
  public View backView;

  public ListCouponActivity_ViewBinding(final ListCouponActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mLayoutCardNo = Utils.findRequiredViewAsType(source, R.id.layout_card_no, "field 'mLayoutCardNo'", LinearLayout.class);
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mFrameContainer = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'mFrameContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'goBack'");
    backView = view;
    // DebouncingOnClickListener filters rapid repeat taps before it calls goBack with the tapped
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ListCouponActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.mLayoutCardNo = null;
    target.mCoordinatorLayout = null;
    target.mFrameContainer = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
