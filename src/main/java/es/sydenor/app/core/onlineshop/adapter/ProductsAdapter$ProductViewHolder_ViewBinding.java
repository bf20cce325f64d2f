/*
 * Connects a ProductsAdapter.ProductViewHolder's fields to the views inside one inflated product
 * row and later releases them. ButterKnife.bind in the holder's constructor finds this class from
 * the holder's class name and calls the (target, View) constructor. That constructor looks up
 * every view by resource id under the source view and casts it to the field's type. unbind clears
 * the same fields. The constructor fills the fields before the holder uses them, and unbind works
 * once per binding.
 */
package es.sydenor.app.core.onlineshop.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ProductsAdapter$ProductViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; set to null by unbind, which is how a second unbind call is detected.
     */
    public ProductsAdapter.ProductViewHolder target;

    /**
     * Each findRequiredViewAsType call searches source for the id and casts to the given class. A
     * missing id or a view of another class throws, and the message carries the quoted field
     * description, so a layout change fails at row creation rather than later.
     */
    public ProductsAdapter$ProductViewHolder_ViewBinding(ProductsAdapter.ProductViewHolder target, View source) {
        this.target = target;

        target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.linear_content, "field 'mLayoutContent'", LinearLayout.class);
        // mTextBrand takes text_title_product and mTextTitleProduct takes text_brand_product, the
        // same pairing as the holder's @BindView annotations; keep both places in step when
        // changing either.
        target.mTextBrand = Utils.findRequiredViewAsType(source, R.id.text_title_product, "field 'mTextBrand'", TextView.class);
        target.mTextTitleProduct = Utils.findRequiredViewAsType(source, R.id.text_brand_product, "field 'mTextTitleProduct'", TextView.class);
        target.mImageProduct = Utils.findRequiredViewAsType(source, R.id.image_product, "field 'mImageProduct'", ImageView.class);
        target.mImageOffer = Utils.findRequiredViewAsType(source, R.id.image_offer, "field 'mImageOffer'", ImageView.class);
        target.mLayoutOldPrice = Utils.findRequiredViewAsType(source, R.id.layout_old_price, "field 'mLayoutOldPrice'", RelativeLayout.class);
        target.mTextPrice = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'mTextPrice'", TextView.class);
        target.mTextOldPrice = Utils.findRequiredViewAsType(source, R.id.text_old_price, "field 'mTextOldPrice'", TextView.class);
        target.mTextPriceUnit = Utils.findRequiredViewAsType(source, R.id.text_price_unit_product, "field 'mTextPriceUnit'", TextView.class);
        target.mButtonAddProduct = Utils.findRequiredViewAsType(source, R.id.button_add_product, "field 'mButtonAddProduct'", Button.class);
        target.mLayoutActions = Utils.findRequiredViewAsType(source, R.id.layout_actions, "field 'mLayoutActions'", LinearLayout.class);
        target.mImageLessAmount = Utils.findRequiredViewAsType(source, R.id.image_product_less_amount, "field 'mImageLessAmount'", ImageView.class);
        target.mImageMoreAmount = Utils.findRequiredViewAsType(source, R.id.image_product_add_amount, "field 'mImageMoreAmount'", ImageView.class);
        target.mLayoutLessQuantity = Utils.findRequiredViewAsType(source, R.id.layout_less_quantity, "field 'mLayoutLessQuantity'", LinearLayout.class);
        target.mLayoutMoreQuantity = Utils.findRequiredViewAsType(source, R.id.layout_more_quantity, "field 'mLayoutMoreQuantity'", LinearLayout.class);
        target.mTextQuantitySelected = Utils.findRequiredViewAsType(source, R.id.text_quantity_selected, "field 'mTextQuantitySelected'", TextView.class);
        target.mImageFavorite = Utils.findRequiredViewAsType(source, R.id.image_product_like, "field 'mImageFavorite'", ImageView.class);
        target.mLayoutFavourite = Utils.findRequiredViewAsType(source, R.id.layout_favourite, "field 'mLayoutFavourite'", LinearLayout.class);
        target.mLayoutTags = Utils.findRequiredViewAsType(source, R.id.layout_other_tags, "field 'mLayoutTags'", LinearLayout.class);
        target.mLayoutOtherTags = Utils.findRequiredViewAsType(source, R.id.layout_other_tags_list, "field 'mLayoutOtherTags'", LinearLayout.class);
        target.mImageAndalusianExtremadura = Utils.findRequiredViewAsType(source, R.id.image_andalusian_extremadura, "field 'mImageAndalusianExtremadura'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Reading target into a local and nulling the field before clearing views makes a repeated
        // unbind hit the null check and throw, instead of silently nulling an already cleared
        // holder.
        ProductsAdapter.ProductViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field drops the holder's references to the row's views; any field read
        // after this returns null.
        target.mLayoutContent = null;
        target.mTextBrand = null;
        target.mTextTitleProduct = null;
        target.mImageProduct = null;
        target.mImageOffer = null;
        target.mLayoutOldPrice = null;
        target.mTextPrice = null;
        target.mTextOldPrice = null;
        target.mTextPriceUnit = null;
        target.mButtonAddProduct = null;
        target.mLayoutActions = null;
        target.mImageLessAmount = null;
        target.mImageMoreAmount = null;
        target.mLayoutLessQuantity = null;
        target.mLayoutMoreQuantity = null;
        target.mTextQuantitySelected = null;
        target.mImageFavorite = null;
        target.mLayoutFavourite = null;
        target.mLayoutTags = null;
        target.mLayoutOtherTags = null;
        target.mImageAndalusianExtremadura = null;
    }
}
