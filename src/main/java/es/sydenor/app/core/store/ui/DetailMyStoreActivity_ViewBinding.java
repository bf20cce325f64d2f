/*
 * Connects DetailMyStoreActivity to its layout. The constructor resolves the activity's ten bound
 * views and routes the make-order, promotions and back buttons to makeOrder, seePromosShop and
 * goBack. unbind nulls every bound field, detaches the three listeners and rejects a second call.
 */
package es.sydenor.app.core.store.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class DetailMyStoreActivity_ViewBinding implements Unbinder {
  public DetailMyStoreActivity target;

  /**
   * The three clicked views are kept here as well as in the activity, so unbind can still detach
   * their listeners after the activity fields have been nulled.
   */
  public View viewButtonMakeOrder;

  public View viewButtonPromosShop;

  public View viewButtonBack;

  public DetailMyStoreActivity_ViewBinding(final DetailMyStoreActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.text_title_category, "field 'mTitleCategory'", TextView.class);
    target.mTextNameShop = Utils.findRequiredViewAsType(source, R.id.text_name_shop, "field 'mTextNameShop'", TextView.class);
    target.mTextAddressShop = Utils.findRequiredViewAsType(source, R.id.text_address_shop, "field 'mTextAddressShop'", TextView.class);
    // A view that is both a field and a click target is found once with findRequiredView and then
    // cast, so the error text can name both the field and the method.
    view = Utils.findRequiredView(source, R.id.button_make_order, "field 'mButtonMakeOrder' and method 'makeOrder'");
    target.mButtonMakeOrder = Utils.castView(view, R.id.button_make_order, "field 'mButtonMakeOrder'", Button.class);
    viewButtonMakeOrder = view;
    // The debouncing listener ignores a click that arrives before the main thread has handled the
    // previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.makeOrder(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_promos_shop, "field 'mButtonPromosShop' and method 'seePromosShop'");
    target.mButtonPromosShop = Utils.castView(view, R.id.button_promos_shop, "field 'mButtonPromosShop'", TextView.class);
    viewButtonPromosShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.seePromosShop(v);
      }
    });
    target.mTextPhoneShop = Utils.findRequiredViewAsType(source, R.id.text_phone_shop, "field 'mTextPhoneShop'", TextView.class);
    target.mTextEmailShop = Utils.findRequiredViewAsType(source, R.id.text_email_shop, "field 'mTextEmailShop'", TextView.class);
    target.mTextInfoShop = Utils.findRequiredViewAsType(source, R.id.text_info_shop, "field 'mTextInfoShop'", TextView.class);
    target.mTextAttendantShop = Utils.findRequiredViewAsType(source, R.id.text_attendant_shop, "field 'mTextAttendantShop'", TextView.class);
    target.mLayoutMap = Utils.findRequiredViewAsType(source, R.id.layout_map, "field 'mLayoutMap'", RelativeLayout.class);
    // The back button has only a click handler and no field in the activity, so it is found
    // without a cast.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'goBack'");
    viewButtonBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    DetailMyStoreActivity target = this.target;
    // A second call fails here because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mTextNameShop = null;
    target.mTextAddressShop = null;
    target.mButtonMakeOrder = null;
    target.mButtonPromosShop = null;
    target.mTextPhoneShop = null;
    target.mTextEmailShop = null;
    target.mTextInfoShop = null;
    target.mTextAttendantShop = null;
    target.mLayoutMap = null;

    // Detaching the listeners drops the buttons' references to the activity, which the anonymous
    // listeners hold.
    viewButtonMakeOrder.setOnClickListener(null);
    viewButtonMakeOrder = null;
    viewButtonPromosShop.setOnClickListener(null);
    viewButtonPromosShop = null;
    viewButtonBack.setOnClickListener(null);
    viewButtonBack = null;
  }
}
