/*
 * Binding class for the holder above: its constructor looks up the required image_shop ImageView
 * in the source view, and unbind checks the target against null before doing anything else.
 */
package es.sydenor.app.core.store.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ImageShopAdapter$NewsEventsViewHolder_ViewBinding implements Unbinder {
  public ImageShopAdapter$NewsEventsViewHolder target;

  public ImageShopAdapter$NewsEventsViewHolder_ViewBinding(ImageShopAdapter$NewsEventsViewHolder holder, View source) {
    ImageView imageShop = Utils.findRequiredViewAsType(source, R.id.image_shop, "field 'mImageShop'", ImageView.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
