/*
 * Handles the server's cart response for ShopActivity: parses the cart JSON, stores the cart and
 * customer ids in static fields on ShopConstants, replaces the local cart table with the parsed
 * items, and updates the screen. Each entry in "items" becomes one CartItem, its qty is added to
 * the badge total, and each selected option's value id is replaced with its title from the
 * product's option definitions. The table is cleared on the callback's thread, while the reinsert
 * is queued on the database's query executor. If the activity's cartRefreshPending flag is set,
 * the visible fragment is refreshed, and the flag is cleared at the end of either path unless the
 * activity is finishing.
 */
package es.sydenor.app.core.onlineshop.ui;

import androidx.fragment.app.Fragment;

import es.sydenor.app.core.onlineshop.database.ShopDatabase;
import es.sydenor.app.core.onlineshop.fragment.FragmentDetailProduct;
import es.sydenor.app.core.onlineshop.fragment.FragmentFavourites;
import es.sydenor.app.core.onlineshop.fragment.FragmentProducts;
import es.sydenor.app.core.onlineshop.model.CartItem;
import es.sydenor.app.core.onlineshop.model.OptionProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.CommonUtils;
import unnamed.ShopConstants;

/**
 * Retrofit 1 callback that takes both the wrapped response and the raw response, and reads the
 * body from the first.
 */
public class CartCallback implements Callback<Response> {
    public final ShopActivity activity;
    /**
     * When false, AnimateCartCountTask does nothing, so this callback leaves the badge text
     * unchanged.
     */
    public final boolean animateCart;

    public CartCallback(ShopActivity activity, boolean animateCart) {
        this.activity = activity;
        this.animateCart = animateCart;
    }

