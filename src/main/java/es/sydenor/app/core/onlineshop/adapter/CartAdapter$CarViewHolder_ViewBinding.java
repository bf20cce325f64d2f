/*
 * Connects each view field of a cart row holder to its widget in the inflated row, and later lets
 * those fields go. The constructor stores the holder and fills its twelve fields by id lookups on
 * the source view. unbind detaches the holder and sets the same twelve fields back to null, so the
 * holder no longer references the row's views.
 */
package es.sydenor.app.core.onlineshop.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class CartAdapter$CarViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is null once unbind has run, which is how a second unbind call is
   * detected.
   */
  public CartAdapter.CarViewHolder target;

  public CartAdapter$CarViewHolder_ViewBinding(CartAdapter.CarViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the row view or the view is not of the
    // stated class. The quoted string names the field in that error.
    target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content_box, "field 'mLayoutContent'", LinearLayout.class);
    target.mTextTitleProduct = Utils.findRequiredViewAsType(source, R.id.text_title_product, "field 'mTextTitleProduct'", TextView.class);
    target.mTextOptionsProduct = Utils.findRequiredViewAsType(source, R.id.text_options_product, "field 'mTextOptionsProduct'", TextView.class);
    target.mImageProduct = Utils.findRequiredViewAsType(source, R.id.image_product, "field 'mImageProduct'", ImageView.class);
    target.mTextUnitPrice = Utils.findRequiredViewAsType(source, R.id.text_unit_price, "field 'mTextUnitPrice'", TextView.class);
    target.mTextTotalPrice = Utils.findRequiredViewAsType(source, R.id.text_total_price, "field 'mTextTotalPrice'", TextView.class);
    target.mLayoutDelete = Utils.findRequiredViewAsType(source, R.id.layout_delete, "field 'mLayoutDelete'", LinearLayout.class);
    target.mImageLessAmount = Utils.findRequiredViewAsType(source, R.id.image_less_amount, "field 'mImageLessAmount'", ImageView.class);
    target.mImageMoreAmount = Utils.findRequiredViewAsType(source, R.id.image_more_amount, "field 'mImageMoreAmount'", ImageView.class);
    target.mLayoutLessQuantity = Utils.findRequiredViewAsType(source, R.id.layout_less_quantity, "field 'mLayoutLessQuantity'", LinearLayout.class);
    target.mLayoutMoreQuantity = Utils.findRequiredViewAsType(source, R.id.layout_more_quantity, "field 'mLayoutMoreQuantity'", LinearLayout.class);
    target.mTextQuantitySelected = Utils.findRequiredViewAsType(source, R.id.text_quantity_selected, "field 'mTextQuantitySelected'", TextView.class);
  }

  @Override
  public void unbind() {
    CartAdapter.CarViewHolder target = this.target;
    // A second call finds the target already cleared and throws, instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContent = null;
    target.mTextTitleProduct = null;
    target.mTextOptionsProduct = null;
    target.mImageProduct = null;
    target.mTextUnitPrice = null;
    target.mTextTotalPrice = null;
    target.mLayoutDelete = null;
    target.mImageLessAmount = null;
    target.mImageMoreAmount = null;
    target.mLayoutLessQuantity = null;
    target.mLayoutMoreQuantity = null;
    target.mTextQuantitySelected = null;
  }
}
