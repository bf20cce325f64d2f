/*
 * Shows products from the shared database in a two-column grid. onCreateView binds the views,
 * configures the list and then loads every product. filterProducts narrows the list with a text
 * search, and reloadProducts restores the full list. Both rebuild the adapter and do nothing while
 * the fragment has no context.
 */
package es.sydenor.app.core.onlineshop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.adapter.ProductsAdapter;
import es.sydenor.app.core.onlineshop.database.ShopDatabase;
import es.sydenor.app.core.onlineshop.model.Product;

import java.util.ArrayList;
import java.util.List;

import unnamed.SpaceItemDecoration;

public class FragmentFavourites extends Fragment {

    @BindView(R.id.recycler_products)
    public RecyclerView mRecyclerView;

    public GridLayoutManager layoutManager;
    public ProductsAdapter adapter;
    public List<Product> products = new ArrayList<>();
    public ShopDatabase database = null;

    /**
     * An empty filter lists all products. Otherwise the text is searched anywhere in the field, so
     * "jam" becomes the pattern "%jam%". A null filter throws at equals. A new adapter replaces
     * the old one on each call instead of updating it.
     */
    public void filterProducts(String filter) {
        if (getContext() != null) {
            database = ShopDatabase.getInstance();
            if (filter.equals("")) {
                products = database.getProductDao().getAllProducts();
            } else {
                // Wrapped in wildcards for a LIKE search
                products = database.getProductDao().searchProducts("%" + filter + "%");
            }
            // If the query returns null, the previous adapter and its rows stay on screen.
            if (products != null) {
                adapter = new ProductsAdapter(products, getContext(), getActivity(), true);
                mRecyclerView.setAdapter(adapter);
            }
        }
    }

    public void refreshAdapter() {
        // Only redraws from the list the current adapter already holds; it does not query the
        // database again.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void reloadProducts() {
        if (getContext() != null) {
            database = ShopDatabase.getInstance();
            // The old list object is emptied before the field is replaced. If the current adapter
            // shares that list, its rows vanish until the new adapter is set.
            products.clear();
            products = database.getProductDao().getAllProducts();
            if (products != null) {
                adapter = new ProductsAdapter(products, getContext(), getActivity(), true);
                mRecyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Sets up a two-column vertical grid. The spacing decoration gets the same column count so
     * that the gaps line up with the grid.
     */
    public final void setupRecyclerView() {
        layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.default_margin_material);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels, 2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourites, container, false);

        // Binding must come first because it assigns mRecyclerView. setupRecyclerView and
        // reloadProducts would otherwise fail on a null field.
        ButterKnife.bind(this, view);
        setupRecyclerView();
        reloadProducts();

        return view;
    }
}
