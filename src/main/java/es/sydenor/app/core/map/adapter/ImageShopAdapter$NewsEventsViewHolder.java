/*
 * Bare RecyclerView view holder that keeps only the item view it is given.
 */
package es.sydenor.app.core.map.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ImageShopAdapter$NewsEventsViewHolder extends RecyclerView.ViewHolder {

    protected ImageShopAdapter$NewsEventsViewHolder(View itemView) {
        super(itemView);
    }
}
