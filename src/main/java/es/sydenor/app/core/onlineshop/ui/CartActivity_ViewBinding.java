/*
 * Connects the cart screen's layout to a CartActivity. The constructor looks up each required view
 * in the source hierarchy and stores it in the activity's fields. It also attaches debounced click
 * listeners that forward to the activity's handlers, keeping each clicked view in a field of the
 * binding. unbind() reverses this by clearing the activity's view fields and detaching every
 * listener, and it may be called only once per binding.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import es.sydenor.app.R;

/**
 * Each viewX field holds a view that received a click listener, so unbind() can detach it. This
 * matters most for the back, empty-cart, coupon and discount controls, because the activity keeps
 * no field for them.
 */
public class CartActivity_ViewBinding implements Unbinder {
  public CartActivity target;

  public View viewConfirm;

  public View viewSaveAsList;

  public View viewGoBack;

  public View viewEmptyCart;

  public View viewApplyCoupons;

  public View viewApplyDiscount;

  /**
   * Construction fails fast: each findRequired lookup throws if its id is absent from source, and
   * the quoted description names the field or handler in that error.
   */
  public CartActivity_ViewBinding(CartActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mTextQuantityProductsInCart = Utils.findRequiredViewAsType(source, R.id.text_quantity_products_in_cart, "field 'mTextQuantityProductsInCart'", TextView.class);
    target.mImageRotate = Utils.findRequiredViewAsType(source, R.id.image_rotate, "field 'mImageRotate'", ImageView.class);
    target.mLayoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLayoutLoading'", LinearLayout.class);
    target.mLayoutSegments = Utils.findRequiredViewAsType(source, R.id.layout_segments, "field 'mLayoutSegments'", LinearLayout.class);
    target.mTextTotalPrice = Utils.findRequiredViewAsType(source, R.id.text_total_price, "field 'mTextTotalPrice'", TextView.class);
    // The confirm button is both stored in a field and wired to a handler. It is found once as a
    // plain View and then cast to Button, and the cast throws if the layout declares another
    // widget type for that id.
    view = Utils.findRequiredView(source, R.id.button_confirm, "field 'mBtnConfirm' and method 'confirmOrder'");
    target.mBtnConfirm = Utils.castView(view, R.id.button_confirm, "field 'mBtnConfirm'", Button.class);
    viewConfirm = view;
    // The listener captures the constructor's target parameter rather than this.target, so it
    // keeps calling the activity until unbind() removes it. The debouncing base class filters out
    // rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.confirmOrder(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_save_as_list, "field 'mBtnSaveAsList' and method 'saveListFromCart'");
    target.mBtnSaveAsList = Utils.castView(view, R.id.button_save_as_list, "field 'mBtnSaveAsList'", Button.class);
    viewSaveAsList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.saveListFromCart(clicked);
      }
    });
    target.mLayoutApply = Utils.findRequiredViewAsType(source, R.id.layout_apply, "field 'mLayoutApply'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_cart, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'goBack'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_empty_cart, "method 'emptyCart'");
    viewEmptyCart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.emptyCart(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_go_apply_coupons, "method 'goApplyCouponsToCart'");
    viewApplyCoupons = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goApplyCouponsToCart(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_apply_discount, "method 'showDialogApplyDiscount'");
    viewApplyDiscount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showDialogApplyDiscount(clicked);
      }
    });
  }

  /**
   * this.target doubles as the bound flag: clearing it first makes a second call hit the exception
   * instead of dereferencing listener fields that are already null.
   */
  @Override
  public void unbind() {
    CartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mTextQuantityProductsInCart = null;
    target.mImageRotate = null;
    target.mLayoutLoading = null;
    target.mLayoutSegments = null;
    target.mTextTotalPrice = null;
    target.mBtnConfirm = null;
    target.mBtnSaveAsList = null;
    target.mLayoutApply = null;
    target.mRecyclerView = null;

    // Removing each listener drops the reference to the activity that every anonymous listener
    // holds.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewSaveAsList.setOnClickListener(null);
    viewSaveAsList = null;
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewEmptyCart.setOnClickListener(null);
    viewEmptyCart = null;
    viewApplyCoupons.setOnClickListener(null);
    viewApplyCoupons = null;
    viewApplyDiscount.setOnClickListener(null);
    viewApplyDiscount = null;
  }
}
