package es.sydenor.app.core.map.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ImageShopAdapter$NewsEventsViewHolder_ViewBinding implements Unbinder {
  public ImageShopAdapter$NewsEventsViewHolder target;

  public ImageShopAdapter$NewsEventsViewHolder_ViewBinding(ImageShopAdapter$NewsEventsViewHolder target, View source) {
    // Throws with the field name in the message if the layout has no R.id.imageShop or that view
    // is not an ImageView.
    ImageView imageShop = Utils.findRequiredViewAsType(source, R.id.imageShop, "field 'mImageShop'", ImageView.class);
    // The holder has no field to receive the bound view, so binding always fails here.
    throw null;
  }

  @Override
  public void unbind() {
    // A null target means unbind() already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
