/*
 * Fills a featured-row holder's title text and image fields by required, typed lookups in the
 * inflated row. On unbind it drops the holder and sets both fields back to null. A second unbind
 * finds no holder and throws IllegalStateException.
 */
package es.sydenor.app.core.onlineshop.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class FeaturedAdapter$FeaturedViewHolder_ViewBinding implements Unbinder {
  public FeaturedAdapter.FeaturedViewHolder target;

  public FeaturedAdapter$FeaturedViewHolder_ViewBinding(FeaturedAdapter.FeaturedViewHolder target,
      View source) {
    this.target = target;

    // Fails at once if the id is missing from the row view or the view has another type.
    target.mTextTitleFeatured = Utils.findRequiredViewAsType(source, R.id.text_title_featured, "field 'mTextTitleFeatured'", TextView.class);
    target.mImageFeatured = Utils.findRequiredViewAsType(source, R.id.image_featured, "field 'mImageFeatured'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeaturedAdapter.FeaturedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitleFeatured = null;
    target.mImageFeatured = null;
  }
}
