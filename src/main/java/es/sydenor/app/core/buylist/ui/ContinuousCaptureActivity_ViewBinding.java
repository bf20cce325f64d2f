/*
 * Binds ContinuousCaptureActivity's annotated view fields and its two click handlers to views
 * found under source. The constructor looks up each required view and routes clicks on the two
 * buttons to the activity's methods. unbind reverses all of this once and throws if called again.
 */
package es.sydenor.app.core.buylist.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ContinuousCaptureActivity_ViewBinding implements Unbinder {
  public ContinuousCaptureActivity target;

  public View addButtonView;

  public View dismissButtonView;

  public ContinuousCaptureActivity_ViewBinding(final ContinuousCaptureActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // description string goes into that error message.
    target.mLayoutDataScanned = Utils.findRequiredViewAsType(source, R.id.layout_data_scanned, "field 'mLayoutDataScanned'", LinearLayout.class);
    // A single lookup serves both the mButtonDismiss field and the click handler.
    view = Utils.findRequiredView(source, R.id.cancel_data_scanned, "field 'mButtonDismiss' and method 'dismissScannedProduct'");
    target.mButtonDismiss = Utils.castView(view, R.id.cancel_data_scanned, "field 'mButtonDismiss'", Button.class);
    // Kept so unbind can later remove the listener from this view.
    dismissButtonView = view;
    // ButterKnife's debouncing listener forwards clicks to dismissScannedProduct.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissScannedProduct(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_scanned_product, "field 'mButtonAdd' and method 'addScannedProduct'");
    target.mButtonAdd = Utils.castView(view, R.id.add_scanned_product, "field 'mButtonAdd'", Button.class);
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addScannedProduct(p0);
      }
    });
    target.mLabelDetected = Utils.findRequiredViewAsType(source, R.id.text_detected, "field 'mLabelDetected'", TextView.class);
    target.mTextNameProduct = Utils.findRequiredViewAsType(source, R.id.text_name_product, "field 'mTextNameProduct'", TextView.class);
  }

  @Override
  public void unbind() {
    ContinuousCaptureActivity target = this.target;
    // A second unbind fails here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutDataScanned = null;
    target.mButtonDismiss = null;
    target.mButtonAdd = null;
    target.mLabelDetected = null;
    target.mTextNameProduct = null;

    // Removing the listeners drops the anonymous classes that still reference the activity.
    dismissButtonView.setOnClickListener(null);
    dismissButtonView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
  }
}
