/*
 * Assigns the fragment's single list view from the layout, and clears it again on unbind. unbind
 * throws on a second call.
 */
package es.sydenor.app.core.onlineshop.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class FragmentFavourites_ViewBinding implements Unbinder {
    public FragmentFavourites target;

    public FragmentFavourites_ViewBinding(FragmentFavourites target, View source) {
        this.target = target;
        // Throws if recycler_products is missing from the layout or is not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_products, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FragmentFavourites target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
    }
}
