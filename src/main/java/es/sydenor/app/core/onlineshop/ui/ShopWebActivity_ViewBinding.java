/*
 * ButterKnife binding for ShopWebActivity: it looks up the shop WebView and the back and forward
 * images into the activity's fields, and attaches debounced click listeners that call onClickBack,
 * onClickForward and onClickClose. A missing view throws, naming the field or method in the
 * message. unbind nulls the fields, detaches the three listeners and throws if called twice.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ShopWebActivity_ViewBinding implements Unbinder {
  public ShopWebActivity target;

  public View viewBack;

  public View viewForward;

  public View viewClose;

  public ShopWebActivity_ViewBinding(final ShopWebActivity target, View source) {
    this.target = target;

    View view;
    target.wvShop = Utils.findRequiredViewAsType(source, R.id.wv_shop, "field 'wvShop'", WebView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClickBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewBack = view;
    // Debounced, so a rapid double tap runs a single goBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_forward, "field 'ivForward' and method 'onClickForward'");
    target.ivForward = Utils.castView(view, R.id.iv_forward, "field 'ivForward'", ImageView.class);
    viewForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickForward();
      }
    });
    // The close image has no field on the activity; viewClose is its only reference, kept to
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    ShopWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvShop = null;
    target.ivBack = null;
    target.ivForward = null;

    // Detaching the listeners releases their hold on the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewForward.setOnClickListener(null);
    viewForward = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
