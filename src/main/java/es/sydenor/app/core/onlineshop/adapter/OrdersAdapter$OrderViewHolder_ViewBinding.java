/*
 * Looks up the order row's views by resource ID and stores them in the public fields of an
 * OrdersAdapter.OrderViewHolder, then clears them again on unbind. The constructor fills all seven
 * fields from the source view. unbind may run only once, because a second call finds target
 * already null and throws.
 */
package es.sydenor.app.core.onlineshop.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class OrdersAdapter$OrderViewHolder_ViewBinding implements Unbinder {
  public OrdersAdapter.OrderViewHolder target;

  public OrdersAdapter$OrderViewHolder_ViewBinding(OrdersAdapter.OrderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the ID is missing from source or the view is not the given
    // class. The quoted field name is only used to describe the field in that failure.
    target.mRootNode = Utils.findRequiredViewAsType(source, R.id.mRootNode, "field 'mRootNode'", LinearLayout.class);
    target.mTextStatus = Utils.findRequiredViewAsType(source, R.id.mTextStatus, "field 'mTextStatus'", TextView.class);
    target.mTextRef = Utils.findRequiredViewAsType(source, R.id.mTextRef, "field 'mTextRef'", TextView.class);
    target.mTextDateOrder = Utils.findRequiredViewAsType(source, R.id.mTextDateOrder, "field 'mTextDateOrder'", TextView.class);
    target.mTextTotalOrder = Utils.findRequiredViewAsType(source, R.id.mTextTotalOrder, "field 'mTextTotalOrder'", TextView.class);
    target.mTextDateDelivery = Utils.findRequiredViewAsType(source, R.id.mTextDateDelivery, "field 'mTextDateDelivery'", TextView.class);
    target.mTextAddressDelivery = Utils.findRequiredViewAsType(source, R.id.mTextAddressDelivery, "field 'mTextAddressDelivery'", TextView.class);
  }

  @Override
  public void unbind() {
    OrdersAdapter.OrderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a repeated unbind is stopped by the check
    // above.
    this.target = null;

    target.mRootNode = null;
    target.mTextStatus = null;
    target.mTextRef = null;
    target.mTextDateOrder = null;
    target.mTextTotalOrder = null;
    target.mTextDateDelivery = null;
    target.mTextAddressDelivery = null;
  }
}
