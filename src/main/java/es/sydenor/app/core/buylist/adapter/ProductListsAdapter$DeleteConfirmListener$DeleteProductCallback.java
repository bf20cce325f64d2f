/*
 * Handles the server reply to a delete-product request sent by
 * ProductListsAdapter$DeleteConfirmListener, reading the adapter, product, position and dialog
 * from that listener. On success it parses the body as JSON, and only if parsing succeeds it
 * removes the product from the adapter's list, notifies the removed row, marks the owning
 * DetailListActivity's list as changed and closes the confirm dialog. On failure an HTTP 405 shows
 * a token error dialog and a 403 logs the user out. Both paths end by dismissing the adapter's
 * progress dialog if it is showing.
 */
package es.sydenor.app.core.buylist.adapter;

import es.sydenor.app.R;
import es.sydenor.app.core.buylist.ui.DetailListActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.CommonUtils;

public class ProductListsAdapter$DeleteConfirmListener$DeleteProductCallback implements Callback<Response> {
    public final ProductListsAdapter$DeleteConfirmListener listener;

    public ProductListsAdapter$DeleteConfirmListener$DeleteProductCallback(ProductListsAdapter$DeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void success(Response response, Response unused) {
        // The first argument is the body typed as Response, so its raw body is read as text here.
        String responseStr = CommonUtils.readTypedInput(response.getBody());
        try {
            JSONObject objResponse = new JSONObject(responseStr);
            // Parsing comes first: if the body is not valid JSON, the catch below skips the
            // removal and leaves the confirm dialog open.
            listener.adapter.products.remove(listener.product);
            // position was captured when the dialog was opened, so it names the row that was
            // tapped at that time.
            listener.adapter.notifyItemRemoved(listener.position);
            ((DetailListActivity) listener.adapter.activity).markListChanged();
            listener.dialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener.adapter.progressDialog != null && listener.adapter.progressDialog.isShowing()) {
            listener.adapter.progressDialog.dismiss();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Only errors that carry an HTTP response are inspected; any other failure just closes the
        // progress dialog below.
        if (error != null) {
            if (error.getResponse() != null) {
                String json = CommonUtils.readTypedInput(error.getResponse().getBody());
                if (error.getResponse().getStatus() == 405) {
                    CommonUtils.showErrorDialog(listener.adapter.activity,
                            listener.adapter.context,
                            listener.adapter.context.getString(R.string.error_code_token));
                } else if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(listener.adapter.activity);
                }
            }
        }
        if (listener.adapter.progressDialog != null && listener.adapter.progressDialog.isShowing()) {
            listener.adapter.progressDialog.dismiss();
        }
    }
}
