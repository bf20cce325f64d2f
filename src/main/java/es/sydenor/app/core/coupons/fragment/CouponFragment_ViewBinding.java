/*
 * Connects a CouponFragment's view fields to the views of an inflated layout and disconnects them
 * again. The constructor looks up each view by id and assigns it to the matching fragment field,
 * and unbind sets those same fields back to null. unbind may run only once per instance; a second
 * call throws.
 */
package es.sydenor.app.core.coupons.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class CouponFragment_ViewBinding implements Unbinder {
  public CouponFragment fragment;

  /**
   * Each lookup throws if the id is absent from source or the view is not of the requested class,
   * and the quoted text names the field in that message.
   */
  public CouponFragment_ViewBinding(CouponFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mImageBarcode = Utils.findRequiredViewAsType(source, R.id.image_barcode, "field 'mImageBarcode'", ImageView.class);
    fragment.mTextDiscount = Utils.findRequiredViewAsType(source, R.id.text_discount, "field 'mTextDiscount'", TextView.class);
    fragment.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    fragment.mLabelLeft = Utils.findRequiredViewAsType(source, R.id.label_left, "field 'mLabelLeft'", TextView.class);
    fragment.mTextExpiredAt = Utils.findRequiredViewAsType(source, R.id.text_expired_at, "field 'mTextExpiredAt'", TextView.class);
    fragment.mTextImportValue = Utils.findRequiredViewAsType(source, R.id.text_import_value, "field 'mTextImportValue'", TextView.class);
    fragment.mTextMinValue = Utils.findRequiredViewAsType(source, R.id.text_min_value, "field 'mTextMinValue'", TextView.class);
    fragment.mTextAplicationCode = Utils.findRequiredViewAsType(source, R.id.text_aplication_code, "field 'mTextAplicationCode'", TextView.class);
    fragment.mTextReusable = Utils.findRequiredViewAsType(source, R.id.text_reusable, "field 'mTextReusable'", TextView.class);
    fragment.mTextExtra = Utils.findRequiredViewAsType(source, R.id.text_extra, "field 'mTextExtra'", TextView.class);
  }

  @Override
  public void unbind() {
    CouponFragment target = this.fragment;
    // The fragment reference is cleared first, so a null reference marks that unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.mImageBarcode = null;
    target.mTextDiscount = null;
    target.mTextTitle = null;
    target.mLabelLeft = null;
    target.mTextExpiredAt = null;
    target.mTextImportValue = null;
    target.mTextMinValue = null;
    target.mTextAplicationCode = null;
    target.mTextReusable = null;
    target.mTextExtra = null;
  }
}
