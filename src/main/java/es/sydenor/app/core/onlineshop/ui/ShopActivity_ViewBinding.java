/*
 * ButterKnife binding for ShopActivity: it looks up the search field, the search, search-settings
 * and cart layouts, the cart quantity text and the bottom navigation view, and stores them in the
 * activity's fields. The three layouts and the back button get debounced click listeners calling
 * goSearchBox, goSearchSettings, goCart and goBack. Each lookup throws if its view is missing,
 * quoting the description in the message. unbind clears the fields and listeners and may run only
 * once per binding.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import es.sydenor.app.R;

public class ShopActivity_ViewBinding implements Unbinder {
  public ShopActivity target;

  public View viewSearch;

  public View viewSearchSettings;

  public View viewCart;

  public View viewBack;

  public ShopActivity_ViewBinding(final ShopActivity target, View source) {
    this.target = target;

    View view;
    target.mEditTextSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEditTextSearch'", EditText.class);
    // findRequiredView and then castView, so one view serves as both field and click target; it is
    // also kept in viewSearch for unbind.
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'mLayoutSearch' and method 'goSearchBox'");
    target.mLayoutSearch = Utils.castView(view, R.id.layout_search, "field 'mLayoutSearch'", LinearLayout.class);
    viewSearch = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap calls goSearchBox once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goSearchBox(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_search_settings, "field 'mLayoutSearchSettings' and method 'goSearchSettings'");
    target.mLayoutSearchSettings = Utils.castView(view, R.id.layout_search_settings, "field 'mLayoutSearchSettings'", LinearLayout.class);
    viewSearchSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goSearchSettings(v);
      }
    });
    target.mTextQuantityCart = Utils.findRequiredViewAsType(source, R.id.tv_quantity_cart, "field 'mTextQuantityCart'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_cart, "field 'mLayoutCart' and method 'goCart'");
    target.mLayoutCart = Utils.castView(view, R.id.layout_cart, "field 'mLayoutCart'", LinearLayout.class);
    viewCart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goCart(v);
      }
    });
    target.mNavView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavView'", BottomNavigationView.class);
    // The back button has no field on the activity; viewBack is its only reference, kept to detach
    // its listener.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'goBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    ShopActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditTextSearch = null;
    target.mLayoutSearch = null;
    target.mLayoutSearchSettings = null;
    target.mTextQuantityCart = null;
    target.mLayoutCart = null;
    target.mNavView = null;

    // Detaching the listeners drops their references to the activity.
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewSearchSettings.setOnClickListener(null);
    viewSearchSettings = null;
    viewCart.setOnClickListener(null);
    viewCart = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
