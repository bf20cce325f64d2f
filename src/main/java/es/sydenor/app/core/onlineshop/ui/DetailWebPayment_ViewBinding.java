/*
 * ButterKnife binding that finds the wv_detail_web WebView in the inflated layout and stores it in
 * DetailWebPayment.mWebView, throwing if it is missing; unbind nulls the field and throws if
 * called twice.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class DetailWebPayment_ViewBinding implements Unbinder {
  public DetailWebPayment target;

  public DetailWebPayment_ViewBinding(DetailWebPayment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_detail_web, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    DetailWebPayment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
