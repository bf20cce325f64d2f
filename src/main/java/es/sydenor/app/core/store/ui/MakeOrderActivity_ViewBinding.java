/*
 * Connects MakeOrderActivity to its layout. The constructor resolves the seven bound views,
 * throwing if an id is missing or has the wrong type, and routes the order and back buttons
 * through debouncing listeners to makeOrder and goBack. unbind clears those fields and listeners
 * and throws on a repeated call.
 */
package es.sydenor.app.core.store.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class MakeOrderActivity_ViewBinding implements Unbinder {
  public MakeOrderActivity target;

  public View viewButtonMakeOrder;

  public View viewButtonBack;

  public MakeOrderActivity_ViewBinding(final MakeOrderActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.text_title_category, "field 'mTitleCategory'", TextView.class);
    target.mTextNameShop = Utils.findRequiredViewAsType(source, R.id.text_name_shop, "field 'mTextNameShop'", TextView.class);
    target.mTextAddressShop = Utils.findRequiredViewAsType(source, R.id.text_address_shop, "field 'mTextAddressShop'", TextView.class);
    target.mEditAddressOrder = Utils.findRequiredViewAsType(source, R.id.edit_address_order, "field 'mEditAddressOrder'", EditText.class);
    target.mEditPhoneOrder = Utils.findRequiredViewAsType(source, R.id.edit_phone_order, "field 'mEditPhoneOrder'", EditText.class);
    target.mEditDetailOrder = Utils.findRequiredViewAsType(source, R.id.edit_detail_order, "field 'mEditDetailOrder'", EditText.class);
    // The order button is both a field and a click target, so it is found once and then cast, and
    // the error text names both the field and the method.
    view = Utils.findRequiredView(source, R.id.button_make_order, "field 'mButtonMakeOrder' and method 'makeOrder'");
    target.mButtonMakeOrder = Utils.castView(view, R.id.button_make_order, "field 'mButtonMakeOrder'", Button.class);
    viewButtonMakeOrder = view;
    // A second tap that arrives before the main thread has handled the first one is ignored here,
    // before makeOrder's own guard runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.makeOrder(v);
      }
    });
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
    MakeOrderActivity target = this.target;
    // A second call fails here because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mTextNameShop = null;
    target.mTextAddressShop = null;
    target.mEditAddressOrder = null;
    target.mEditPhoneOrder = null;
    target.mEditDetailOrder = null;
    target.mButtonMakeOrder = null;

    // Detaching the listeners drops the buttons' references to the activity, which the anonymous
    // listeners hold.
    viewButtonMakeOrder.setOnClickListener(null);
    viewButtonMakeOrder = null;
    viewButtonBack.setOnClickListener(null);
    viewButtonBack = null;
  }
}
