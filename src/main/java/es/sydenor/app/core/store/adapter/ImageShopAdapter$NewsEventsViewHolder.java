/*
 * A RecyclerView view holder with no fields of its own and a protected no-argument constructor.
 */
package es.sydenor.app.core.store.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class ImageShopAdapter$NewsEventsViewHolder extends RecyclerView.ViewHolder {
  protected ImageShopAdapter$NewsEventsViewHolder() {
    super(null);
  }
}
