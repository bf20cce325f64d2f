/*
 * A RecyclerView view holder type for category rows, with one protected no-argument constructor.
 */
package es.sydenor.app.core.onlineshop.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class CategoryAdapter$CategoryViewHolder extends RecyclerView.ViewHolder {

    protected CategoryAdapter$CategoryViewHolder() {
        super(null);
    }
}
