/*
 * Fills the seven view fields of a coupon row holder from its item view and clears them again in
 * unbind.
 */
package es.sydenor.app.core.onlineshop.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class AddCouponsAdapter$CouponViewHolder_ViewBinding implements Unbinder {
  private AddCouponsAdapter.CouponViewHolder target;

  /**
   * Every view is required: a missing id or a view of another type fails with a message naming the
   * field. Only fields are bound here; the row's click handling is set up by the adapter on each
   * bind.
   */
  public AddCouponsAdapter$CouponViewHolder_ViewBinding(AddCouponsAdapter.CouponViewHolder target,
      View source) {
    this.target = target;

    target.mRootNode = Utils.findRequiredViewAsType(source, R.id.root_node_offers, "field 'mRootNode'", LinearLayout.class);
    target.mLayoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'mLayoutInfo'", LinearLayout.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mLabelLeft = Utils.findRequiredViewAsType(source, R.id.text_left, "field 'mLabelLeft'", TextView.class);
    target.mTextExpiredAt = Utils.findRequiredViewAsType(source, R.id.text_expired_at, "field 'mTextExpiredAt'", TextView.class);
    target.mLayoutInfoData = Utils.findRequiredViewAsType(source, R.id.layout_info_data, "field 'mLayoutInfoData'", LinearLayout.class);
    target.mCheckAddCouponCart = Utils.findRequiredViewAsType(source, R.id.check_add_coupon_cart, "field 'mCheckAddCouponCart'", CheckBox.class);
  }

  /**
   * Throws if called twice. Otherwise it forgets the holder and nulls each field, leaving the
   * views themselves unchanged.
   */
  @Override
  public void unbind() {
    AddCouponsAdapter.CouponViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootNode = null;
    target.mLayoutInfo = null;
    target.mTextTitle = null;
    target.mLabelLeft = null;
    target.mTextExpiredAt = null;
    target.mLayoutInfoData = null;
    target.mCheckAddCouponCart = null;
  }
}
