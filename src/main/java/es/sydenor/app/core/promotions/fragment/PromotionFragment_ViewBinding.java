/*
 * Connects the five view fields of the promotion fragment to the views with matching ids in its
 * inflated layout, and clears them on unbind. Each lookup throws if a view is missing or has
 * another type.
 */
package es.sydenor.app.core.promotions.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class PromotionFragment_ViewBinding implements Unbinder {
  public PromotionFragment target;

  public PromotionFragment_ViewBinding(PromotionFragment target, View source) {
    this.target = target;

    target.mRootNode = Utils.findRequiredViewAsType(source, R.id.coordinatorRootNode, "field 'mRootNode'", CardView.class);
    target.mImagePromo = Utils.findRequiredViewAsType(source, R.id.promo_picture, "field 'mImagePromo'", ImageView.class);
    target.mLayoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'mLayoutInfo'", LinearLayout.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.promo_title, "field 'mTextTitle'", TextView.class);
    target.mTextDescription = Utils.findRequiredViewAsType(source, R.id.promo_text_description, "field 'mTextDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    PromotionFragment target = this.target;
    // A second unbind throws, because the target reference is cleared before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootNode = null;
    target.mImagePromo = null;
    target.mLayoutInfo = null;
    target.mTextTitle = null;
    target.mTextDescription = null;
  }
}
