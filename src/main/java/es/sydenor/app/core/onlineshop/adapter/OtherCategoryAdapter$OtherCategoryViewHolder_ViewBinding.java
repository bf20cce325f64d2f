/*
 * Finds the category row's container and checkbox by ID and assigns them to an
 * OtherCategoryAdapter.OtherCategoryViewHolder, then clears both on unbind. A second unbind throws
 * because target is already null.
 */
package es.sydenor.app.core.onlineshop.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class OtherCategoryAdapter$OtherCategoryViewHolder_ViewBinding implements Unbinder {
  public OtherCategoryAdapter.OtherCategoryViewHolder target;

  public OtherCategoryAdapter$OtherCategoryViewHolder_ViewBinding(
      OtherCategoryAdapter.OtherCategoryViewHolder target, View source) {
    this.target = target;

    target.mRootNode = Utils.findRequiredViewAsType(source, R.id.mRootNode, "field 'mRootNode'", LinearLayout.class);
    target.mCheckOther = Utils.findRequiredViewAsType(source, R.id.mCheckOther, "field 'mCheckOther'", CheckBox.class);
  }

  @Override
  public void unbind() {
    OtherCategoryAdapter.OtherCategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so any repeated unbind fails fast at the check above.
    this.target = null;

    target.mRootNode = null;
    target.mCheckOther = null;
  }
}
