/*
 * Wires the add-address screen's layout views into the fields of an AddAddressActivity and routes
 * two clicks to its methods, then undoes all of it on unbind. The constructor looks up each view
 * by id in the given root, failing at once if one is absent or of the wrong type. It also attaches
 * debouncing click listeners to the add/edit button and the back layout. Those two views are kept
 * in fields so unbind can detach the listeners, and unbind can succeed only once because it clears
 * target first.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class AddAddressActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields receive the views; unbind sets it to null, which marks the binding as
     * cleared.
     */
    public AddAddressActivity target;

    /**
     * Add/edit button view, held only so unbind can remove its click listener.
     */
    public View buttonAddEditView;

    /**
     * Back layout view, held for the same reason, so its listener can be detached later.
     */
    public View backView;

    /**
     * source must be the inflated root holding every id below. A missing id or a view of another
     * class throws here, so the layout and these field types must change together.
     */
    public AddAddressActivity_ViewBinding(final AddAddressActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
        target.mEditEnterprise = Utils.findRequiredViewAsType(source, R.id.edit_texte_enterprise, "field 'mEditEnterprise'", EditText.class);
        target.mEditNIF = Utils.findRequiredViewAsType(source, R.id.edit_text_nif, "field 'mEditNIF'", EditText.class);
        target.mEditFirstname = Utils.findRequiredViewAsType(source, R.id.edit_text_firstname, "field 'mEditFirstname'", EditText.class);
        target.mEditSurname = Utils.findRequiredViewAsType(source, R.id.edit_text_surname, "field 'mEditSurname'", EditText.class);
        target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.edit_text_phone, "field 'mEditPhone'", EditText.class);
        target.mEditNameVia = Utils.findRequiredViewAsType(source, R.id.edit_text_name_via, "field 'mEditNameVia'", EditText.class);
        target.mEditNumberVia = Utils.findRequiredViewAsType(source, R.id.edit_text_number_via, "field 'mEditNumberVia'", EditText.class);
        target.mEditExtraVia = Utils.findRequiredViewAsType(source, R.id.edit_texte_extra_via, "field 'mEditExtraVia'", EditText.class);
        target.mEditCity = Utils.findRequiredViewAsType(source, R.id.edit_text_city, "field 'mEditCity'", EditText.class);
        target.mEditZipcode = Utils.findRequiredViewAsType(source, R.id.edit_text_zipcode, "field 'mEditZipcode'", EditText.class);
        target.mSpinnerVia = Utils.findRequiredViewAsType(source, R.id.spinner_via, "field 'mSpinnerVia'", Spinner.class);
        target.mImageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageBack'", ImageView.class);
        target.mSpinnerRegion = Utils.findRequiredViewAsType(source, R.id.spinner_region, "field 'mSpinnerRegion'", Spinner.class);
        target.mCheckBoxDefaultShipping = Utils.findRequiredViewAsType(source, R.id.checkbox_default_shipping, "field 'mCheckBoxDefaultShipping'", CheckBox.class);
        target.mCheckBoxDefaultBilling = Utils.findRequiredViewAsType(source, R.id.checkbox_default_billing, "field 'mCheckBoxDefaultBilling'", CheckBox.class);
        // This view fills a field and also takes a click, so it is looked up once untyped and then
        // cast, instead of with findRequiredViewAsType.
        view = Utils.findRequiredView(source, R.id.button_add_edit_address, "field 'mButtonAddEdit' and method 'addAddress'");
        target.mButtonAddEdit = Utils.castView(view, R.id.button_add_edit_address, "field 'mButtonAddEdit'", Button.class);
        buttonAddEditView = view;
        // DebouncingOnClickListener drops a click that follows too closely after one already
        // handled, so a double tap calls addAddress once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addAddress(p0);
            }
        });
        // The back layout is bound only for its click, so no field of target is assigned.
        view = Utils.findRequiredView(source, R.id.layout_back, "method 'goBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local lets the field be nulled before the views are released; a
        // second unbind then finds null and throws.
        AddAddressActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleCategory = null;
        target.mEditEnterprise = null;
        target.mEditNIF = null;
        target.mEditFirstname = null;
        target.mEditSurname = null;
        target.mEditPhone = null;
        target.mEditNameVia = null;
        target.mEditNumberVia = null;
        target.mEditExtraVia = null;
        target.mEditCity = null;
        target.mEditZipcode = null;
        target.mSpinnerVia = null;
        target.mImageBack = null;
        target.mSpinnerRegion = null;
        target.mCheckBoxDefaultShipping = null;
        target.mCheckBoxDefaultBilling = null;
        target.mButtonAddEdit = null;

        // Detaching the listeners drops the anonymous classes' references to target, so the views
        // no longer keep the activity reachable.
        buttonAddEditView.setOnClickListener(null);
        buttonAddEditView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
