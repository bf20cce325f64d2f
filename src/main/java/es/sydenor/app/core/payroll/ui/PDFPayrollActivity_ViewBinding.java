/*
 * Connects PDFPayrollActivity to its layout. It finds the header image, PDF view, title and back
 * row by id, stores them in the activity, and routes back-row clicks to goBack. unbind clears the
 * fields and the listener, and may be called only once.
 */
package es.sydenor.app.core.payroll.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;

import es.sydenor.app.R;

public class PDFPayrollActivity_ViewBinding implements Unbinder {
  public PDFPayrollActivity target;

  public View viewLayoutBack;

  public PDFPayrollActivity_ViewBinding(final PDFPayrollActivity target, View source) {
    this.target = target;

    View view;
    target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.imageBackgroundHeadbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
    target.mPDFView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mPDFView'", PDFView.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.titleCategory, "field 'mTitleCategory'", TextView.class);
    // One lookup serves both the mLayoutBack field and the click method, so the description names
    // both.
    view = Utils.findRequiredView(source, R.id.layoutBack, "field 'mLayoutBack' and method 'goBack'");
    // castView checks that the found view is a LinearLayout before assigning it to the field.
    target.mLayoutBack = Utils.castView(view, R.id.layoutBack, "field 'mLayoutBack'", LinearLayout.class);
    viewLayoutBack = view;
    // Repeated taps in quick succession are dropped, so goBack runs once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PDFPayrollActivity target = this.target;
    // A second unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBackgroundHeadbar = null;
    target.mPDFView = null;
    target.mTitleCategory = null;
    target.mLayoutBack = null;

    // The stored view lets unbind remove the listener that still refers to the activity.
    viewLayoutBack.setOnClickListener(null);
    viewLayoutBack = null;
  }
}
