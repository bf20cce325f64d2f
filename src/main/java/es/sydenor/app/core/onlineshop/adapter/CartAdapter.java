/*
 * Shows cart lines in a RecyclerView and, when editable, lets the user remove a line or step its
 * quantity, each through a call to the shop web service. onBindViewHolder fills prices, options
 * and the image from the adapter's list, looks the line up in the local cart database by SKU, and
 * wires the buttons. changeQuantity posts the new quantity as a JSON array, and deleteItem removes
 * a line by its item id. Both share one ProgressDialog and, when the reply confirms the change,
 * update the local database and ask the hosting CartActivity to reload items and totals. Error
 * replies show the body's message on 404, log the user out on 403, and show a fixed message on
 * 500.
 */
package es.sydenor.app.core.onlineshop.adapter;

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
import es.sydenor.app.core.onlineshop.database.ShopDatabase;
import es.sydenor.app.core.onlineshop.model.AuxProductToAdd;
import es.sydenor.app.core.onlineshop.model.CartItem;
import es.sydenor.app.core.onlineshop.model.OptionProductSelectable;
import es.sydenor.app.core.onlineshop.ui.CartActivity;
import es.sydenor.app.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ShopApiClient;
import unnamed.CommonUtils;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import unnamed.ShopConstants;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CarViewHolder> {

    //OBJECTS
    public List<CartItem> items;

    /**
     * Used to load images with Picasso and to read the saved user.
     */
    public Context context;

    /**
     * Cast to CartActivity in the service callbacks, so the adapter must be created by a
     * CartActivity. It also hosts the progress dialog and the error dialogs.
     */
    public Activity activity;

    /**
     * When false, rows show the quantity as "xN", hide all buttons and drop their listeners.
     */
    public boolean editable = true;

    /**
     * Saved user read once in the constructor. Its token goes with every cart request.
     */
    public User user;

    //LOADING
    public ProgressDialog progressDialog;

    /**
     * The list is kept by reference, not copied, so removeItemAt also changes the caller's list.
     */
    public CartAdapter(List<CartItem> items, Context context, Activity mActivity, boolean editable) {
        this.items = items;
        this.context = context;
        activity = mActivity;
        progressDialog = new ProgressDialog(mActivity);
        this.editable = editable;
        user = CommonUtils.getSavedUser(context);
    }

    /**
     * Rows come from item_cart_product. The parent is passed only for layout params, with
     * attachToRoot false because RecyclerView attaches the row itself.
     */
    @Override
    public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cart_product, parent, false);
        return new CarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CarViewHolder holder, final int position) {

        // Looks up the stored cart line by the row's SKU. A null result means the minus button
        // does nothing, and the icon and colour reset below is skipped.
        final CartItem item = ShopDatabase.getInstance().getCartItemDao().getBySku(items.get(position).getSku());

        // Prices get two decimals and a euro sign. String.format uses the default locale, so the
        // separator follows the device: 3.5 may show as "3,50€" or "3.50€".
        holder.mTextUnitPrice.setText(String.format("%.2f", items.get(position).getPrice())+"€");

        // Line total is unit price times quantity. For example, 2.25 × 3 gives "6.75€" in a locale
        // that uses a point.
        holder.mTextTotalPrice.setText(String.format("%.2f", items.get(position).getPrice() * items.get(position).getQty()) + "€");

        // Lines with options list each option value on its own line. Plain lines hide the options
        // text entirely.
        if (items.get(position).getmListOptions() != null && items.get(position).getmListOptions().size() != 0){

            String aux ="";

            for (int i=0; i<items.get(position).getmListOptions().size(); i++) {
                holder.mTextTitleProduct.setText(items.get(position).getName());
                // A newline follows each value, so two options such as Red and XL become
                // "Red\nXL\n".
                aux += items.get(position).getmListOptions().get(i).getOption_id_value() + "\n";
            }
            holder.mTextOptionsProduct.setText(aux);
            holder.mTextOptionsProduct.setVisibility(View.VISIBLE);
        } else {
            holder.mTextTitleProduct.setText(items.get(position).getName());
            holder.mTextOptionsProduct.setVisibility(View.GONE);
        }

        // A null or empty image URL falls back to the default product drawable. Picasso also shows
        // that drawable while a real image loads.
        if (items.get(position).getImage() != null && !items.get(position).getImage().isEmpty()){
            Picasso.with(context)
                    .load(items.get(position).getImage())
                    .placeholder(R.drawable.product_default)
                    .into(holder.mImageProduct);
        } else {
            holder.mImageProduct.setImageResource(R.drawable.product_default);
        }

        if (editable) {

            // Quantity can only be stepped for lines without options. INVISIBLE keeps the buttons'
            // space, so the row does not shift.
            if (items.get(position).getmListOptions() != null && items.get(position).getmListOptions().size() != 0) {
                holder.mLayoutLessQuantity.setVisibility(View.INVISIBLE);
                holder.mLayoutMoreQuantity.setVisibility(View.INVISIBLE);
            } else {
                holder.mLayoutLessQuantity.setVisibility(View.VISIBLE);
                holder.mLayoutMoreQuantity.setVisibility(View.VISIBLE);
            }
            holder.mLayoutDelete.setVisibility(View.VISIBLE);
            holder.mTextQuantitySelected.setText(String.valueOf(items.get(position).getQty()));
            // Icons and text colour are reset only for lines found locally. This matches what a
            // successful quantity update sets.
            if (item != null){
                holder.mTextQuantitySelected.setText(String.valueOf(items.get(position).getQty()));
                holder.mImageLessAmount.setImageResource(R.drawable.ic_minus);
                holder.mImageMoreAmount.setImageResource(R.drawable.ic_plus);
                holder.mTextQuantitySelected.setTextColor(activity.getResources().getColor(R.color.black));
            }

            // position is captured at bind time, so a click acts on the index the row had when it
            // was last bound.
            holder.mLayoutDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.clickGuard.debounceClick(view);
                    int id = items.get(position).getId();
                    deleteItem(items.get(position), position, id);

                }
            });

            holder.mLayoutLessQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.clickGuard.debounceClick(view);
                    // The minus button does nothing when offline, when the line is not in the
                    // local database, or at quantity zero. At quantity one it deletes the line
                    // rather than sending zero.
                    if (CommonUtils.isNetworkAvailable(activity) && item != null &&
                            items.get(position).getQty() != 0){
                        if (items.get(position).getQty() == 1){
                            int id = items.get(position).getId();
                            deleteItem(items.get(position), position, id);
                        } else {
                            changeQuantity(true, items.get(position).getSku(), items.get(position), holder, position);
                        }

                    }
                }
            });
            // The plus button only checks connectivity here; changeQuantity checks again before
            // calling the service.
            holder.mLayoutMoreQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.clickGuard.debounceClick(view);
                    if (CommonUtils.isNetworkAvailable(activity)){
                        changeQuantity(false, items.get(position).getSku(), items.get(position), holder, position);
                    }
                }
            });

        } else {
            // Read-only mode shows the quantity as "x" plus the count, e.g. "x3". It removes the
            // listeners so a recycled row, bound earlier in editable mode, cannot still act.
            holder.mLayoutLessQuantity.setVisibility(View.INVISIBLE);
            holder.mLayoutMoreQuantity.setVisibility(View.INVISIBLE);
            holder.mTextQuantitySelected.setVisibility(View.VISIBLE);
            holder.mTextQuantitySelected.setText("x"+String.valueOf(items.get(position).getQty()));
            holder.mLayoutDelete.setVisibility(View.GONE);

            holder.mLayoutDelete.setOnClickListener(null);
            holder.mLayoutLessQuantity.setOnClickListener(null);
            holder.mLayoutMoreQuantity.setOnClickListener(null);
        }

    }

    //MODIFY AMOUNT OF PRODUCT
    public void changeQuantity(boolean removeUnit, String sku, CartItem item,
                               final CarViewHolder holder, final int position){

        // Builds a one-element list holding the new quantity, SKU, image and options, serialises
        // it with Gson and sends it as a JSON array string with the shared cart id. removeUnit
        // true sends one less and false one more, so quantity 4 becomes 3 or 5.
        List<AuxProductToAdd> products = new ArrayList<>();
        AuxProductToAdd mProduct = new AuxProductToAdd();

        // Without an item, the request falls back to quantity 1 for the given sku.
        if (item != null) {
            mProduct.setQty(!removeUnit ? item.getQty()+1 : item.getQty()-1);
            mProduct.setSku(item.getSku());
        } else {
            mProduct.setQty(1);
            mProduct.setSku(sku);
        }

        mProduct.setImage(item.getImage());

        if (item.getmListOptions() != null &&
                item.getmListOptions().size() != 0){

            ArrayList<OptionProductSelectable> operations = new ArrayList<>();
            for (int i=0; i<item.getmListOptions().size(); i++) {
                // Each option id is parsed from its string form with Integer.valueOf, which throws
                // NumberFormatException for a non-numeric id.
                operations.add(new OptionProductSelectable(Integer.valueOf(item.getmListOptions().get(i).getOption_id()),
                        item.getmListOptions().get(i).getOption_id_value()));
            }
            mProduct.setOptions(operations);
        }

        products.add(mProduct);
        String result = new Gson().toJson(products);

        try {

            // The Gson output is parsed back into a JSONArray. A JSONException here is only
            // printed, and nothing is sent.
            JSONArray ja = new JSONArray(result);

            //CHECK IF NETWORK AVAILABLE
            if(CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {

                //SHOW PROGRESS DIALOG
                progressDialog.setMessage(activity.getString(R.string.updating_quantity));
                // The dialog is not cancellable, so the user waits until a callback dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();

                //CALL TO THE WEBSERVICE
                ShopApiClient.getService(activity.getApplicationContext()).addItem(user.getToken(), ShopConstants.cartId, ja.toString(), new Callback<Response>() {
                    @Override
                    public void success(Response s, Response response) {

                        String json = CommonUtils.readTypedInput(s.getBody());

                        try {
                            JSONObject jsonObject = new JSONObject(json);

                            JSONArray jarray = jsonObject.optJSONArray("result");
                            // Only the first element of the result array is used. An absent or
                            // empty array leaves the row and the database untouched, but the
                            // dialog is still dismissed below.
                            if (jarray != null  && jarray.length() != 0){

                                JSONObject object = jarray.getJSONObject(0);

                                // The row shows the quantity the server returned, not the one
                                // requested.
                                holder.mTextQuantitySelected.setText(String.valueOf(object.getInt("qty")));
                                holder.mImageLessAmount.setImageResource(R.drawable.ic_minus);
                                holder.mImageMoreAmount.setImageResource(R.drawable.ic_plus);
                                holder.mTextQuantitySelected.setTextColor(activity.getResources().getColor(R.color.black));

                                CartItem itemd = new CartItem();

                                // getInt and getString throw JSONException when a key is missing.
                                // That jumps to the catch and skips the insert, the row refresh
                                // and the reloads.
                                itemd.setId(object.getInt("item_id"));
                                itemd.setSku(object.getString("sku"));
                                itemd.setPrice(object.getDouble("price"));
                                itemd.setQty(object.getInt("qty"));
                                itemd.setName(object.getString("name"));
                                // The image comes from the request, because the reply is not read
                                // for one.
                                itemd.setImage(mProduct.getImage());

                                ShopDatabase.getInstance().getCartItemDao().insert(itemd);

                                ((CartActivity) activity).setCartResultChanged();

                                // Rebinds the row at the position it had when this request was
                                // made.
                                notifyItemChanged(position);

                                if (activity != null ) {
                                    ((CartActivity) activity).loadCartItems();
                                    ((CartActivity) activity).loadTotals();
                                }

                            }

                        } catch (JSONException e) {
                            // malformed response: the cart stays as it is
                        }

                        //DISMISS PROGRESS DIALOG
                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {

                        //DISMISS PROGRESS DIALOG
                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }

                        // A RetrofitError without a response, such as a network failure, does
                        // nothing beyond closing the dialog.
                        if(error != null && error.getResponse() != null){
                            String json = CommonUtils.readTypedInput(error.getResponse().getBody());

                            try{
                                // The body must parse as JSON before any status is checked, so a
                                // non-JSON 403 or 500 body only prints a trace. Statuses other
                                // than 404, 403 and 500 are ignored.
                                JSONObject jsonObject = new JSONObject(json);

                                if (error.getResponse().getStatus() == 404){
                                    CommonUtils.showErrorDialog(activity, activity.getApplicationContext(),
                                            jsonObject.getString("message"));
                                } else if (error.getResponse().getStatus() == 403){
                                    // 403 ends the session through CommonUtils.logout.
                                    CommonUtils.logout(activity);
                                } else if (error.getResponse().getStatus() == 500){
                                    CommonUtils.showErrorDialog(activity, activity.getApplicationContext(),
                                            activity.getString(R.string.error_update_quantity));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else CommonUtils.showSnackbar(activity, activity.getResources().getString(R.string.offline_message));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Counts the adapter's list, not the database, so rows follow items until the activity
        // reloads it.
        return items.size();
    }

    /**
     * Holds the views of one cart row; ButterKnife.bind fills the annotated fields in the
     * constructor.
     */
    public static class CarViewHolder extends RecyclerView.ViewHolder {

        //CONTENT
        @BindView(R.id.layout_content_box)
        public LinearLayout mLayoutContent;

        @BindView(R.id.text_title_product)
        public TextView mTextTitleProduct;

        @BindView(R.id.text_options_product)
        public TextView mTextOptionsProduct;

        @BindView(R.id.image_product)
        public ImageView mImageProduct;

        //PRICE
        @BindView(R.id.text_unit_price)
        public TextView mTextUnitPrice;
        @BindView(R.id.text_total_price)
        public TextView mTextTotalPrice;

        //DELETE
        @BindView(R.id.layout_delete)
        public LinearLayout mLayoutDelete;

        //UNITS
        @BindView(R.id.image_less_amount)
        public ImageView mImageLessAmount;
        @BindView(R.id.image_more_amount)
        public ImageView mImageMoreAmount;
        @BindView(R.id.layout_less_quantity)
        public LinearLayout mLayoutLessQuantity;
        @BindView(R.id.layout_more_quantity)
        public LinearLayout mLayoutMoreQuantity;
        @BindView(R.id.text_quantity_selected)
        public TextView mTextQuantitySelected;

        public CarViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Removes the line from items, then tells the RecyclerView. notifyItemRangeChanged rebinds the
     * rows that follow, so their click listeners capture their new positions. For example,
     * removing index 1 of 4 rebinds from index 1 onward.
     */
    public void removeItemAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }

    //DELETE ITEM FROM CART
    public void deleteItem(final CartItem item, final int position, int id){

        //CHECK IF NETWORK AVAILABLE
        if(CommonUtils.isNetworkAvailable(activity)) {

            //SHOW PROGRESS DIALOG
            progressDialog.setMessage(activity.getString(R.string.removing_cart_item));
            // The delete request sends the user's token and the line's item id. The user cannot
            // dismiss the dialog until a callback closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            //CALL TO THE WEBSERVICE
            ShopApiClient.getService(activity.getApplicationContext()).removeItem(user.getToken(), String.valueOf(id), new Callback<Response>() {
                @Override
                public void success(Response s, Response response) {

                    String json = CommonUtils.readTypedInput(s.getBody());

                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        // The status field in the reply body decides the removal. Only status 200
                        // removes the row, deletes the local record and reloads the activity's
                        // cart and totals.
                        if (jsonObject.getInt("status") == 200){

                            removeItemAt(position);
                            ShopDatabase.getInstance().getCartItemDao().delete(item);

                            ((CartActivity) activity).setCartResultChanged();
                            ((CartActivity) activity).loadCartItems();
                            ((CartActivity) activity).loadTotals();
                        }

                    } catch (JSONException e) {
                        // malformed response: the cart stays as it is
                    }

                    //DISMISS PROGRESS DIALOG
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                }

                @Override
                public void failure(RetrofitError error) {

                    //DISMISS PROGRESS DIALOG
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    // Same error handling as a quantity update, but with the delete error message
                    // for 500. A failure without a response only closes the dialog.
                    if(error != null && error.getResponse() != null){
                        String json = CommonUtils.readTypedInput(error.getResponse().getBody());

                        try{
                            JSONObject jsonObject = new JSONObject(json);

                            if (error.getResponse().getStatus() == 404){
                                CommonUtils.showErrorDialog(activity, activity.getApplicationContext(),
                                        jsonObject.getString("message"));
                            } else if (error.getResponse().getStatus() == 403){
                                CommonUtils.logout(activity);
                            } else if (error.getResponse().getStatus() == 500){
                                CommonUtils.showErrorDialog(activity, activity.getApplicationContext(),
                                        activity.getString(R.string.error_delete_cart_item));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else CommonUtils.showSnackbar(activity, activity.getResources().getString(R.string.offline_message));
    }
}
