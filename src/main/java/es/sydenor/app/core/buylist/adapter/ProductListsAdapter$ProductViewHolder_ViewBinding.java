/*
 * Attaches the four view fields of ProductListsAdapter.ProductViewHolder to views found by id in
 * the row's source view, and clears them in unbind. Each lookup is required and typed, so a row
 * layout that lacks one of these ids or holds a different view type fails during binding. unbind
 * nulls its own target before clearing the fields, so a second call throws IllegalStateException.
 */
package es.sydenor.app.core.buylist.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;
import es.sydenor.app.core.buylist.adapter.ProductListsAdapter.ProductViewHolder;

public class ProductListsAdapter$ProductViewHolder_ViewBinding implements Unbinder {
    public ProductViewHolder target;

    public ProductListsAdapter$ProductViewHolder_ViewBinding(ProductViewHolder target,
            View source) {
        this.target = target;

        target.mRootNode = Utils.findRequiredViewAsType(source, R.id.nodeRoot, "field 'mRootNode'", LinearLayout.class);
        target.mLayoutDelete = Utils.findRequiredViewAsType(source, R.id.layout_delete, "field 'mLayoutDelete'", LinearLayout.class);
        target.mTextNameProduct = Utils.findRequiredViewAsType(source, R.id.text_name_product, "field 'mTextNameProduct'", TextView.class);
        target.mImageProduct = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'mImageProduct'", ImageView.class);
    }

    @Override
    public void unbind() {
        ProductViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootNode = null;
        target.mLayoutDelete = null;
        target.mTextNameProduct = null;
        target.mImageProduct = null;
    }
}