    @Override
    public void success(Response response, Response response2) {
        // This early return also skips clearing cartRefreshPending.
        if (activity.isFinishing()) return;

        String body = CommonUtils.readTypedInput(response.getBody());
        try {
            JSONObject jsonObject = new JSONObject(body);
            // "id" and "items" are required: if either is missing, a JSONException jumps to the
            // catch, so the table is not touched and the fragment refresh and badge update are
            // skipped.
            ShopConstants.cartId = jsonObject.getString("id");

            JSONObject customerObj = jsonObject.optJSONObject("customer");
            if (customerObj != null) {
                ShopConstants.customerId = customerObj.getString("id");
            }

            JSONArray jsonArray = jsonObject.getJSONArray("items");
            // Whole-table replace: old rows are deleted here, and the new list is inserted later
            // by SaveCartItemsTask. If a later item lacks item_id, sku, price, qty or name, the
            // exception comes after this delete, and the local cart is left empty.
            ShopDatabase.getInstance().getCartItemDao().deleteAll();
            List<CartItem> cartItemList = new ArrayList<>();
            // Badge total is the sum of qty over all items; for example, items with qty 2 and 3
            // give 5, not 2 lines.
            int quantity = 0;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonResponse = jsonArray.getJSONObject(i);
                CartItem cartItem = new CartItem();

                int itemId = jsonResponse.getInt("item_id");
                String sku = jsonResponse.getString("sku");
                Double price = jsonResponse.getDouble("price");
                int qty = jsonResponse.getInt("qty");
                String name = jsonResponse.getString("name");
                String productType = jsonResponse.optString("product_type");
                String quoteId = jsonResponse.optString("quote_id");
                JSONObject mJsonObjectProduct = jsonResponse.optJSONObject("product");
                // An empty object stands in when "product" is absent, so the image, hasOptions and
                // option-name lookups below fall back to their defaults instead of throwing.
                if (mJsonObjectProduct == null) mJsonObjectProduct = new JSONObject();
                JSONArray mJsonArrayImages = mJsonObjectProduct.optJSONArray("images");
                // Only the first image becomes the item's picture; with no images, setImage is not
                // called.
                if (mJsonArrayImages != null)
                    if (mJsonArrayImages.length() != 0)
                        cartItem.setImage(mJsonArrayImages.getString(0));

                cartItem.setHasOptions(mJsonObjectProduct.optBoolean("hasOptions"));
                cartItem.setId(itemId);
                cartItem.setSku(sku);
                cartItem.setPrice(price);
                cartItem.setQty(qty);
                cartItem.setName(name);
                cartItem.setProduct_type(productType);
                cartItem.setQuote_id(quoteId);
                quantity += qty;

                // Selections are read from the item's own "options"; option_id_value first holds
                // the raw option_value id, which the loop further down overwrites with a readable
                // title.
                List<OptionProduct> mListOptionProduct = new ArrayList<>();
                JSONArray jsonArrayOptions = jsonResponse.optJSONArray("options");
                if (jsonArrayOptions != null)
                    if (jsonArrayOptions.length() != 0) {
                        for (int a = 0; a < jsonArrayOptions.length(); a++) {
                            JSONObject mJsonObjectOption = jsonArrayOptions.getJSONObject(a);
                            OptionProduct optionProduct = new OptionProduct();
                            optionProduct.setOption_id(mJsonObjectOption.getString("option_id"));
                            optionProduct.setOption_id_value(mJsonObjectOption.getString("option_value"));
                            mListOptionProduct.add(optionProduct);
                        }
                        // Only set when at least one selection exists; otherwise the item keeps
                        // CartItem's default list, which the null check below allows for.
                        cartItem.setmListOptions(mListOptionProduct);
                    }
                // The item is added before its option titles are resolved, but the list holds the
                // same object, so the changes below still show up in it.
                cartItemList.add(cartItem);

                // These are the product's option definitions (each with "values"), which are
                // different from the item's selections read above.
                JSONArray jsonArrayOptionsNames = mJsonObjectProduct.optJSONArray("options");

                if (jsonArrayOptionsNames != null && jsonArrayOptionsNames.length() != 0) {
                    for (int a = 0; a < jsonArrayOptionsNames.length(); a++) {
                        JSONObject mJsonObjectOption = jsonArrayOptionsNames.getJSONObject(a);
                        JSONArray mJsonArrayOptionsValues = mJsonObjectOption.getJSONArray("values");

                        for (int b = 0; b < mJsonArrayOptionsValues.length(); b++) {
                            JSONObject mJsonObjectOptionsValues = mJsonArrayOptionsValues.getJSONObject(b);
                            OptionProduct mOptionProduct = new OptionProduct();
                            mOptionProduct.setOption_id(mJsonObjectOption.getString("option_id"));
                            mOptionProduct.setTitle(mJsonObjectOptionsValues.getString("title"));
                            if (cartItem.getmListOptions() != null)
                                for (int c = 0; c < cartItem.getmListOptions().size(); c++) {
                                    // Matches a selection's value id to a definition value's
                                    // option_id and replaces it with that value's title. For
                                    // example, selection value "12" becomes "Red" when a value has
                                    // option_id "12" and title "Red". The break stops after the
                                    // first matching selection for that value.
                                    if (cartItem.getmListOptions().get(c).getOption_id_value().equals(mJsonObjectOptionsValues.getString("option_id"))) {
                                        cartItem.getmListOptions().get(c).setOption_id_value(mJsonObjectOptionsValues.getString("title"));
                                        break;
                                    }
                                }
                        }
                    }
                }
            }

            // The insert runs on the query executor, so the rows may not be stored yet when the
            // code below runs.
            ShopDatabase.getInstance().getQueryExecutor().execute(new SaveCartItemsTask(this, cartItemList));

            // The visible fragment is refreshed only when a refresh was requested, as ShopActivity
            // does when the cart screen returns result 1.
            if (ShopActivity.isCartRefreshPending(activity)) {
                Fragment currentFragment = activity.getSupportFragmentManager().findFragmentByTag(ShopActivity.getCurrentTag(activity));

                if (currentFragment instanceof FragmentProducts) {
                    // The products refresh goes through runOnUiThread; the favourites and detail
                    // branches call their fragment directly on this thread.
                    activity.runOnUiThread(new RefreshProductsTask(this, currentFragment));
                } else if (currentFragment instanceof FragmentFavourites) {
                    ((FragmentFavourites) currentFragment).refreshAdapter();
                    // Favourites are refreshed now, and the products tab is flagged so that
                    // showFragment refreshes it, rather than only syncing favourites, the next
                    // time it is shown.
                    ShopActivity.setProductsNeedRefresh(activity, true);
                } else if (currentFragment instanceof FragmentDetailProduct) {
                    String sku = ((FragmentDetailProduct) currentFragment).getSkuArgument();
                    // The detail reload prefers the SKU argument; without one it reloads by
                    // barcode, and it does nothing if neither is set.
                    if (sku == null) {
                        if (((FragmentDetailProduct) currentFragment).getBarcode() != null)
                            ((FragmentDetailProduct) currentFragment).loadByBarcode(((FragmentDetailProduct) currentFragment).getBarcode());
                    } else {
                        ((FragmentDetailProduct) currentFragment).loadBySku(sku);
                    }
                }
            }

            if (activity.mLayoutCart != null) {
                // The badge update waits 250 ms after posting, and is skipped if the cart layout
                // was not bound.
                activity.mLayoutCart.postDelayed(new AnimateCartCountTask(this, quantity), 250);
            }

        } catch (JSONException e) {
            // Parse errors are only logged; control falls through so the pending flag is still
            // cleared.
            e.printStackTrace();
        }

        ShopActivity.setCartRefreshPending(activity, false);
    }

    @Override
    public void failure(RetrofitError error) {
        // Cleared before anything else, so a failed request does not leave a refresh pending.
        ShopActivity.setCartRefreshPending(activity, false);

        // A logout happens only for HTTP 403 with a JSON body; a non-JSON body throws before the
        // status check, and errors without a response are ignored.
        if (error != null && error.getResponse() != null) {
            String body = CommonUtils.readTypedInput(error.getResponse().getBody());
            try {
                JSONObject jsonObject = new JSONObject(body);
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(activity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
