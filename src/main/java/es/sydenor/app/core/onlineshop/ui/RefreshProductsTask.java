/*
 * Runnable that the cart callback posts to the UI thread to reload the products list; the fragment
 * must be a FragmentProducts, or the cast throws.
 */
package es.sydenor.app.core.onlineshop.ui;

import androidx.fragment.app.Fragment;

import es.sydenor.app.core.onlineshop.fragment.FragmentProducts;

public class RefreshProductsTask implements Runnable {

    public final CartCallback callback;
    public final Fragment fragment;

    public RefreshProductsTask(CartCallback callback, Fragment fragment) {
        this.callback = callback;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ((FragmentProducts) fragment).refreshProducts();
    }
}
