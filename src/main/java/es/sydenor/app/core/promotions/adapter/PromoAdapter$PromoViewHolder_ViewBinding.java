/*
 * Connects the five view fields of a promotion row holder to the views with matching ids inside
 * the row, and clears them again. The constructor fills each field through findRequiredViewAsType,
 * which throws when a view is missing or has another type, so a holder is either fully bound or
 * not created.
 */
package es.sydenor.app.core.promotions.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class PromoAdapter$PromoViewHolder_ViewBinding implements Unbinder {
  public PromoAdapter.PromoViewHolder target;

  public PromoAdapter$PromoViewHolder_ViewBinding(PromoAdapter.PromoViewHolder target, View source) {
    this.target = target;

    target.mRootNode = Utils.findRequiredViewAsType(source, R.id.coordinatorRootNode, "field 'mRootNode'", CardView.class);
    target.mImagePromo = Utils.findRequiredViewAsType(source, R.id.promo_picture, "field 'mImagePromo'", ImageView.class);
    target.mLayoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'mLayoutInfo'", LinearLayout.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.promo_title, "field 'mTextTitle'", TextView.class);
    target.mTextDescription = Utils.findRequiredViewAsType(source, R.id.promo_text_description, "field 'mTextDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    PromoAdapter.PromoViewHolder target = this.target;
    // Unbinding works once: the reference is dropped before the fields are cleared, so a second
    // call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootNode = null;
    target.mImagePromo = null;
    target.mLayoutInfo = null;
    target.mTextTitle = null;
    target.mTextDescription = null;
  }
}
