/*
 * RecyclerView adapter for product search results, where each row shows a name, an image and an
 * add control that sends the product to a shopping list. All rows share one responseCallback and
 * one progressDialog: a tap shows the progress dialog and calls addProductV2 with the saved user's
 * token, and the callback dismisses it after handling the reply. A reply whose JSON "status" is
 * "200" marks the search results as changed on the owning SearchProductsActivity and shows a
 * confirmation dialog. HTTP errors lead either to logout or to an error message.
 */
package es.sydenor.app.core.buylist.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.core.buylist.ui.SearchProductsActivity;
import es.sydenor.app.model.Product;
import es.sydenor.app.model.User;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.squareup.picasso.Picasso;

public class ProductSearchAdapter extends RecyclerView.Adapter<ProductSearchAdapter.ProductViewHolder> {

    public Context context;
    public Activity activity;
    public List<Product> products;
    public ProgressDialog progressDialog;
    public User user;
    /**
     * One callback serves every add request. It reads the adapter's activity, context and
     * progressDialog only when a reply arrives, so it can be created in this field initializer
     * before the constructor sets them.
     */
    public Callback<Response> responseCallback = new Callback<Response>() {
        // The cast requires the adapter's activity to be a SearchProductsActivity.
        public void refreshSearchResults() {
            ((SearchProductsActivity) activity).markResultChanged();
        }

        @Override
        public void success(Response response, Response unused) {
            String responseStr = CommonUtils.readTypedInput(response.getBody());
            try {
                JSONObject objResponse = new JSONObject(responseStr);
                // Success requires the body's "status" string to equal "200". A reply with another
                // status shows nothing, and bad JSON or a missing key throws JSONException, which
                // is caught below; in every case the progress dialog is still closed.
                if (objResponse.getString("status").equals("200")) {
                    refreshSearchResults();
                    CommonUtils.showTrackedDialog(activity, context,
                            activity.getString(R.string.add_product_title_dialog),
                            activity.getString(R.string.add_product_description_dialog));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Replies without an HTTP response, such as network failures, skip this block and only
            // close the progress dialog.
            if (error != null && error.getResponse() != null) {
                String json = CommonUtils.readTypedInput(error.getResponse().getBody());
                // 403 logs the user out. Of the other statuses, 401 shows the not-added message,
                // 400 and 404 the duplicated-product message and 500 the limit message. Any other
                // status shows nothing.
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(activity);
                } else {
                    if (error.getResponse().getStatus() == 401) {
                        CommonUtils.showErrorDialog(activity, context, activity.getString(R.string.product_not_added));
                    } else if (error.getResponse().getStatus() == 400) {
                        CommonUtils.showErrorDialog(activity, context, activity.getString(R.string.product_duplicated));
                    } else if (error.getResponse().getStatus() == 500) {
                        CommonUtils.showErrorDialog(activity, context, activity.getString(R.string.product_limit));
                    } else if (error.getResponse().getStatus() == 404) {
                        CommonUtils.showErrorDialog(activity, context, activity.getString(R.string.product_duplicated));
                    }
                }
            }
            // Runs after either branch above so the non-cancelable progress dialog does not stay
            // on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    public ProductSearchAdapter(List<Product> products, Context context, Activity activity) {
        this.products = products;
        this.context = context;
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
        // Read once at construction; its token is sent with every add request.
        this.user = CommonUtils.getSavedUser(context);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_product_search, parent, false));
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        Product product = products.get(position);
        holder.mTextNameProduct.setText(product.getName());
        // A null or empty URL gets the placeholder directly; otherwise Picasso loads it with the
        // same placeholder. Setting the image in both branches keeps a recycled holder from
        // showing a previous row's image.
        if (product.getImage() == null || product.getImage().equals("")) {
            holder.mImageProduct.setImageResource(R.drawable.vector_background);
        } else {
            Picasso.with(activity.getApplicationContext()).load(product.getImage())
                    .placeholder(R.drawable.vector_background).into(holder.mImageProduct);
        }
        // The lambda captures the product taken from the bound position, so a tap adds the product
        // that was shown when the row was bound.
        holder.mLayoutAdd.setOnClickListener(view -> {
            CommonUtils.ClickGuard.debounceClick(view);
            // Without network nothing is sent and the progress dialog is not shown, only a
            // snackbar.
            if (CommonUtils.isNetworkAvailable(context)) {
                progressDialog.setMessage(activity.getString(R.string.text_dialog_loading));
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The product is identified by its list id, barcode and code, and the shared
                // responseCallback handles the reply.
                ApiClient.getApi(context).addProductV2(user.getToken(), product.getId_list(),
                        product.getBarcode(), product.getCode(), responseCallback);
            } else {
                CommonUtils.showSnackbar(activity,
                        activity.getResources().getString(R.string.error_network));
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nodeRoot) public LinearLayout mRootNode;
        @BindView(R.id.product_image) public ImageView mImageProduct;
        @BindView(R.id.text_name_product) public TextView mTextNameProduct;
        @BindView(R.id.layout_add) public LinearLayout mLayoutAdd;

        public ProductViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
