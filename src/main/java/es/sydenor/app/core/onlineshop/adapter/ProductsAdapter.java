/*
 * Turns a list of Product objects into recycler rows showing price (with a struck-through old
 * price on offers), brand, name, image, tag icons, favourite state and cart quantity.
 * onBindViewHolder reads the local ShopDatabase for brand titles, favourites (a product row
 * present in the product table) and cart lines (matched by SKU), and wires the row's click
 * listeners. The quantity buttons go through changeQuantity or removeFromCart, which call the shop
 * API under one shared non-cancelable ProgressDialog, then update the cart table, rebind the row
 * and ask ShopActivity to refresh. The activity must be a ShopActivity, since listeners and
 * callbacks cast to it.
 */
package es.sydenor.app.core.onlineshop.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.database.ShopDatabase;
import es.sydenor.app.core.onlineshop.model.AuxProductToAdd;
import es.sydenor.app.core.onlineshop.model.Brand;
import es.sydenor.app.core.onlineshop.model.CartItem;
import es.sydenor.app.core.onlineshop.model.Product;
import es.sydenor.app.core.onlineshop.ui.ShopActivity;
import es.sydenor.app.model.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ShopApiClient;
import com.squareup.picasso.Picasso;
import unnamed.ShopConstants;
import unnamed.CommonUtils;
import com.google.gson.Gson;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProductViewHolder> {

    /**
     * Backing list held by reference, not copied: getItemCount reads its size and removeProductAt
     * removes from it, so the caller's list changes too.
     */
    public List<Product> products;
    public Context context;
    public Activity activity;
    /**
     * Single dialog built from the activity in the constructor and shared by both API calls; every
     * callback dismisses it only when it is showing.
     */
    public ProgressDialog progressDialog;
    /**
     * When true, unfavouriting a product removes its row from the list; when false it only swaps
     * the heart icon.
     */
    public boolean removeOnUnfavourite = false;

    /**
     * Holds one row's views; ButterKnife.bind fills every annotated field in the constructor, so
     * all are non-null once the holder exists.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.linear_content)
        public LinearLayout mLayoutContent;
        @BindView(R.id.text_title_product)
        public TextView mTextBrand;
        @BindView(R.id.text_brand_product)
        public TextView mTextTitleProduct;
        @BindView(R.id.image_product)
        public ImageView mImageProduct;
        @BindView(R.id.image_offer)
        public ImageView mImageOffer;
        @BindView(R.id.layout_old_price)
        public RelativeLayout mLayoutOldPrice;
        @BindView(R.id.text_price)
        public TextView mTextPrice;
        @BindView(R.id.text_old_price)
        public TextView mTextOldPrice;
        @BindView(R.id.text_price_unit_product)
        public TextView mTextPriceUnit;
        @BindView(R.id.button_add_product)
        public Button mButtonAddProduct;
        @BindView(R.id.layout_actions)
        public LinearLayout mLayoutActions;
        @BindView(R.id.image_product_less_amount)
        public ImageView mImageLessAmount;
        @BindView(R.id.image_product_add_amount)
        public ImageView mImageMoreAmount;
        @BindView(R.id.layout_less_quantity)
        public LinearLayout mLayoutLessQuantity;
        @BindView(R.id.layout_more_quantity)
        public LinearLayout mLayoutMoreQuantity;
        @BindView(R.id.text_quantity_selected)
        public TextView mTextQuantitySelected;
        @BindView(R.id.image_product_like)
        public ImageView mImageFavorite;
        @BindView(R.id.layout_favourite)
        public LinearLayout mLayoutFavourite;
        @BindView(R.id.layout_other_tags)
        public LinearLayout mLayoutTags;
        @BindView(R.id.layout_other_tags_list)
        public LinearLayout mLayoutOtherTags;
        @BindView(R.id.image_andalusian_extremadura)
        public ImageView mImageAndalusianExtremadura;

        public ProductViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Loaded once in the constructor; its token is sent with every cart API call made from this
     * adapter.
     */
    public User user = null;
    public ShopDatabase database = null;


    /**
     * The ProgressDialog needs the Activity rather than a plain context; database and user are
     * fetched once here and reused for every bind.
     */
    public ProductsAdapter(List<Product> products, Context context, Activity activity, boolean shouldRemoveOnUnfavourite) {
        this.products = products;
        this.context = context;
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
        removeOnUnfavourite = shouldRemoveOnUnfavourite;

        database = ShopDatabase.getInstance();

        this.user = CommonUtils.getSavedUser(context);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; every row
     * uses the same layout, whatever viewType is.
     */
    @Override
    public ProductsAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_product_category, parent, false);
        return new ProductsAdapter.ProductViewHolder(view);
    }



    /**
     * Holders are recycled, so every branch below sets both the shown and hidden states and both
     * icon variants; a branch that set only one would leak the previous product's look. Listeners
     * capture this call's position and item.
     */
    @Override
    public void onBindViewHolder(final ProductsAdapter.ProductViewHolder holder, final int position) {

        // Tapping the row and tapping the options button both open the product detail screen for
        // this position.
        holder.mLayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                ((ShopActivity) activity).openProductDetail(products.get(position));
            }
        });

        holder.mButtonAddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                ((ShopActivity) activity).openProductDetail(products.get(position));
            }
        });

        // Brand is looked up by the product's brand id; null means no local brand row, which
        // changes the label chosen below.
        Brand brand = database.getBrandDao().findById(products.get(position).getBrand());

        // Cart line matched by SKU; null means the product is not in the cart. The quantity
        // listeners capture this value.
        final CartItem item = ShopDatabase.getInstance().getCartItemDao().getBySku(products.get(position).getSku());

        double price_offer = products.get(position).getPrice_offer();
        // A non-zero price_offer counts as an offer. BigDecimal(double) starts from the exact
        // binary value and rounds to two places half-even: exact ties go to the even digit, so
        // 2.125 shows as "2.12€", while 2.499 shows as "2.50€".
        if (price_offer != 0.0) {
            holder.mImageOffer.setVisibility(View.VISIBLE);
            String price = new BigDecimal(products.get(position).getPrice_offer()).setScale(2, RoundingMode.HALF_EVEN).toString();
            holder.mTextPrice.setText(price + "€");
            String priceOld = new BigDecimal(products.get(position).getPrice()).setScale(2, RoundingMode.HALF_EVEN).toString();
            holder.mTextOldPrice.setText(priceOld + "€");
            // The strike flag is OR'ed into the existing paint flags; the non-offer branch hides
            // the whole old-price layout instead of clearing it.
            holder.mTextOldPrice.setPaintFlags(holder.mTextOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mLayoutOldPrice.setVisibility(View.VISIBLE);
        } else {
            holder.mImageOffer.setVisibility(View.GONE);
            String price = new BigDecimal(products.get(position).getPrice()).setScale(2, RoundingMode.HALF_EVEN).toString();
            holder.mTextPrice.setText(price + "€");
            holder.mLayoutOldPrice.setVisibility(View.GONE);
        }

        // Empty brand id shows the generic brand string; an id with no local Brand shows the id
        // upper-cased; otherwise the stored Brand title is shown.
        if (!products.get(position).getBrand().equals("")) {
            if (brand != null) {
                holder.mTextBrand.setText(database.getBrandDao().findById(products.get(position).getBrand()).getTitle());
            } else {
                holder.mTextBrand.setText(products.get(position).getBrand().toUpperCase());
            }
        } else {
            holder.mTextBrand.setText(R.string.text_generic_brand);
        }

        holder.mTextTitleProduct.setText(products.get(position).getName());

        // An empty image URL skips Picasso and sets the default drawable; otherwise Picasso shows
        // that drawable while the image loads.
        if (!products.get(position).getImage().equals("")) {
            Picasso.with(context)
                    .load(products.get(position).getImage())
                    .placeholder(R.drawable.product_default)
                    .into(holder.mImageProduct);
        } else {
            holder.mImageProduct.setImageResource(R.drawable.product_default);
        }

        // Favourite state is simply whether the product table holds a row with this product's id.
        if (database.getProductDao().findById(products.get(position).getId()) == null) {
            holder.mImageFavorite.setImageResource(R.drawable.like_icon);
        } else {
            holder.mImageFavorite.setImageResource(R.drawable.like_icon_filled);
        }

        holder.mTextPriceUnit.setText(products.get(position).getPrice_unit());
        // Products with options swap the quantity selector for the options button, which opens the
        // detail view.
        if (products.get(position).isHasOptions()) {
            // si tiene opciones... ocultamos selector de cantidad
            holder.mLayoutLessQuantity.setVisibility(View.GONE);
            holder.mLayoutMoreQuantity.setVisibility(View.GONE);
            holder.mTextQuantitySelected.setVisibility(View.GONE);
            // y mostramos boton elegir opciones
            holder.mButtonAddProduct.setVisibility(View.VISIBLE);
        } else {
            // mostramos selector de cantidad
            holder.mLayoutLessQuantity.setVisibility(View.VISIBLE);
            holder.mLayoutMoreQuantity.setVisibility(View.VISIBLE);
            holder.mTextQuantitySelected.setVisibility(View.VISIBLE);
            // y ocultamos boton elegir opciones
            holder.mButtonAddProduct.setVisibility(View.GONE);
        }

        // A null tag list hides the tag row; otherwise bindTags rebuilds it from scratch.
        if (products.get(position).getSpecialCategory() != null) {
            bindTags(holder, products.get(position).getSpecialCategory(), context);
        } else {
            holder.mLayoutTags.setVisibility(View.GONE);
        }

        // In the cart: shows the stored quantity with the _pb icons and the botones colour;
        // otherwise "0" with the plain icons and the texto_shop colour.
        if (item != null) {
            holder.mTextQuantitySelected.setText(String.valueOf(item.getQty()));
            holder.mImageLessAmount.setImageResource(R.drawable.negativo_pb);
            holder.mImageMoreAmount.setImageResource(R.drawable.positivo_pb);
            holder.mTextQuantitySelected.setTextColor(activity.getResources().getColor(R.color.botones));
        } else {
            holder.mTextQuantitySelected.setText("0");
            holder.mImageLessAmount.setImageResource(R.drawable.negativo);
            holder.mImageMoreAmount.setImageResource(R.drawable.positivo);
            holder.mTextQuantitySelected.setTextColor(activity.getResources().getColor(R.color.texto_shop));
        }

        // The minus button does nothing offline, when the product is not in the cart, or at
        // quantity 0. At quantity 1 the cart line is removed by its id; above that changeQuantity
        // sends one less, e.g. 3 becomes 2.
        holder.mLayoutLessQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                // si hay conexión...
                if (CommonUtils.isNetworkAvailable(activity)) {

                    if (item != null) {
                        if (item.getQty() != 0) {
                            if (item.getQty() == 1) {
                                if (item != null) {
                                    int cart_id = item.getId();
                                    removeFromCart(item, holder, position, cart_id);
                                }
                            } else {
                                changeQuantity(true, products.get(position).getSku(), item, holder, position);
                            }
                        }
                    }
                }
            }
        });

        // The plus button always goes through changeQuantity; with no cart line it sends quantity
        // 1 with the product's SKU.
        holder.mLayoutMoreQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                // si hay conexión...
                if (CommonUtils.isNetworkAvailable(activity)) {
                    changeQuantity(false, products.get(position).getSku(), item, holder, position);
                }
            }
        });

        // Favouriting is local only, with no API call. The favourite flag is set before insert or
        // delete, so a stored row carries "1". Unfavouriting either removes the row or resets the
        // icon, depending on removeOnUnfavourite.
        holder.mLayoutFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                if (database.getProductDao().findById(products.get(position).getId()) != null) {
                    products.get(position).setFavourite("0");
                    database.getProductDao().delete(products.get(position));

                    if (removeOnUnfavourite) {
                        removeProductAt(position);
                    } else {
                        holder.mImageFavorite.setImageResource(R.drawable.like_icon);
                    }
                } else {
                    holder.mImageFavorite.setImageResource(R.drawable.like_icon_filled);
                    products.get(position).setFavourite("1");
                    database.getProductDao().insert(products.get(position));
                }
            }
        });
    }

    /**
     * Sends the new quantity for one SKU, e.g. a cart line at 2 with remove false sends 3 with the
     * line's SKU, or 1 with the given sku when item is null. On success the server's line replaces
     * the local one and the row and cart are refreshed.
     */
    public void changeQuantity(final boolean remove, String sku, final CartItem item, final ProductsAdapter.ProductViewHolder holder, final int position) {
        // armamos array list de date model para añadir qty
        ArrayList<AuxProductToAdd> productsToAdds = new ArrayList<AuxProductToAdd>();
        AuxProductToAdd aux = new AuxProductToAdd();

        if (item != null) {
            int qty = (!remove) ? (item.getQty() + 1) : (item.getQty() - 1);
            aux.setQty(qty);
            // como es una modificacion el sku es el de la modificacion
            aux.setSku(item.getSku());
        } else {
            aux.setQty(1);
            aux.setSku(sku);
        }


        productsToAdds.add(aux);

        // armamos los datos que enviaremos a la API
        String productsJson = new Gson().toJson(productsToAdds);
        JSONArray productsToAddArray;

        try {
            productsToAddArray = new JSONArray(productsJson);
            // Offline at this point shows a snackbar and no dialog.
            if (CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {

                progressDialog.setMessage(activity.getString(R.string.text_progress_dialog_account_loading));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Only the first element of the response's "result" array is used. A missing or
                // empty array leaves the row and tables unchanged, and the dialog is still
                // dismissed.
                ShopApiClient.getApi(activity.getApplicationContext()).addItem(user.getToken(), ShopConstants.cartId, productsToAddArray.toString(), new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {

                        String json = CommonUtils.readTypedInput(result.getBody());
                        try {

                            JSONObject obj = new JSONObject(json);

                            JSONArray responseArray = obj.optJSONArray("result");
                            if (responseArray != null && responseArray.length() != 0) {
                                JSONObject jsonObject = responseArray.getJSONObject(0);

                                holder.mTextQuantitySelected.setText(String.valueOf(jsonObject.getInt("qty")));
                                holder.mImageLessAmount.setImageResource(R.drawable.negativo_pb);
                                holder.mImageMoreAmount.setImageResource(R.drawable.positivo_pb);
                                holder.mTextQuantitySelected.setTextColor(activity.getResources().getColor(R.color.botones));

                                // Builds a new CartItem from the server's item_id, sku, price, qty
                                // and name; a missing key throws JSONException, which skips the
                                // rest of this block.
                                CartItem item = new CartItem();

                                int id = jsonObject.getInt("item_id");
                                String sku = jsonObject.getString("sku");
                                Double price = jsonObject.getDouble("price");
                                int qty = jsonObject.getInt("qty");
                                String name = jsonObject.getString("name");

                                item.setId(id);
                                item.setSku(sku);
                                item.setPrice(price);
                                item.setQty(qty);
                                item.setName(name);

                                ShopDatabase.getInstance().getCartItemDao().insert(item);

                                ((ShopActivity) activity).setDetailState(item.getSku());
                                // Rebinding re-reads the cart table by SKU, so the row then
                                // reflects the line just inserted.
                                ProductsAdapter.this.notifyItemChanged(position);
                                if (activity != null) {
                                    ((ShopActivity) activity).loadCart(true);
                                }
                            }
                        } catch (JSONException e) {

                        }

                        // Runs after parsing whatever its outcome, so the dialog closes even when
                        // the response could not be read.
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    // The error body is parsed before the status is checked, so a body that is not
                    // JSON prints a stack trace and shows nothing, even for 403. 404 shows the
                    // server's "message", 403 logs out, 500 shows a generic error; other statuses
                    // show nothing.
                    @Override
                    public void failure(RetrofitError error) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        if (error != null) {
                            if (error.getResponse() != null) {
                                String json = CommonUtils.readTypedInput(error.getResponse().getBody());
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    if (error.getResponse().getStatus() == 404) {
                                        CommonUtils.showErrorDialog(activity, activity.getApplicationContext(), obj.getString("message"));
                                    } else if (error.getResponse().getStatus() == 403) {
                                        CommonUtils.logout(activity);
                                    } else if (error.getResponse().getStatus() == 500) {
                                        CommonUtils.showErrorDialog(activity, activity.getApplicationContext(), activity.getString(R.string.text_error_dialog_data));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            } else {
                CommonUtils.showSnackbar(activity, activity.getResources().getString(R.string.text_network_error));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts by removing previously added icons and hiding the origin image, since the holder may
     * be recycled. Tags are matched by exact string. Two of them share one image view, so the
     * later one in the list wins; each of the others appends its own 19 dp square icon in list
     * order. Unknown strings are skipped, so a list of only unknown tags leaves the row visible
     * but empty. Example: ["Vegano", "Andaluz", "Sin gluten"] shows the andaluzismo image plus
     * vegan and gluten icons.
     */
    public void bindTags(ProductsAdapter.ProductViewHolder holder, List<String> specialCategory, Context context) {
        holder.mLayoutOtherTags.removeAllViews();
        holder.mImageAndalusianExtremadura.setVisibility(View.GONE);
        ImageView productTag;
        if (specialCategory.size() != 0) {
            holder.mLayoutTags.setVisibility(View.VISIBLE);
            holder.mLayoutOtherTags.setVisibility(View.VISIBLE);
            // One LayoutParams object, sized by CommonUtils from 19 dp, is shared by every icon
            // added in this call.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dpToPxRounded(19), CommonUtils.dpToPxRounded(19));

            for (int i = 0; i < specialCategory.size(); i++) {
                if (specialCategory.get(i).equals("Andaluz")) {
                    holder.mImageAndalusianExtremadura.setVisibility(View.VISIBLE);
                    holder.mImageAndalusianExtremadura.setImageResource(R.drawable.ico_andaluzismo);
                } else if (specialCategory.get(i).equals("Producto Extremeño")) {
                    holder.mImageAndalusianExtremadura.setVisibility(View.VISIBLE);
                    holder.mImageAndalusianExtremadura.setImageResource(R.drawable.ico_puro_extremadura);
                } else if (specialCategory.get(i).equals("Sin lactosa")) {
                    productTag = new ImageView(context);
                    productTag.setImageResource(R.drawable.ico_sin_lactosa);
                    productTag.setLayoutParams(params);
                    holder.mLayoutOtherTags.addView(productTag);
                } else if (specialCategory.get(i).equals("Sin gluten")) {
                    productTag = new ImageView(context);
                    productTag.setImageResource(R.drawable.ico_sin_gluten);
                    productTag.setLayoutParams(params);
                    holder.mLayoutOtherTags.addView(productTag);
                } else if (specialCategory.get(i).equals("Ecológico")) {
                    productTag = new ImageView(context);
                    productTag.setImageResource(R.drawable.ico_eco);
                    productTag.setLayoutParams(params);
                    holder.mLayoutOtherTags.addView(productTag);
                } else if (specialCategory.get(i).equals("Sin azúcar")) {
                    productTag = new ImageView(context);
                    productTag.setImageResource(R.drawable.ico_sin_azucar);
                    productTag.setLayoutParams(params);
                    holder.mLayoutOtherTags.addView(productTag);
                } else if (specialCategory.get(i).equals("Light (bajo en calorías)")) {
                    productTag = new ImageView(context);
                    productTag.setImageResource(R.drawable.ico_light);
                    productTag.setLayoutParams(params);
                    holder.mLayoutOtherTags.addView(productTag);
                } else if (specialCategory.get(i).equals("Congelados")) {
                    productTag = new ImageView(context);
                    productTag.setImageResource(R.drawable.ico_cong);
                    productTag.setLayoutParams(params);
                    holder.mLayoutOtherTags.addView(productTag);
                } else if (specialCategory.get(i).equals("Bajo en sal")) {
                    productTag = new ImageView(context);
                    productTag.setImageResource(R.drawable.ico_bajo_sal);
                    productTag.setLayoutParams(params);
                    holder.mLayoutOtherTags.addView(productTag);
                } else if (specialCategory.get(i).equals("Sin sal")) {
                    productTag = new ImageView(context);
                    productTag.setImageResource(R.drawable.ico_sin_sal);
                    productTag.setLayoutParams(params);
                    holder.mLayoutOtherTags.addView(productTag);
                } else if (specialCategory.get(i).equals("Vegano")) {
                    productTag = new ImageView(context);
                    productTag.setImageResource(R.drawable.ico_vegano);
                    productTag.setLayoutParams(params);
                    holder.mLayoutOtherTags.addView(productTag);
                } else if (specialCategory.get(i).equals("Masa Madre")) {
                    productTag = new ImageView(context);
                    productTag.setImageResource(R.drawable.ico_masa_madre);
                    productTag.setLayoutParams(params);
                    holder.mLayoutOtherTags.addView(productTag);
                }
            }

        } else {
            // An empty list hides both tag layouts and the origin image.
            holder.mLayoutOtherTags.setVisibility(View.GONE);
            holder.mLayoutTags.setVisibility(View.GONE);
            holder.mImageAndalusianExtremadura.setVisibility(View.GONE);
        }
    }

    /**
     * After removing the item, notifying the range from i onward rebinds the rows that shifted up,
     * so their listeners capture their new positions.
     */
    public void removeProductAt(int i) {
        products.remove(i);
        notifyItemRemoved(i);
        notifyItemRangeChanged(i, products.size());
    }

    /**
     * Removes the cart line with the given id through the API. Only a body status of 200 counts as
     * success: the row is reset to zero, the local cart line deleted, the detail state set, the
     * row rebound and the cart reloaded. Any other status only dismisses the dialog.
     */
    public void removeFromCart(final CartItem item, final ProductsAdapter.ProductViewHolder holder, final int position, int id) {
        if (CommonUtils.isNetworkAvailable(activity)) {

            progressDialog.setMessage(activity.getString(R.string.text_progress_dialog_shop_removing));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ShopApiClient.getApi(activity.getApplicationContext()).removeItem(user.getToken(), String.valueOf(id), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {

                    String json = CommonUtils.readTypedInput(result.getBody());
                    try {

                        JSONObject obj = new JSONObject(json);
                        if (obj.getInt("status") == 200) {
                            holder.mTextQuantitySelected.setText("0");
                            holder.mImageLessAmount.setImageResource(R.drawable.negativo);
                            holder.mImageMoreAmount.setImageResource(R.drawable.positivo);
                            holder.mTextQuantitySelected.setTextColor(activity.getResources().getColor(R.color.texto_shop));

                            ShopDatabase.getInstance().getCartItemDao().delete(item);

                            ((ShopActivity) activity).setDetailState(item.getSku());
                            ProductsAdapter.this.notifyItemChanged(position);
                            if (activity != null) {
                                ((ShopActivity) activity).loadCart(true);
                            }
                        }
                    } catch (JSONException e) {

                    }

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                // Same error handling as changeQuantity's failure callback, except that a 500
                // shows the empty-cart error text.
                @Override
                public void failure(RetrofitError error) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    if (error != null) {
                        if (error.getResponse() != null) {
                            String json = CommonUtils.readTypedInput(error.getResponse().getBody());
                            try {
                                JSONObject obj = new JSONObject(json);
                                if (error.getResponse().getStatus() == 404) {
                                    CommonUtils.showErrorDialog(activity, activity.getApplicationContext(), obj.getString("message"));
                                } else if (error.getResponse().getStatus() == 403) {
                                    CommonUtils.logout(activity);
                                } else if (error.getResponse().getStatus() == 500) {
                                    CommonUtils.showErrorDialog(activity, activity.getApplicationContext(), activity.getString(R.string.text_error_dialog_empty_cart));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else {
            CommonUtils.showSnackbar(activity, activity.getResources().getString(R.string.text_network_error));
        }
    }

    /**
     * Count comes straight from the backing list, so it drops as soon as removeProductAt removes
     * an item.
     */
    @Override
    public int getItemCount() {
        return products.size();
    }
}
