/*
 * Connects the views of a product-detail layout to the matching fields of a FragmentDetailProduct,
 * and routes clicks on the option text and the add button to the fragment's selectOptionProduct
 * and addProductCart methods. The constructor does all the lookups at once. unbind reverses them:
 * it clears the fields, detaches the two listeners and marks the binding as used, so a second
 * unbind throws.
 */
package es.sydenor.app.core.onlineshop.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import es.sydenor.app.R;
import es.sydenor.app.util.NestedWebView;

public class FragmentDetailProduct_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value here is what tells unbind that
     * the binding is already cleared.
     */
    public FragmentDetailProduct target;

    /**
     * These two views are kept only so that unbind can remove the click listeners attached to
     * them.
     */
    public View viewOptionSelected;
    public View viewAddProduct;

    public FragmentDetailProduct_ViewBinding(final FragmentDetailProduct target, View source) {
        this.target = target;
        View view;
        // Each lookup throws if the id is missing from the layout or the view has a different
        // type. The quoted description names the field in that error message.
        target.mLayoutMain = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'mLayoutMain'", LinearLayout.class);
        target.mTextBrand = Utils.findRequiredViewAsType(source, R.id.text_brand, "field 'mTextBrand'", TextView.class);
        target.mTextTitleProduct = Utils.findRequiredViewAsType(source, R.id.text_title_product, "field 'mTextTitleProduct'", TextView.class);
        target.mImageProduct = Utils.findRequiredViewAsType(source, R.id.image_product, "field 'mImageProduct'", ImageView.class);
        target.vpImages = Utils.findRequiredViewAsType(source, R.id.vp_images, "field 'vpImages'", ViewPager.class);

        target.tlIndicator = Utils.findRequiredViewAsType(source, R.id.tl_indicator, "field 'tlIndicator'", TabLayout.class);
        target.mChipGroup = Utils.findRequiredViewAsType(source, R.id.chip_group, "field 'mChipGroup'", ChipGroup.class);
        target.mImageOffer = Utils.findRequiredViewAsType(source, R.id.image_offer, "field 'mImageOffer'", ImageView.class);
        target.mTextPrice = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'mTextPrice'", TextView.class);
        target.mTextOldPrice = Utils.findRequiredViewAsType(source, R.id.text_old_price, "field 'mTextOldPrice'", TextView.class);
        target.mTextPriceUnit = Utils.findRequiredViewAsType(source, R.id.text_price_unit, "field 'mTextPriceUnit'", TextView.class);
        target.mWebDescription = Utils.findRequiredViewAsType(source, R.id.web_description, "field 'mWebDescription'", NestedWebView.class);
        target.mLayoutOptions = Utils.findRequiredViewAsType(source, R.id.layout_options, "field 'mLayoutOptions'", LinearLayout.class);
        // The view is looked up without a cast first because it is needed twice: cast for the
        // field and uncast for the listener. That is why the description mentions both the field
        // and the method.
        view = Utils.findRequiredView(source, R.id.text_option_selected, "field 'mTextOptionSelected' and method 'selectOptionProduct'");
        target.mTextOptionSelected = Utils.castView(view, R.id.text_option_selected, "field 'mTextOptionSelected'", TextView.class);
        viewOptionSelected = view;
        // The debouncing listener ignores a rapid repeat click, so one tap triggers
        // selectOptionProduct once. The clicked view is passed through to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectOptionProduct(p0);
            }
        });
        // The add button follows the same pattern as the option text: it is bound to a field and
        // also routes clicks to addProductCart.
        view = Utils.findRequiredView(source, R.id.btn_add_product, "field 'mBtnAddProduct' and method 'addProductCart'");
        target.mBtnAddProduct = Utils.castView(view, R.id.btn_add_product, "field 'mBtnAddProduct'", Button.class);
        viewAddProduct = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addProductCart(p0);
            }
        });
        // The remaining views are bound as fields only and get no listeners here.
        target.mLayoutActions = Utils.findRequiredViewAsType(source, R.id.layout_actions, "field 'mLayoutActions'", LinearLayout.class);
        target.mImageLessAmount = Utils.findRequiredViewAsType(source, R.id.image_less_amount, "field 'mImageLessAmount'", ImageView.class);
        target.mImageMoreAmount = Utils.findRequiredViewAsType(source, R.id.image_more_amount, "field 'mImageMoreAmount'", ImageView.class);
        target.mLayoutLessQuantity = Utils.findRequiredViewAsType(source, R.id.layout_less_quantity, "field 'mLayoutLessQuantity'", LinearLayout.class);
        target.mLayoutMoreQuantity = Utils.findRequiredViewAsType(source, R.id.layout_more_quantity, "field 'mLayoutMoreQuantity'", LinearLayout.class);
        target.mTextQuantitySelected = Utils.findRequiredViewAsType(source, R.id.text_quantity_selected, "field 'mTextQuantitySelected'", TextView.class);
        target.mImageFavorite = Utils.findRequiredViewAsType(source, R.id.image_favorite, "field 'mImageFavorite'", ImageView.class);
        target.mLayoutFavourite = Utils.findRequiredViewAsType(source, R.id.layout_favourite, "field 'mLayoutFavourite'", LinearLayout.class);
        target.mLayoutSelector = Utils.findRequiredViewAsType(source, R.id.layout_selector, "field 'mLayoutSelector'", LinearLayout.class);
        target.mLayoutPreparation = Utils.findRequiredViewAsType(source, R.id.layout_preparation, "field 'mLayoutPreparation'", LinearLayout.class);
        target.mLabelPreparation = Utils.findRequiredViewAsType(source, R.id.label_preparation, "field 'mLabelPreparation'", TextView.class);
        target.mEditTextPreparation = Utils.findRequiredViewAsType(source, R.id.edt_text_preparation, "field 'mEditTextPreparation'", EditText.class);
        target.mLayoutTags = Utils.findRequiredViewAsType(source, R.id.layout_tags, "field 'mLayoutTags'", LinearLayout.class);
        target.mLayoutOtherTags = Utils.findRequiredViewAsType(source, R.id.layout_other_tags, "field 'mLayoutOtherTags'", LinearLayout.class);
        target.mImageAndalusianExtremadura = Utils.findRequiredViewAsType(source, R.id.image_andalusian_extremadura, "field 'mImageAndalusianExtremadura'", ImageView.class);

    }

    @Override
    public void unbind() {
        // A local copy is kept because the field is nulled right after the guard, but the fields
        // still have to be cleared on the fragment.
        FragmentDetailProduct target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fields stops the fragment from holding onto a destroyed view hierarchy.
        target.mLayoutMain = null;
        target.mTextBrand = null;
        target.mTextTitleProduct = null;
        target.mImageProduct = null;
        target.vpImages = null;
        target.tlIndicator = null;
        target.mChipGroup = null;
        target.mImageOffer = null;
        target.mTextPrice = null;
        target.mTextOldPrice = null;
        target.mTextPriceUnit = null;
        target.mWebDescription = null;
        target.mLayoutOptions = null;
        target.mTextOptionSelected = null;
        target.mBtnAddProduct = null;
        target.mLayoutActions = null;
        target.mImageLessAmount = null;
        target.mImageMoreAmount = null;
        target.mLayoutLessQuantity = null;
        target.mLayoutMoreQuantity = null;
        target.mTextQuantitySelected = null;
        target.mImageFavorite = null;
        target.mLayoutFavourite = null;
        target.mLayoutSelector = null;
        target.mLayoutPreparation = null;
        target.mLabelPreparation = null;
        target.mEditTextPreparation = null;
        target.mLayoutTags = null;
        target.mLayoutOtherTags = null;
        target.mImageAndalusianExtremadura = null;

        // The anonymous listeners capture the fragment, so they are removed from the views before
        // the view references are dropped.
        viewOptionSelected.setOnClickListener(null);
        viewOptionSelected = null;
        viewAddProduct.setOnClickListener(null);
        viewAddProduct = null;
    }
}
