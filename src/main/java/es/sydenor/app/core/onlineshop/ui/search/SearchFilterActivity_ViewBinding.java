/*
 * Connects the views of the search filter screen to the fields of SearchFilterActivity and routes
 * their clicks to its handler methods. The constructor looks up each view in the source hierarchy
 * by id and stores it in the activity's fields. For each view with a handler it installs a
 * debouncing click listener and keeps that view in one of this binder's own fields. unbind later
 * clears those activity fields, detaches every listener and drops the target, and it can run only
 * once for each binding.
 */
package es.sydenor.app.core.onlineshop.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

/**
 * Butter Knife binder for one SearchFilterActivity instance, created with the activity and its
 * root view and released through unbind.
 */
public class SearchFilterActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here is what marks the binding as
   * already released.
   */
  public SearchFilterActivity target;

  /**
   * This field and the other view fields below keep each view that received a click listener, so
   * unbind can remove exactly those listeners even though some of the views, such as the back,
   * apply and scan views, have no field in the activity.
   */
  public View viewReset;

  public View viewCategory;

  public View viewBrand;

  public View viewOther;

  public View viewOrderBy;

  public View viewBack;

  public View viewApplyFilters;

  public View viewScanBarcode;

  /**
   * Every lookup is required, so the layout behind source must contain all the listed ids; a
   * missing id or a view of the wrong class makes the library throw, and its message uses the
   * quoted description to name the field or method.
   */
  public SearchFilterActivity_ViewBinding(final SearchFilterActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.textview_title_category, "field 'mTitleCategory'", TextView.class);
    target.mImageBack = Utils.findRequiredViewAsType(source, R.id.imageview_reset, "field 'mImageBack'", ImageView.class);
    // Views that act as both a field and a click target are found once as a plain View, then cast
    // for the field, and the same instance gets the listener; the description names both uses so a
    // failure message points to both.
    view = Utils.findRequiredView(source, R.id.layout_reset, "field 'mLayoutReset' and method 'resetFields'");
    target.mLayoutReset = Utils.castView(view, R.id.layout_reset, "field 'mLayoutReset'", LinearLayout.class);
    viewReset = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been handled, so a quick double tap calls resetFields once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetFields(v);
      }
    });
    target.mImageReset = Utils.findRequiredViewAsType(source, R.id.imageview_delete, "field 'mImageReset'", ImageView.class);
    target.mEditTextKeywords = Utils.findRequiredViewAsType(source, R.id.edittext_keywords, "field 'mEditTextKeywords'", EditText.class);
    target.mLayoutClearKeyWords = Utils.findRequiredViewAsType(source, R.id.layout_clear_keywords, "field 'mLayoutClearKeyWords'", LinearLayout.class);
    target.mEditTextMinPrice = Utils.findRequiredViewAsType(source, R.id.edittext_min_price, "field 'mEditTextMinPrice'", EditText.class);
    target.mEditTextMaxPrice = Utils.findRequiredViewAsType(source, R.id.edittext_max_price, "field 'mEditTextMaxPrice'", EditText.class);
    target.mLayoutClearMin = Utils.findRequiredViewAsType(source, R.id.layout_clear_min, "field 'mLayoutClearMin'", LinearLayout.class);
    target.mLayoutClearMax = Utils.findRequiredViewAsType(source, R.id.layout_clear_max, "field 'mLayoutClearMax'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.textview_category, "field 'mTextCategory' and method 'selectFilterCategory'");
    target.mTextCategory = Utils.castView(view, R.id.textview_category, "field 'mTextCategory'", TextView.class);
    viewCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectFilterCategory(v);
      }
    });
    target.mLayoutClearCategory = Utils.findRequiredViewAsType(source, R.id.layout_clear_category, "field 'mLayoutClearCategory'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.textview_brand, "field 'mTextBrand' and method 'selectFilterBrand'");
    target.mTextBrand = Utils.castView(view, R.id.textview_brand, "field 'mTextBrand'", TextView.class);
    viewBrand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectFilterBrand(v);
      }
    });
    target.mLayoutClearBrand = Utils.findRequiredViewAsType(source, R.id.layout_clear_brand, "field 'mLayoutClearBrand'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.textview_other, "field 'mTextOther' and method 'selectFilterOther'");
    target.mTextOther = Utils.castView(view, R.id.textview_other, "field 'mTextOther'", TextView.class);
    viewOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectFilterOther(v);
      }
    });
    target.mLayoutClearOther = Utils.findRequiredViewAsType(source, R.id.layout_clear_other, "field 'mLayoutClearOther'", LinearLayout.class);
    // The id is used exactly as the layout declares it; renaming it here alone would break the
    // lookup.
    view = Utils.findRequiredView(source, R.id.texview_order_by, "field 'mTextOrderBy' and method 'selectFilterOrderBy'");
    target.mTextOrderBy = Utils.castView(view, R.id.texview_order_by, "field 'mTextOrderBy'", TextView.class);
    viewOrderBy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectFilterOrderBy(v);
      }
    });
    target.mLayoutClearOrderBy = Utils.findRequiredViewAsType(source, R.id.layout_clear_orderby, "field 'mLayoutClearOrderBy'", LinearLayout.class);
    target.mLayoutFilterCategory = Utils.findRequiredViewAsType(source, R.id.layout_category, "field 'mLayoutFilterCategory'", RelativeLayout.class);
    // Only a click handler is bound for the back header, so the view is stored solely in viewBack
    // for later listener removal.
    view = Utils.findRequiredView(source, R.id.layout_back_headbar, "method 'goBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_apply_filter, "method 'applyFilters'");
    viewApplyFilters = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyFilters(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_scan_barcode, "method 'goScanBarcode'");
    viewScanBarcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goScanBarcode(v);
      }
    });
  }

  /**
   * Releases the binding so the activity holds no more view references and the views no longer
   * call back into the activity; a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    SearchFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a later call hits the guard above
    // even though the local copy is still used for the rest of this method.
    this.target = null;
    target.mTitleCategory = null;
    target.mImageBack = null;
    target.mLayoutReset = null;
    target.mImageReset = null;
    target.mEditTextKeywords = null;
    target.mLayoutClearKeyWords = null;
    target.mEditTextMinPrice = null;
    target.mEditTextMaxPrice = null;
    target.mLayoutClearMin = null;
    target.mLayoutClearMax = null;
    target.mTextCategory = null;
    target.mLayoutClearCategory = null;
    target.mTextBrand = null;
    target.mLayoutClearBrand = null;
    target.mTextOther = null;
    target.mLayoutClearOther = null;
    target.mTextOrderBy = null;
    target.mLayoutClearOrderBy = null;
    target.mLayoutFilterCategory = null;

    // Each stored view has its listener set to null first and is then forgotten, breaking the link
    // from the view to the anonymous listener that captures the activity.
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewCategory.setOnClickListener(null);
    viewCategory = null;
    viewBrand.setOnClickListener(null);
    viewBrand = null;
    viewOther.setOnClickListener(null);
    viewOther = null;
    viewOrderBy.setOnClickListener(null);
    viewOrderBy = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewApplyFilters.setOnClickListener(null);
    viewApplyFilters = null;
    viewScanBarcode.setOnClickListener(null);
    viewScanBarcode = null;
  }
}
