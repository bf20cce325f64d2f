/*
 * Connects DetailOrderActivity's annotated fields and click handler to the views under a given
 * root. The constructor looks up each view by id, checks its type, assigns it to the target and
 * wires the back button to goBack through a debouncing listener. unbind reverses this by nulling
 * every field and removing the listener, and can run only once.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class DetailOrderActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, where it also marks that the bindings are already gone.
   */
  private DetailOrderActivity target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View goBackView;

  public DetailOrderActivity_ViewBinding(final DetailOrderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or has another type; the
    // description string names the field in that error.
    target.mNestedScroll = Utils.findRequiredViewAsType(source, R.id.progress_scroll, "field 'mNestedScroll'", NestedScrollView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.text_title_category, "field 'mTitleCategory'", TextView.class);
    target.mImageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageBack'", ImageView.class);
    target.mTextStatus = Utils.findRequiredViewAsType(source, R.id.text_status_order, "field 'mTextStatus'", TextView.class);
    target.mTextRef = Utils.findRequiredViewAsType(source, R.id.text_ref_order, "field 'mTextRef'", TextView.class);
    target.mTextDateOrder = Utils.findRequiredViewAsType(source, R.id.text_date_order, "field 'mTextDateOrder'", TextView.class);
    target.mTextTotalOrder = Utils.findRequiredViewAsType(source, R.id.text_total_order, "field 'mTextTotalOrder'", TextView.class);
    target.mTextDateDelivery = Utils.findRequiredViewAsType(source, R.id.text_date_delivery, "field 'mTextDateDelivery'", TextView.class);
    target.mTextAddressDelivery = Utils.findRequiredViewAsType(source, R.id.text_address_delivery, "field 'mTextAddressDelivery'", TextView.class);
    target.mTextAddressInvoice = Utils.findRequiredViewAsType(source, R.id.text_address_invoice, "field 'mTextAddressInvoice'", TextView.class);
    target.mTextPaymentMethod = Utils.findRequiredViewAsType(source, R.id.text_method, "field 'mTextPaymentMethod'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_products, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextStatusInvoice = Utils.findRequiredViewAsType(source, R.id.text_status_invoice, "field 'mTextStatusInvoice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_button_back, "method 'goBack'");
    goBackView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, on top of
    // the clickGuard check inside goBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goBack(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    DetailOrderActivity target = this.target;
    // A second call throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNestedScroll = null;
    target.mTitleCategory = null;
    target.mImageBack = null;
    target.mTextStatus = null;
    target.mTextRef = null;
    target.mTextDateOrder = null;
    target.mTextTotalOrder = null;
    target.mTextDateDelivery = null;
    target.mTextAddressDelivery = null;
    target.mTextAddressInvoice = null;
    target.mTextPaymentMethod = null;
    target.mRecyclerView = null;
    target.mTextStatusInvoice = null;

    goBackView.setOnClickListener(null);
    goBackView = null;
  }
}
