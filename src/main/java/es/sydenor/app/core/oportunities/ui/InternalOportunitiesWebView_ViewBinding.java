/*
 * Connects the header title, the back image and the WebView to the fields of
 * InternalOportunitiesWebView, and wires the back header view to goBack with a debouncing
 * listener. unbind reverses this.
 */
package es.sydenor.app.core.oportunities.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class InternalOportunitiesWebView_ViewBinding implements Unbinder {
  public InternalOportunitiesWebView target;

  public View viewBack;

  /**
   * All four ids must exist in the layout passed as source, or the lookup throws, naming the field
   * or method from the quoted description.
   */
  public InternalOportunitiesWebView_ViewBinding(final InternalOportunitiesWebView target,
      View source) {
    this.target = target;

    View view;
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.textview_title_category, "field 'mTitleCategory'", TextView.class);
    target.mImageBack = Utils.findRequiredViewAsType(source, R.id.imageview_reset, "field 'mImageBack'", ImageView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_internal_oport, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.layout_back_headbar, "method 'goBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  /**
   * Guarded by target, so only the first call succeeds and a later call throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    InternalOportunitiesWebView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mTitleCategory = null;
    target.mImageBack = null;
    target.mWebView = null;

    // Detaches the goBack listener so the view no longer holds a reference to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
