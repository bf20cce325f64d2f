/*
 * Binds the purchase-confirmation layout to a CartConfirmActivity. The constructor finds fourteen
 * views and stores them in the activity's fields, then wires seven debounced click listeners.
 * These forward to handlers for picking a delivery date, picking delivery and invoice addresses,
 * adding addresses, confirming the purchase and going back. Clicked views are kept in the
 * binding's own fields so unbind() can detach them; unbind() also clears the activity's view
 * fields and refuses a second call.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import es.sydenor.app.R;

/**
 * target is null after unbind(), and that null is what rejects a second unbind.
 */
public class CartConfirmActivity_ViewBinding implements Unbinder {
  public CartConfirmActivity target;

  public View viewDateDelivery;

  public View viewAddressDelivery;

  public View viewAddressInvoice;

  public View viewConfirmPurchase;

  public View viewGoBack;

  public View viewAddAddressDelivery;

  public View viewAddAddressInvoice;

  /**
   * Every lookup is required: a missing id or a wrong view type throws during construction, with
   * the quoted text naming the affected field or handler. The layout and the activity's field
   * types must therefore agree before the screen can open.
   */
  public CartConfirmActivity_ViewBinding(CartConfirmActivity target, View source) {
    this.target = target;

    View view;
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mTextLabelTotalCart = Utils.findRequiredViewAsType(source, R.id.text_total_cart_label, "field 'mTextLabelTotalCart'", TextView.class);
    target.mCheckInvoice = Utils.findRequiredViewAsType(source, R.id.check_invoice, "field 'mCheckInvoice'", CheckBox.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mRadioGroupPayMethods = Utils.findRequiredViewAsType(source, R.id.radio_group_pay_methods, "field 'mRadioGroupPayMethods'", RadioGroup.class);
    // The delivery-date text view shows data and is also a tap target. The same View instance
    // becomes mTextDateDelivery and the click source for selectDateDelivery, and the two address
    // rows below follow the same pattern.
    view = Utils.findRequiredView(source, R.id.text_date_delivery, "field 'mTextDateDelivery' and method 'selectDateDelivery'");
    target.mTextDateDelivery = Utils.castView(view, R.id.text_date_delivery, "field 'mTextDateDelivery'", TextView.class);
    viewDateDelivery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectDateDelivery(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_address_delivery, "field 'mTextAddressDelivery' and method 'selectAddressDelivery'");
    target.mTextAddressDelivery = Utils.castView(view, R.id.text_address_delivery, "field 'mTextAddressDelivery'", TextView.class);
    viewAddressDelivery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectAddressDelivery(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_address_invoice, "field 'mTextAddressInvoice' and method 'selectAddressInvoice'");
    target.mTextAddressInvoice = Utils.castView(view, R.id.text_address_invoice, "field 'mTextAddressInvoice'", TextView.class);
    viewAddressInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectAddressInvoice(clicked);
      }
    });
    target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheet'", LinearLayout.class);
    target.mLayoutAddreses = Utils.findRequiredViewAsType(source, R.id.layout_addresses, "field 'mLayoutAddreses'", LinearLayout.class);
    target.mEditDeliveryNotes = Utils.findRequiredViewAsType(source, R.id.edit_delivery_notes, "field 'mEditDeliveryNotes'", EditText.class);
    target.mScrollViewBottomSheet = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'mScrollViewBottomSheet'", NestedScrollView.class);
    target.mLabelHeaderBottomSheet = Utils.findRequiredViewAsType(source, R.id.label_header_bottom_sheet, "field 'mLabelHeaderBottomSheet'", TextView.class);
    // R.id.button_confirm is also used by the cart binding, but each binding searches only the
    // source view it is given.
    view = Utils.findRequiredView(source, R.id.button_confirm, "field 'mButtonConfirmPurchase' and method 'confirmPurchase'");
    target.mButtonConfirmPurchase = Utils.castView(view, R.id.button_confirm, "field 'mButtonConfirmPurchase'", Button.class);
    viewConfirmPurchase = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.confirmPurchase(clicked);
      }
    });
    // The back, add-delivery-address and add-invoice-address controls have no field in the
    // activity; the binding keeps them only to detach their listeners later.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'goBack'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_add_address_delivery, "method 'addAddressDelivery'");
    viewAddAddressDelivery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addAddressDelivery(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_add_address_invoice, "method 'addAddressInvoice'");
    viewAddAddressInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addAddressInvoice(clicked);
      }
    });
  }

  /**
   * Nulls the activity's fields before detaching listeners. Both steps are needed because the
   * listeners reach the activity through the captured constructor parameter, not through
   * this.target.
   */
  @Override
  public void unbind() {
    CartConfirmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.mTextLabelTotalCart = null;
    target.mCheckInvoice = null;
    target.mTitleCategory = null;
    target.mRadioGroupPayMethods = null;
    target.mTextDateDelivery = null;
    target.mTextAddressDelivery = null;
    target.mTextAddressInvoice = null;
    target.mBottomSheet = null;
    target.mLayoutAddreses = null;
    target.mEditDeliveryNotes = null;
    target.mScrollViewBottomSheet = null;
    target.mLabelHeaderBottomSheet = null;
    target.mButtonConfirmPurchase = null;

    // After this block every view field of the binding is null, so the binding keeps no views
    // alive.
    viewDateDelivery.setOnClickListener(null);
    viewDateDelivery = null;
    viewAddressDelivery.setOnClickListener(null);
    viewAddressDelivery = null;
    viewAddressInvoice.setOnClickListener(null);
    viewAddressInvoice = null;
    viewConfirmPurchase.setOnClickListener(null);
    viewConfirmPurchase = null;
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewAddAddressDelivery.setOnClickListener(null);
    viewAddAddressDelivery = null;
    viewAddAddressInvoice.setOnClickListener(null);
    viewAddAddressInvoice = null;
  }
}
