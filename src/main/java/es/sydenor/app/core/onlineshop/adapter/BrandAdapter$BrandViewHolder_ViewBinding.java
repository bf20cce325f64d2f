/*
 * Binds the root layout and title of a brand row holder and clears both in unbind. Each lookup
 * requires the id and type to match, and a second unbind throws.
 */
package es.sydenor.app.core.onlineshop.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class BrandAdapter$BrandViewHolder_ViewBinding implements Unbinder {
  private BrandAdapter.BrandViewHolder target;

  public BrandAdapter$BrandViewHolder_ViewBinding(BrandAdapter.BrandViewHolder target,
      View source) {
    this.target = target;

    target.mRootNode = Utils.findRequiredViewAsType(source, R.id.root_node_offers, "field 'mRootNode'", LinearLayout.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_brand_title, "field 'mTextTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    BrandAdapter.BrandViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootNode = null;
    target.mTextTitle = null;
  }
}
