/*
 * Handles the OK button of the delete-product dialog built by
 * ProductListsAdapter.openDeleteDialog. It keeps the adapter, the product, its row position and
 * the dialog so that the callback can update the list and close the dialog afterwards. With
 * network available it shows the adapter's non-cancelable progress dialog and sends the delete
 * request with the saved user's token, the product's list id and its product id. Without network
 * it only shows a snackbar, and the confirm dialog stays open.
 */
package es.sydenor.app.core.buylist.adapter;

import android.app.Dialog;
import android.view.View;

import es.sydenor.app.R;
import es.sydenor.app.model.Product;

import unnamed.ApiClient;
import unnamed.CommonUtils;

public class ProductListsAdapter$DeleteConfirmListener implements View.OnClickListener {
    public final ProductListsAdapter adapter;
    public final Product product;
    public final int position;
    public final Dialog dialog;

    public ProductListsAdapter$DeleteConfirmListener(ProductListsAdapter adapter, Product product, int position, Dialog dialog) {
        this.adapter = adapter;
        this.product = product;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        CommonUtils.ClickGuard.debounceClick(view);
        if (CommonUtils.isNetworkAvailable(adapter.context)) {
            adapter.progressDialog.setMessage(adapter.activity.getString(R.string.delete_product_loading));
            adapter.progressDialog.setCancelable(false);
            adapter.progressDialog.show();

            ApiClient.getApi(adapter.context).deleteProductFromList(
                    adapter.user.getToken(), product.getId_list(), product.getId(),
                    new ProductListsAdapter$DeleteConfirmListener$DeleteProductCallback(this));
        } else {
            CommonUtils.showSnackbar(adapter.activity,
                    adapter.activity.getResources().getString(R.string.error_network));
        }
    }
}
