/*
 * Looks up the category row's root LinearLayout by id in the source view, where a missing or
 * wrongly typed view fails the lookup. unbind rejects any call made while no target is held.
 */
package es.sydenor.app.core.onlineshop.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import es.sydenor.app.R;

public class CategoryAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  public CategoryAdapter$CategoryViewHolder target;

  public CategoryAdapter$CategoryViewHolder_ViewBinding(CategoryAdapter$CategoryViewHolder target, View source) {
    // The quoted string names the field in the error raised when the view is missing.
    Utils.findRequiredViewAsType(source, R.id.root_node_category, "field 'mRootNode'", LinearLayout.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
