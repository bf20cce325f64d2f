/*
 * Assigns the five view fields of CouponAdapter.CouponViewHolder from an item view and releases
 * them on unbind. Each lookup is by id and is required, so a row layout that lacks one of these
 * views fails while the holder is built. unbind clears the fields and throws if it is called a
 * second time.
 */
package es.sydenor.app.core.coupons.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class CouponAdapter$CouponViewHolder_ViewBinding implements Unbinder {
  private CouponAdapter.CouponViewHolder target;

  public CouponAdapter$CouponViewHolder_ViewBinding(CouponAdapter.CouponViewHolder target,
      View source) {
    this.target = target;

    target.mRootNode = Utils.findRequiredViewAsType(source, R.id.linear_root_node, "field 'mRootNode'", LinearLayout.class);
    target.mLayoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'mLayoutInfo'", LinearLayout.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mLabelLeft = Utils.findRequiredViewAsType(source, R.id.label_left, "field 'mLabelLeft'", TextView.class);
    target.mTextExpiredAt = Utils.findRequiredViewAsType(source, R.id.text_expired, "field 'mTextExpiredAt'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the holder's view fields can
    // still be cleared below.
    CouponAdapter.CouponViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootNode = null;
    target.mLayoutInfo = null;
    target.mTextTitle = null;
    target.mLabelLeft = null;
    target.mTextExpiredAt = null;
  }
}
