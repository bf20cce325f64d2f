/*
 * Binds the card fragment's barcode image to the image_barcode_card view, throwing if that view is
 * missing or is not an ImageView. unbind clears the field once, and a second unbind throws.
 */
package es.sydenor.app.core.coupons.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ListCouponActivity$CardBackFragment_ViewBinding implements Unbinder {
  public ListCouponActivity.CardBackFragment fragment;

  public ListCouponActivity$CardBackFragment_ViewBinding(ListCouponActivity.CardBackFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mImageBarcode = Utils.findRequiredViewAsType(source, R.id.image_barcode_card, "field 'mImageBarcode'", ImageView.class);
  }

  @Override
  public void unbind() {
    ListCouponActivity.CardBackFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.mImageBarcode = null;
  }
}
